/*
 * Shows a camera preview inside an inflated layout and records short MP4 clips with sound,
 * tracking elapsed seconds on a progress bar. The surface callback opens the camera when the
 * surface appears and frees it when the surface goes. pressKeyDown reopens the camera, configures
 * a MediaRecorder on it and starts a one-second timer that calls pressKeyUp once mRecordMaxTime is
 * reached. pressKeyUp can also be called directly; it stops and releases the recorder, relocks and
 * releases the camera and, if at least two timer ticks ran, saves a JPEG frame of the clip next to
 * the video. changeCamera cycles mCameraIndex and rebuilds the preview, and the facing it records
 * decides the rotation written into the file.
 */
package Fast.View;

import Fast.Config.AppConfig;
import Fast.Helper.FileHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.UtilHelper2;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.beltadex.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//视频录制 默认size=320*240
//需要加入权限 <uses-permission android:name="android.permission.RECORD_AUDIO"></uses-permission>
//需要加入权限 <uses-permission android:name="android.permission.CAMERA"></uses-permission>
//如果设置横向录制 记得在Mainfest中设置 <activity android:screenOrientation="landscape" >
public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener{
    public static String TAG="MovieRecorderView";
    private  Context  mContext;
	private  Camera   mCamera;
	/**
	 * Set by initCamera to whether a camera was obtained; the surface callbacks open or free the
	 * camera only while it is true.
	 */
	private  boolean  isOpenCamera;//是否打开摄像头
	private  Timer    mTimer;//计时器
	private  OnRecordFinishListener   mOnRecordFinishListener;
	private  File  mVecordFile = null;  //视频文件
	private  File  mVecordDir = null;   //视频目录
	/**
	 * Timer ticks counted since recording started; setCapturePicture grabs a frame only when this
	 * is at least 2.
	 */
	private  int   mTimeCount;//时间计数
	private  File  mCaptureFile=null; //截图文件
    enum CameraFacing{FRONT,BACK} 
    public File getmVecordFile() {
		return mVecordFile;
	}
	public  File getCaptureFile() {
		return mCaptureFile;
	}
	/**
	 * Index passed to Camera.open; changeCamera cycles it and every later initCamera reuses it.
	 */
	private  int  mCameraIndex=0;//当前使用的摄像头索引
	/**
	 * Updated from CameraInfo.facing in initCamera; initRecord maps FRONT to a 270 degree
	 * orientation hint and BACK to 90.
	 */
	CameraFacing cameraFacing = CameraFacing.BACK;//决定录制时的旋转角度
	
    //通过反射设置预览方向
	@SuppressWarnings("deprecation")
	protected void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try
		{
			// Looks up setDisplayOrientation(int) at run time and invokes it with angle; any
			// failure is swallowed and the orientation is left unchanged.
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		}
		catch (Exception e1)
		{
		}
	}
	//切换摄像头
    public void changeCamera() {
    	// Pre-increment then modulo wraps the index, so with 2 cameras 0 becomes 1 and 1 becomes
    	// 0; initCamera releases the current camera before opening the new one.
    	mCameraIndex=(++mCameraIndex)%Camera.getNumberOfCameras();
		try {
			initCamera();
		} catch (IOException e) {e.printStackTrace();}
    }
	
    
	//自定义有公开的方法pressKeyDown,pressKeyUp
    private  MediaRecorder    mMediaRecorder;		//录制视频的类
	private  SurfaceView      mSurfaceView;			//显示视频的控件
	private  int              mWidth,mHeight;		//录制视频的宽度高度
	private  ProgressBar      mProgressBar;			//显示录制时间进度条
	/**
	 * Limit in seconds, which equals timer ticks; it is also the progress bar maximum.
	 */
	private  int              mRecordMaxTime; 		//最大录制时间
	private  SurfaceHolder    mSurfaceHolder;
	private  AudioManager     manager;
	private  int              volumn;
	
	public MovieRecorderView(Context context) {
		super(context); init(context);
	}
	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);	init(context);
	}
	public MovieRecorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); init(context);
	}
	private void init(Context context) {
		// In the layout editor nothing is set up, so no system service, inflation or surface
		// callback is touched.
		if(this.isInEditMode()) return;
		
		mContext = context;
		// Size passed to setVideoSize for the recorded file; the preview size is chosen separately
		// in initCamera.
		mWidth   = 320;
		mHeight  = 240;
		isOpenCamera = true;
		mRecordMaxTime = 10;	//10秒
		dm = MobileHelper.getDisplayMetrics(mContext); 
		//设置音量无声
		manager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (volumn != 0) 
			manager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		//初始化布局,控件
		LayoutInflater.from(context).inflate(R.layout.fast_view_movierecorderview, this);
		mSurfaceView = (SurfaceView)findViewById(R.id.surfaceview1);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
		mProgressBar.setMax(mRecordMaxTime);  //进度条控件
		//初始化SurfaceView
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(new CustomCallBack());//创建surfaceholder的回调，确保录制权交给了MediaRecorder
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);		
	}
	//选择最大的预览尺寸,按view宽度进行缩放
	//初始化摄像头，获取可用的视频大小 参数
	DisplayMetrics dm;
	private void initCamera() throws IOException{
		// Releasing first lets this run repeatedly, from the surface callback, pressKeyDown and
		// changeCamera. The camera ends up previewing and unlocked so MediaRecorder.setCamera can
		// take it; the IOException comes from setPreviewDisplay.
		freeCameraResource();
		// Opening by index needs API 9; on failure a toast points the user to the app's camera
		// permission, and the default open below is tried.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{				
			//打开指定摄像头
			try {
				mCamera = Camera.open(mCameraIndex);
				isOpenCamera = true;
				  
		    	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		        android.hardware.Camera.getCameraInfo(mCameraIndex,cameraInfo);   
		        switch (cameraInfo.facing) {
		        case Camera.CameraInfo.CAMERA_FACING_FRONT: //前置
		        	cameraFacing = CameraFacing.FRONT;
		            break;
		        case Camera.CameraInfo.CAMERA_FACING_BACK: //后置
		        	cameraFacing = CameraFacing.BACK;
		            break;
		        }
			}
			catch (Exception e)
			{
				String AppCaption = AppConfig.get(mContext).getAppCaption();
				UtilHelper2.showToast(mContext, "摄像头启动失败,请尝试在手机'全部设置-系统/安全-应用-"+AppCaption+"-权限-拍照'中打开权限");
				mCamera = null;
				isOpenCamera = false;
			} 						
		}
		
		// Reached when the indexed open failed or on older versions; a failure here is silent and
		// leaves mCamera null, so preview setup is skipped.
		if (mCamera == null)
		{    	
			try {
				//默认摄像头
				mCamera = Camera.open();
				isOpenCamera = true;	
			} catch (Exception e) {}
		}
		
		if (mCamera != null)
		{		
			mCamera.setPreviewDisplay(mSurfaceHolder);//通过surfaceview显示取景画面
			// The preview is turned to portrait, which is why the width and height of the preview
			// size are swapped below.
			mCamera.setDisplayOrientation(90);
			Camera.Parameters parameters = mCamera.getParameters();
			List<Camera.Size> mvs= mCamera.getParameters().getSupportedPreviewSizes();
			// Keeps the supported size with the largest width together with its height: from
			// 640x480 and 1280x720 it picks 1280x720, and on equal widths the first one listed
			// stays.
			int preWidth = 0,preHeight = 0;
			for(Camera.Size s :mvs){
				if(s.width>preWidth)
				{preWidth = s.width;preHeight = s.height;}
				Log.d("MovieRecorderView", "PreviewSize=>"+"preWidth="+preWidth +";"+"preHeight="+ preHeight);
			}
			Log.d("MovieRecorderView", "::=>"+"viewHeight="+ getHeight());
			
			// The factor fits the rotated preview's width, the camera height, to this view's
			// width: a 720 pixel wide view with a 1280x720 preview gives 1.0, so the surface is
			// 720 wide and 1280 high.
			double ration = (double)this.getWidth()/preHeight;//视频高宽相反处理缩放比
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(preHeight * ration),(int)(preWidth* ration));//高宽颠倒使用
			mSurfaceView.setLayoutParams(lp);
			
		    parameters.setPreviewSize(preWidth,preHeight);
		    mCamera.setParameters(parameters);
			mCamera.startPreview();
			// Unlocking hands the camera to MediaRecorder in initRecord; freeCameraResource locks
			// it again before releasing.
			mCamera.unlock();
		}	
	} 
	
	private void freeCameraResource() {
		if (mCamera != null) {
			// Locking takes the camera back from MediaRecorder before preview stops; nulling
			// mCamera makes the next initCamera open afresh.
			mCamera.lock();		  
			mCamera.stopPreview();
		    mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}
	
	/**
	 * Each recording gets a new, uniquely named recording*.mp4 temp file in the app's current
	 * media directory; if it cannot be created, mVecordFile becomes null and initRecord refuses to
	 * start.
	 */
	private void createRecordDir() {
		//创建存储目录
		mVecordDir = FileHelper.MkDirs(AppConfig.get(mContext).getCurrMediaDir());
		try {
			//创建临时文件	
			mVecordFile = File.createTempFile("recording", ".mp4", mVecordDir);
			Log.d("Path:",mVecordFile.getAbsolutePath());
		} catch (IOException e) { mVecordFile = null; }
	}
	
	/**
	 * Calls follow MediaRecorder's required order: sources, then output format, then encoders and
	 * video settings, then output file, prepare and start. Moving a setter across these steps
	 * makes the recorder throw IllegalStateException.
	 */
	private void initRecord() throws IOException {
		if (mVecordFile == null) throw new IOException("no file to record to");
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.reset();
		if (mCamera != null)
			mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		// 设置从摄像头和麦克风采集
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); 
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);	
		// 设置保存视频的格式 .mp4
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // MPEG_4
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setVideoSize(mWidth, mHeight);
		mMediaRecorder.setVideoFrameRate(20);
		mMediaRecorder.setVideoEncodingBitRate(1296000);
		
		
		//设置视频旋转角度
		switch (cameraFacing){
		case FRONT:
			mMediaRecorder.setOrientationHint(270);//前置
			break;
		case BACK:
			mMediaRecorder.setOrientationHint(90);//后置
			break;
		}
		//设置编码格式
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
		// 设置视频文件输出的路径
		mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
		//准备录制
		mMediaRecorder.prepare();
		// 开始录制,失败时交给pressKeyDown清理,不计时
		try {
			// Wrapping keeps the cause while narrowing every start failure to the one checked type
			// this method declares.
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			throw new IOException(e);
		} catch (RuntimeException e) {
			throw new IOException(e);
		} catch (Exception e) {
			throw new IOException(e);
		} 
 	 
	}
	
	/**
	 * Starts one recording with a fresh output file, a reopened camera and a started recorder,
	 * then a timer whose first tick runs at once and then every 1000 ms. Tick n shows n on the
	 * bar; at the default limit, tick 10 comes about 10 s after start, stops through pressKeyUp
	 * and notifies the listener, and the count ends at 11.
	 */
	public synchronized  void pressKeyDown(OnRecordFinishListener  recordEvent) {
		mOnRecordFinishListener = recordEvent;
		createRecordDir();
		try {
			// initCamera runs again here so the recorder always gets a freshly opened, unlocked
			// camera, even if the surface callback already opened one.
			initCamera();			
			initRecord();
			//初始化进度条
			mProgressBar.setProgress(0);
			mTimeCount = 0;
			mTimer = new Timer();
			mTimer.schedule(new TimerTask(){
				public void run() {
					mProgressBar.setProgress(mTimeCount);//进度条
					
					if (mTimeCount >= mRecordMaxTime){ //最大录制时间
						pressKeyUp();
						if(mOnRecordFinishListener!=null)
							mOnRecordFinishListener.onRecordFinish();
					}	
					// Incremented after the check, so getTimeCount reads 1 once the first tick has
					// run.
					mTimeCount++;		
				}
				
			},0,1000);
		} catch (IOException e) {
			mTimeCount = 0; //没有录制,不截图
			// Teardown matches pressKeyUp, and each step checks for objects that were never
			// created.
			stopRecord();
			releaseRecord();
			freeCameraResource();
			setCapturePicture();
			e.printStackTrace();		
		}
	}
	//停止录制并进行截图
	public synchronized void pressKeyUp() {
		// The recorder must stop before the camera is locked and released, and the frame is read
		// only after stop and release have finished the file.
		stopRecord();
		releaseRecord();
		freeCameraResource();
		setCapturePicture();
	}
	//停止录制
	public void stopRecord() {
		// Cancelling first stops further ticks from calling pressKeyUp; Timer.cancel does not
		// interrupt a tick already running.
		if (mTimer != null) {
			mTimer.cancel();
		}	
		if (mMediaRecorder != null) {
			//设置后不会崩
			mMediaRecorder.setOnErrorListener(null);
			mMediaRecorder.setPreviewDisplay(null);
		    try {
				// stop throws RuntimeException when no valid data was recorded, such as when
				// stopping right after start; it is logged and teardown goes on.
				mMediaRecorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	//释放媒体录制资源
	private void releaseRecord() {
		if (mMediaRecorder != null) {
			//设置后不会崩
			mMediaRecorder.setOnErrorListener(null);
		    try {
				mMediaRecorder.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		     
		}
		// Cleared even when release throws, so a later stopRecord or releaseRecord skips it.
		mMediaRecorder = null;
	}
	/**
	 * Ticks counted by the timer of the latest recording; reset to 0 on each start and on a failed
	 * start.
	 */
	public int getTimeCount() {
		return mTimeCount;
	}
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Reset returns the recorder to its idle state; the timer and listener are not touched
		// here, so the session still ends through pressKeyUp.
		if (mr != null) {
			try {
				mr.reset();//停止录制
			} catch(IllegalStateException e) {		
				e.printStackTrace(); 	
			} catch (Exception e) {			
				e.printStackTrace();
			}
		}
	}
	//设置默认的截取图像()
	public void setCapturePicture() {
		//判断是否可以截取图像
		if(mTimeCount>=2){
			// Runs only after the count reached 2, about one second after start; a failed start
			// zeroes the count and so never gets here.
			MediaMetadataRetriever mr = new MediaMetadataRetriever();
			mr.setDataSource(mVecordFile.getPath());
			//获取视频帧的bitmap对象
			Bitmap bitmap=mr.getFrameAtTime();
			// getFrameAtTime() with no time picks a representative frame; if none can be decoded,
			// bitmap is null and the compress below throws into the swallowing catch.
			try { mr.release(); } catch (IOException e) { }
			//创建存储路径
			try {   	
				// The JPEG gets its own recording*.jpg temp name beside the clip, at quality 100;
				// when the count is below 2, mCaptureFile keeps the value from an earlier capture.
				mCaptureFile = File.createTempFile("recording", ".jpg", mVecordDir);			
				BufferedOutputStream bos = new BufferedOutputStream(new  FileOutputStream(mCaptureFile));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();	
				bos.close();
			}catch (Exception e) {
			}
		}
	}
	/**
	 * Called on the timer's background thread after pressKeyUp, when the time limit ends a
	 * recording.
	 */
	public interface OnRecordFinishListener{
		void onRecordFinish();
	}
	/**
	 * Ties the camera to the preview surface: opened when the surface is created, freed when it is
	 * destroyed, both only while isOpenCamera holds.
	 */
	private class CustomCallBack implements SurfaceHolder.Callback{
		//SurfaceView创建的时候调用此方法
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if(isOpenCamera){			
				try {
					initCamera();
				} catch (IOException e) {		
					e.printStackTrace();
				}			
			}
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder,int format, int width, int height) {
		}
		@SuppressWarnings("deprecation")
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			//surfaceDestroyed的时候释放摄像头
			if (isOpenCamera){
				freeCameraResource();
			}
		}	
	} 
}
