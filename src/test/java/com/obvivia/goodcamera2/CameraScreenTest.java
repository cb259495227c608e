/*
 * Robolectric tests of the camera screen: each test starts it through Host.main(), which fakes a
 * phone with a back and a front camera, launches the app as the launcher would and creates the
 * preview surface. The tests then click views, dispatch touches or press back. They assert on the
 * static state that Camera_Main and CameraView expose and on Robolectric's shadows of the camera,
 * toasts, dialogs and sensors. Delays that depend on time are run by idling the main looper for a
 * set duration, so no test sleeps for them.
 */
package com.obvivia.goodcamera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {

	@Test
	public void launcherOpensTheBackCameraWithItsPreviewRunning() throws Exception {
		// Host.main() has run Start.phone(), the launch and the surface callbacks, so the back
		// camera (id 0) is expected to be open and previewing.
		Camera_Main main = Host.main();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(CameraView.camera).isPreviewing());
		Camera.Size size = CameraView.camera.getParameters().getPreviewSize();
		// 1600x1200 is the largest of the back camera's listed preview sizes by area, and it is
		// not the first one in the list.
		assertEquals("1600x1200", size.width + "x" + size.height);
		assertEquals(426, main.findViewById(R.id.lyy).getHeight());
		// The list set in Start.camera() begins with "none" and runs in another order; here "none"
		// is absent and the rest are sorted alphabetically.
		assertEquals(Arrays.asList("aqua", "mono", "negative", "posterize", "sepia"), Camera_Main.Arr_Effect);
		// 30 is the max-zoom given to the back camera in Start.camera().
		assertEquals(30, Camera_Main.seekbar.getMax());
	}

	/** Whether the photos of the open camera are mirrored. */
	private static boolean mirrored() {
		float[] m = new float[9];
		CameraView.previewMatrix.getValues(m);
		// The sign of the determinant of the matrix's 2x2 linear part tells whether one axis is
		// flipped: scale x -1 and scale y 1 with no skew give -1, which is below zero.
		return m[Matrix.MSCALE_X] * m[Matrix.MSCALE_Y] - m[Matrix.MSKEW_X] * m[Matrix.MSKEW_Y] < 0;
	}

	@Test
	public void switchOpensTheOtherCameraAndResetsTheEffects() throws Exception {
		Camera_Main main = Host.main();
		// The second row of each panel is clicked, so the effect and the white balance leave their
		// defaults before the switch and the reset can be seen.
		main.findViewById(R.id.bt_effect_main).performClick();
		((ViewGroup) Host.next(main, Page_Panel_Effect.class).findViewById(R.id.ly_effect_panel)).getChildAt(1).performClick();
		main.findViewById(R.id.bt_white_main).performClick();
		((ViewGroup) Host.next(main, Page_Panel_White.class).findViewById(R.id.ly_white_panel)).getChildAt(1).performClick();
		// The back camera is kept here so that its release can be checked once the other camera
		// has taken over.
		Camera back = CameraView.camera;

		main.findViewById(R.id.bottom_camera_switch).performClick();
		assertTrue(shadowOf(back).isReleased());
		// Start.surface() runs the surface callbacks for whatever CameraView is now the first
		// child of lyy; the front camera is only expected open after that.
		Start.surface(main);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(mirrored());
		// The zoom bar's row is hidden while the front camera is open and shown again for the back
		// one.
		assertEquals(View.GONE, main.findViewById(R.id.seebar_ly).getVisibility());
		// Both the labels and the camera parameters must be back at none and auto after the
		// switch.
		assertEquals("None Auto", Camera_Main.tv_effect.getText() + " " + Camera_Main.tv_white.getText());
		assertEquals("none", CameraView.camera.getParameters().getColorEffect());
		assertEquals("auto", CameraView.camera.getParameters().getWhiteBalance());

		main.findViewById(R.id.bottom_camera_switch).performClick();
		Start.surface(main);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertFalse(mirrored());
		assertEquals(View.VISIBLE, main.findViewById(R.id.seebar_ly).getVisibility());
		// Switching back does not restore the effect chosen before the first switch.
		assertEquals("none", CameraView.camera.getParameters().getColorEffect());
	}

	@Test
	public void zoomBarSetsTheCameraZoom() throws Exception {
		Host.main();
		Camera_Main.seekbar.setProgress(12);
		// The seek bar's progress becomes the camera's zoom index one for one: 12 gives 12, within
		// the back camera's 0..30.
		assertEquals(12, CameraView.camera.getParameters().getZoom());
	}

	@Test
	public void touchFocusesThereAndShowsTheAreaForASecond() throws Exception {
		Camera_Main main = Host.main();
		// The focus request made at start is completed first, so hasRequestedAutoFocus() below can
		// only be true because of the touch.
		Host.focused();
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));

		// The 200 px square around the touch on a 320x470 screen, in the camera's -1000..1000.
		Camera.Parameters p = CameraView.camera.getParameters();
		// With the square at x 60..260 of 320, (60 / 320) * 2000 - 1000 gives -625 and 625. With
		// it at y 100..300 of 470, the same formula gives about -574.5 and 276.6, which are
		// expected as -575 and 276.
		assertEquals(new Rect(-625, -575, 625, 276), p.getFocusAreas().get(0).rect);
		assertEquals(new Rect(-625, -575, 625, 276), p.getMeteringAreas().get(0).rect);
		assertTrue(shadowOf(CameraView.camera).hasRequestedAutoFocus());
		View drawing = main.findViewById(R.id.drawing_surface);
		// x 60 is the square's left edge, where DrawingView strokes the area in yellow.
		assertEquals(Color.YELLOW, Start.drawn(drawing).getPixel(60, 200));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second of looper time the area is no longer drawn, so the pixel is fully
		// transparent.
		assertEquals(0, Start.drawn(drawing).getPixel(60, 200));
	}

	@Test
	public void firstStartHintShowsOnceAndTheSettingsAreKept() throws Exception {
		Host.main();
		String hint = RuntimeEnvironment.getApplication().getString(R.string.start_toast);
		assertEquals(hint, ShadowToast.getTextOfLatestToast());
		// The four settings are joined into one string so that the second launch can be compared
		// with the first in a single assertion.
		String first = Camera_Main.sPreview + Camera_Main.sStart + Camera_Main.sTimer + Camera_Main.sVibrate;
		int toasts = ShadowToast.shownToastCount();
		// A new process starts with the static media flag unset.
		Camera_Main._media_flag = false;
		// A second launch in the same test stands for a later start of the app.
		Start.launch(Start.launcher());
		// The toast count is unchanged, so the hint did not show again.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(first, Camera_Main.sPreview + Camera_Main.sStart + Camera_Main.sTimer + Camera_Main.sVibrate);
		assertTrue(Camera_Main._media_flag);
	}

	@Test
	public void backTwiceLeavesOrAsksForAReviewUntilOneIsRecorded() throws Exception {
		Camera_Main main = Host.main();
		main.onBackPressed();
		assertEquals(main.getString(R.string.toast_end), ShadowToast.getTextOfLatestToast());
		// A single press only shows the toast_end hint and leaves the screen open.
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A second press made after two seconds of looper time still does not finish the screen.
		main.onBackPressed();
		assertFalse(main.isFinishing());

		AlertDialog review = reviewAsked(main);
		// The negative answer lets the screen finish and records nothing: the stored value stays
		// at the "-1" default.
		review.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.idle();
		assertTrue(main.isFinishing());
		SharedPreferences prefs = main.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
		assertEquals("-1", prefs.getString("review", "-1"));

		review = reviewAsked(main);
		// The positive answer stores "0", thanks the user and opens the store page.
		review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertEquals("0", prefs.getString("review", "-1"));
		assertEquals(main.getString(R.string.thank), ShadowToast.getTextOfLatestToast());
		assertEquals("market://details?id=com.obvivia.goodcamera2", shadowOf(main).getNextStartedActivity().getDataString());
		for(int i = 0; i < 40; i++) main.onBackPressed();
		// Once a review is recorded, 40 more presses raise no newer dialog.
		assertEquals(review, ShadowAlertDialog.getLatestAlertDialog());

		// Android destroys the finished screen, and the orientation sensor is no longer listened to.
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// One listener, for the orientation sensor, is registered while the screen runs, and
		// destroying the activity removes it.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
		assertEquals(0, shadowOf(sensors).getListeners().size());
	}

	/** Presses back again until the one try in five that asks for a review. */
	private static AlertDialog reviewAsked(Camera_Main main) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The loop stops as soon as the latest dialog differs from the one seen before, with at
		// most 200 presses.
		for(int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) main.onBackPressed();
		AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.review_say), shadowOf(review).getMessage().toString());
		return review;
	}
}
