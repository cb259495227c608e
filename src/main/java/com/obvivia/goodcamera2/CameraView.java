/*
 * Opens a camera on a preview surface and sets its preview size, white balance and color effect.
 * It then turns raw preview frames into rotated JPEG files on external storage. surfaceCreated
 * opens the camera and configures it, surfaceChanged starts the preview and surfaceDestroyed
 * releases it. The preview callback handles a timed burst, which buffers frames and hands them to
 * Thread_ImgArr, and a single shot flagged by Camera_Main.isclick. Much state is static and shared
 * with Camera_Main, including camera, parameters, previewMatrix and arr, along with its flags,
 * lists and widgets.
 */
package com.obvivia.goodcamera2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("NewApi")
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, PictureCallback{
	private SurfaceHolder holder;
	/**
	 * Shared with other classes; it stays null until surfaceCreated opens a camera, and
	 * surfaceDestroyed sets it back to null, so each user checks it first.
	 */
	public static Camera camera=null;
	private Context context;
	/**
	 * Loaded in surfaceCreated and setupPreviewSize; callbacks change flash mode on this object
	 * and push it back with camera.setParameters.
	 */
	public static Camera.Parameters parameters;
	/**
	 * Target size passed to getOptimalPreviewSize in setupPreviewSize.
	 */
	private static final int IMAGE_WIDTH = 1600;
	private static final int IMAGE_HEIGHT = 1200;
	/**
	 * Applied to every saved frame; surfaceCreated sets it to a horizontal mirror followed by a 90
	 * degree rotation, or to a plain 90 degree rotation, depending on which camera it opens.
	 */
	public static Matrix previewMatrix = new Matrix();
	private boolean autoFlag = false;
	public static int pictureIndex=0; // 연사 촬영 카운트 
	/**
	 * Only every imgSpeed-th preview frame is kept during a burst, so with 4 the kept frames are
	 * the 4th, 8th, 12th and so on.
	 */
	int imgSpeed = 4; //연사 속도 
	public static int frameCount=0;
	public String sd;
	public String path_imsi;
	Vibrator vibe; 
	Show_MySharePreferences shared;
	/**
	 * Raw preview frames for burst pictures 1 to 5; it must hold a list before a burst starts,
	 * because the callback adds to it without a null check.
	 */
	public static ArrayList<byte[]> arr;
	/**
	 * Filled in setupPreviewSize with the largest preview size's height and width swapped,
	 * matching the portrait display.
	 */
	public static int ppw,pph; //프리뷰사이즈 
	public static int ssw,ssh; //스크린사이즈 
	
	/**
	 * Parallel to EffectList_s: index i of both arrays must name the same effect, because
	 * AddEffect copies them in pairs.
	 */
	public String[] EffectList = {Camera.Parameters.EFFECT_AQUA,
			Camera.Parameters.EFFECT_BLACKBOARD,
			Camera.Parameters.EFFECT_MONO,
			Camera.Parameters.EFFECT_NEGATIVE,
			Camera.Parameters.EFFECT_POSTERIZE,
			Camera.Parameters.EFFECT_SEPIA,
			Camera.Parameters.EFFECT_SOLARIZE,
			Camera.Parameters.EFFECT_WHITEBOARD
			};
	public static int[] EffectList_s ={R.string.effect_aqua,
			R.string.effect_blackboard,
			R.string.effect_mono,
			R.string.effect_negative,
			R.string.effect_posterize,
			R.string.effect_sepia,
			R.string.effect_solarize,
			R.string.effect_whiteboard
		};
	/**
	 * Parallel to White_balance_s by index, as AddWhite copies both at the same position.
	 */
	public String[] White_balance = {Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
			Camera.Parameters.WHITE_BALANCE_DAYLIGHT,
			Camera.Parameters.WHITE_BALANCE_FLUORESCENT,
			Camera.Parameters.WHITE_BALANCE_INCANDESCENT,
			Camera.Parameters.WHITE_BALANCE_SHADE,
			Camera.Parameters.WHITE_BALANCE_TWILIGHT,
			Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT
	};
	public static int[] White_balance_s = {
		R.string.cloudy_daylight,
		R.string.daylight,
		R.string.fluorescent,
		R.string.incandescent,
		R.string.shade,
		R.string.twilight,
		R.string.warm_fluorescent
	};
	ProgressDialog pro = null;
	
	/**
	 * Receives each preview frame as a byte array in the camera's preview format, which
	 * surfaceCreated reads from parameters.
	 */
	Camera.PreviewCallback cam = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			
			if(Camera_Main.RadioPos == Camera_Main.START_MODE && Camera_Main.StartFlag == true){//지속촬영 모드
				
				
				// While the light option is on, torch mode is reapplied on every frame of the
				// burst.
				if(Camera_Main.RIGHTMODE == Camera_Main.RIGHT_ON){
					if(parameters != null){
						parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					}
					if(CameraView.camera != null){
						CameraView.camera.setParameters(parameters);
					}
				}
				
				//이미지를 바이트 배열로 넣음 최대 5장까지, 이후는 파일로 저장 
				frameCount++;
				// Example with imgSpeed 4 and burstCount 10: frames 4 to 40 are kept, and
				// pictureIndex counts 1 to 10. Pictures 1 to 5 go into arr and pictures 6 to 10 go
				// to temporary files through FileSave.
				if(frameCount==imgSpeed){
					 frameCount=0;
					 Camera_Main.bt_timer.setText(""+(++pictureIndex));
					 if(pictureIndex > 5){
						FileSave(data); 
					 }else{
						 arr.add(data);
					 }
					 
					 // Once the count reaches burstCount, the counters and shutter UI are reset
					 // before the saving thread starts.
					 if(pictureIndex == Camera_Main.burstCount){
						 	
						 	pictureIndex=0;
						 	frameCount=0;
						 	Camera_Main.shutt_bt.setEnabled(true);
						 	Camera_Main.bt_timer.setText("");
							Camera_Main.ly_seebar.setVisibility(View.VISIBLE);
							Camera_Main.StartFlag = false;
							
						  	Camera_Main.shutt_bt.setClickable(true);
						  	Camera_Main.isclick = false;
						  	Camera_Main.bt_timer.setVisibility(View.GONE);
							
						 try{
							 // The dialog is shown inside try because the context may no longer
							 // accept windows. If it fails, pro stays null and Thread_ImgArr
							 // dismisses nothing.
							 pro = ProgressDialog.show(context, "", "사진을 저장하고 있습니다. 시간이 조금 걸릴 수 있습니다");
						 }catch(Exception e){
							 e.printStackTrace();
						 }
						 
						 
						 
						 // Thread_ImgArr captures the current arr when it is built, so the
						 // conversion works on this burst's frames.
						 new Thread_ImgArr().start();
					}
				}
			}
										
			// A single shot converts the next frame that arrives after isclick is set.
			if(Camera_Main.isclick){
				boolean saved = false;
				try{
					String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
					File path = new File(sd+Camera_Main.ALLPATH);
					if(!path.isDirectory())path.mkdirs();
					ByteArrayOutputStream outSt = new ByteArrayOutputStream();
					
					// The YUV wrapper needs the preview dimensions and format, because the frame
					// bytes carry no header.
					Camera.Size size = parameters.getPreviewSize(); //get the preview size
					YuvImage image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);
					TodayDate = mGetDate();
					// The file name comes from mGetDate, so two shots in the same millisecond
					// would share a name.
					FileOutputStream filecon = new FileOutputStream(path + "/" + TodayDate + ".jpg");
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					// The frame is encoded to JPEG, decoded as RGB_565 to halve memory,
					// transformed by previewMatrix, then written again at quality 100.
					image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, bout);
					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inPreferredConfig = Bitmap.Config.RGB_565;
					Bitmap bit = BitmapFactory.decodeByteArray(bout.toByteArray(), 0, bout.size(), op);
					bit = Bitmap.createBitmap(bit, 0, 0, image.getWidth(), image.getHeight(), previewMatrix, false);
					bit.compress(Bitmap.CompressFormat.JPEG, 100, filecon);
					filecon.close();
					
					// Flash is switched off after the shot when the light option is on.
					if(Camera_Main.RIGHTMODE == Camera_Main.RIGHT_ON){
						parameters.setFlashMode(parameters.FLASH_MODE_OFF);
						camera.setParameters(parameters);
					}
					
					// Thread_myimg reads fullPath, so fullPath must be assigned before that thread
					// starts.
					fullPath = path + "/" + TodayDate + ".jpg";
					
					new Thread_myimg().start();
				
					if(Camera_Main.sVibrate.equals("1")){ //진동 
						if(vibe != null){
					    	vibe.vibrate(50);
					  	}
					}
					
					// The media scanner broadcast makes the new file visible to gallery apps.
					getContext().sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+fullPath)));
					saved = true;
				}catch(Exception e){ 
				}
				
				// In modes other than burst, the shutter is re-enabled whether or not the save
				// succeeded.
				if(Camera_Main.RadioPos != Camera_Main.START_MODE){
					Camera_Main.shutt_bt.setClickable(true);
					if(saved) Toast.makeText(CameraView.this.getContext(), "SAVE", Toast.LENGTH_SHORT).show();
					Camera_Main.shutt_bt.setEnabled(true);
					Camera_Main.TimerFlag=false;
					if(Camera_Main.cameraFacing == 1){Camera_Main.ly_seebar.setVisibility(View.VISIBLE);}
					Camera_Main.isclick = false;	
				}
				
				// After a failed save the method stops here, so no preview page opens and last_img
				// keeps the previous name.
				if(!saved) return;
				last_img = TodayDate+".jpg";
				
				
				// When the activity was started with extras, they are forwarded to Page_PreView
				// under "b". Otherwise the preview page opens only outside burst mode and only
				// when sPreview is "2".
				if(Camera_Main.ac.getIntent().getExtras() !=null){
					Intent it = new Intent(getContext(),Page_PreView.class);
					it.putExtra("b", Camera_Main.ac.getIntent().getExtras());
					Camera_Main.ac.startActivity(it);
				}
				else if(Camera_Main.RadioPos != Camera_Main.START_MODE && Camera_Main.sPreview.equals("2")){
					Intent it = new Intent(getContext(),Page_PreView.class);
					getContext().startActivity(it);
				}
			}
			
		}
	};
	Handler han = new Handler();
	private int cameraFacing;
	/**
	 * The constructor only prepares helpers and paths; the camera itself is opened later in
	 * surfaceCreated.
	 */
	public CameraView(Context context, int cameraFacing){
		super(context);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		autoFlag = false;
		shared = new Show_MySharePreferences(context);
		vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		path_imsi = "/GoodcamImsi/";
		// surfaceDestroyed checks this flag before clearing Camera_Main.bleft.
		Camera_Main._bBFflag = true;
		Log.i("<<BUild>>", android.os.Build.MODEL+"   ");
		this.cameraFacing = cameraFacing;
	}
	public void surfaceCreated(SurfaceHolder holder){
		try{
			
			// Creates the temporary folder that FileSave writes burst frames into.
			File path = new File(sd+path_imsi);
			if(!path.isDirectory())path.mkdirs();
			
			
			Log.i("surfaceCreated", "okk");
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			
			// A front-facing camera is opened when Camera_Main.cameraFacing equals
			// CAMERA_FACING_BACK, with a mirroring matrix, and a back-facing one in the opposite
			// case. If neither case matches, camera stays null and getParameters throws into the
			// catch below.
			for(int camIdx=0;camIdx<cameraCount;camIdx++){
				Camera.getCameraInfo(camIdx, cameraInfo);
				if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT 
						&& Camera_Main.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK){
					camera = Camera.open(camIdx);
					
					previewMatrix.setScale(-1, 1);
					previewMatrix.postRotate(90f);
					break;
					
				}else if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK 
						&& Camera_Main.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){

					camera = Camera.open(camIdx);
					previewMatrix.setRotate(90f);
					break;
				}
			}

			
			// ReturnWhite sets white balance and ReturnEffect sets color effect. Both read the
			// selection lists before AddEffect and AddWhite rebuild them for this camera.
			parameters = camera.getParameters();//여러가지 카메라 옵션설정함
			// setupPreviewSize reloads parameters from the camera and applies the largest preview
			// size.
			setupPreviewSize();
			ReturnWhite();
			ReturnEffect();
			// The zoom bar range comes from this camera's maximum zoom.
			if(Camera_Main.seekbar != null){
				Camera_Main.seekbar.setMax(parameters.getMaxZoom());
				Camera_Main.seekbar.setProgress(parameters.getZoom());
			}
			
			AddEffect();
			AddWhite();
			camera.setParameters(parameters);
			
			
			// Preview output is attached here, but the preview itself starts in surfaceChanged.
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);  //카메라 프리뷰 세로로 출력 
			camera.setPreviewCallback(cam);   //프리뷰 콜백 설정 
			
			// Autofocus is triggered one second later on another thread.
			new Thread_StartAuto().start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * An index of -1 means no effect; any other index must be valid in Arr_Effect as it was built
	 * before AddEffect rebuilds it.
	 */
	private void ReturnEffect(){
		if(Camera_Main._EffectCount == -1){
			parameters.setColorEffect("none");
		}else{
			parameters.setColorEffect(Camera_Main.Arr_Effect.get(Camera_Main._EffectCount));
			Log.i("<<<RETURNCOLOR>>>", Camera_Main.Arr_Effect.get(Camera_Main._EffectCount));
		}
	}
	/**
	 * An index of -1 means auto white balance; any other index selects from Arr_White as it was
	 * built before AddWhite rebuilds it.
	 */
	private void ReturnWhite(){
		if(Camera_Main._EffectWhite == -1){
			parameters.setWhiteBalance("auto");
		}else{
			parameters.setWhiteBalance(Camera_Main.Arr_White.get(Camera_Main._EffectWhite));
			Log.i("<<<RETURNCOLOR>>>", Camera_Main.Arr_White.get(Camera_Main._EffectWhite));
		}
	}
	/**
	 * The new format and size are ignored; this callback only restores the frame callback and
	 * starts the preview.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// surface 정보가 변경 될때 호출
		if(camera != null){ 
			Log.i("surfaceChanged__", "okok");
    		camera.setPreviewCallback(cam);
			camera.startPreview();
		}
	}
	/**
	 * The frame callback is removed before stopPreview and release, so cam gets no frames for a
	 * released camera.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// surface 가 파괴 되기전에 호출
		try{
			if(camera != null){ 
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			
			if(Camera_Main._bBFflag){
				Camera_Main.bleft = false;
			}
			
		} catch(Exception e){
        }
		// Dropping the view's frame list does not affect a running Thread_ImgArr, which holds its
		// own reference.
		arr=null;
		
		if(bit!=null)bit.recycle();
		bit = null;
		System.gc();
	}
	
	/**
	 * Writes one raw frame to the temporary folder as a numbered file. imsi_count is incremented
	 * first, so the first call writes 1.txt, and a failed write deletes the partial file.
	 */
	void FileSave(byte[] b){
		File f = new File(sd+path_imsi+(++imsi_count)+".txt");
		try(FileOutputStream fos = new FileOutputStream(f)){
			fos.write(b);
		}catch(Exception e){
			e.printStackTrace();
			f.delete();
		}
	}
	public static int imsi_count=0;
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		
	}
	
	/**
	 * Converts a finished burst into JPEG files in the background and updates the UI through han
	 * when it is done.
	 */
	class Thread_ImgArr extends Thread{
		// The burst's own frames and bitmap: surfaceDestroyed drops the view's, not these.
		ArrayList<byte[]> arr = CameraView.arr;
		Bitmap bit;
		public void run(){
			// Flash is turned off on the handler's thread while this thread works.
			han.post(new Runnable() {
				public void run() {
					if(parameters != null){
						parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					}
					if(camera != null){
						camera.setParameters(parameters);
					}
				}
			});
			String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
			File path = new File(sd+Camera_Main.ALLPATH);
			int k=0;
			// The preview size is read once and used to wrap every buffered frame.
			Camera.Size size = parameters.getPreviewSize(); //get the preview size
			for(byte[] data:arr){
				Log.i("MEMOREEEEEEEEE", k+"   ");
				++k;
				try{
					String todayDate = mGetDate();
					YuvImage image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);
					FileOutputStream filecon = new FileOutputStream(path + "/" + todayDate + ".jpg");
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, bout);
					
					// Any previous bitmap is recycled before the next decode, so at most one full
					// frame stays in memory on this thread.
					if(bit !=null){bit.recycle(); bit=null;}
					
					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inPreferredConfig = Bitmap.Config.RGB_565;
					bit = BitmapFactory.decodeByteArray(bout.toByteArray(), 0, bout.size(), op);
					
					bit = Bitmap.createBitmap(bit, 0, 0, image.getWidth(), image.getHeight(), previewMatrix, false);
					// Burst frames are saved at quality 80, lower than the 100 used for single
					// shots.
					bit.compress(Bitmap.CompressFormat.JPEG, 80, filecon);
					
			
					// fullPath is overwritten for each frame, so the thumbnail shown at the end is
					// the last file written.
					fullPath = path + "/" + todayDate + ".jpg";
					getContext().sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+fullPath)));
					
					filecon.close();
					bout.close();
					bit.recycle();
					bit = null;
					System.gc();
				}catch(Exception e){
					e.printStackTrace();
					// On failure the dialog is dismissed, but the loop goes on with the next
					// frame.
					if(pro != null) pro.dismiss();
				}
			}
			// Clearing this list also empties CameraView.arr when both still point to the same
			// list.
			arr.clear();
			arr=null;
			System.gc();
			
			// Temporary files are read back only when burstCount is 10, which covers pictures 6 to
			// 10, files 1.txt to 5.txt.
			if(Camera_Main.burstCount == 10){
				for(int i=1;i<6;i++){
					File f = new File(sd+path_imsi+i+".txt");
					
					Log.i("fffffff", f.getAbsolutePath()+"  ");
					byte [] data;
					try{
					
						FileInputStream fis = new FileInputStream(f);
						// The buffer is sized from available() and filled with readFully, so a
						// short read fails the whole frame.
						int size2 = fis.available();
						data = new byte [size2];
						new DataInputStream(fis).readFully(data);
						fis.close();
					}catch(Exception e){
						e.printStackTrace();
						// An unreadable file is skipped, and the remaining files are still
						// processed.
						continue;
					}
					try{

						String todayDate = mGetDate();
						YuvImage image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);
						FileOutputStream filecon = new FileOutputStream(path + "/" + todayDate + ".jpg");
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, bout);
						if(bit !=null){bit.recycle(); bit=null;}
						
						BitmapFactory.Options op = new BitmapFactory.Options();
						op.inPreferredConfig = Bitmap.Config.RGB_565;
						bit = BitmapFactory.decodeByteArray(bout.toByteArray(), 0, bout.size(), op);
						
						bit = Bitmap.createBitmap(bit, 0, 0, image.getWidth(), image.getHeight(), previewMatrix, false);
						bit.compress(Bitmap.CompressFormat.JPEG, 80, filecon);
						
						
						fullPath = path + "/" + todayDate + ".jpg";  //전체 파일 경로 
						getContext().sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+fullPath)));
						
						filecon.close();
						bout.close();
						bit.recycle();
						bit=null;
						System.gc();		
					}catch(Exception e){
						try{
							e.printStackTrace();
							pro.dismiss();
						}catch(Exception e2){
							e2.printStackTrace();
						}
					}
				}
			}
			
			// The thumbnail, dialog and toast are UI work, so they are posted to the main handler.
			han.post(new Runnable() {
				public void run() {
					new Thread_myimg().start();
					if(pro != null) pro.dismiss();
					if(arr!=null){
						arr.clear();
					}
					Toast.makeText(context, R.string.toast_start_end_ok, Toast.LENGTH_SHORT).show();
					
				}
			});
		}
	}
	
	/**
	 * First, among the sizes whose ratio is within 0.05 of w/h, the one with the closest height
	 * wins. Example for 1600x1200 (1.333): 1280x960 passes with a difference of 240, while
	 * 1920x1080 (1.778) is rejected. If nothing passes, the closest height wins regardless of
	 * ratio. A null or empty list returns null.
	 */
	private Camera.Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.05;
		double targetRatio = (double) w / h;
		if (sizes == null) return null;
	 
	     Size optimalSize = null;
	     double minDiff = Double.MAX_VALUE;
	 
	     int targetHeight = h;
	 
	     // Try to find an size match aspect ratio and size
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
	     // Cannot find the one match the aspect ratio, ignore the requirement
	     if (optimalSize == null) {
	         minDiff = Double.MAX_VALUE;
	         for (Size size : sizes) {
	        	 if (Math.abs(size.height - targetHeight) < minDiff) {
	 				optimalSize = size;
	 				minDiff = Math.abs(size.height - targetHeight);
	         	}
	         }
	     }
		return optimalSize;
	}
	/**
	 * Picks the largest supported preview size, records preview and screen sizes for
	 * Camera_Main.fitPreviewLayout, and applies the parameters.
	 */
	void setupPreviewSize(){
		ArrayList<Integer> pw= new ArrayList<Integer>(); 
		
		ArrayList<Integer> normal_w= new ArrayList<Integer>();

		ArrayList<Integer> ph= new ArrayList<Integer>();
		ArrayList<Integer> normal_h= new ArrayList<Integer>();
		
		parameters = camera.getParameters();	
		List<Size> sizes = parameters.getSupportedPictureSizes();
		getOptimalPreviewSize(sizes,IMAGE_WIDTH,IMAGE_HEIGHT);
		
		List<Size> psizeList = parameters.getSupportedPreviewSizes();		
		// previewSizeList is the same list that is sorted below, so Thread_internet sees the
		// sorted values.
		previewSizeList=psizeList;
		
		for(Size s : psizeList){
			pw.add(s.width);
			ph.add(s.height);
			Log.d("##previewSize", "width: "+s.width+"height :"+s.height);
		}
				
		List<Size> pictureSizeList = parameters.getSupportedPictureSizes();
		
		for(Size s: pictureSizeList){
			Log.d("##PictureSize##", "width: "+s.width+"height :"+s.height);
		}
		
		
		// 프리뷰 사이즈를 가로, 세로 기준 내림차순으로 정렬 
		int imsi_w[]=new int[2];
		// Sorts by width, then height, in descending order, swapping the fields inside the Size
		// objects rather than the list entries. Example: [640x480, 1280x720, 1280x960] becomes
		// [1280x960, 1280x720, 640x480].
		for (int i = psizeList.size()-1; i > 0; i--){ 
			for(int j=0; j < i; j++){ 
				if(psizeList.get(j).width < psizeList.get(j+1).width){ 
					imsi_w[0] = psizeList.get(j+1).width; 
					imsi_w[1] = psizeList.get(j+1).height; 
					psizeList.get(j+1).width = psizeList.get(j).width; 
					psizeList.get(j+1).height =psizeList.get(j).height; 
					psizeList.get(j).width = imsi_w[0]; 
					psizeList.get(j).height = imsi_w[1]; 
					Log.i("sort", "asdfsaf  ");
				}
			
				else if(psizeList.get(j).width == psizeList.get(j+1).width && psizeList.get(j).height <psizeList.get(j+1).height){ 
					imsi_w[0] = psizeList.get(j+1).width; 
					imsi_w[1] = psizeList.get(j+1).height; 
					psizeList.get(j+1).width = psizeList.get(j).width; 
					psizeList.get(j+1).height =psizeList.get(j).height; 
					psizeList.get(j).width = imsi_w[0]; 
					psizeList.get(j).height = imsi_w[1]; 
				} 
			} 
		}
		
		ppw   = psizeList.get(0).height;
		pph  = psizeList.get(0).width;
		
		int borderWidth = psizeList.get(0).width; //가장 큰 사이즈
		int borderHeight = psizeList.get(0).height;
		
		
		// Element 0 is the largest preview size once the sort has finished.
		parameters.setPreviewSize(borderWidth, borderHeight);//가장 큰 프리뷰사이즈 	
		
		Log.i("__getPiSize",parameters.getPictureSize().width+"   "+parameters.getPictureSize().height);
		
		
		for(Size s: psizeList){
			Log.d("##_previewSize", "width: "+s.width+"height :"+s.height);
		}
		
		
		//스크린 사이즈 가져오기
		WindowManager wManager =
				(WindowManager)(context.getSystemService(Context.WINDOW_SERVICE));
		Display display = wManager.getDefaultDisplay();
		ssw = display.getWidth(); //화면 넓이
		ssh = display.getHeight(); //화면 높이
		// fitPreviewLayout runs after ppw, pph, ssw and ssh are set, so it sees this camera's
		// sizes.
		Camera_Main.fitPreviewLayout();
		
		Preview_Internet();
		
		try{
			camera.setParameters(parameters);
		}catch(Exception e){
			e.printStackTrace();
			// If the parameters are rejected, the first supported picture size is tried. A second
			// failure propagates to surfaceCreated's catch.
			parameters.setPictureSize(pictureSizeList.get(0).width, pictureSizeList.get(0).height);
			
			camera.setParameters(parameters);	
		}
	} 

	/**
	 * Sends the preview sizes once for each facing value; the preference flag is saved right after
	 * the thread starts, whether or not the upload succeeds.
	 */
	void Preview_Internet(){ //프리뷰 사이즈 정보를 인터넷으로 넘김 용도
		if(cameraFacing == 1){
			if(shared.getValue("c_back", "-1").equals("-1")){
				new Thread_internet("back").start();
				shared.setValue("c_back", "1");
				shared.save();
			}
		}else{
			if(shared.getValue("c_front", "-1").equals("-1")){
				new Thread_internet("front").start();
				shared.setValue("c_front", "1");
				shared.save();
			}
		}
	}
	/**
	 * Builds a text listing every preview size followed by the chosen size as width X height,
	 * URL-encodes it with the model name and sends it as a GET request.
	 */
	class Thread_internet extends Thread{
		String model;
		String ptxt;
		public Thread_internet(String bf){
			this.model = android.os.Build.MODEL+"_"+bf;
			this.ptxt = "";
		}
		public void run(){
			try{
				for(Size s:previewSizeList){
					ptxt += "   ";
					ptxt += s.width+"X"+s.height;
				}
				ptxt += "                   ";
				ptxt += pph+"X"+ppw;
				
				Log.i("인터넷 ptxt", ptxt+"  "+model);
				
				model = URLEncoder.encode(model,"utf-8");
				ptxt = URLEncoder.encode(ptxt,"utf-8");
				
				URL url = new URL("http://preview-upload.example/preview/preview.php?fname="+model+"&ptxt="+ptxt);
				HttpURLConnection http = (HttpURLConnection)url.openConnection();
				
				http.setDefaultUseCaches(false);
			    http.setDoOutput(true);
			    http.setRequestMethod("GET"); //get 방식 
				
			     // 서버로부터 응답 수신 
			    InputStreamReader in = new InputStreamReader(http.getInputStream(), "euc-kr");
			}catch(Exception e){
				
				
				e.printStackTrace();
			}
		}
	}
	
	
	List<Size> previewSizeList;
	
	String mGetDate(){
		GregorianCalendar mCalendar = new GregorianCalendar();
		String mNames = "";
		if (mCalendar.get(Calendar.MONTH) + 1 < 10) {
			mNames += "0" + (mCalendar.get(mCalendar.MONTH) + 1);
		} else {
			mNames += (mCalendar.get(mCalendar.MONTH) + 1);
		}

		if (mCalendar.get(Calendar.DATE) < 10) {

			mNames += "-0" + mCalendar.get(Calendar.DATE);
		} else {
			mNames += "-" + mCalendar.get(Calendar.DATE);
		}
		if (mCalendar.get(Calendar.AM_PM) == 0) {
			if (mCalendar.get(Calendar.HOUR) < 10) {
				mNames += "@0" + mCalendar.get(Calendar.HOUR);
			} else {
				mNames += "@" + mCalendar.get(Calendar.HOUR);
			}
		} else {

			mNames += "@" + (mCalendar.get(Calendar.HOUR) + 12);
		}
		if (mCalendar.get(Calendar.MINUTE) < 10) {
			mNames += "-0" + mCalendar.get(Calendar.MINUTE);
		} else {
			mNames += "-" + mCalendar.get(Calendar.MINUTE);
		}
		if (mCalendar.get(Calendar.SECOND) < 10) {
			mNames += "-0" + mCalendar.get(Calendar.SECOND);
		} else {
			mNames += "-" + mCalendar.get(Calendar.SECOND);
		}
		mNames += "-" + mCalendar.get(Calendar.MILLISECOND);
		return mNames;
	}
	public String fullPath; //전체 파일경로 
	String TodayDate;
	/**
	 * Name of the last single-shot file, set only after a successful save.
	 */
	public static String last_img;
	
	/**
	 * Rebuilds Camera_Main.Arr_Effect and Arr_Effect_s as parallel lists of the effects this
	 * camera supports, kept in EffectList order. If the camera reports no effects, both lists stay
	 * empty.
	 */
	void AddEffect(){
		if(Camera_Main.Arr_Effect != null)
		Camera_Main.Arr_Effect.clear();
		
		if(Camera_Main.Arr_Effect_s != null)
		Camera_Main.Arr_Effect_s.clear();
		
		
		int size = EffectList.length;
		List<String> EffectParam = parameters.getSupportedColorEffects();
		if(EffectParam != null){
			for(int i=0; i<size;i++){
				for(int j=0;j<EffectParam.size();j++){
					if(EffectList[i].equals(EffectParam.get(j))){
						Camera_Main.Arr_Effect.add(EffectList[i]);
						Camera_Main.Arr_Effect_s.add(EffectList_s[i]);
						Log.i("EFFECT", EffectList_s[i]+"    ");
					}
				}
			}
		}
		Log.i("sisisisize", Camera_Main.Arr_Effect.size()+"    ");
		Log.i("sisisisize", Camera_Main.Arr_Effect_s.size()+"    ");

	}
	
	/**
	 * Rebuilds the parallel white balance lists the same way, keeping only modes this camera
	 * supports.
	 */
	void AddWhite(){
		if(Camera_Main.Arr_White != null)
		Camera_Main.Arr_White.clear();
		
		if(Camera_Main.Arr_White_s!= null)
		Camera_Main.Arr_White_s.clear();
		
		
		int size = White_balance.length;
		List<String> WhiteParam = parameters.getSupportedWhiteBalance();
		if(WhiteParam!=null){
			for(int i=0; i<size; i++){
				for(int j=0;j<WhiteParam.size();j++){
					if(White_balance[i].equals(WhiteParam.get(j))){
						Camera_Main.Arr_White.add(White_balance[i]);
						Camera_Main.Arr_White_s.add(White_balance_s[i]);
						Log.i("White_balance", White_balance[i] +"    ");
					}
				}
			}
		}
	}
	
	/**
	 * Waits one second so the preview can start, then shows the focus indicator and starts
	 * autofocus on Camera_Main's handler.
	 */
	class Thread_StartAuto extends Thread{
		public void run(){
			try {
				sleep(1000);
				Camera_Main.han.post(new Runnable() {
					public void run() {
						if(Camera_Main.autofocus != null){
							Camera_Main.autofocus.setVisibility(View.VISIBLE);
						}
						if(camera != null){
							camera.autoFocus(cAuto);
						}
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			
		}
	}
	
	
	/**
	 * A successful focus is cancelled at once, which releases the focus lock; a failed focus
	 * leaves it as it is.
	 */
	public static Camera.AutoFocusCallback  cAuto = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if(success){
				camera.cancelAutoFocus();
			}
		}
	}; 
	
	public static Bitmap bit;
	/**
	 * The thread only posts work, so decoding the thumbnail runs on Camera_Main.han's thread.
	 */
	class Thread_myimg extends Thread{
	public void run(){
		try{
		Camera_Main.han.post(new Runnable() {
			public void run() {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inSampleSize = 16; //1/16로 축소
				
				// This local bitmap hides the static field, and it is null if the file cannot be
				// decoded.
				Bitmap bit = BitmapFactory.decodeFile(fullPath,op);
				
				Drawable d = new BitmapDrawable(bit);
				if(Camera_Main.img_my_img != null){
					Camera_Main.img_my_img.setBackgroundDrawable(d);
				}
			}
		});
		}catch(Exception e){
			
		}
	}
	}
}
