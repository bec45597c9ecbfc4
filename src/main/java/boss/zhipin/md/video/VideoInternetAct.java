/*
 * Plays a video from the "path" intent extra in a VideoView, with play, pause/resume, replay and
 * stop buttons and a seek bar. play starts playback at a position and launches a thread that
 * copies the current position to the seek bar every 500 ms while isPlaying is true. The completion
 * listener, stop, replay and onDestroy clear that flag to end the loop. The pause button's own
 * text holds the paused state, and seek-bar drags only take effect while the video is playing.
 */
package boss.zhipin.md.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalvalio.HLMMD.R;

public class VideoInternetAct extends Activity {
	private final String TAG = "main";
	private EditText et_path;// 输入视频网络路径
	private Button btn_play;// 播放按钮
	private Button btn_pause;// 暂停播放
	private Button btn_replay;// 重新播放
	private Button btn_stop;// 停止播放
	private VideoView vv_video;// 视频播放控件
	private String path;
	private SeekBar seekBar;// 进度条
	private boolean isPlaying;
	private Thread progress;// 进度更新线程

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdact_video_internet);
		this.path = this.getIntent().getStringExtra("path");
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		et_path = (EditText) findViewById(R.id.et_path);

		// 获取视频控件对象
		vv_video = (VideoView) findViewById(R.id.vv_videoview);

		ViewGroup.LayoutParams para = vv_video.getLayoutParams();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// The height is set to the screen width, making the video area as tall as the screen is
		// wide.
		para.height = dm.widthPixels;
		vv_video.setLayoutParams(para);

		btn_play = (Button) findViewById(R.id.btn_play);
		btn_pause = (Button) findViewById(R.id.btn_pause);
		btn_replay = (Button) findViewById(R.id.btn_replay);
		btn_stop = (Button) findViewById(R.id.btn_stop);

		// 添加点击事件监听
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				play(0);
			}
		});
		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pause();
			}
		});
		btn_replay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				replay();
			}
		});
		btn_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stop();
			}
		});

		seekBar.setOnSeekBarChangeListener(change);

	}

	protected void play(int msec) {
		// 加载网络视频
		Uri uri = Uri.parse(path);
		// 使用系统的 播放控件
		MediaController mediaController = new MediaController(this);
		mediaController.setMediaPlayer(vv_video);
		mediaController.show();
		vv_video.setMediaController(mediaController);
		// 播放网络视频
		vv_video.setVideoURI(uri);
		vv_video.start();
		vv_video.requestFocus();
		// 直接设置播放位置
		vv_video.seekTo(msec);
		// 更新进度条数据（时长在视频准备好后才可得）
		vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The duration is only known once the video is prepared, so the bar's maximum is
				// set here, in milliseconds to match getCurrentPosition.
				seekBar.setMax(vv_video.getDuration());
			}
		});
		// 上一次播放的进度线程结束
		if (progress != null) {
			// Interrupting the old thread breaks its sleep with an exception that the catch
			// absorbs, ending that thread so only one thread updates the bar.
			progress.interrupt();
		}
		progress = new Thread() {
			@Override
			public void run() {
				try {
					// The flag is set inside the thread, so a false written just before play, as
					// replay does, is overwritten once the new thread runs.
					isPlaying = true;
					while (isPlaying) {
						int current = vv_video.getCurrentPosition();
						seekBar.setProgress(current);
						sleep(500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		progress.start();
		// 设置按钮的可用状态
		btn_play.setEnabled(false);
		vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_play.setEnabled(true);
				isPlaying = false;
			}
		});
	}

	// 播放进度条的移动回调
	private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();// 获取当前移动位置
			// Drags made when the video is not playing move only the bar, not the video.
			if (vv_video != null && vv_video.isPlaying()) // 播放时执行
			{
				vv_video.seekTo(progress); // 设置播放位置
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}
	};

	// 重新播放
	protected void replay() {
		if (vv_video != null && vv_video.isPlaying()) {

			// 设置播放位置
			vv_video.seekTo(0);
			Toast.makeText(VideoInternetAct.this, "重新播放", Toast.LENGTH_SHORT).show();
			btn_pause.setText("暂停"); // 暂停按钮变为暂停状态
		} else {
			isPlaying = false;
			play(0);
		}
	}

	// 暂停与继续
	protected void pause() {
		// A button reading "继续" means paused, so pressing it resumes; otherwise a playing video is
		// paused and the text flipped, and when neither holds nothing happens.
		if (btn_pause.getText().toString().trim().equals("继续")) {
			btn_pause.setText("暂停");
			vv_video.start();
			Toast.makeText(VideoInternetAct.this, "继续播放", Toast.LENGTH_SHORT).show();
		} else if (vv_video != null && vv_video.isPlaying()) {
			// 如果当前视频对象不空，并且已经在播放
			vv_video.pause();
			btn_pause.setText("继续"); // 继续按钮变为继续状态
			Toast.makeText(VideoInternetAct.this, "暂停播放", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag lets the progress thread exit within one 500 ms sleep.
		isPlaying = false;
	}

	// 停止播放
	protected void stop() {
		if (vv_video != null && vv_video.isPlaying()) {
			vv_video.stopPlayback();
			btn_play.setEnabled(true);
			isPlaying = false;
		}
	}
}
