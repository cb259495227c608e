/*
 * Lists the camera's white balance modes from Camera_Main's parallel lists Arr_White (parameter
 * values) and Arr_White_s (labels), plus a fixed "auto" entry. A choice is written into the shared
 * CameraView.parameters and applied to CameraView.camera. Its index is kept in
 * Camera_Main._EffectWhite and its label shown in Camera_Main.tv_white, after which autofocus is
 * restarted through Thread_StartAuto and the panel closes.
 */
package com.obvivia.goodcamera2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Page_Panel_White extends Activity implements OnClickListener{ 
	LinearLayout ly_white;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_panel_white);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		ly_white= (LinearLayout)findViewById(R.id.ly_white_panel);
		findViewById(R.id.tv_auto).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CameraView.parameters != null){
					CameraView.parameters.setWhiteBalance("auto");
					// -1 stands for "auto", apart from the list indexes 0 to size-1.
					Camera_Main._EffectWhite = -1;
				}
				if(CameraView.camera != null)
					CameraView.camera.setParameters(CameraView.parameters);
				
				if(Camera_Main.tv_white != null)Camera_Main.tv_white.setText(R.string.auto);
				
				new Thread_StartAuto().start();
				finish();
			}
		});
		addPanel();
	}
	private void addPanel(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 3);
		// Arr_White_s is read with the same index as Arr_White, so it needs at least as many
		// entries, in matching order.
		final int size=Camera_Main.Arr_White.size();
		for (int i = 0; i < size; i++) {
			final TextView tv = new TextView(Page_Panel_White.this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(15);
			// The row index travels in the tag; tapping the first row applies Arr_White.get(0) and
			// sets _EffectWhite to 0.
			tv.setTag(i);
			tv.setTextColor(Color.WHITE);

			tv.setText(Camera_Main.Arr_White_s.get(i));
			tv.setBackgroundResource(R.layout.menu_press);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(CameraView.parameters != null){
						CameraView.parameters.setWhiteBalance(Camera_Main.Arr_White.get((Integer)tv.getTag()));
						Camera_Main._EffectWhite = (Integer)tv.getTag();
					}
					if(CameraView.camera != null)
						CameraView.camera.setParameters(CameraView.parameters);
					
					if(Camera_Main.tv_white != null)Camera_Main.tv_white.setText(Camera_Main.Arr_White_s.get((Integer)tv.getTag()));
					
					new Thread_StartAuto().start();
					finish();
				}
			});
			ly_white.addView(tv, lp);
		}
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that no child view consumes closes the panel; returning true marks every such
		// event as handled.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			finish();
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		
	}
	// Shows the focus indicator and restarts autofocus on the main camera handler
	class Thread_StartAuto extends Thread{
		@Override
		public void run() {
			try {
				// This only posts to Camera_Main.han, so showing the indicator and calling
				// autoFocus happen on that handler's thread, not on this one.
				Camera_Main.han.post(new Runnable() {
					public void run() {
						if(Camera_Main.autofocus != null)Camera_Main.autofocus.setVisibility(View.VISIBLE);
						if(CameraView.camera != null)CameraView.camera.autoFocus(CameraView.cAuto);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
