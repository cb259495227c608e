package com.obvivia.goodcamera2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

/** Android's part between the app's activities in the tests: it starts what one asked for and hands results back. */
class Host {
	static Camera_Main main() throws Exception {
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

	/** The photos the app has saved, by name. */
	static String[] photos() {
		String[] names = new File(Environment.getExternalStorageDirectory(), "Goodcam2").list();
		Arrays.sort(names);
		return names;
	}

	/** Starts the activity that the given one asked for. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		T next = Robolectric.buildActivity(type, intent).setup().get();
		Start.idle();
		return next;
	}

	/** Hands the finished activity's result to the one that started it for a result. */
	static void back(Activity from, Activity finished) {
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		Start.idle();
	}
}
