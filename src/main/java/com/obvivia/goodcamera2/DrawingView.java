package com.obvivia.goodcamera2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent layer over the preview that draws the touched focus area while a touch is shown.
 */
public class DrawingView extends View {
	private boolean haveTouch = false;
	private Rect touchArea;
	private Paint paint = new Paint();

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.YELLOW);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	public void setHaveTouch(boolean t, Rect tArea) {
		haveTouch = t;
		touchArea = tArea;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The area is read only while haveTouch is set, so a caller that passes true must pass a
		// non-null area; with false it may be null.
		if(haveTouch) canvas.drawRect(touchArea, paint);
	}
}
