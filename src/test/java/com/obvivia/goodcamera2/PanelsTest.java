/*
 * Tests of the panels that the camera screen opens: the mode picker (Page_Panel_Right), the
 * settings (Page_Panel_left), and the effect and white-balance lists. Each test opens a panel by a
 * click, builds it from the recorded intent with Host.next(), clicks a row and hands the panel's
 * result back with Host.back(). It then checks Camera_Main's static fields, the camera parameters,
 * the toasts and the icons. Icons are compared through Host.shows(), which matches drawable
 * constant states. The settings test also clears the fields and launches again, to see the stored
 * choices read back.
 */
package com.obvivia.goodcamera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	/** The labels of the rows that the panel added. */
	private static List<String> rows(Activity panel, int list) {
		List<String> labels = new ArrayList<>();
		ViewGroup rows = panel.findViewById(list);
		// Every child of the list is read as a TextView.
		for(int i = 0; i < rows.getChildCount(); i++) labels.add(((TextView) rows.getChildAt(i)).getText().toString());
		return labels;
	}

	@Test
	public void modePickerReturnsTheChosenMode() throws Exception {
		Camera_Main main = Host.main();
		main.findViewById(R.id.camera_mode).performClick();
		// The mode button shows its pressed background while the panel is open.
		assertTrue(Host.shows(main.findViewById(R.id.camera_mode), R.drawable.photo_bar_btn_pressed));
		Page_Panel_Right panel = Host.next(main, Page_Panel_Right.class);
		assertTrue(checked(panel, R.id.radio_nomal));
		panel.findViewById(R.id.ly_start).performClick();
		// The panel's result code is the chosen mode's constant.
		assertEquals(Camera_Main.START_MODE, shadowOf(panel).getResultCode());
		Host.back(main, panel);
		assertEquals(Camera_Main.START_MODE, Camera_Main.RadioPos);
		assertTrue(Host.shows(main.findViewById(R.id.camera_mode_bt_img), R.drawable.camera_icon_sports_30_small));
		// Once a mode other than normal is chosen, the mode button shows its "on" background and
		// the mode icon changes to the sports icon.
		assertTrue(Host.shows(main.findViewById(R.id.camera_mode), R.drawable.photo_bar_btn_on));
		assertEquals(main.getString(R.string.toast_start), ShadowToast.getTextOfLatestToast());

		// A touch outside the panel closes it with no change.
		main.findViewById(R.id.camera_mode).performClick();
		panel = Host.next(main, Page_Panel_Right.class);
		// The reopened panel shows the current mode as checked.
		assertTrue(checked(panel, R.id.radio_start));
		// (10, 10) lies outside the panel's content, so the touch finishes the panel without a
		// result that changes the mode.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(panel.isFinishing());
		Host.back(main, panel);
		assertEquals(Camera_Main.START_MODE, Camera_Main.RadioPos);

		Host.mode(main, R.id.ly_timer);
		assertTrue(Host.shows(main.findViewById(R.id.camera_mode_bt_img), R.drawable.camera_icon_whiteboard_30_small));
		assertEquals(main.getString(R.string.toast_timer), ShadowToast.getTextOfLatestToast());
		Host.mode(main, R.id.ly_nomal);
		assertTrue(Host.shows(main.findViewById(R.id.camera_mode_bt_img), R.drawable.camera_icon_auto_30_small));
		int toasts = ShadowToast.shownToastCount();
		Host.mode(main, R.id.ly_start);
		// Each mode's hint was already shown once, so picking burst again adds no toast.
		assertEquals("each hint shows once", toasts, ShadowToast.shownToastCount());

		// Started by another app, the camera offers no burst.
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///sdcard/out.jpg"));
		Camera_Main forApp = (Camera_Main) Start.launch(capture);
		forApp.findViewById(R.id.camera_mode).performClick();
		// A capture started for another app hides the burst row.
		assertEquals(View.GONE, Host.next(forApp, Page_Panel_Right.class).findViewById(R.id.ly_start).getVisibility());
	}

	@Test
	public void settingsShowSaveAndApplyEachChoice() throws Exception {
		Camera_Main main = Host.main();
		main.findViewById(R.id.ly_mode_set).performClick();
		Page_Panel_left panel = Host.next(main, Page_Panel_left.class);
		assertEquals(main.getString(R.string.preview_time_3), text(panel, R.id.preview_s_tv));
		assertEquals(main.getString(R.string.start_num_5), text(panel, R.id.start_s_tv));
		assertEquals(main.getString(R.string.timer_num_3), text(panel, R.id.timer_s_tv));
		assertEquals(main.getString(R.string.vibrate_on), text(panel, R.id.vibrate_s_tv));
		// The defaults are a 3 s preview, 5 shots, a 3 s timer and vibration on.
		assertTrue(checked(panel, R.id.radio_time_3) && checked(panel, R.id.radio_start_num_5) && checked(panel, R.id.radio_timer_num_3) && checked(panel, R.id.radio_vibrate_on));

		// Each group is a header row, the container of its options, and its arrow button.
		int[][] groups = {{R.id.ly_preview_left, R.id.ly_preview_left_child, R.id.bt_preview}, {R.id.ly_start_left, R.id.ly_start_left_child, R.id.bt_start},
				{R.id.ly_timer_left, R.id.ly_timer_left_child, R.id.bt_timer}, {R.id.ly_vibrate, R.id.ly_vibrate_left_child, R.id.bt_vibrate}};
		for(int[] g : groups) {
			assertEquals(View.GONE, panel.findViewById(g[1]).getVisibility());
			panel.findViewById(g[0]).performClick();
			assertEquals(View.VISIBLE, panel.findViewById(g[1]).getVisibility());
			// A header click opens its options and switches the arrow to icon_video_review; a
			// second click closes them and restores icon_video_review1.
			assertTrue(Host.shows(panel.findViewById(g[2]), R.drawable.icon_video_review));
			panel.findViewById(g[0]).performClick();
			assertEquals(View.GONE, panel.findViewById(g[1]).getVisibility());
			assertTrue(Host.shows(panel.findViewById(g[2]), R.drawable.icon_video_review1));
		}

		panel.findViewById(R.id.ly_timer_left_child3).performClick();
		assertTrue(panel.isFinishing());
		// Picking the third timer row closes the panel and stores the code "3".
		assertEquals("3", Camera_Main.sTimer);
		Host.back(main, panel);
		// After a setting is chosen, the settings button keeps its "on" background.
		assertTrue(Host.shows(main.findViewById(R.id.ly_mode_set), R.drawable.photo_bar_btn_on));
		int[] choices = {R.id.ly_preview_left_child1, R.id.ly_start_left_child2, R.id.ly_vibrate_left_child2};
		for(int row : choices) {
			main.findViewById(R.id.ly_mode_set).performClick();
			Host.next(main, Page_Panel_left.class).findViewById(row).performClick();
		}
		// The codes follow the row picked: preview row 1 gives "1", start row 2 gives "2", vibrate
		// row 2 gives "2", and timer row 3 gave "3".
		assertEquals("1 2 3 2", Camera_Main.sPreview + " " + Camera_Main.sStart + " " + Camera_Main.sTimer + " " + Camera_Main.sVibrate);

		// The next start reads the stored choices back.
		Camera_Main.sPreview = Camera_Main.sStart = Camera_Main.sTimer = Camera_Main.sVibrate = null;
		main = (Camera_Main) Start.launch(Start.launcher());
		// The launch restores all four codes from storage after the fields were cleared.
		assertEquals("1 2 3 2", Camera_Main.sPreview + " " + Camera_Main.sStart + " " + Camera_Main.sTimer + " " + Camera_Main.sVibrate);
		main.findViewById(R.id.ly_mode_set).performClick();
		panel = Host.next(main, Page_Panel_left.class);
		// The stored codes check radio_time_0, radio_start_num_10, radio_timer_num_10 and
		// radio_vibrate_off, so a code's digit is not the seconds or the count it selects.
		assertTrue(checked(panel, R.id.radio_time_0) && checked(panel, R.id.radio_start_num_10) && checked(panel, R.id.radio_timer_num_10) && checked(panel, R.id.radio_vibrate_off));

		panel.findViewById(R.id.ly_privacy).performClick();
		Intent privacy = shadowOf(panel).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		// The default locale opens the English privacy page.
		assertTrue(privacy.getDataString().endsWith("privacy_en.php"));
		// The Korean qualifiers change the resources for the rest of this test, and the link
		// changes with them.
		RuntimeEnvironment.setQualifiers("ko-rKR");
		panel.findViewById(R.id.ly_privacy).performClick();
		assertTrue(shadowOf(panel).getNextStartedActivity().getDataString().endsWith("privacy_kr.php"));
	}

	@Test
	public void effectPanelListsAndAppliesTheCameraEffects() throws Exception {
		Camera_Main main = Host.main();
		// The start's focus request is completed first, so the later hasRequestedAutoFocus()
		// reflects the new effect.
		Host.focused();
		main.findViewById(R.id.bt_effect_main).performClick();
		Page_Panel_Effect panel = Host.next(main, Page_Panel_Effect.class);
		// Labels are capitalised and sorted, and "none" has no row; it has its own tv_none view.
		assertEquals(List.of("Aqua", "Mono", "Negative", "Posterize", "Sepia"), rows(panel, R.id.ly_effect_panel));
		((ViewGroup) panel.findViewById(R.id.ly_effect_panel)).getChildAt(4).performClick();
		assertTrue(panel.isFinishing());
		// Row 4 is Sepia; the panel closes and the effect reaches both the camera and the label.
		assertEquals("sepia", CameraView.camera.getParameters().getColorEffect());
		assertEquals("Sepia", Camera_Main.tv_effect.getText().toString());
		// Applying an effect asks the camera to focus again.
		Start.until(() -> shadowOf(CameraView.camera).hasRequestedAutoFocus());

		main.findViewById(R.id.bt_effect_main).performClick();
		Host.next(main, Page_Panel_Effect.class).findViewById(R.id.tv_none).performClick();
		assertEquals("none", CameraView.camera.getParameters().getColorEffect());
		// tv_none sets the camera back to "none" and the label to the none string.
		assertEquals(main.getString(R.string.none), Camera_Main.tv_effect.getText().toString());
	}

	@Test
	public void whiteBalancePanelListsAndAppliesTheCameraModes() throws Exception {
		Camera_Main main = Host.main();
		Host.focused();
		main.findViewById(R.id.bt_white_main).performClick();
		Page_Panel_White panel = Host.next(main, Page_Panel_White.class);
		// "cloudy-daylight" is shown as "Cloudy", "auto" has no row, and the rest are sorted.
		assertEquals(List.of("Cloudy", "Daylight", "Fluorescent", "Incandescent"), rows(panel, R.id.ly_white_panel));
		((ViewGroup) panel.findViewById(R.id.ly_white_panel)).getChildAt(1).performClick();
		assertTrue(panel.isFinishing());
		// Row 1 is Daylight; the panel closes and the mode reaches both the camera and the label.
		assertEquals("daylight", CameraView.camera.getParameters().getWhiteBalance());
		assertEquals("Daylight", Camera_Main.tv_white.getText().toString());
		Start.until(() -> shadowOf(CameraView.camera).hasRequestedAutoFocus());

		main.findViewById(R.id.bt_white_main).performClick();
		Host.next(main, Page_Panel_White.class).findViewById(R.id.tv_auto).performClick();
		// tv_auto sets the white balance back to "auto" and the label to the auto string.
		assertEquals("auto", CameraView.camera.getParameters().getWhiteBalance());
		assertEquals(main.getString(R.string.auto), Camera_Main.tv_white.getText().toString());
	}
}
