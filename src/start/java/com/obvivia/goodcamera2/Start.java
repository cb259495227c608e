package com.obvivia.goodcamera2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The start: Robolectric is the host that Android is on a phone. This class does the host's part
 * and no more (the cameras and sensor a phone has, the launch, the preview surface, the camera's
 * frames) and runs GoodCamera as the launcher starts it: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** A back camera (id 0) and a front camera (id 1) as a phone reports them, and an orientation sensor. */
	public static void phone() {
		// Back camera: four preview sizes and zoom steps 0..30. Front camera: three sizes and zoom
		// steps 0..4.
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "1280x720,1600x1200,640x480,320x240", 30);
		camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, "640x480,1280x960,320x240", 4);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// This is the only sensor the phone has. CameraScreenTest counts one listener on it while
		// the camera screen runs.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	private static void camera(int id, int facing, String previewSizes, int maxZoom) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		// The id's info must be registered before Camera.open of that id.
		ShadowCamera.addCameraInfo(id, info);
		// Every later opener of this id gets these same parameters.
		Camera camera = Camera.open(id);
		Camera.Parameters p = camera.getParameters();
		// Lists are comma-separated strings, in the keys that the Camera.Parameters getters parse.
		p.set("preview-size-values", previewSizes);
		p.set("effect-values", "none,mono,negative,sepia,aqua,posterize");
		p.set("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight");
		p.set("zoom-supported", "true");
		p.set("max-zoom", maxZoom);
		p.set("zoom", 0);
		// Released so that the app can open the same id itself.
		camera.release();
	}

	/** Starts the activity that the manifest resolves for the intent, as Android would, and shows it. */
	public static Activity launch(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Throws if the manifest resolves no activity for the intent.
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		intent.setClassName(app, name);
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		idle();
		return activity;
	}

	/** The launcher's intent for this app. */
	public static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/**
	 * The window system's part for the CameraView on screen: its surface is created and sized, and
	 * destroyed when the view leaves the window.
	 */
	public static CameraView surface(Activity main) {
		// The preview is the first child of lyy.
		CameraView view = (CameraView) ((ViewGroup) main.findViewById(R.id.lyy)).getChildAt(0);
		final ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {}

			public void onViewDetachedFromWindow(View v) {
				// The callbacks are copied first, since a callback may remove itself while the
				// list is walked.
				for(SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceDestroyed(holder);
			}
		});
		for(SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
		// Work that surfaceCreated posted runs before the size arrives.
		idle();
		// The surface takes the laid-out size of the view, so layout must be done by now.
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
		return view;
	}

	/** The open camera hands one NV21 frame of its preview size to the preview callback. */
	public static void frame() {
		Camera.Size size = CameraView.camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// NV21 is w*h luma bytes followed by w*h/2 interleaved V,U bytes. For 1600x1200 that is
		// 1,920,000 + 960,000 = 2,880,000 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// Brightness grows from left to right; the colour is a warm tint.
		for(int i = 0; i < w * h; i++) nv21[i] = (byte) (16 + i % w * 220 / w);
		for(int i = w * h; i < nv21.length; i += 2) {
			// V above 128 and U below 128 push the colour toward red and away from blue.
			nv21[i] = (byte) 170;
			nv21[i + 1] = (byte) 100;
		}
		shadowOf(CameraView.camera).invokePreviewCallback(nv21);
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands frames to the camera and runs the main thread until the app's threads have done their part. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms and fails once the condition has stayed false for 30 s.
		for(long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
			if(System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// No frame is handed while no camera is open, as during a camera switch.
			if(CameraView.camera != null) frame();
			idle();
		}
	}

	/** The view as it looks now. */
	public static Bitmap drawn(View view) {
		// The view must be laid out, since a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Draws the activity's window as it looks now into a PNG file. */
	public static void screen(Activity activity, File png) throws Exception {
		try(FileOutputStream out = new FileOutputStream(png)) {
			drawn(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		phone();
		Activity main = launch(launcher());
		CameraView preview = surface(main);
		for(int i = 0; i < 3; i++) frame();
		idle();
		Camera.Size size = CameraView.camera.getParameters().getPreviewSize();
		System.out.println(main.getClass().getSimpleName() + " running with the " + (ShadowCamera.getLastOpenedCameraId() == 0 ? "back" : "front")
				+ " camera open, preview " + size.width + "x" + size.height + " (" + (shadowOf(CameraView.camera).isPreviewing() ? "running" : "stopped")
				+ ") in a " + preview.getWidth() + "x" + preview.getHeight() + " layout on a " + CameraView.ssw + "x" + CameraView.ssh + " screen; effects "
				+ Camera_Main.Arr_Effect + ", white balances " + Camera_Main.Arr_White + ", zoom max " + Camera_Main.seekbar.getMax());
		// The path is relative to the working directory, and target must exist there.
		File png = new File("target/screen.png");
		screen(main, png);
		System.out.println("Screen written to " + png.getAbsolutePath());
	}
}
