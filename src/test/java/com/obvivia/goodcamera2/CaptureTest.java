/*
 * Tests of taking photos: a single shot, the flash, the burst, the timer, and cancelling with
 * back. Each test opens the camera screen with Host.main(), presses the shutter and hands in
 * preview frames. Start.frame() hands in one frame; Start.until() hands in one per pass while it
 * runs the main looper, until the saving work is done. The saved JPEGs are read back from the app
 * folder through Host.photos() and Host.photo(). The tests then check toasts, the vibrator, the
 * counter text and whether the shutter button is enabled.
 */
package com.obvivia.goodcamera2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

	private static Bitmap photo(String name) {
		// BitmapFactory.decodeFile() returns null for a file it cannot decode, which the
		// spilled-frame test counts on.
		return BitmapFactory.decodeFile(Host.photo(name).getPath());
	}

	private static int luminance(Bitmap b, int x, int y) {
		return b.getPixel(x, y) >> 8 & 0xff;
	}

	@Test
	public void singleShotSavesTheNextFrameTurnedUpright() throws Exception {
		Camera_Main main = Host.main();
		main.findViewById(R.id.shutter_bt_go).performClick();
		// The shutter stays disabled while the shot is being saved.
		assertFalse(Camera_Main.shutt_bt.isEnabled());
		// The thumbnail is the photo at 1/16 of each side.
		Start.until(() -> Host.thumbnailWidth() == 1200 / 16);

		String[] photos = Host.photos();
		assertEquals(1, photos.length);
		// Each saved name is two dash-separated two-digit groups, "@", three more such groups,
		// then a number and ".jpg".
		assertTrue(photos[0].matches("\\d\\d-\\d\\d@\\d\\d-\\d\\d-\\d\\d-\\d+\\.jpg"));
		Bitmap photo = photo(photos[0]);
		// A 1600x1200 frame from the back camera, its brightness growing left to right, stands upright.
		assertEquals(1200, photo.getWidth());
		// The 1600x1200 frame is turned a quarter turn, so the photo is 1200 wide and 1600 high.
		assertEquals(1600, photo.getHeight());
		// The frame's brightness rises along its width (16 up to about 236), which after the turn
		// runs down the photo's height, so a point low in the photo is brighter by more than 100.
		assertTrue(luminance(photo, 600, 100) + 100 < luminance(photo, 600, 1500));
		assertEquals("SAVE", ShadowToast.getTextOfLatestToast());
		// A 50 ms vibration accompanies the save while vibration is on, which is the default
		// setting.
		assertEquals(50, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(Camera_Main.shutt_bt.isEnabled());
		// The preview setting is 3 s on the first start: the capture preview opens.
		assertEquals(Page_PreView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void flashLightsTheTorchASecondBeforeTheShot() throws Exception {
		Camera_Main main = Host.main();
		main.findViewById(R.id.ly_mode_light).performClick();
		assertTrue(Host.shows(main.findViewById(R.id.bt_mode_light), R.drawable.icon_flash_on));
		long clicked = System.currentTimeMillis();
		main.findViewById(R.id.shutter_bt_go).performClick();
		// The torch is lit as soon as the shutter is clicked, before any frame is taken.
		assertEquals("torch", CameraView.camera.getParameters().getFlashMode());
		Start.until(() -> Host.photos().length == 1);
		// The shot waits at least one second of wall-clock time, and the flash is off again
		// afterwards.
		assertTrue(System.currentTimeMillis() - clicked >= 1000);
		assertEquals("off", CameraView.camera.getParameters().getFlashMode());

		main.findViewById(R.id.ly_mode_light).performClick();
		// A second tap on the light row turns the flash icon back to off.
		assertTrue(Host.shows(main.findViewById(R.id.bt_mode_light), R.drawable.icon_flash_off));
	}

	@Test
	public void burstKeepsEveryFourthFrameAndSavesThemAll() throws Exception {
		Camera_Main main = Host.main();
		// PanelsTest shows that "2" is stored by the ten-shot choice, which matches the ten photos
		// expected below.
		Camera_Main.sStart = "2";
		Host.mode(main, R.id.ly_start);
		main.findViewById(R.id.shutter_bt_go).performClick();
		for(int i = 0; i < 4; i++) Start.frame();
		// After four frames the counter reads "1": each fourth frame is kept as a shot.
		assertEquals("1", Camera_Main.bt_timer.getText().toString());
		Start.until(() -> main.getString(R.string.toast_start_end_ok).equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// A ProgressDialog was shown while the burst was being saved, and it is dismissed by the
		// time the end toast appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String[] photos = Host.photos();
		assertEquals(10, photos.length);
		// Every burst photo is full size, 1600 high, like a single shot.
		for(String name : photos) assertEquals(1600, photo(name).getHeight());
		assertEquals(View.GONE, Camera_Main.bt_timer.getVisibility());
		assertTrue(Camera_Main.shutt_bt.isEnabled());
	}

	@Test
	public void burstSavesTheFramesItHasWhenASpilledFrameIsEmptyAndTheScreenIsLeft() throws Exception {
		Camera_Main main = Host.main();
		Camera_Main.sStart = "2";
		Host.mode(main, R.id.ly_start);
		main.findViewById(R.id.shutter_bt_go).performClick();
		// 36 frames give nine kept shots before the first spilled file is emptied, and four more
		// frames give the tenth.
		for(int i = 0; i < 36; i++) Start.frame();
		// The write of the first spilled frame failed and left its file empty.
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "GoodcamImsi/1.txt")).close();
		for(int i = 0; i < 4; i++) Start.frame();
		// The surface goes with the view, as when the user leaves the screen while the burst is saved.
		((ViewGroup) main.findViewById(R.id.lyy)).removeAllViews();
		Start.until(() -> main.getString(R.string.toast_start_end_ok).equals(ShadowToast.getTextOfLatestToast()));

		int saved = 0;
		for(String name : Host.photos()) if(photo(name) != null) saved++;
		// Ten shots were taken; the one whose spilled file was emptied does not decode, so nine
		// photos remain readable.
		assertEquals(9, saved);
	}

	@Test
	public void timerCountsDownThenShoots() throws Exception {
		Camera_Main main = Host.main();
		// "1" is the preview setting that the settings panel shows as radio_time_0.
		Camera_Main.sPreview = "1";
		Host.mode(main, R.id.ly_timer);
		long clicked = System.currentTimeMillis();
		main.findViewById(R.id.shutter_bt_go).performClick();
		assertEquals(View.VISIBLE, Camera_Main.bt_timer.getVisibility());
		// The countdown shows "3" first, the default three-second timer.
		Start.until(() -> "3".equals(Camera_Main.bt_timer.getText().toString()));
		Start.until(() -> Host.photos().length == 1);
		// The shot comes at least three seconds of wall-clock time after the click.
		assertTrue(System.currentTimeMillis() - clicked >= 3000);
		assertEquals(View.GONE, Camera_Main.bt_timer.getVisibility());
	}

	@Test
	public void backPressCancelsBurstAndTimer() throws Exception {
		Camera_Main main = Host.main();
		// The burst here uses the default of five shots.
		Host.mode(main, R.id.ly_start);
		main.findViewById(R.id.shutter_bt_go).performClick();
		for(int i = 0; i < 8; i++) Start.frame();
		main.onBackPressed();
		// Back during a burst cancels it with toast_start_end, and 40 further frames save nothing.
		assertEquals(main.getString(R.string.toast_start_end), ShadowToast.getTextOfLatestToast());
		for(int i = 0; i < 40; i++) Start.frame();

		Host.mode(main, R.id.ly_timer);
		main.findViewById(R.id.shutter_bt_go).performClick();
		Thread.sleep(1200);
		// Back 1.2 s into the three-second countdown cancels it; after waiting past the end of the
		// countdown, the frames still produce no shot.
		main.onBackPressed();
		Thread.sleep(3000);
		for(int i = 0; i < 3; i++) Start.frame();
		Start.idle();
		assertArrayEquals(new String[0], Host.photos());
		// Both presses cancelled the capture instead of leaving the screen, and the shutter is
		// usable again.
		assertFalse(main.isFinishing());
		assertTrue(Camera_Main.shutt_bt.isEnabled());
	}
}
