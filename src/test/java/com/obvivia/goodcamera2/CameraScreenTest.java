package com.obvivia.goodcamera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {

	@Test
	public void launcherOpensTheBackCameraWithItsPreviewRunning() throws Exception {
		Camera_Main main = Host.main();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(CameraView.camera).isPreviewing());
		Camera.Size size = CameraView.camera.getParameters().getPreviewSize();
		assertEquals("1600x1200", size.width + "x" + size.height);
		assertEquals(426, main.findViewById(R.id.lyy).getHeight());
		assertEquals(Arrays.asList("aqua", "mono", "negative", "posterize", "sepia"), Camera_Main.Arr_Effect);
		assertEquals(30, Camera_Main.seekbar.getMax());
	}
}
