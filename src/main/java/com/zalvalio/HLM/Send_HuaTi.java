/*
 * Composes a topic (title, text, and up to five image or voice attachments) and posts it to the
 * server. Each attachment is uploaded as soon as it is chosen or recorded, and the server path
 * that comes back is stored as a HuaTi in list, which bindFileEx redraws as a row of thumbnails
 * followed by an add tile. Images come from PhotoHelper, either directly or through
 * ICropImageActivity (request 100). Voice clips come from AudioRecordButton, and ready-made paths
 * arrive with result code 3. On submit the text fields are checked, list is split into
 * comma-joined image and voice path strings, and addTopicInfo posts everything. list, filesView
 * and btnRecord are shared by the click handlers, the upload callbacks and the redraw.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Emoji.EmojiRelativeLayout;
import Fast.Helper.BitmapHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.WeChatRecorder.AudioRecordButton;
import Fast.WeChatRecorder.MediaManager;
import Fast.WeChatRecorder.VoiceView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import Fast.Activity.ICropImageActivity;
import com.braririx.util.SoundMeter;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表话题
 *
 */
public class Send_HuaTi extends BaseActivity {

	
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 carries a path under "path" that is added straight to list as a state 1
		// entry, without going through UploadFile.
		if (resultCode == 3) {
			videopath = data.getExtras().getString("path");
			HuaTi h = new HuaTi();
			h.path = videopath;
			h.state = 1;
			
			list.add(h);
			bindFileEx();

		}else {
			// All other results go to PhotoHelper first; a successful request 100 is the cropper
			// returning the cropped file in "PATH", which is then uploaded as an image (filetype
			// "1").
			PhotoHelper.getInstance(CurrContext).onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK && requestCode == 100) {
				String pathString = data.getStringExtra("PATH");
				if (pathString != null) {
					User_Model.Verify v = User_Common.getVerify(CurrContext);
					UploadFile(v.username, v.password, "1", "1", pathString);
				}
			}
		}
	}

	@Override
	protected void _OnInit() {		
		setContentView(R.layout.send_huati);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final EmojiRelativeLayout face = (EmojiRelativeLayout) __
				.get("表情界面");
		__.setText(R.id.title, "发表话题");
		face.setInputText((EditText)__.get("内容"));			
		__.get("表情").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				face.toggleFace();
			}
		});		
		__.get("标题").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});				
		__.get(R.id.righttitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Checks run in order and stop at the first failure: title must be non-empty and
				// 2–20 characters, content non-empty and at most 300. Content of 1–4 characters,
				// for example 3, passes all of these and falls through to the final else with
				// "内容不能少于5字~".
				if (CommonUtily.isNull(__.getText("标题"))) {
					UtilHelper.MessageShow("请输入标题~");
				}else if ( __.getText("标题").length() > 20) {
					UtilHelper.MessageShow("标题不能超过20字~");
					
				}else if ( __.getText("标题").length() < 2) {
					UtilHelper.MessageShow("标题不能少于2字~");
					
				}else if (CommonUtily.isNull(__.getText("内容"))) {
					UtilHelper.MessageShow("请输入内容~");
					
				}else if ( __.getText("内容").length() > 300) {
					UtilHelper.MessageShow("内容不能超过300字~");
					
				}else if (__.getText("内容").length() >= 5) {
					
					String pics = "";
					if (!CommonUtily.isNull(list)) {
						/*======拼接图片地址到服务器中===*/
						StringBuffer pic = new StringBuffer();
						
						
						// Every entry whose state is not 1 counts as an image; for paths a and b
						// the buffer becomes "a,b," and the trailing comma is dropped, giving
						// "a,b".
						for (HuaTi h : list) {
							if (h.state != 1) {
								pic.append(h.path+",");
							}
						}
						if (pic.length() > 0) {
							pics = pic.deleteCharAt(pic.length() -1).toString();
						}		
						Log.i("test",pics);
					}
					
					/*=======拼接视频地址到服务器中===*/	
					StringBuffer video = new StringBuffer();
					// State 1 entries (voice or the result-code-3 path) are joined the same way;
					// with none, videos stays "".
					for (HuaTi h : list) {
						if (h.state == 1) {
							video.append(h.path+",");
						}
					}
					String videos = "";		
					if (video.length() > 0) {
						videos = video.deleteCharAt(video.length() -1).toString();
					}		
					// Location is always sent empty.
					String location = "";
					User_Model.Verify verify = User_Common.getVerify(CurrContext);
					// Sends user type "1" and the stored store_id as text along with the stored
					// credentials.
					addTopicInfo(verify.username, verify.password, "1", verify.store_id + "", __.getText("标题"), __.getText("内容"), pics, videos, location);
				}else {
					UtilHelper.MessageShow("内容不能少于5字~");
				}
			}
		});
		final VoiceView voiceView = (VoiceView) __.get(R.id.voiceView1);
		voiceView.setBackgroundResource(R.drawable.fast_wechatrecorder_voice_ripple);
		voiceView.setPlayAnim(R.drawable.fast_wechatrecorder_anim_play_audio);
		voiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				voiceView.play();
			}
		});
		// Stays hidden until "语音" shows it, and hides itself again after each finished recording.
		btnRecord = (AudioRecordButton) __.get(R.id.btnRecord);
		btnRecord.setRecordStateListener(new AudioRecordButton.RecordStateListener() {
			
			@Override
			public void onNormal() {
				btnRecord.setText(R.string.btn_recorder_normal);
			}
			
			@Override
			public void onRecording() {
				btnRecord.setText(R.string.btn_recorder_recording);
			}
			
			@Override
			public void onCancel() {
				btnRecord.setText(R.string.btn_recorder_want_cancel);
			}
		});
		
		btnRecord.setAudioRecordFinishListener(new AudioRecordButton.AudioRecordFinishListener() {

			@Override
			public void onFinish(float seconds, String filePath) {
				// Each finished clip is uploaded as filetype "2", which UploadFile turns into a
				// state 1 entry.
				btnRecord.setVisibility(View.GONE);
				User_Model.Verify v = User_Common.getVerify(CurrContext);
				UploadFile(v.username, v.password, "1", "2", filePath);
			}
		});						
		__.get("语音").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						
				// When the getwi setting's state is "1", recording is offered only while Wi-Fi is
				// active; any other value shows the button without checking the network.
				if ("1".equals(User_Common.getwi(CurrContext).state)) {
					if (CommonUtily.isWifiActive(CurrContext)) {
						btnRecord.setVisibility(View.VISIBLE);
					}else {
						UtilHelper.MessageShow("非Wifi环境，请先连接Wifi");
					}
				}else {
					btnRecord.setVisibility(View.VISIBLE);
				}						 
			}
		});
		initFileEx();
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		MediaManager.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MediaManager.pause();
	}

	@Override
	protected void _OnResume() {
		MediaManager.resume();
	}
	AudioRecordButton btnRecord;
	
	/**
	 * Replaced by a new MediaPlayer on every soundUse call.
	 */
	MediaPlayer player;
	private String videopath = "";

	public LinearLayout filesView;
	List<HuaTi> list;
	/**
	 * Has to run before any upload or activity result arrives, because those add to list and call
	 * bindFileEx, which uses filesView.
	 */
	private void initFileEx() {
		filesView = (LinearLayout) __.get(R.id.files);
		list = new ArrayList<HuaTi>();
		bindFileEx();
	}

	/**
	 * 绑定活动附件
	 */
	private void bindFileEx() {
		// Redraws the whole row from list each time, so list is the only record of the attachments
		// and the views are rebuilt from it.
		filesView.removeAllViews();
		for (final HuaTi file : list) {
			final View view = viewBinding.set(filesView, R.layout.mian_choose_item, null);
			
			// State 1 entries show the "VideoPath" play view, all others the "filePicPath" image.
			if (file.state == 1) {
				view.findViewWithTag("VideoPath").setVisibility(View.VISIBLE);
				view.findViewWithTag("filePicPath").setVisibility(View.GONE);
			}else {
				view.findViewWithTag("VideoPath").setVisibility(View.GONE);
				view.findViewWithTag("filePicPath").setVisibility(View.VISIBLE);
			}
			view.findViewWithTag("VideoPath").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plays the entry's server path appended to CommonUtily.url.
					soundUse(CommonUtily.url + file.path);

				}
			});
			
			android.widget.ImageView img = __.getImage(view, "filePicPath");
			// An image load is started for every entry, including state 1 entries whose image view
			// is hidden.
			imageHelper.setImageViewTask(img, CommonUtily.url+file.path);
			Log.i("test1", CommonUtily.url+file.path);
			/* item点击事件 */
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			/* 删除 */
			view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					filesView.removeView(view);
					// Removing the entry and redrawing keeps the views in line with list.
					list.remove(file);
					bindFileEx();
				}
			});
		}

		/* 最后一个增加按钮 */
		final View view = viewBinding.set(filesView, R.layout.test__main_choose_pic_item_add, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CommonUtily.hintKbTwo(Send_HuaTi.this);

				
				// The tile refuses once list holds five entries; with four it still opens the
				// picker. Recordings and result-code-3 paths are added without this check.
				if (list.size() > 4) {
					UtilHelper.MessageShow("添加上限");
				}else {
					if ("1".equals(User_Common.getwi(CurrContext).state)) {
						if (CommonUtily.isWifiActive(CurrContext)) {
							PhotoHelper.getInstance(CurrContext).doPhotoDialog(new PhotoHelper.OnPhotoListener() {
								@Override
								public void onSelected(String filePath) {
									PhotoHelper.getInstance(CurrContext).exitPopup();
									// When the getyt setting's state is "1" the picked file is
									// uploaded as is, within the size limit; otherwise it goes to
									// the cropper at an 800:350 ratio, and the result comes back
									// as request 100.
									if ("1".equals(User_Common.getyt(CurrContext).state)) {
										Bitmap bitmap = BitmapHelper.getBitmap(filePath);
										Log.i("getBitmap", "w:"+bitmap.getWidth()+",h:"+bitmap.getHeight());
										// Both sides must be under 1300 px: 1280×960 is uploaded,
										// while 1300×800 is rejected because its width is not
										// below 1300.
										if (bitmap.getWidth() < 1300 && bitmap.getHeight() < 1300) {
											User_Model.Verify v = User_Common.getVerify(CurrContext);
											UploadFile(v.username, v.password, "1", "1", filePath);
										}else {
											UtilHelper.MessageShow("图片过大,请关闭上传原图");
										}
										
									}else {
										Intent i = new Intent(CurrContext, ICropImageActivity.class);
										i.putExtra("PATH", filePath);
										i.putExtra("CropperMode", 1);
										i.putExtra("RatioX", 800);
										i.putExtra("RatioY", 350);
										startActivityForResult(i, 100);
									}
								}
							});
						}else {
							UtilHelper.MessageShow("非Wifi环境，请先连接Wifi");
							
						}
					}else {
						PhotoHelper.getInstance(CurrContext).doPhotoDialog(new PhotoHelper.OnPhotoListener() {
							@Override
							public void onSelected(String filePath) {
								PhotoHelper.getInstance(CurrContext).exitPopup();
								if ("1".equals(User_Common.getyt(CurrContext).state)) {
									Bitmap bitmap = BitmapHelper.getBitmap(filePath);
									Log.i("getBitmap", "w:"+bitmap.getWidth()+",h:"+bitmap.getHeight());
									if (bitmap.getWidth() < 1300 && bitmap.getHeight() < 1300) {
										User_Model.Verify v = User_Common.getVerify(CurrContext);
										UploadFile(v.username, v.password, "1", "1", filePath);
									}else {
										UtilHelper.MessageShow("图片过大,请关闭上传原图");
									}
								}else {
									Intent i = new Intent(CurrContext, ICropImageActivity.class);
									i.putExtra("PATH", filePath);
									i.putExtra("CropperMode", 1);
									i.putExtra("RatioX", 800);
									i.putExtra("RatioY", 350);
									startActivityForResult(i, 100);
								}
							}
						});
					}				
				}					
			}
		});
		// Waits 200 ms so the rebuilt row has been laid out, then scrolls it toward its end, where
		// the add tile sits.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				HorizontalScrollView scrollView = (HorizontalScrollView) __.get(R.id.horizontalScrollView1);
				scrollView.smoothScrollTo(scrollView.getMeasuredWidth(), 0);
			}
		}, 200);
	}
	
	/**
	 * Shows a progress dialog that finish() hides; a reply with state 0 closes the activity, and
	 * any other state keeps it open. Both show the server's info text.
	 */
	public void addTopicInfo(String username,String password,String usertype,String store_id,String title,String content,String pics,String videos,String location){
		UtilHelper.MessageShowPro(CurrContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("username",username);
		params.put("password",password);
		params.put("usertype",usertype);
		params.put("store_id",store_id);
		params.put("title",title);
		params.put("content",content);
		params.put("pics",pics);
		params.put("videos",videos);
		params.put("location",location);
		Log.i("test", store_id+"");
		Connect httpConnect = new Connect(CurrContext);
		httpConnect.post(CommonUtily.url + "/Store/addTopicInfo", params, new Connect.HttpListener() {
			
			@Override
			public void success(String result) {
				TopicInfo topicInfo = new TopicInfo();
				JsonHelper.JSON(topicInfo, result);
				if (topicInfo.state == 0) {
					Send_HuaTi.this.finish();
					UtilHelper.MessageShow(topicInfo.info);
				}else {
					
					UtilHelper.MessageShow(topicInfo.info);
				}
			}
			
			@Override
			public void progress(int progress, int Count) {
				
			}
			
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}
			
			@Override
			public void fail(int flag, String error) {
				
			}
		});
	}
	
	/**
	 * Posts one file as multipart data; filetype "1" is an image and "2" a voice clip. Only a
	 * reply with state 0 changes list, and failures do nothing.
	 */
	public void UploadFile(String username,String password,final String usertype,final String filetype,String filePath){
		HttpParams params = new HttpParams();
		params.put("username",username);
		params.put("password",password);
		params.put("usertype",usertype);
		params.put("filetype",filetype);
		File file = new File(filePath);
		params.put("file",file);
		Connect httpConnect = new Connect(CurrContext);
		httpConnect.post(CommonUtily.url + "/Other/UploadFile", params, new Connect.HttpListener() {
			
			@Override
			public void success(String result) {
				FileState fileState = new FileState();
				JsonHelper.JSON(fileState, result);
				if (fileState.state == 0) {
					if ("2".equals(filetype)) {
						// Voice uploads are stored as state 1 entries even if the returned path is
						// empty.
						HuaTi h = new HuaTi();
						h.path = fileState.info;
						h.state = 1;
						
						list.add(h);
						bindFileEx();
					}else {
						// Sets the thumbnail size before bindFileEx starts loading images. An
						// image whose returned path is empty is not added.
						imageHelper.setImageSize(300, 300);
						HuaTi h = new HuaTi();
						h.path = fileState.info;
						if (!CommonUtily.isNull(h.path)) {							
							list.add(h);
							bindFileEx();
						}						
					}					
				}
			}
			
			@Override
			public void progress(int progress, int Count) {
				
			}
			
			@Override
			public void finish() {
				
			}
			
			@Override
			public void fail(int flag, String error) {
				
			}
		});
	}
	
	
	/**
	 * Upload reply; info holds the server-relative path that is later appended to CommonUtily.url.
	 */
	public static class FileState{
		private int state;
		private String info;
	}
	
	public static class TopicInfo{
		public int state;
		public String info;
	}
	
	/**
	 * One attachment: path is the server-relative path, and state 1 marks voice or video while 0
	 * marks an image.
	 */
	public static class HuaTi{
		public String path;
		public int state = 0;
		
	}
	
	/**
	 * prepare() is synchronous, so playback starts only once the source is ready; any failure is
	 * only printed and nothing plays.
	 */
	private void soundUse(String path) {
		player = new MediaPlayer();
		try {
			// 设置要播放的文件
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	private int state = 0;
	private SoundMeter mSensor;
}
