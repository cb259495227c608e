/*
 * Pages through every file in the Goodcam2 folder on external storage, newest first, one image per
 * ViewPager page. The adapter constructor lists and sorts the folder into result_filename and sets
 * COUNT, so share and delete index that array with the pager's current item. After a delete, a
 * fresh adapter relists the folder. Touches that reach the activity toggle the delete button. When
 * there are no files or the user backs out, the activity returns result code 7 with an "img" extra
 * holding the newest file's path or "no".
 */
package com.obvivia.goodcamera2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

//갤러리 이미지 결과 처리하는 액티비티 클라스
public class Page_View extends Activity {
private ViewPager mPager;
private int COUNT;
BkPagerAdapter bkadapter;
public String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
LinearLayout ly_delete;

/**
 * Index i is the file shown on page i, and index 0 is the newest.
 */
String[] result_filename;
String[] filename;

/**
 * Static, so it holds the bitmap of the most recently instantiated page across instances until
 * onDestroy clears it.
 */
public static Bitmap d = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.viewpager);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		ly_delete = (LinearLayout) findViewById(R.id.gallery_delete_bt);
		mPager = (ViewPager) findViewById(R.id.pager);  
		bkadapter = new BkPagerAdapter(getApplicationContext());
		mPager.setAdapter(bkadapter); 
		
		findViewById(R.id.share_ly).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pager position maps straight into result_filename because the adapter built
				// the pages from that array in order.
				String f = result_filename[mPager.getCurrentItem()];
				File file = new File(sd+"/Goodcam2/"+f);
				Uri mSaveImageUri = Uri.fromFile(file); 
				Intent intent = new Intent("android.intent.action.SEND");
				intent.setType("image/jpg");
				intent.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
				startActivity(Intent.createChooser(intent, "Choose")); 
			}
		});
		
		ly_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String f = result_filename[mPager.getCurrentItem()];
				String filename = sd+ "/Goodcam2/" + f;
				ShowAlertDialog(filename);
			}
		});

	}
	  
	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
	         // Only touches not consumed by a child view reach here, and each ACTION_DOWN flips
	         // the delete button between visible and gone.
	         if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        	 if(ly_delete.getVisibility()==View.VISIBLE)
	        		 ly_delete.setVisibility(View.GONE);
	        	 else
	        		 ly_delete.setVisibility(View.VISIBLE);
	         }
	         return super.onTouchEvent(event);
	     }
	
	
	public void ShowAlertDialog(String fStr)
      {
    	  final String fileStr = fStr;
          AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
          alt_bld.setMessage(R.string.delete_ok)
          .setCancelable(false)
          .setPositiveButton("YES", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
              
          	try
          	{	
                // Building a file Uri and reading getPath back gives the path form matched against
                // the MediaStore _data column.
                String s = "file://"+fileStr;
                Uri tt = Uri.parse(s);
                String test = tt.getPath();
                
                try (Cursor c = getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    		null, "_data = ?"
                              , new String[] { test }, null)) {
                    // With no matching row, getInt throws; the catch swallows it and the file is
                    // still deleted below.
                    c.moveToNext();

                    int idd = c.getInt(0);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idd);
                    getContentResolver().delete(uri, null, null);
                }
              
            }
          	catch(Exception e)
          	{
              e.printStackTrace();
            }
            File f = new File(fileStr);
            if(f!=null) 
            { 
            	f.delete();
            	// A new adapter relists and resorts the folder, so the deleted file drops out; if
            	// it was the last one, the constructor sets result 7 with "no" and finishes the
            	// activity.
            	bkadapter = new BkPagerAdapter(getApplicationContext());
            	int c = mPager.getCurrentItem();
            	mPager.setAdapter(bkadapter);
            	// Keeps the same index, so the photo that moved into the deleted one's slot is
            	// shown next.
            	mPager.setCurrentItem(c);
            }
          	
            dialog.cancel();
     	  	
          }

          })
          .setNegativeButton("NO", new DialogInterface.OnClickListener() 
          {
              public void onClick(DialogInterface dialog, int id) 
              {
                  dialog.cancel();
              }
          });
          AlertDialog alert = alt_bld.create();
          alert.show();
      }
	  
