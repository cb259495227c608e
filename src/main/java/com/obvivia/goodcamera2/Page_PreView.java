/*
 * Shows the photo named by CameraView.last_img full-screen in a one-page ViewPager and offers
 * three actions on it. Share sends the file's Uri to a chooser. Delete asks for confirmation,
 * removes the matching MediaStore row and the file, then posts a refresh of Camera_Main.img_my_img
 * using the newest file left in Goodcam2. The camera button, when the starting intent carried a
 * bundle under "b", re-encodes the photo as JPEG into the Uri that bundle holds under
 * MediaStore.EXTRA_OUTPUT and sets RESULT_OK on Camera_Main.ac; this activity finishes in both
 * cases.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;

/*Preview 사진 보는 커스톰 액티비티 클라스 */

public class Page_PreView extends Activity {
	
private ViewPager mPager;
/**
 * Page count of the pager; the adapter constructor sets it to 1, so only the last taken photo is
 * shown.
 */
private int COUNT;
BkPagerAdapter bkadapter;
/**
 * Root of external storage; every photo path here is built as sd + "/Goodcam2/" + a file name.
 */
public String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
LinearLayout ly_delete;
Button camera_go;
Bundle extraBundle;
boolean bBundleFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_preview);
		bBundleFlag = false;
		// Whether the caller passed a bundle under "b" alone decides, through bBundleFlag, whether
		// the camera button writes a result.
		extraBundle = getIntent().getBundleExtra("b");
		if(extraBundle != null ) bBundleFlag = true;
		
		//화면 켜짐 유지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mPager = (ViewPager) findViewById(R.id.pager_preview_);  
		bkadapter = new BkPagerAdapter(getApplicationContext());
		mPager.setAdapter(bkadapter); 
		
		
		ly_delete = (LinearLayout) findViewById(R.id.ly_delete_preview);
		ly_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes whatever CameraView.last_img names at click time, the same file the
				// pager page shows.
				String filename = sd+ "/Goodcam2/" + CameraView.last_img;
				ShowAlertDialog(filename);
			}
		});
		
		findViewById(R.id.ly_shared_bt).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File file = new File(sd+"/Goodcam2/"+CameraView.last_img);
				Uri mSaveImageUri = Uri.fromFile(file); 
				Intent intent = new Intent("android.intent.action.SEND");
				intent.setType("image/jpg");
				intent.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
				startActivity(Intent.createChooser(intent, "Choose")); 
				
			}
		});
		
		camera_go = (Button) findViewById(R.id.bt_camera_go);
		camera_go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
				if(bBundleFlag)
				{
					// Decodes at full size with the default config because the saved result is
					// re-encoded from this bitmap; if the file is missing, bt is null and the
					// exception lands in the outer catch, skipping the write.
					Bitmap bt = BitmapFactory.decodeFile(sd+"/Goodcam2/"+CameraView.last_img);
					//번들에 putExtra를 했기 때문에 저장된 URI가(Image저장 경로) 넘어온다
					Uri mSaveUri = extraBundle.getParcelable(MediaStore.EXTRA_OUTPUT);  
					
					//외부 저장소에 저장시 이미지를 저장할 아웃풋 스트림, 바이트 배열 아웃 풋 스크림 객체 선언및 초기화
				    ByteArrayOutputStream stream = new ByteArrayOutputStream();
				    
				    // 해당 비트맵을 jpeg 형식으로 압축하고 바이트 배열 아웃 풋 스크림으로 보냄.  
				    bt.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					        
				    if (mSaveUri != null) {
				        //Uri저장 경로에 파일 저장을 위해 아웃풋스트림객체 파일을 만들고 바이트 배열을 가져옴  
				        try (OutputStream outputStream = getContentResolver().openOutputStream(mSaveUri)) {  
				            // bitmapToByteArray compresses bt again at quality 100; these bytes,
				            // not the earlier stream, go to the caller's Uri.
				            outputStream.write(bitmapToByteArray(bt));  
				            //오픈한 파일 클로즈
				            outputStream.flush();
				            outputStream.close();
				            
				            // The result goes back through Camera_Main's activity, since that is
				            // the one the calling app started. A failed write leaves it cancelled.
				            Camera_Main.ac.setResult(Activity.RESULT_OK);
				        } catch (Exception e) {
				            // On a failed open or write, setResult is skipped but Camera_Main.ac
				            // is still finished below.
				            e.printStackTrace();  
				        }
				        
				        // Without an output Uri this block is skipped and Camera_Main.ac keeps
				        // running; only this activity finishes at the end.
				        Camera_Main.ac.finish();
				        
				    }
				}

				}catch (Exception e)
				{
					e.printStackTrace();
				}	
				// Runs after the result branch whether or not it threw, so the preview closes on
				// every click.
				finish();
			}
		});
		
	}
	
	//비트맵을 JPEG 바이트 배열로 변환
	public byte[] bitmapToByteArray( Bitmap bitmap ) {
		  // The array holds the whole JPEG, so a large photo briefly needs its full compressed
		  // size in memory.
		  ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
		  bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream) ;
		  return stream.toByteArray() ;
		}

	
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	/**
	 * Shows a non-cancellable YES/NO dialog; only YES deletes fStr and closes this activity, while
	 * NO just dismisses it.
	 */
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
                // Building a file Uri and reading getPath back yields the path form that the query
                // matches exactly against the MediaStore _data column.
                String s = "file://"+fileStr;
                Uri tt = Uri.parse(s);
                String test = tt.getPath();
                
                try (Cursor c = getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    		null, "_data = ?"
                              , new String[] { test }, null)) {
                    // If no row matches, getInt throws and the catch below swallows it, so the
                    // file on disk is still deleted even when MediaStore has no entry for it.
                    c.moveToNext();

                    // Column 0 of the full projection is taken as the row id appended to
                    // EXTERNAL_CONTENT_URI for the delete.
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
            }
            // The refresh runs after the file is gone, so the newest remaining file, not the
            // deleted one, becomes the thumbnail.
            new Thread_Preview_Return_img().start();
          
            finish();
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
	
	/**
	 * Posts a Runnable to Camera_Main.han, so the listing, sorting, decoding and view update all
	 * run on the thread behind that object, not on this new thread.
	 */
	class Thread_Preview_Return_img extends Thread 
	   {	   
	        public void run() 
	        {
	        	Camera_Main.han.post(new Runnable() 
	            {
	            	public void run() 
	                {   
	            		File f = new File(sd+"/Goodcam2/");
	                    // list() returns null if the folder does not exist or can't be read; that
	                    // lists none.
	                    String[] filename = f.list();
	                    if(filename == null) filename = new String[0];
	                    String[] result_filename = new String[filename.length];
	            		if(result_filename.length != 0){
	            		// Bubble sort by lastModified, newest first: each pass swaps neighbours
	            		// when the left one is older. With times [1, 3, 2], i=2 gives [3, 1, 2]
	            		// then [3, 2, 1]; at i=1, 3 is not older than 2, so nothing changes and
	            		// index 0 holds the newest.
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
									  Log.i("sort", filename[j]+"  ");
								  }
							  }
						  }
						  result_filename = filename;
							
						  BitmapFactory.Options op = new BitmapFactory.Options();
						  // Decodes at 1/16 of width and height, which is 1/256 of the pixels and
						  // enough for a thumbnail; a 4000x3000 photo comes out at about 250x187.
						  op.inSampleSize = 16;
						  Bitmap bit = BitmapFactory.decodeFile(sd+"/Goodcam2/"+result_filename[0],op);
						  Drawable d = new BitmapDrawable(bit);
						  // img_my_img can be null here, so both branches check it before use.
						  if(Camera_Main.img_my_img!=null)
							  Camera_Main.img_my_img.setBackgroundDrawable(d);
						  
	            		}
	            		else
	            		{
	            			// With the folder empty or unreadable, the thumbnail background is
	            			// cleared instead.
	            			if(Camera_Main.img_my_img!=null)
	            				Camera_Main.img_my_img.setBackgroundDrawable(null);
	            		}
	                }
	            });
	        }
	   }
	
	private class BkPagerAdapter extends PagerAdapter {
		  
	    private LayoutInflater mInflater;
	  
	    public BkPagerAdapter(Context con) {
	        mInflater = LayoutInflater.from(con);
	        COUNT = 1;
	    } 
	    
	    
	    
	    /*******************************************
	     * 아래의 네가지 메소드가 가장 중요하다.
	     * getCount : 아답터에서 관리하는 뷰의 개수를 return 한다.
	     * isViewFromObject : 페이지뷰가 전환될때 아답터에서 관리하는 뷰인지를 체크
	     * instantiateItem : 페이지뷰가 삽입될때 아답터에서 관리하는 뷰이면 페이지뷰에 넣어준다.
	     * destroyItem : 페이지뷰에서 객체가 삭제될때 실행된다.
		 **********************************************/
	    @Override 
	    public int getCount() {
	        return COUNT; 
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object obj) {
	        // instantiateItem returns the page view itself as its key, so an identity comparison
	        // is enough.
	        return view == obj;
	    }
	    
	    @Override
	    public Object instantiateItem(View pager, int position) {
	        
	        Log.i("position", position+ "   ");
	        
	        final View v;
	        v = mInflater.inflate(R.layout.page_view, null); 
	        BitmapFactory.Options op = new BitmapFactory.Options();
	        op.inPreferredConfig = Bitmap.Config.RGB_565;
	        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory: 4000x3000 needs about
	        // 24 MB instead of 48 MB.
	        Bitmap d = BitmapFactory.decodeFile(sd+"/Goodcam2/"+CameraView.last_img , op);
	        ((ImageView)v.findViewById(R.id.ly_image)).setImageBitmap(d);
	        ((ViewPager)pager).addView(v, 0);
	        return v;
	     }
	    
	@Override
	    public void destroyItem(View pager, int position, Object view) {
	        //PagerAdapter에서 관리하는 뷰 객체가 삭제될때
	        //해당 포지션의 객체를 삭제하기만 하면 된다.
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
			// No adapter state is saved, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

}
	

 

	    

}
