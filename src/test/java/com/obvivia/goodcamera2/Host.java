package com.obvivia.goodcamera2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

/** Android's part between the app's activities in the tests: it starts what one asked for and hands results back. */
class Host {
	static Camera_Main main() throws Exception {
		// The cameras and sensor must exist before the app is launched.
		Start.phone();
		Camera_Main main = (Camera_Main) Start.launch(Start.launcher());
		Start.surface(main);
		return main;
	}

	/** Picks a mode row in the mode panel, as a user would from the camera screen. */
	static void mode(Camera_Main main, int row) {
		main.findViewById(R.id.camera_mode).performClick();
		Page_Panel_Right panel = next(main, Page_Panel_Right.class);
		panel.findViewById(row).performClick();
		back(main, panel);
	}

	/** A photo of the app's folder, by name. */
	static File photo(String name) {
		// photo("") is the folder itself.
		return new File(Environment.getExternalStorageDirectory(), "Goodcam2/" + name);
	}

	/** The photos the app has saved, by name. */
	static String[] photos() {
		// list() is null when the folder is missing or is not a folder, and sort then throws.
		String[] names = photo("").list();
		Arrays.sort(names);
		return names;
	}

	/** The width of the camera screen's thumbnail, 0 when it shows none. */
	static int thumbnailWidth() {
		return Camera_Main.img_my_img.getBackground() == null ? 0 : Camera_Main.img_my_img.getBackground().getIntrinsicWidth();
	}

	/** Whether the view's background is the given drawable. */
	static boolean shows(View v, int drawable) {
		// Drawables from the same resource share one constant state.
		return v.getResources().getDrawable(drawable, null).getConstantState() == v.getBackground().getConstantState();
	}

	/** Lets the focus that the start asked for complete, so that a new request shows. */
	static void focused() throws InterruptedException {
		Start.until(() -> shadowOf(CameraView.camera).hasRequestedAutoFocus());
		shadowOf(CameraView.camera).invokeAutoFocusCallback(true, CameraView.camera);
	}

	/** Starts the activity that the given one asked for. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Peeking leaves the intent queued, so getNextStartedActivity still returns it afterwards.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		T next = Robolectric.buildActivity(type, intent).setup().get();
		Start.idle();
		return next;
	}

	/** Hands the finished activity's result to the one that started it for a result. */
	static void back(Activity from, Activity finished) {
		// The result goes to the request that the finished activity was started for.
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		Start.idle();
	}
}
