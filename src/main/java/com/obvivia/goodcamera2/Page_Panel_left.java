/*
 * Settings panel with four collapsible sections (preview time, burst count, timer and vibration)
 * plus a link to a privacy page. Every setting is a code string ("1", "2" or "3") kept both in
 * Show_MySharePreferences and in a Camera_Main static field: sPreview, sStart, sTimer or sVibrate.
 * onCreate reads these statics through setPanel to fill the summary labels and radio buttons.
 * Clicking a section header toggles its child list and arrow icon and scrolls to it. Clicking a
 * child row checks its radio, saves the code, copies it into Camera_Main and closes the panel.
 */
package com.obvivia.goodcamera2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

public class Page_Panel_left extends Activity implements OnClickListener{
	RadioButton 
			radio_start_5, radio_start_10,
			radio_time_0, radio_time_3,
			radio_timer_3, radio_timer_5, radio_timer_10,
			radio_vibrate_on, radio_vibrate_off;
			
	LinearLayout
			ly_preview_left_child, ly_start_left_child,ly_timer_left_child, ly_vibrate_left_child;
	
	/**
	 * Expanded state of each section, flipped on every header click; false means the next click
	 * shows the child list.
	 */
	boolean 
		ly_preview_left_flag, ly_start_left_flag, ly_timer_left_flag, ly_vibrate_flag;
	