@Override
	protected void onPause() {
	super.onPause();
  }

@Override
public void onBackPressed() {

	String file = "";
	Intent it = new Intent();
	// The adapter built in onCreate always assigns result_filename, so it is set here; index 0 is
	// the newest photo.
	if(result_filename.length == 0)
    {
		file = "no";
    }
	else
		file = sd+ "/Goodcam2/" + result_filename[0];
		
	it.putExtra("img",file);
    // Code 7 matches what FileCheck sets, so both exits hand the caller the same shape of answer.
    setResult(7,it);
    
	super.onBackPressed();
}

@Override
protected void onDestroy() {
	if(d!=null) 
		d = null;
	System.gc();
	
	super.onDestroy();
}

	private class BkPagerAdapter extends PagerAdapter { 
		  
	    private LayoutInflater mInflater;
	  
	    public BkPagerAdapter(Context con) {
	        mInflater = LayoutInflater.from(con);
	        // ListSet must run before FileCheck, since FileCheck reads the result_filename that
	        // ListSet fills.
	        COUNT = ListSet();
	        FileCheck(COUNT);
	    } 
	    
	    private void FileCheck(int count) {
	    	// An empty folder leaves nothing to page through, so the activity returns and closes
	    	// at once instead of showing an empty pager.
	    	if(count == 0)
	    	{
	    		Intent it = new Intent();
	    		// With zero files result_filename has length 0, so this takes the "no" branch.
	    		if(result_filename.length == 0)
	            {
	            	it.putExtra("img","no");
	            }
	            else
	            {
	            	it.putExtra("img", sd+ "/Goodcam2/" + result_filename[0]);
	            }
	            setResult(7,it);
	            
	            finish();
	    	}
		}

		private int ListSet() {
			File f = new File(sd+"/Goodcam2/");
            // list() returns null if the folder does not exist or can't be read; that lists none.
            filename = f.list();
            if(filename == null) filename = new String[0];
            // A placeholder sized to the listing; SortNewestFirst replaces it with the sorted
            // filename array itself.
            result_filename = new String[filename.length];
            SortNewestFirst();
            
			return filename.length;
		}

		private void SortNewestFirst() {
		  // Bubble sort on lastModified, newest first: a neighbour pair swaps when the left file
		  // is older, so after each pass the oldest remaining name sits at index i. Files that no
		  // longer exist report 0 and sink to the end.
		  for(int i=filename.length-1;i>0;i--)
		  {
			  for(int j=0;j<i;j++)
			  {
				  File file1 = new File(sd+"/Goodcam2/"+filename[j]);
				  File file2 = new File(sd+"/Goodcam2/"+filename[j+1]);
				  if(file1.lastModified()<file2.lastModified())
				  {  
					  String imsi = filename[j+1];
					  filename[j+1] = filename[j];
					  filename[j] = imsi;
				  }
			  }
		  }
		  result_filename = filename;
		}

		@Override
	    public int getCount() {
	        return COUNT; 
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object obj) {
	        return view == obj;
	    } 
	    
	    @Override
	    public Object instantiateItem(View pager, int position) {
	        
	        View v;
	        v = mInflater.inflate(R.layout.page_view, null);
	        BitmapFactory.Options op = new BitmapFactory.Options();
	        op.inPreferredConfig = Bitmap.Config.RGB_565;
	        // Each page decodes its file at full size in RGB_565 (2 bytes per pixel) and also
	        // stores it in the static d; a file that cannot be decoded yields null and an empty
	        // page.
	        d = BitmapFactory.decodeFile(sd+"/Goodcam2/"+result_filename[position] , op);
	        ((ImageView)v.findViewById(R.id.ly_image)).setImageBitmap(d);
	        ((ViewPager)pager).addView(v, 0);
	        return v;
	     }
	    
	@Override
	    public void destroyItem(View pager, int position, Object view) {
		
	       ((ViewPager)pager).removeView((View)view );
	       
	    }

	@Override
	public void finishUpdate(View container) {
	}
		
		
		
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
	


}
