/*
 * Hold-to-talk button: a long press starts an AMR recording in the app's audio folder and opens a
 * dialog whose volume image refreshes every 100ms. Moving outside the button by the cancel margin
 * switches to the cancel state. Lifting the finger then sends, cancels or rejects the recording.
 * onTouchEvent drives the flow, changeState updates the button text and the dialog, and reset
 * returns to normal after each gesture. A finished recording goes to AudioRecordFinishListener
 * with its length in seconds and its path; the file of a cancelled or too-short recording is
 * deleted.
 */
package Fast.WeChatRecorder;

import Fast.Config.AppConfig;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltadex.R;

import java.io.File;
import java.util.UUID;

/**
 * 仿微信按住说话：长按录音，上滑取消，松开结束（不足0.6秒不算）
 *
 */
public class AudioRecordButton extends Button {
	private static final int STATE_NORMAL = 1;// 默认
	private static final int STATE_RECORDING = 2;// 录音中
	private static final int STATE_WANT_TO_CANCEL = 3;// 上滑取消
	/**
	 * How many pixels above or below the button the finger may go before the gesture counts as
	 * cancel.
	 */
	private static final int DISTANCE_Y_CANCEL = 50;
	private static final int[] VOLUMES = { R.drawable.fast_wechatrecorder_volume_1, R.drawable.fast_wechatrecorder_volume_2,
			R.drawable.fast_wechatrecorder_volume_3, R.drawable.fast_wechatrecorder_volume_4, R.drawable.fast_wechatrecorder_volume_5,
			R.drawable.fast_wechatrecorder_volume_6, R.drawable.fast_wechatrecorder_volume_7 };

	private int mCurrentState = STATE_NORMAL;
	private boolean mReady = false;// 已长按
	private boolean isRecording = false;// 已开始录音
	/**
	 * Grows by 0.1 on each 100ms tick, so it approximates seconds since recording began.
	 */
	private float mTime = 0;// 录音秒数
	private MediaRecorder mRecorder;
	private String mFilePath;
	private Handler mHandler = new Handler();
	private AudioRecordFinishListener mFinishListener;
	private RecordStateListener mStateListener;