	/**
	 * Preferences holder created in onCreate; each child-row click calls setValue and then save on
	 * it.
	 */
	Show_MySharePreferences shared;
	ScrollView sc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_panel_left);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// ly_timer_left_flag is not set here and relies on the field default of false.
		ly_preview_left_flag=false;
		ly_start_left_flag=false;
		ly_vibrate_flag=false;
		sc=(ScrollView)findViewById(R.id.sc);
		findViewById(R.id.ly_privacy).setOnClickListener(this);
		findViewById(R.id.ly_preview_left).setOnClickListener(this);
		findViewById(R.id.ly_start_left).setOnClickListener(this);
		findViewById(R.id.ly_timer_left).setOnClickListener(this);
		findViewById(R.id.ly_vibrate).setOnClickListener(this);
		
		findViewById(R.id.ly_preview_left_child1).setOnClickListener(this);
		findViewById(R.id.ly_preview_left_child2).setOnClickListener(this);
		findViewById(R.id.ly_start_left_child1).setOnClickListener(this);
		findViewById(R.id.ly_start_left_child2).setOnClickListener(this);
		findViewById(R.id.ly_timer_left_child1).setOnClickListener(this);
		findViewById(R.id.ly_timer_left_child2).setOnClickListener(this);
		findViewById(R.id.ly_timer_left_child3).setOnClickListener(this);
		
		findViewById(R.id.ly_vibrate_left_child1).setOnClickListener(this);
		findViewById(R.id.ly_vibrate_left_child2).setOnClickListener(this);
		
		radio_time_0 = (RadioButton)findViewById(R.id.radio_time_0);
		radio_time_3 = (RadioButton)findViewById(R.id.radio_time_3);
		radio_start_5 = (RadioButton)findViewById(R.id.radio_start_num_5);
		radio_start_10 = (RadioButton)findViewById(R.id.radio_start_num_10);
		radio_timer_3 = (RadioButton)findViewById(R.id.radio_timer_num_3);
		radio_timer_5 = (RadioButton)findViewById(R.id.radio_timer_num_5);
		radio_timer_10 = (RadioButton)findViewById(R.id.radio_timer_num_10);
		radio_vibrate_on = (RadioButton)findViewById(R.id.radio_vibrate_on);
		radio_vibrate_off = (RadioButton)findViewById(R.id.radio_vibrate_off);
		
		ly_preview_left_child = (LinearLayout)findViewById(R.id.ly_preview_left_child);
		// Listeners on the child containers catch taps between rows, so those taps do not reach
		// onTouchEvent and close the panel.
		ly_preview_left_child.setOnClickListener(this);
		ly_start_left_child = (LinearLayout)findViewById(R.id.ly_start_left_child);
		ly_start_left_child.setOnClickListener(this);
		ly_timer_left_child = (LinearLayout)findViewById(R.id.ly_timer_left_child);
		ly_timer_left_child.setOnClickListener(this);
		ly_vibrate_left_child = (LinearLayout)findViewById(R.id.ly_vibrate_left_child);
		
		shared = new Show_MySharePreferences(Page_Panel_left.this);
		
		setPanel();
	}
	/**
	 * Fills each section's summary label from the Camera_Main strings, then syncs the radios; the
	 * strings must be non-null because equals is called on them.
	 */
	private void setPanel(){
		Log.i("연사 연사 ", Camera_Main.sStart+"  ");
		// Burst: "1" shows 5, and any other value shows 10.
		if(Camera_Main.sStart.equals("1"))((TextView)findViewById(R.id.start_s_tv)).setText(R.string.start_num_5);
		else ((TextView)findViewById(R.id.start_s_tv)).setText(R.string.start_num_10);
		
		// Timer: "1" shows 3, "2" shows 5, and anything else shows 10; for example "3" falls
		// through to the 10 label.
		if(Camera_Main.sTimer.equals("1"))((TextView)findViewById(R.id.timer_s_tv)).setText(R.string.timer_num_3);
		else if(Camera_Main.sTimer.equals("2"))((TextView)findViewById(R.id.timer_s_tv)).setText(R.string.timer_num_5);
		else ((TextView)findViewById(R.id.timer_s_tv)).setText(R.string.timer_num_10);
		
		// Preview has no fallback: a value other than "1" or "2" leaves the label as the layout
		// defines it.
		if(Camera_Main.sPreview.equals("1"))((TextView)findViewById(R.id.preview_s_tv)).setText(R.string.preview_time_0);
		else if(Camera_Main.sPreview.equals("2"))((TextView)findViewById(R.id.preview_s_tv)).setText(R.string.preview_time_3);
		
		if(Camera_Main.sVibrate.equals("1"))((TextView)findViewById(R.id.vibrate_s_tv)).setText(R.string.vibrate_on);
		else ((TextView)findViewById(R.id.vibrate_s_tv)).setText(R.string.vibrate_off);
		
		setPanel_Radio();
	}
	private void setPanel_Radio(){
		// Each branch sets every radio of its section so the checked one reflects the stored code;
		// an unknown preview code leaves both preview radios unchecked.
		if(Camera_Main.sPreview.equals("1")){
			radio_time_0.setChecked(true);
			radio_time_3.setChecked(false);
		}else if(Camera_Main.sPreview.equals("2")){
			radio_time_0.setChecked(false);
			radio_time_3.setChecked(true);
		}else{
			radio_time_0.setChecked(false);
			radio_time_3.setChecked(false);
		}
		
		// Burst radios: "1" checks 5 and anything else checks 10, matching the label.
		if(Camera_Main.sStart.equals("1")){
			radio_start_5.setChecked(true);
			radio_start_10.setChecked(false);
		}else{
			radio_start_5.setChecked(false);
			radio_start_10.setChecked(true);
		}
		
		// Timer radios use the same fallback as the label: any code other than "1" or "2" checks
		// the 10 radio.
		if(Camera_Main.sTimer.equals("1")){
			radio_timer_3.setChecked(true);
			radio_timer_5.setChecked(false);
			radio_timer_10.setChecked(false);
		}else if(Camera_Main.sTimer.equals("2")){
			radio_timer_3.setChecked(false);
			radio_timer_5.setChecked(true);
			radio_timer_10.setChecked(false);
		}else{
			radio_timer_3.setChecked(false);
			radio_timer_5.setChecked(false);
			radio_timer_10.setChecked(true);
		}
		
		if(Camera_Main.sVibrate.equals("1")){
			radio_vibrate_on.setChecked(true);
			radio_vibrate_off.setChecked(false);
		}else{
			radio_vibrate_on.setChecked(false);
			radio_vibrate_off.setChecked(true);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that reaches the activity unconsumed closes the panel without saving anything.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			finish();
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_preview_left:
			// Collapsing hides the child list and swaps back the icon; expanding shows the list
			// and scrolls to the header.
			if(ly_preview_left_flag){
				ly_preview_left_flag=false;
				ly_preview_left_child.setVisibility(View.GONE);
				findViewById(R.id.bt_preview).setBackgroundResource(R.drawable.icon_video_review1);
			}else{
				ly_preview_left_flag=true;
				findViewById(R.id.bt_preview).setBackgroundResource(R.drawable.icon_video_review);
				ly_preview_left_child.setVisibility(View.VISIBLE);
				setxyScroll((LinearLayout)findViewById(R.id.ly_preview_left));
			}break;
		case R.id.ly_preview_left_child1:
			radio_time_0.setChecked(true);
			radio_time_3.setChecked(false);
			
			// The code is stored through shared and also copied into Camera_Main.sPreview, the
			// field setPanel reads, before the panel closes.
			shared.setValue("sPreview", "1");
			shared.save();
			Camera_Main.sPreview ="1";
			finish();
			break;
		case R.id.ly_preview_left_child2:
			radio_time_0.setChecked(false);
			radio_time_3.setChecked(true);
			shared.setValue("sPreview", "2");
			shared.save();
			Camera_Main.sPreview ="2";
			finish();
			break;
		case R.id.ly_start_left:
			// Same toggle as the preview section, driven by ly_start_left_flag and the bt_start
			// icon.
			if(ly_start_left_flag){
				ly_start_left_flag=false;
				ly_start_left_child.setVisibility(View.GONE);
				findViewById(R.id.bt_start).setBackgroundResource(R.drawable.icon_video_review1);
			}else{
				ly_start_left_flag=true;
				findViewById(R.id.bt_start).setBackgroundResource(R.drawable.icon_video_review);
				ly_start_left_child.setVisibility(View.VISIBLE);
				setxyScroll((LinearLayout)findViewById(R.id.ly_start_left));
			}break;
		case R.id.ly_start_left_child1:
			radio_start_5.setChecked(true);
			radio_start_10.setChecked(false);
			shared.setValue("sStart", "1");
			shared.save();
			Camera_Main.sStart ="1";
			finish();
			break;
		case R.id.ly_start_left_child2:
			radio_start_5.setChecked(false);
			radio_start_10.setChecked(true);
			// Code "2" is the 10-shot row; setPanel maps any value other than "1" to 10.
			shared.setValue("sStart", "2");
			shared.save();
			Camera_Main.sStart ="2";
			finish();
			break;
			
		case R.id.ly_timer_left:
			if(ly_timer_left_flag){
				ly_timer_left_flag=false;
				ly_timer_left_child.setVisibility(View.GONE);
				findViewById(R.id.bt_timer).setBackgroundResource(R.drawable.icon_video_review1);
			}else{
				ly_timer_left_flag=true;
				findViewById(R.id.bt_timer).setBackgroundResource(R.drawable.icon_video_review);
				ly_timer_left_child.setVisibility(View.VISIBLE);
				setxyScroll((LinearLayout)findViewById(R.id.ly_timer_left));
			}break;
		case R.id.ly_timer_left_child1:
			radio_timer_3.setChecked(true);
			radio_timer_5.setChecked(false);
			radio_timer_10.setChecked(false);
			shared.setValue("sTimer", "1");
			shared.save();
			Camera_Main.sTimer ="1";
			finish();
			break;
		case R.id.ly_timer_left_child2:
			radio_timer_3.setChecked(false);
			radio_timer_5.setChecked(true);
			radio_timer_10.setChecked(false);
			shared.setValue("sTimer", "2");
			shared.save();
			Camera_Main.sTimer ="2";
			finish();
			break;
		case R.id.ly_timer_left_child3:
			radio_timer_3.setChecked(false);
			radio_timer_5.setChecked(false);
			radio_timer_10.setChecked(true);
			// Timer codes 1, 2 and 3 match the 3, 5 and 10 labels in setPanel.
			shared.setValue("sTimer", "3");
			shared.save();
			Camera_Main.sTimer ="3";
			finish();
			break;
		case R.id.ly_vibrate:
			if(ly_vibrate_flag){
				ly_vibrate_flag=false;
				ly_vibrate_left_child.setVisibility(View.GONE);
				findViewById(R.id.bt_vibrate).setBackgroundResource(R.drawable.icon_video_review1);
			}else{
				ly_vibrate_flag=true;
				findViewById(R.id.bt_vibrate).setBackgroundResource(R.drawable.icon_video_review);
				ly_vibrate_left_child.setVisibility(View.VISIBLE);
				setxyScroll((LinearLayout)findViewById(R.id.ly_vibrate));
			}break;
		case R.id.ly_vibrate_left_child1:
			radio_vibrate_on.setChecked(true);
			radio_vibrate_off.setChecked(false);
			shared.setValue("sVibrate", "1");
			shared.save();
			Camera_Main.sVibrate ="1";
			finish();
			break;
		case R.id.ly_vibrate_left_child2:
			radio_vibrate_on.setChecked(false);
			radio_vibrate_off.setChecked(true);
			// Code "2" means off; setPanel treats every value other than "1" as off.
			shared.setValue("sVibrate", "2");
			shared.save();
			Camera_Main.sVibrate ="2";
			finish();
			break;
		case R.id.ly_privacy:
			final Uri uri;
			// This is an exact match on the locale string: only "ko_KR" selects the first page,
			// and any other locale, such as plain "ko", gets the second.
			if(getApplication().getResources().getConfiguration().locale.toString().equals("ko_KR"))
				uri = Uri.parse("http://privacy-host.example/privacy/goodcamera/privacy_kr.php");
			else 
				uri = Uri.parse("http://privacy-host.example/privacy/goodcamera/privacy_en.php");
			Intent i = new Intent(Intent.ACTION_VIEW,uri);
			// The panel stays open after the page is launched, unlike after the setting rows.
			startActivity(i);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Scrolls sc to the header's left and top, which are relative to the header's parent, so it
	 * lands on the header when that parent is the ScrollView's content.
	 */
	public void setxyScroll(LinearLayout ly){
		int x =ly.getLeft();
		int y =ly.getTop();
		sc.smoothScrollTo(x,y);
	}
}
