/*
 * Lets the user pick one of three shooting modes and returns it as the activity result code, using
 * Camera_Main's NORMAL_MODE, START_MODE and TIMER_MODE values. The "pos" extra sets which radio
 * starts checked, falling back to normal for a missing or unknown value. Each row click checks its
 * radio, records the mode, sets the result and closes the panel.
 */
package com.obvivia.goodcamera2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class Page_Panel_Right extends Activity implements OnClickListener{
	LinearLayout ly_nomal, ly_start, ly_timer;
	RadioButton radio_nomal, radio_start, radio_timer;
	/**
	 * Mode returned to the caller; it stays 0 until a row is clicked.
	 */
	private int RESULT_RIGHT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_panel_right);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		radio_nomal = (RadioButton)findViewById(R.id.radio_nomal);
		radio_start = (RadioButton)findViewById(R.id.radio_start);
		radio_timer = (RadioButton)findViewById(R.id.radio_timer);
		ly_nomal = (LinearLayout)findViewById(R.id.ly_nomal);
		ly_start = (LinearLayout)findViewById(R.id.ly_start);
		ly_timer = (LinearLayout)findViewById(R.id.ly_timer);
		ly_nomal.setOnClickListener(this);
		ly_start.setOnClickListener(this);
		ly_timer.setOnClickListener(this);
		// Only the presence of the "bundle" extra is checked, not its contents; when it is
		// present, the start row is hidden.
		if(this.getIntent().getBundleExtra("bundle")!=null){
			ly_start.setVisibility(View.GONE);
		}
		final int pos=getIntent().getIntExtra("pos", -1);
		if(pos==Camera_Main.NORMAL_MODE)radio_nomal.setChecked(true);
		else if(pos==Camera_Main.START_MODE)radio_start.setChecked(true);
		else if(pos==Camera_Main.TIMER_MODE)radio_timer.setChecked(true);
		else radio_nomal.setChecked(true);		
		
		// This empty listener makes the panel body clickable, so taps inside it are consumed and
		// do not reach onTouchEvent, which would close the panel.
		findViewById(R.id.ly_main).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closing here skips setResult, so the caller receives the default cancelled result.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			finish();
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		Log.i("_____\t\t\tly_main________", RESULT_RIGHT+"   ");
		switch (v.getId()) {
		case R.id.ly_nomal:
			radio_nomal.setChecked(true);
			RESULT_RIGHT = Camera_Main.NORMAL_MODE;
			Log.i("_____ly_main________", RESULT_RIGHT+"   ");
			break;
		case R.id.ly_start:
			radio_start.setChecked(true);
			RESULT_RIGHT = Camera_Main.START_MODE;
			break;
		case R.id.ly_timer:
			radio_timer.setChecked(true);
			RESULT_RIGHT = Camera_Main.TIMER_MODE;
			break;
		default:
			break;
		}
		// A click on any other view leaves RESULT_RIGHT at its last value, 0 if nothing was picked
		// yet.
		setResult(RESULT_RIGHT);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