	// 录音对话框
	private Dialog mDialog;
	private ImageView mIcon;
	private ImageView mVoice;
	private TextView mLabel;

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mReady = true;
				prepareAudio();
				// Returns false, so the long click is reported as not consumed.
				return false;
			}
		});
	}

	public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
		mFinishListener = listener;
	}

	public void setRecordStateListener(RecordStateListener listener) {
		mStateListener = listener;
	}

	public interface AudioRecordFinishListener {
		void onFinish(float seconds, String filePath);
	}

	public interface RecordStateListener {
		void onNormal();

		void onRecording();

		void onCancel();
	}

	// 计时并刷新音量
	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			if (isRecording) {
				mTime += 0.1f;
				// The volume image comes from getVoiceLevel, which reads the loudest sample since
				// the previous call.
				mVoice.setImageResource(VOLUMES[getVoiceLevel()]);
				mHandler.postDelayed(this, 100);
			}
		}
	};

	private Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismissDialog();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touch down only changes how the button looks; recording waits for the long click.
			changeState(STATE_RECORDING);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves before recording has started are ignored.
			if (isRecording) {
				changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap without a long press never recorded, so there is nothing to stop.
			if (!mReady) {
				reset();
				return super.onTouchEvent(event);
			}
			// Also catches a long press whose recorder failed to start (isRecording false).
			// Example: a release after 5 ticks has mTime 0.5 and is rejected.
			if (!isRecording || mTime < 0.6f) {
				// 时间太短
				if (mDialog != null) {
					mIcon.setImageResource(R.drawable.fast_wechatrecorder_dialog_length_short);
					mVoice.setVisibility(View.GONE);
					mLabel.setText("录音时间过短");
				}
				cancelRecord();
				// The short-recording notice stays for 1.3 seconds; showRecordingDialog cancels
				// this dismiss if a new recording starts sooner.
				mHandler.postDelayed(mDismissRunnable, 1300);
			} else if (mCurrentState == STATE_RECORDING) {
				dismissDialog();
				stopRecord();
				if (mFinishListener != null) {
					mFinishListener.onFinish(mTime, mFilePath);
				}
			} else {
				dismissDialog();
				cancelRecord();
			}
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mReady) {
				dismissDialog();
				cancelRecord();
			}
			reset();
			break;
		}
		return super.onTouchEvent(event);
	}

	// 开始录音到 AudioCache
	private void prepareAudio() {
		// A random UUID name keeps recordings from overwriting each other.
		mFilePath = AppConfig.get(getContext()).getCurrAudioADir() + UUID.randomUUID().toString() + ".amr";
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// If start fails, isRecording stays false, so the release is treated as too short and
			// the file is deleted.
			return;
		}
		showRecordingDialog();
		isRecording = true;
		mHandler.postDelayed(mTimeRunnable, 100);
	}

	private int getVoiceLevel() {
		try {
			// Maps amplitude 0..32767 to index 0..6. Example: 20000 gives 7*20000/32768 = 4. Any
			// exception gives level 0.
			return Math.min(VOLUMES.length - 1, VOLUMES.length * mRecorder.getMaxAmplitude() / 32768);
		} catch (Exception e) {
			return 0;
		}
	}

	private void stopRecord() {
		if (mRecorder != null) {
			try {
				// MediaRecorder.stop can throw a RuntimeException; the recorder is released either
				// way.
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	// 取消：停止并删除文件
	private void cancelRecord() {
		stopRecord();
		if (mFilePath != null) {
			new File(mFilePath).delete();
		}
	}

	private void reset() {
		// Clearing isRecording also ends the timer chain at its next tick.
		isRecording = false;
		mReady = false;
		mTime = 0;
		changeState(STATE_NORMAL);
	}

	private boolean wantToCancel(int x, int y) {
		// Any horizontal exit cancels; vertically the margin applies. Example: a 100px-tall button
		// cancels at y < -50 or y > 150.
		if (x < 0 || x > getWidth()) {
			return true;
		}
		return y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
	}

	private void changeState(int state) {
		// A repeated state is ignored, so listeners fire only on a real change.
		if (mCurrentState == state) return;
		mCurrentState = state;
		switch (state) {
		case STATE_NORMAL:
			setBackgroundResource(R.drawable.fast_wechatrecorder_btn_recorder_normal);
			setText(R.string.btn_recorder_normal);
			if (mStateListener != null) mStateListener.onNormal();
			break;
		case STATE_RECORDING:
			setBackgroundResource(R.drawable.fast_wechatrecorder_btn_recorder_record);
			setText(R.string.btn_recorder_recording);
			// Dialog views exist only once recording has started; a plain touch down leaves them
			// alone.
			if (isRecording) {
				mIcon.setImageResource(R.drawable.fast_wechatrecorder_dialog_recording);
				mVoice.setVisibility(View.VISIBLE);
				mLabel.setText("手指上滑，取消发送");
			}
			if (mStateListener != null) mStateListener.onRecording();
			break;
		case STATE_WANT_TO_CANCEL:
			setBackgroundResource(R.drawable.fast_wechatrecorder_btn_recorder_record);
			setText(R.string.btn_recorder_want_cancel);
			mIcon.setImageResource(R.drawable.fast_wechatrecorder_dialog_cancel);
			mVoice.setVisibility(View.GONE);
			mLabel.setText("松开手指，取消发送");
			if (mStateListener != null) mStateListener.onCancel();
			break;
		}
	}

	private void showRecordingDialog() {
		// Cancels a pending dismiss from an earlier short recording, so it cannot close this new
		// dialog.
		mHandler.removeCallbacks(mDismissRunnable);
		dismissDialog();
		mDialog = new Dialog(getContext(), R.style.Theme_RecorderDialog);
		mDialog.setContentView(R.layout.fast_wechatrecorder_dialog);
		mIcon = (ImageView) mDialog.findViewById(R.id.imageRecord);
		mVoice = (ImageView) mDialog.findViewById(R.id.imageVolume);
		mLabel = (TextView) mDialog.findViewById(R.id.textHint);
		mDialog.show();
	}

	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Nulling it lets the release handler tell whether a dialog is still open.
			mDialog = null;
		}
	}
}
