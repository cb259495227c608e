/*
 * Runs the main camera screen: it puts a CameraView preview into the lyy layout and wires the
 * gallery, side-panel, flash, camera-switch and shutter controls. Most state is held in public
 * static fields that are shared with CameraView and the panel activities, so onCreate resets them
 * for each new instance. The shutter does not take a picture directly; it sets static flags
 * (isclick, StartFlag, TimerFlag) according to the mode in RadioPos. Panels are opened with
 * startActivityForResult, and onActivityResult turns their result codes back into the mode, icons
 * and thumbnail. Preferences use "-1" as the marker for a key that has not been stored yet.
 */
package com.obvivia.goodcamera2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Camera_Main extends Activity implements View.OnClickListener {
	/**
	 * Set to the running instance in onCreate, so it always refers to the most recently created
	 * screen.
	 */
	public static Activity ac;
	 AdView adview;
	/**
	 * Set to true by the shutter paths to request a capture, and reset to false in onCreate and
	 * when a burst is cancelled with back.
	 */
	public static boolean isclick = false;

	/**
	 * Appended to the external storage root; the folder is created in onCreate, and Thread_myImg
	 * lists the same "/Goodcam2/" path, which it hard-codes.
	 */
	public static String ALLPATH = "/Goodcam2";
	/**
	 * Toggles between 1 and 0 on each camera switch. The zoom bar and the orientation-based
	 * preview rotation apply only while it is 1.
	 */
	public static int cameraFacing = 1;
	public static int RIGHT_ON = 1;
	public static int RIGHT_OFF = 2;
	/**
	 * Holds either RIGHT_ON or RIGHT_OFF. Toggling it only changes the icon; the torch is switched
	 * on later, by the shutter or the timer thread.
	 */
	public static int RIGHTMODE = 2;
	private Display display;
	CameraView cView;
	public static Button autofocus;
	Button camera_mode_bt_img, bt_mode_light;

	/**
	 * Holds one of the three mode constants below. It is sent to the right panel as "pos" and
	 * replaced by that panel's result code.
	 */
	public static int RadioPos = 1;
	LinearLayout ly_mode_set;

	Show_MySharePreferences shared;
	public static boolean _media_flag;

	public static boolean TimerFlag = false;
	public static boolean StartFlag = false;

	public static boolean Start_Check_flag = false;
	/**
	 * These values also serve as the result codes that the right panel returns in
	 * onActivityResult.
	 */
	public final static int NORMAL_MODE = 1;
	public final static int START_MODE = 2;
	public final static int TIMER_MODE = 3;

	public static TextView tv_effect, tv_white;
	public static ArrayList<String> Arr_Effect = new ArrayList<String>();
	public static ArrayList<String> Arr_White = new ArrayList<String>();
	public static ArrayList<Integer> Arr_Effect_s = new ArrayList<Integer>();
	public static ArrayList<Integer> Arr_White_s = new ArrayList<Integer>();

	/**
	 * -1 means nothing is chosen. Both are reset to -1 on a camera switch, together with the
	 * "none" and "auto" labels.
	 */
	public static int _EffectCount, _EffectWhite;
 
	public static SeekBar seekbar;
	/**
	 * burstCount is 5 or 10, depending on sStart. _LeftCount is the zoom value that the seek bar
	 * writes into the camera, and it starts at 777.
	 */
	public static int burstCount, _LeftCount;
	public static boolean bleft;
	public static LinearLayout ly_seebar, layout;
 
	/**
	 * String codes loaded by setShared. "1" and "2" select options, and "-1" comes back when a key
	 * is missing.
	 */
	public static String sPreview, sStart, sTimer, sVibrate;
	 
	public static Button shutt_bt;
	public static Button bt_timer;
	public static ImageView img_my_img;
	/**
	 * Shared by the worker threads in this class, which post their view updates through it.
	 */
	public static Handler han = new Handler();

	public static boolean _bBFflag;

	LinearLayout ly_camera_mode_bottom;
	OrientationEventListener myOrientationEventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera__main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		drawingViewSet = true;
		display = getWindowManager().getDefaultDisplay();
		drawingView = (DrawingView) findViewById(R.id.drawing_surface);
		
		ac = this;
		bleft = true;
		// The same 777 start value is set again on every camera switch.
		_LeftCount = 777;
		_bBFflag = true;
		isclick = false;
		_EffectCount = -1;
		_EffectWhite = -1;

		layout = (LinearLayout) findViewById(R.id.lyy);
		// These lists are static and outlive earlier instances, so they are emptied before a new
		// screen fills them.
		Arr_Effect.clear();
		Arr_White.clear();
		Arr_Effect_s.clear();
		Arr_White_s.clear();

		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		File path = new File(sd + ALLPATH);

		if (!path.isDirectory()) path.mkdirs();

		seekbar = (SeekBar) findViewById(R.id.seekbar);
		RadioPos = NORMAL_MODE;
		TimerFlag = false;
		StartFlag = false;
		Start_Check_flag = false;
		RIGHTMODE = RIGHT_OFF;

		// Drives the camera zoom from the bar; the bar is hidden whenever cameraFacing is 0.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				try {

					// When bleft is false, the user's change is undone once: bleft is set back to
					// true and the bar snaps back to _LeftCount. That setProgress call with a
					// changed value runs this listener again, now on the true branch, with the
					// same value.
					if (bleft) {
						Log.i("줌바", "투루   ");
						_LeftCount = progress;

					} else {
						Log.i("줌바", "펄스");
						bleft = true;
					}
					seekbar.setProgress(_LeftCount);
					// Any failure here, such as the camera not being opened yet, is swallowed, so
					// a failed zoom leaves the bar position without a matching camera zoom.
					CameraView.parameters.setZoom(_LeftCount);
					CameraView.camera.setParameters(CameraView.parameters);
				} catch (Exception e) {}
			}
		});

		cameraFacing = 1;
		cView = new CameraView(this, cameraFacing);
		tv_effect = (TextView) findViewById(R.id.tv_effect);
		tv_white = (TextView) findViewById(R.id.tv_white);
		tv_effect.setText(R.string.none);
		tv_white.setText(R.string.auto);

		// This view is the live preview; the camera-switch click removes it and adds a new one for
		// the other facing.
		layout.addView(new CameraView(this, cameraFacing));

		findViewById(R.id.bottom_camera_switch).setOnClickListener(this);
		findViewById(R.id.show_gallery).setOnClickListener(this);

		findViewById(R.id.ly_mode_light).setOnClickListener(this);
		ly_mode_set = (LinearLayout) findViewById(R.id.ly_mode_set);

		ly_seebar = (LinearLayout) findViewById(R.id.seebar_ly);
		bt_timer = (Button) findViewById(R.id.bt_timer);

		img_my_img = (ImageView) findViewById(R.id.img_my_img);

		bt_mode_light = (Button) findViewById(R.id.bt_mode_light);
		camera_mode_bt_img = (Button) findViewById(R.id.camera_mode_bt_img);
		ly_camera_mode_bottom = (LinearLayout) findViewById(R.id.camera_mode);
		ly_camera_mode_bottom.setOnClickListener(this);

		ly_mode_set.setOnClickListener(this);
		shutt_bt = (Button) findViewById(R.id.shutter_bt_go);
		

		shutt_bt.setOnClickListener(this);
		
		findViewById(R.id.bt_effect_main).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Camera_Main.this, Page_Panel_Effect.class));
			}
		});
		findViewById(R.id.bt_white_main).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Camera_Main.this, Page_Panel_White.class));
			}
		});
		

		// Sets CameraView.previewMatrix from the device angle, and only while cameraFacing is 1.
		// For example, 90 degrees gives 180, 270 gives 360, and 45 or 180 gives 90.
		// ORIENTATION_UNKNOWN (-1) matches no branch, so the last rotation stays.
		myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
			@Override
			public void onOrientationChanged(int degrees) {
				if((degrees > 80) && (degrees < 100)) {
					if(cameraFacing == 1) CameraView.previewMatrix.setRotate(180);
				} else if((degrees < 280) && (degrees > 260)) {
					if(cameraFacing == 1) CameraView.previewMatrix.setRotate(360);
				} else if(((degrees >= 0) && (degrees <= 80)) || ((degrees >= 100) && (degrees <= 260)) || ((degrees >= 280) && (degrees <= 360))) {
					if(cameraFacing == 1) CameraView.previewMatrix.setRotate(90);
				}

			}

		};

		// When the sensor cannot report orientation, the rotation is fixed at 90 and the screen
		// closes at once.
		if(myOrientationEventListener.canDetectOrientation()) myOrientationEventListener.enable(); else {
			CameraView.previewMatrix.setRotate(90);
			finish();
		}

		adview = new AdView(this);  
		adview.setAdSize(AdSize.BANNER); 
		adview.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		 
		AdRequest adRequest = new AdRequest.Builder().build(); 
		adview.loadAd(adRequest);
		((LinearLayout) findViewById(R.id.service_ads)).addView(adview);

		// setShared, setSharedMedia and StartToast all read this object, so it has to be built
		// before them.
		shared = new Show_MySharePreferences(this);
		setShared();
		setSharedMedia();
		StartToast();

		// Loads the newest photo in the folder as the gallery thumbnail, without blocking onCreate
		// on the file scan.
		new Thread_myImg().start();

	}

	/**
	 * Lists the photo folder, orders the names newest first, then posts to han so the first one is
	 * decoded and shown on the thumbnail button.
	 */
	class Thread_myImg extends Thread {

		public String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		String[] myimg;

		@Override
		public void run() {

			File f = new File(sd + "/Goodcam2/");
			// list() returns null if the folder is missing or unreadable; that shows no photo.
			myimg = f.list();
			if(myimg == null) myimg = new String[0];

			// Sort the file names by modification time, newest first
			for(int j = myimg.length - 1; j > 0; j--) {
				for(int i = 0; i < j; i++) {
					if(new File(sd + "/Goodcam2/" + myimg[i]).lastModified() < new File(sd + "/Goodcam2/" + myimg[i + 1]).lastModified()) {
						String imsi;
						imsi = myimg[i + 1];
						myimg[i + 1] = myimg[i];
						myimg[i] = imsi;
					}

				}
			}

			han.post(new Runnable() {
				public void run() {

					if(myimg.length != 0) {
						BitmapFactory.Options op = new BitmapFactory.Options();
						// Decodes at 1/16 of the width and height, so a 4000x3200 photo becomes
						// 250x200, which is enough for a small thumbnail.
						op.inSampleSize = 16;

						Bitmap bit = BitmapFactory.decodeFile(sd + "/Goodcam2/" + myimg[0], op);
						Drawable d = new BitmapDrawable(bit);
						img_my_img.setBackgroundDrawable(d);
					}

				}
			});
		}
	}

	/**
	 * A stored value other than "-1", "0" or "1" leaves _media_flag as it was, and being static,
	 * it may still hold the value from an earlier instance.
	 */
	private void setSharedMedia() {

		// First run stores "0" and turns media scanning on. Later launches apply the stored
		// value: "0" turns it on and "1" turns it off.
		if(shared.getValue("media", "-1").equals("-1")) {
			shared.setValue("media", "0");
			shared.save();
			_media_flag = true;
		} else if(shared.getValue("media", "0").equals("0"))
		{
			_media_flag = true;
		} else if(shared.getValue("media", "1").equals("1"))
		{
			_media_flag = false;
		}

		Log.e("미디어 스캔", _media_flag + "  ");
	}

	/**
	 * Shows the start hint only once: after the first run the "start" key is "1".
	 */
	private void StartToast() {
		if(shared.getValue("start", "-1").equals("-1")) {
			Toast.makeText(getApplicationContext(), R.string.start_toast, Toast.LENGTH_SHORT).show();
			shared.setValue("start", "1");
			shared.save();
		}

	}

	private void setShared() {
		// On first run the fields get their first values, and the same values are stored for later
		// launches.
		if(shared.getValue("sPreview", "-1").equals("-1")) {

			sPreview = "2";
			sStart = "1";
			sTimer = "1";
			sVibrate = "1";

			shared.setValue("sPreview", "2");
			shared.setValue("sStart", "1");
			shared.setValue("sTimer", "1");
			shared.setValue("sVibrate", "1");
			shared.save();

		} else {

			// If one of these keys is missing while sPreview exists, that field becomes "-1". The
			// timer then reads it as 10 seconds and burst mode as 10 shots.
			sPreview = shared.getValue("sPreview", "-1");
			sStart = shared.getValue("sStart", "-1");
			sTimer = shared.getValue("sTimer", "-1");
			sVibrate = shared.getValue("sVibrate", "-1");

		}
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.show_gallery:

			it = new Intent(this, Page_View.class);
			// Request code 7 is the gallery; its result carries an "img" extra that
			// onActivityResult reads.
			startActivityForResult(it, 7);
			break;

		case R.id.ly_mode_set:

			// The pressed background stays until onActivityResult sees LEFT_PANEL and restores it.
			ly_mode_set.setBackgroundResource(R.drawable.photo_bar_btn_pressed);
			it = new Intent(this, Page_Panel_left.class);
			startActivityForResult(it, LEFT_PANEL);
			break;

		case R.id.ly_mode_light:

			if(RIGHTMODE == RIGHT_OFF) {
				RIGHTMODE = RIGHT_ON;
				bt_mode_light.setBackgroundResource(R.drawable.icon_flash_on);
			} else {
				RIGHTMODE = RIGHT_OFF;
				bt_mode_light.setBackgroundResource(R.drawable.icon_flash_off);

			}
			break;
		case R.id.camera_mode:

			ly_camera_mode_bottom.setBackgroundResource(R.drawable.photo_bar_btn_pressed);
			it = new Intent(this, Page_Panel_Right.class);
			it.putExtra("pos", RadioPos);
			// Forwards this screen's own launch extras to the panel under "bundle".
			it.putExtra("bundle", getIntent().getExtras());
			startActivityForResult(it, RIGHT_PANEL);
			break;

		case R.id.bottom_camera_switch:

			// Switching cameras resets the effect, white balance and zoom state, and replaces the
			// preview view, so the new CameraView starts from defaults.
			if(cameraFacing == 1) {
				cameraFacing = 0;
				findViewById(R.id.seebar_ly).setVisibility(View.GONE);

			} else {
				cameraFacing = 1;
				findViewById(R.id.seebar_ly).setVisibility(View.VISIBLE);
			}
			tv_effect.setText(R.string.none);
			tv_white.setText(R.string.auto);
			_EffectCount = -1;
			_EffectWhite = -1;
			_LeftCount = 777;
			_bBFflag = false;

			((LinearLayout) findViewById(R.id.lyy)).removeAllViews();
			cView = new CameraView(this, cameraFacing);
			((LinearLayout) findViewById(R.id.lyy)).addView(cView);
			break;

		case R.id.shutter_bt_go:

			if(RadioPos == NORMAL_MODE) {
				// With flash on, the torch is lit first and isclick is set one second later on a
				// background thread, which gives the light time to come up before the capture.
				if(RIGHTMODE == RIGHT_ON) {
					try {
						CameraView.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						CameraView.camera.setParameters(CameraView.parameters);
					} catch (Exception e) {}

					new Thread() {
						public void run() {

							try {
								sleep(1000);
								isclick = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}.start();
				} else {
					isclick = true;
				}
				// The shutter stays disabled after this; onBackPressed enables it again only for
				// burst and timer modes.
				shutt_bt.setEnabled(false);

			} else if(RadioPos == START_MODE) {

				// An sStart of "1" gives 5 frames; any other value gives 10.
				if(sStart.equals("1")) {
					burstCount = 5;
				} else {
					burstCount = 10;
				}
				// Gives CameraView a new, empty frame list and a zero counter for this burst.
				CameraView.arr = new ArrayList<byte[]>();
				CameraView.imsi_count = 0;
				shutt_bt.setEnabled(false);
				bt_timer.setVisibility(View.VISIBLE);
				ly_seebar.setVisibility(View.GONE);
				StartFlag = true;

			} else if(RadioPos == TIMER_MODE) {

				shutt_bt.setEnabled(false);
				bt_timer.setVisibility(View.VISIBLE);
				ly_seebar.setVisibility(View.GONE);
				TimerFlag = true;

				getTimerCount();
			}
			break;
		default:
			break;
		}
	}

	Thread_Timer thread_Timer;

	/**
	 * Keeps the thread in thread_Timer so that onBackPressed can stop it through its bool field.
	 */
	private void getTimerCount() {

		thread_Timer = new Thread_Timer();
		thread_Timer.start();

	}

	/**
	 * Request codes for the two side panels; the gallery uses 7.
	 */
	private final int RIGHT_PANEL = 1;
	private final int LEFT_PANEL = 2;
	/**
	 * Written by the timer thread and read by runnables posted to han. Those runnables read the
	 * value when they run, not when they were posted.
	 */
	int countdown = 3;

	/**
	 * Counts down once per second and stops early when bool is set to true.
	 */
	class Thread_Timer extends Thread {
		public boolean bool = false;

		public void run() {
			int m;
			// An sTimer of "1" gives 3 seconds, "2" gives 5, and anything else gives 10.
			if(sTimer.equals("1")) {
				m = 3;
			} else if(sTimer.equals("2")) {
				m = 5;
			} else {
				m = 10;
			}
			countdown = m;
			// Trace for m = 3: the thread shows 3 and sleeps; it shows 2, sleeps and lights the
			// torch if flash is on; it shows 1, sleeps and posts the capture. The picture is
			// therefore requested about 3 seconds after the start, one second after the torch
			// comes on.
			while (countdown > 0 && bool == false) {
				han.post(new Runnable() {
					public void run() {
						bt_timer.setText(String.valueOf(countdown));
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if(countdown == 2) {
					if(RIGHTMODE == RIGHT_ON && bool == false) {
						CameraView.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						CameraView.camera.setParameters(CameraView.parameters);
					}

				}
				if(countdown == 1) {
					han.post(new Runnable() {
						public void run() {
							// bool is checked again because back may cancel the timer between the
							// post and the run.
							if(bool == false) {
								isclick = true;
								bt_timer.setText("");
								bt_timer.setVisibility(View.GONE);
							}
						}
					});

				}
				countdown--;
			}

		}

	}

	/**
	 * Only ACTION_DOWN starts a focus; other events return true early. After a focus with an open
	 * camera, the method returns false.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		

		if(event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		if(CameraView.camera != null){
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				float x = event.getX();
				float y = event.getY();
				
				// A 200-pixel square centred on the touch; it is not clipped to the screen edges.
				Rect touchRect = new Rect((int) (x - 100), (int) (y - 100), (int) (x + 100), (int) (y + 100));
				// Map the touch area to the camera's -1000..1000 focus coordinates
				final Rect targetFocusRect = new Rect(touchRect.left * 2000 / display.getWidth() - 1000, touchRect.top * 2000 / display.getHeight() - 1000, touchRect.right * 2000 / display.getWidth() - 1000, touchRect.bottom * 2000 / display.getHeight() - 1000);
				// Example on a 1080-pixel-wide screen: a touch at x = 540 gives left 440 and right
				// 640, which map to 440*2000/1080-1000 = -186 and 640*2000/1080-1000 = 185.
				// Multiplying before dividing keeps integer precision.
				doTouchFocus(targetFocusRect);
				// The touched square is drawn for one second and then cleared by passing an empty
				// rectangle.
				if(drawingViewSet) {
					drawingView.setHaveTouch(true, touchRect);
					drawingView.invalidate();
					new Handler().postDelayed(new Runnable() {
						Rect emptyRect = new Rect(0, 0, 0, 0);

						public void run() {
							drawingView.setHaveTouch(false, emptyRect);
							drawingView.invalidate();

						}
					}, 1000);
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Uses a single area with the top weight of 1000 for both focus and metering, then starts
	 * autofocus with CameraView.cAuto as the callback. Errors, for example on devices without area
	 * support, are printed and ignored.
	 */
	public void doTouchFocus(final Rect tfocusRect) {
		try {
			List<Camera.Area> focusList = new ArrayList<Camera.Area>();
			Camera.Area focusArea = new Camera.Area(tfocusRect, 1000);
			focusList.add(focusArea);

			Camera.Parameters para = CameraView.camera.getParameters();
			para.setFocusAreas(focusList);
			para.setMeteringAreas(focusList);
			CameraView.camera.setParameters(para);

			CameraView.camera.autoFocus(CameraView.cAuto);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean drawingViewSet = true;
	DrawingView drawingView;
	/**
	 * Arms a double back press: the first press sets it, and it clears itself after 2000 ms.
	 */
	private boolean finishCheck;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is null when the gallery closes without setting a result. "no" clears the
		// thumbnail; any other value is treated as a file path.
		if(requestCode == 7 && data != null) {

			final String img = data.getStringExtra("img");
			if(img.equals("no")) {

				img_my_img.setBackgroundDrawable(null);

			} else {

				// The background thread only posts; the decode itself runs on the thread behind
				// han.
				new Thread() {
					public void run() {
						han.post(new Runnable() {
							public void run() {
								BitmapFactory.Options op = new BitmapFactory.Options();
								op.inSampleSize = 16;
								Bitmap bit = BitmapFactory.decodeFile(img, op);
								Drawable d = new BitmapDrawable(bit);
								img_my_img.setBackgroundDrawable(d);
							}
						});
					};
				}.start();

			}
		}

		if(requestCode == LEFT_PANEL) {

			ly_mode_set.setBackgroundResource(R.drawable.photo_bar_btn_on);

		}
		// Request code RIGHT_PANEL is the right-hand mode panel; its result code is the chosen
		// mode: NORMAL_MODE, START_MODE or TIMER_MODE.
		if(requestCode == RIGHT_PANEL && resultCode == NORMAL_MODE) {

			camera_mode_bt_img.setBackgroundResource(R.drawable.camera_icon_auto_30_small);
			RadioPos = NORMAL_MODE;
		}
		if(requestCode == RIGHT_PANEL && resultCode == START_MODE) {
			camera_mode_bt_img.setBackgroundResource(R.drawable.camera_icon_sports_30_small);
			RadioPos = START_MODE;
			// The burst hint is shown only the first time burst mode is chosen, and the same
			// applies below for the timer hint.
			if(shared.getValue("start_toast", "-1").equals("-1")) {

				ToastStart(R.string.toast_start);
				shared.setValue("start_toast", "1");
				shared.save();

			}
		}

		if(requestCode == RIGHT_PANEL && resultCode == TIMER_MODE) {

			camera_mode_bt_img.setBackgroundResource(R.drawable.camera_icon_whiteboard_30_small);
			RadioPos = TIMER_MODE;
			if(shared.getValue("start_timer", "-1").equals("-1")) {

				ToastStart(R.string.toast_timer);
				shared.setValue("start_timer", "1");
				shared.save();
			}
		}

		// Runs for every result, including the gallery and the left panel, so the right-panel
		// button never stays in its pressed state.
		ly_camera_mode_bottom.setBackgroundResource(R.drawable.photo_bar_btn_on);

	}

	/**
	 * A back press first cancels a running burst or timer and stays on the screen; otherwise it
	 * follows the double-press exit logic.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onBackPressed() {

		try {
	
			// Flash is turned off on every back press, before the mode checks.
			if(CameraView.parameters != null) {
			
				CameraView.parameters.setFlashMode("off");
			}
	
			if(CameraView.camera != null) {
				
				CameraView.camera.setParameters(CameraView.parameters);
			}
	 
			// Cancelling a burst resets CameraView's counters and drops any frames already
			// collected.
			if(StartFlag) {
				CameraView.parameters.setFlashMode("off");
				CameraView.camera.setParameters(CameraView.parameters);
				StartFlag = false;
				ly_seebar.setVisibility(View.VISIBLE);
				isclick = false;
				shutt_bt.setEnabled(true);
				bt_timer.setVisibility(View.GONE);
				ToastStart(R.string.toast_start_end);
				CameraView.pictureIndex = 0;
				CameraView.frameCount = 0;
				bt_timer.setText("");
				CameraView.arr.clear();
				
				return;

			} else if(TimerFlag) {

				CameraView.parameters.setFlashMode("off");
				CameraView.camera.setParameters(CameraView.parameters);
				// Stops the countdown loop and the pending capture through the flag that the timer
				// thread checks.
				thread_Timer.bool = true;
				shutt_bt.setEnabled(true);
				bt_timer.setVisibility(View.GONE);
				ly_seebar.setVisibility(View.VISIBLE);
				bt_timer.setText("");
				TimerFlag = false;

				return;
			}

		} catch (Exception e) {}

		// On the second press within 2 seconds, while "review" is unset, a random value from 0 to
		// 4 decides the path. A value of 3 (one chance in five) opens the review dialog; any other
		// value exits.
		if(finishCheck) {
			if(shared.getValue("review", "-1").equals("-1")) {
				int a = (int) (Math.random() * 5);
				if(a == 3) ShowAlertDialog();
				else super.onBackPressed();
			} else super.onBackPressed();
		} else if(!finishCheck) {
			// The first press only shows the exit toast and arms finishCheck.
			finishCheck = true;
			Toast.makeText(this, R.string.toast_end, Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finishCheck = false;
				}
			}, 2000);

		}
	}

	public void ToastStart(int k) {
		Toast.makeText(getApplicationContext(), k, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sizes lyy to the preview's aspect ratio. With pph = 720, ppw = 1280 and ssw = 1080, k =
	 * 0.5625 and the height is 607.5. If ssh is at least that, lyy becomes 1080 by 607; otherwise,
	 * with ssh = 500, the width is 500/0.5625, which truncates to 888, at full height. It is
	 * static and works on the static layout, which belongs to the latest instance.
	 */
	public static void fitPreviewLayout() {

		float k = ((float) CameraView.pph) / ((float) CameraView.ppw);
		float height = CameraView.ssw * k;
		Log.i("________", CameraView.ssw + "    " + k + "      =" + height);
		if(CameraView.ssh >= height) { 
			Log.i("(((if))", CameraView.ssw + "    " + height);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CameraView.ssw, (int) height);
			layout.setLayoutParams(lp);

		} else { 
			Log.i("(((else))", CameraView.ssh + "    " + height);
			float swidth = CameraView.ssh / k;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) swidth, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(lp);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops orientation callbacks, which would otherwise go on writing
		// CameraView.previewMatrix after the screen is gone.
		myOrientationEventListener.disable();
		if(adview != null) adview.destroy();
		System.gc();
	}

	/**
	 * The dialog cannot be cancelled with back. YES stores "review" as "0", which skips the random
	 * prompt on later exits, opens the app's listing through an ACTION_VIEW intent and closes. NO
	 * closes without storing anything, so the prompt can appear again.
	 */
	public void ShowAlertDialog() {

		android.app.AlertDialog.Builder alt_bld = new android.app.AlertDialog.Builder(this);

		alt_bld.setMessage(R.string.review_say).setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				shared.setValue("review", "0");
				shared.save();
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obvivia.goodcamera2"));
				Toast.makeText(getApplicationContext(), R.string.thank, Toast.LENGTH_SHORT).show();
				startActivity(it);

				finish();
			}
		}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				finish();
			}
		});
		android.app.AlertDialog alert = alt_bld.create();

		alert.show();
	}

}
