/*
 * Stand-in for the platform's native JPEG encoder of YuvImage, which Robolectric lacks: a shadow
 * that turns the NV21 frame into pixels and encodes them with Bitmap.compress.
 */
package com.obvivia.goodcamera2.stubs;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {
	@RealObject YuvImage real;

	@Implementation
	protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
		// Every frame is read as NV21 with a row stride equal to the width, unlike Android's
		// YuvImage, which also honours its strides and the YUY2 format.
		byte[] yuv = real.getYuvData();
		int w = real.getWidth(), h = real.getHeight();
		int[] pixels = new int[rect.width() * rect.height()];
		for(int y = rect.top; y < rect.bottom; y++) {
			for(int x = rect.left; x < rect.right; x++) {
				int lum = yuv[y * w + x] & 0xff;
				int uv = w * h + (y / 2) * w + (x & ~1);
				int v = (yuv[uv] & 0xff) - 128, u = (yuv[uv + 1] & 0xff) - 128;
				int r = clamp(lum + 1.402f * v), g = clamp(lum - 0.344f * u - 0.714f * v), b = clamp(lum + 1.772f * u);
				pixels[(y - rect.top) * rect.width() + x - rect.left] = 0xff000000 | r << 16 | g << 8 | b;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	private static int clamp(float c) {
		return Math.max(0, Math.min(255, (int) c));
	}
}
