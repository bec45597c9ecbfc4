/*
 * Plays the video file named by the "videoPath" intent extra on a SurfaceView. Init checks that
 * the path is present and the file exists, showing a toast and finishing otherwise; it then
 * creates the MediaPlayer and a tap-to-exit handler. Playback starts the first time the window
 * gains focus, and the surface is then resized to the screen width. onPause and onDestroy stop a
 * playing player and record its position.
 */
package Fast.Activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.beltadex.R;

import java.io.File;

public class VideoPreviewActivity extends BaseActivity{
	private MediaPlayer player;
	private SurfaceView mSurfaceView;
	private String videoPath = "";
	private int position;
	/**
	 * Set on the first focus gain, so play runs at most once per activity instance; regaining
	 * focus after a pause does not restart it.
	 */
	private boolean isPlay = false;

	@Override
	protected void _OnInit() {
		setContentView(R.layout.fast_activity_videopreviewactivity);
		initData();
		initPlayer();
		initEvents();
	}

	@Override
	protected void _OnResume() {}
	
	@Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        super.onWindowFocusChanged(hasFocus);  
		if(!isPlay && hasFocus){
			isPlay = true;
			play();
		}
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}
	
	private void initData(){
		videoPath = getIntent().getStringExtra("videoPath");
		// finish() only schedules closing, so initPlayer and initEvents still run after these
		// checks.
		if(videoPath == null){
			showToast("无效参数");
			finish();
		}else{
			File file = new File(videoPath);
			if(!file.exists()){
				showToast("视频文件不存在");
				finish();
			}
		}
	}
	
	private void initPlayer(){
	    player = new MediaPlayer();  
	    mSurfaceView = (SurfaceView) __.get(R.id.surfaceview1);
	    // SURFACE_TYPE_PUSH_BUFFERS is needed by older Android versions to show MediaPlayer
	    // output; later versions set it automatically.
	    mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    // The callbacks are empty; playback waits for window focus instead of surfaceCreated.
	    mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) {}
		});
	    
	}
	
	private void initEvents(){
		__.get("轻触退出").setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	    });
	}

	@Override  
    protected void onPause() {  
        if (player != null && player.isPlaying()) {  
            position = player.getCurrentPosition();  
  		    player.stop();
        }  
        super.onPause();  
    }  

	private synchronized  void play() {  
	    if (player != null) {  
	        try {  
	            Log.d("play:","");
	            // reset returns the player to the idle state so setDataSource is accepted; prepare
	            // runs synchronously on the calling thread. Any failure in this block is silently
	            // dropped.
	            player.reset();
	            player.setAudioStreamType(AudioManager.STREAM_MUSIC); 
	            player.setDataSource(videoPath);  
	            Log.d("play:",videoPath);
	            player.setDisplay(mSurfaceView.getHolder());  
	            player.prepare();  
	            player.start();  
	        } catch (Exception e) {  }  
	        try {  
	            // Kept in a separate try so that resizing is still attempted if starting playback
	            // failed.
	            setSurfaceViewSize();  
	        } catch (Exception e1) {  }  
	    }  
	}  
  
    
    // Scales the surface to the screen width, keeping the video's aspect ratio
    public synchronized void setSurfaceViewSize() {  
        int videoWidth = player.getVideoWidth();  
        int videoHeight = player.getVideoHeight();  
        // Example: with _screenWitdh 1080 and a 640x480 video, sx = 1.6875, giving a 1080x810
        // surface.
        float sx = (float) _screenWitdh / (float) player.getVideoWidth();
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(videoWidth*sx),(int)(videoHeight*sx));
        mSurfaceView.setLayoutParams(params);  
    }
    
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        if (player != null && player.isPlaying()) {  
            position = player.getCurrentPosition();
            player.stop();  
            player = null;  
        }  
    }  
}
