/*
 * Abstract press-and-hold video recording screen that loads its layout, binds a recorder view and
 * five buttons, then wires them. Holding the record button starts recording and releasing stops
 * it. Play and submit appear either one second after the recorder's finish callback fires or on
 * release when the time count is at least 2. Subclasses implement _OnVideoPlay and _OnVideoSubmit,
 * which receive the file paths.
 */
package Fast.Activity;

import Fast.View.MovieRecorderView;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.beltadex.R;

public abstract class VideoActivity extends BaseActivity {
	private MovieRecorderView movieRV;
	private View cancelBtn,changeBtn,playBtn,recordBtn,submitBtn;
	@Override
	protected void _OnInit() {
		// initViews must follow setContentView, and initEvents must follow initViews, since the
		// listeners read the fields it fills.
		setContentView(R.layout.fast_activity_videoactivity);
		initViews();
		initEvents();
	}

	@Override
	protected void _OnResume() {
		
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	private void initViews(){
		movieRV = (MovieRecorderView) __.get(R.id.movieRecorderView1);
		cancelBtn = __.get("取消");
		changeBtn = __.get("旋转");
		playBtn = __.get("播放");
		recordBtn = __.get("按住录");
		submitBtn = __.get("提交");
		
		playBtn.setClickable(true);
		recordBtn.setClickable(true);
		submitBtn.setClickable(true);
		changeBtn.setClickable(true);
		// Play and submit stay hidden until a recording exists.
		playBtn.setVisibility(View.GONE);
		submitBtn.setVisibility(View.GONE);
	}
	
	private void initEvents(){
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		changeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				movieRV.changeCamera();
			}
		});
		playBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				_OnVideoPlay(movieRV.getmVecordFile().getAbsolutePath());
			}
		});
		recordBtn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				switch (event.getAction()) {
				 case MotionEvent.ACTION_DOWN:
					// A new press hides the previous result's buttons before recording starts
					// again.
					playBtn.setVisibility(View.GONE);
					submitBtn.setVisibility(View.GONE);
					movieRV.pressKeyDown(new MovieRecorderView.OnRecordFinishListener(){
						@Override
						public void onRecordFinish() {
							// The handler on the main looper makes the delayed visibility changes
							// run on the UI thread, 1000 ms after the recorder reports it has
							// finished.
							new Handler(CurrContext.getMainLooper()).postDelayed(new Runnable(){
					            public void run() {
					            	event.setAction(MotionEvent.ACTION_CANCEL);
					            	playBtn.setVisibility(View.VISIBLE);
									submitBtn.setVisibility(View.VISIBLE);
					            }
					        }, 1000);  
						}
					});
					break;
				case MotionEvent.ACTION_UP:
					movieRV.pressKeyUp();
					// A short recording, for example a count of 1, leaves play and submit hidden.
					if(movieRV.getTimeCount()>=2){
			        	playBtn.setVisibility(View.VISIBLE);
						submitBtn.setVisibility(View.VISIBLE);
			        }
					break;
				}
				// Returning false lets the button's own touch handling run as well; because it is
				// clickable, it keeps receiving the later events, including ACTION_UP.
				return false;
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes the capture file's path together with the recorded video's absolute path.
				_OnVideoSubmit(movieRV.getCaptureFile().getPath(),movieRV.getmVecordFile().getAbsolutePath());
			}
		});
	}
	
	protected abstract void _OnVideoPlay(String videoFile);
	protected abstract void _OnVideoSubmit(String captureFile,String videoFile);
}
