/*
 * Lists the camera's color effects from Camera_Main's parallel lists Arr_Effect (parameter values)
 * and Arr_Effect_s (labels), plus a fixed "none" entry. Picking an entry writes it into the shared
 * CameraView.parameters and applies them to CameraView.camera. It then stores the chosen index in
 * Camera_Main._EffectCount, updates Camera_Main.tv_effect, restarts autofocus through
 * Thread_StartAuto and closes the panel.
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

public class Page_Panel_Effect extends Activity implements OnClickListener{ 
	LinearLayout ly_effect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_panel_effect);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		ly_effect = (LinearLayout)findViewById(R.id.ly_effect_panel);
		
findViewById(R.id.tv_none).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CameraView.parameters != null){
					CameraView.parameters.setColorEffect("none");
					// -1 marks "none", apart from the list rows, which use indexes 0 to size-1.
					Camera_Main._EffectCount = -1;
				}
				if(CameraView.camera != null)
					CameraView.camera.setParameters(CameraView.parameters);
				
				if(Camera_Main.tv_effect != null)Camera_Main.tv_effect.setText(R.string.none);
				// Autofocus is restarted after every change; the thread only posts the work to
				// Camera_Main.han.
				new Thread_StartAuto().start();
				
				finish();
			}
		});
		addPanel();
		
	}
	private void addPanel(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 3);
		// Arr_Effect_s must hold at least as many entries as Arr_Effect, in the same order, since
		// index i is read from both.
		final int size=Camera_Main.Arr_Effect.size();
		for (int i = 0; i < size; i++) {
			final TextView tv = new TextView(Page_Panel_Effect.this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(15);
			// The tag carries the row index into the listener; for the third row, tag 2 selects
			// Arr_Effect.get(2) and sets _EffectCount to 2.
			tv.setTag(i);
			tv.setTextColor(Color.WHITE);

			tv.setText(Camera_Main.Arr_Effect_s.get(i));
			tv.setBackgroundResource(R.layout.menu_press);
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(CameraView.parameters != null){
						CameraView.parameters.setColorEffect(Camera_Main.Arr_Effect.get((Integer)tv.getTag()));
						Camera_Main._EffectCount = (Integer)tv.getTag();
					}
					if(CameraView.camera != null)
						CameraView.camera.setParameters(CameraView.parameters);
					
					if(Camera_Main.tv_effect != null)Camera_Main.tv_effect.setText(Camera_Main.Arr_Effect_s.get((Integer)tv.getTag()));
					
					new Thread_StartAuto().start();
					
					finish();
				}
			});
			ly_effect.addView(tv, lp);
		}
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach here; a press closes the panel, and every
		// event is reported as handled.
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
