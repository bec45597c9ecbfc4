/*
 * An Android screen for editing an existing baby "first time" record that arrives as the
 * serializable intent extra "info". It pre-fills the attachments, tag label, content and flags
 * from that record. While the user edits, the attachment list `list` is the shared state: entries
 * with state 1 are audio paths and all others are image paths, and the two kinds are kept
 * exclusive. The tag chooser popup and its paged grid are built only after the tag list request
 * succeeds, so every handler that touches `popup` or `info` depends on that request finishing
 * first. New images and recordings are uploaded one at a time, and the server path returned for
 * each is added to `list`; submitting joins those paths into the fields for the update request.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Emoji.EmojiConversionUtil;
import Fast.Emoji.EmojiRelativeLayout;
import Fast.Helper.AlertHelper;
import Fast.Helper.AlertHelper.OnItemSelectedListener;
import Fast.Helper.BitmapHelper;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.DatePickerHelper.OnDatePickerListener;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.PhotoHelper.OnPhotoListener;
import Fast.Helper.UtilHelper;
import Fast.Helper.WindowPopup;
import Fast.Helper.WindowPopup.WindowType;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;
import Fast.WeChatRecorder.AudioRecordButton;
import Fast.WeChatRecorder.VoiceView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import Fast.Activity.ICropImageActivity;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model.Verify;
import com.zalvalio.utils.Util;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KongJian_DiYiCi_Update extends BaseActivity {
	/** imageviewPager */
	private List<View> views = new ArrayList<>();
	/** dots layout */
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	/**
	 * Null until the tag list request succeeds, then the server tags followed by one extra entry
	 * with id -999 that opens the custom-tag screen.
	 */
	List<BabyfirstTAGList.Info> info;
	/**
	 * With 4 columns and 2 rows, each pager page holds 8 tags.
	 */
	private int columns = 4;
	private int rows =  2;
	private String mycity;
	/** 每页标签的适配器 */
	private List<V1Adapter<BabyfirstTAGList.Info>> listadapter;
	private TencentLocationRequest request;
	private TencentLocationManager locationManager;
	/**
	 * Kept in a field so onDestroy can unregister the same listener object.
	 */
	private Location listener;
	/** popwindow */
	private WindowPopup popup;
	/**
	 * Bare tag name without the "第一次" prefix; the i1 toggle rebuilds the label from it.
	 */
	private String statename = "";
	/** 是否展开 */
	private int isshow = 0;
	/**
	 * Toggled by the i1 icon in the popup; 1 means the record is marked as a first, and it tracks
	 * `is_first` (1 or 2).
	 */
	private int imagestate = 0;
	/**
	 * Set to 1 only when a recording finishes on this screen, which enables playback through the
	 * "图片1" view; the delete button resets it.
	 */
	private int videostate = 0;
	/**
	 * Attachment entries in display order; reassigned by initFileEx, appended by upload callbacks
	 * and shrunk by delete handlers, and each change is followed by bindFileEx.
	 */
	List<Send_HuaTi.HuaTi> list;
	public LinearLayout filesView;
	AudioRecordButton btnRecord;
	MediaPlayer player;
	/**
	 * Custom tag name returned by the custom-tag screen; when it is non-empty, submission sends
	 * this name with tag id -999 instead of `tag_id`.
	 */
	private String tag;
	private String videopath = "";
	private int state;
	/**
	 * Sent as-is: 1 when marked as a first, 2 otherwise.
	 */
	private int is_first = 2;
	private int tag_id;
	/**
	 * Id of the record being updated, sent as first_id.
	 */
	private int first_id;
	KongJian_DiYiCi.BabyfirstList.Info babyinfo;
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 carries a recorded file path under "path" in the extras.
		if (resultCode==3) {
			videopath = data.getExtras().getString("path");
		}else {
			//自定义添加的标签
			if (resultCode==5) {
				tag = data.getStringExtra("tag");
				__.setImageResource("第一次图标",R.drawable.diyici_xuanzhongtag);
				((LinearLayout) __.get(R.id.lin)).setBackgroundResource(R.drawable.button_radius_red);
				statename = tag;
				if (CommonUtily.isNull(statename)) {
					__.setText("statename", "");
				}else {
					__.setText("statename", statename);
					
				}
				popup.hide();
			}
			
			// Every result that is not code 3 goes to PhotoHelper first, so its own camera or
			// gallery requests can complete before the crop result is handled.
			PhotoHelper.getInstance(CurrContext).onActivityResult(requestCode,resultCode,data);
			if(resultCode==RESULT_OK)
			{	
				// Request 100 is the crop screen started from the add tile in bindFileEx; its
				// cropped path is uploaded as an image (usertype "1", filetype "1").
				if (requestCode==100) 
				{
					String filePath=data.getStringExtra("PATH");
					if(filePath!=null)
					{
						Bitmap mBitmap=BitmapHelper.getBitmap(filePath);
						Log.i("getBitmap", "w:"+mBitmap.getWidth()+",h:"+mBitmap.getHeight());
						
						Verify verify = User_Common.getVerify(CurrContext);
						UploadFile(verify.username, verify.password, "1", "1",filePath);
					}
				}
			}
		}
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.kongjian_diyici_state);
		// The activity needs the "info" extra, because babyinfo fields are read right away here
		// and in initFileEx.
		babyinfo = (KongJian_DiYiCi.BabyfirstList.Info) getIntent().getSerializableExtra("info");
		// Must run after babyinfo is assigned, since it splits babyinfo.pics and babyinfo.video
		// into attachment entries.
		initFileEx();
		Util.getInstance().addActivity(KongJian_DiYiCi_Update.this);
		imageurl = babyinfo.pics;
		videopath = babyinfo.video;
		is_first = babyinfo.is_first;
		tag_id = babyinfo.tag_id;
		first_id = babyinfo.id;
		// Both branches set the same icon; only the label changes, and it gets the "第一次" prefix
		// when is_first is 1.
		if (babyinfo.is_first==1) {
			__.setText("statename", "第一次"+babyinfo.tag_name);
			__.setImageResource("第一次图标",R.drawable.diyici_xuanzhongtag);
		}else {
			__.setText("statename",babyinfo.tag_name);
			__.setImageResource("第一次图标",R.drawable.diyici_xuanzhongtag);
		}
		imageHelper.setImageSize(300, 300);
		if (!CommonUtily.isNull(babyinfo.pics)) {
			__.get("frame").setVisibility(View.VISIBLE);
			imageHelper.setImageViewTask(__.getImage("图片1"),CommonUtily.url+babyinfo.pics);
		}
		// A video string longer than 5 characters is treated as present and shows the frame with
		// the voice icon in place of the picture.
		if (babyinfo.video.length()>5) {
			__.get("frame").setVisibility(View.VISIBLE);
			__.setImageResource("图片1", R.drawable.diyici_yuyin);
		}
		listadapter = new ArrayList<>();
		// Asynchronous: `info` and `popup` are filled only in the success callback, so the tag
		// handlers below check for them.
		getBabyfirstTAGList();
		__.get("第一次").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the tag list loads, `info` is null and a click only shows the network
				// error message instead of opening the popup.
				if ( !CommonUtily.isNull(info)&&info.size()>0) {
					// Each click flips isshow, so clicks alternate between showing and hiding the
					// popup.
					isshow = isshow==0?1:0;
					if (isshow==1) {
						Animation anim = AnimationUtils.loadAnimation(CurrContext,R.anim.popshow_anim1);
						popup.findViewById(R.id.lin1).startAnimation(anim);
						popup.show(CurrView,0,0,0);
						popup.findViewById(R.id.lin).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								popup.hide();
							}
						});
						popup.findViewById(R.id.i1).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Example: imagestate 0 becomes 1, which sets is_first to 1 and
								// the label to "第一次" plus statename; a second click gives 0,
								// is_first 2 and the bare statename.
								imagestate = imagestate==0?1:0;
								if (imagestate==1) {
									((ImageView) popup.findViewById(R.id.i1)).setImageResource(R.drawable.xuanzhong);
									__.setText("statename", "第一次"+statename);
									__.setImageResource("第一次图标",R.drawable.diyici_xuanzhongtag);
									is_first = 1;
								}else {
									((ImageView) popup.findViewById(R.id.i1)).setImageResource(R.drawable.daixuan);
									__.setText("statename", statename);
									__.setImageResource("第一次图标",R.drawable.diyici_xuanzhongtag);
									is_first = 2;
								}
								
							}
						});
					}else {
						popup.hide();
					}
				}else {
					UtilHelper.MessageShow("网络错误~");
				}
			}
		});
		
		final EmojiRelativeLayout face = (EmojiRelativeLayout) __.get("表情界面");
		EditText ed = (EditText) __.get("内容");
		// Converts the stored content into text with emoji images before it is placed in the
		// editor that the emoji panel writes into.
		ed.setText(EmojiConversionUtil.getInstace().getExpressionString(CurrContext, babyinfo.content));
		face.setInputText(ed);
		__.get("表情").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				face.toggleFace();
			}
		});
		//腾讯地图定位开始
		// 创建定位请求
		request = TencentLocationRequest.create();
		// 修改定位请求参数 - 定位级别
		request.setRequestLevel(1);
		// 获取定位管理对象
		locationManager = TencentLocationManager.getInstance(CurrContext);
		// 请求位置更新（监听）
		locationManager.requestLocationUpdates(
		        request, listener = new Location());
		
		__.setText(R.id.title, "第一次");
		__.setText(R.id.righttitle, "修改");
		__.get(R.id.left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the record list, then calls Util's exit; this activity was registered with
				// Util during init.
				startActivity(new Intent(CurrContext, KongJian_DiYiCi.class));
				Util.getInstance().exit();
			}
		});
		
		__.get(R.id.righttitle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			// Checks run in order: content must be non-empty, then at most 30 characters, then at
			// least one attachment path must exist.
			if (CommonUtily.isNull(__.getText("内容"))) {
				UtilHelper.MessageShow("内容不能为空~");
			}else if(__.getText("内容").length()>30) {
					UtilHelper.MessageShow("内容不能超过30字~");
			}else {
			String pics = "";
			// Joins the paths of non-audio entries with commas and drops the trailing comma; for
			// example, entries a (state 0) and b (state 0) give "a,b", and no image entries give
			// "".
			if (!CommonUtily.isNull(list)) {
				StringBuffer picBuffer = new StringBuffer();								
				for (Send_HuaTi.HuaTi h : list) {
					if (h.state!=1) {
						picBuffer.append(h.path).append(",");
					}
				}
				if (picBuffer.length() > 0) {
					pics = picBuffer.deleteCharAt(picBuffer.length() - 1).toString();
				}else {
					pics = "";
				}
				Log.i("test",pics);
			}
				//视频
				StringBuffer videoBuffer = new StringBuffer();								
						// The audio paths are joined the same way; `list` is always assigned by
						// initFileEx before this handler can run.
						for (Send_HuaTi.HuaTi h : list) {
							if (h.state==1) {
								videoBuffer.append(h.path).append(",");
							}
						}
					String videos = "";
						if (videoBuffer.length() > 0) {
							videos = videoBuffer.deleteCharAt(videoBuffer.length() - 1).toString();
						}else {
							videos = "";
						}
				if (!CommonUtily.isNull(pics)||!CommonUtily.isNull(videos)) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
					// Falls back to today's date in yyyy-MM-dd when no date was picked.
					String nowTime = CommonUtily.isNull(__.getText(R.id.time)) ? sdf.format(new Date()) : __.getText(R.id.time);
					Verify verify = User_Common.getVerify(CurrContext);
					// With no custom tag, sends an empty tag name together with the selected
					// tag_id; otherwise it sends the custom name with the -999 marker.
					if (CommonUtily.isNull(tag)) {
						addBabyfirst("",verify.username, verify.password, User_Common.getBaoBao(CurrContext).baobaoid,tag_id,pics, __.getText("内容"),nowTime,videos,location, visible_range, is_first, first_id);
					}else {
						addBabyfirst(tag,verify.username, verify.password, User_Common.getBaoBao(CurrContext).baobaoid,-999,pics, __.getText("内容"),nowTime,videos,location, visible_range, is_first, first_id);
					}
					
				}else {
				UtilHelper.MessageShow("请上传图片或录音");
			}
				}
			}
		});
		__.get("时间").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker writes the chosen date into the time TextView, and submit reads it
				// from there, so the callback stays empty.
				new DatePickerHelper(CurrContext, (TextView) __.get(R.id.time)).DatePickerDialog(new OnDatePickerListener() {
					@Override
					public void onSelected(String value) {
					}
				});
			}
		});
		//可见范围
		__.get("可见范围").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertHelper aler=new AlertHelper(CurrContext);
				aler.setTitle("可见范围");
				// The value "1" or "2" becomes visible_range; its default is "2" until the user
				// picks one.
				aler.addItem("所有家人", "1");
				aler.addItem("仅自己可见", "2");
				aler.show(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(String text, String value) {
						__.setText("范围", text);
						visible_range = value;
						Log.i("test", visible_range+"");
					}
				});
			}
		});
		//添加图片
		__.get("添加图片").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This path uploads the picked file directly as an image, without the crop step
				// used by the add tile.
				final PhotoHelper pHelper = PhotoHelper.getInstance(CurrContext);
				pHelper.doPhotoDialog(new OnPhotoListener() {	
					@Override
					public void onSelected(String filePath) {
						pHelper.exitPopup();
						
						Verify verify = User_Common.getVerify(CurrContext);
						UploadFile(verify.username, verify.password, "1", "1",filePath);
						
					}
				});
			}
		});
		//录音播放
		final VoiceView voiceView = (VoiceView) __.get(R.id.voiceView1);
		voiceView.setBackgroundResource(R.drawable.fast_wechatrecorder_voice_ripple);
		voiceView.setPlayAnim(R.drawable.fast_wechatrecorder_anim_play_audio);
		voiceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				voiceView.play(); //播放
			}
		});
		//录音
		btnRecord = (AudioRecordButton) __.get(R.id.btnRecord);
		btnRecord.setRecordStateListener(new AudioRecordButton.RecordStateListener() {
			@Override
			public void onNormal() {
				btnRecord.setText(R.string.btn_recorder_normal);
			}
			
			@Override
			public void onRecording() {
				btnRecord.setText(R.string.btn_recorder_recording);
				// Starting a recording clears imageurl so the frame now stands for audio.
				imageurl = "";
			}
			
			@Override
			public void onCancel() {
				btnRecord.setText(R.string.btn_recorder_want_cancel);
			}
		});
		btnRecord.setAudioRecordFinishListener(new AudioRecordButton.AudioRecordFinishListener() {
			public void onFinish(float second, final String filePath) {
				videopath = filePath;
				__.setImageResource("图片1", R.drawable.diyici_yuyin);
				btnRecord.setVisibility(View.GONE);
				__.get("frame").setVisibility(View.VISIBLE);
				videostate = 1;
				// Uploads only when no entry has state 0. An empty list passes; for example, list
				// [image(state 0)] stops at the first entry and shows the one-format message
				// instead.
				boolean state = true;
				for (Send_HuaTi.HuaTi file : list) {
					if (file.state == 0) {
						state = false;
						break;
					}else {
						state = true;
					}
				}
				if (state) {
					Verify verify = User_Common.getVerify(CurrContext);
					UploadFile(verify.username, verify.password, "1", "2",filePath);
				}else {
					UtilHelper.MessageShow("请删除语音,只允许上传一种格式文件");
				}
			}
		});
		//录音按钮
		__.get("录音").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRecord.setVisibility(View.VISIBLE);
			}
		});
		//录音删除
		__.get("删除").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				__.get("frame").setVisibility(View.GONE);
				videopath = "";
				imageurl = "";
				videostate = 0;
				// 录音也从附件里删掉，不再提交
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).state == 1) {
						list.remove(i);
					}
				}
				bindFileEx();
			}
		});
		//录音播放
		__.get("图片1").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays back only a recording made in this session; an audio attachment loaded
				// from the record does not set videostate.
				if (videostate == 1) {
					soundUse(videopath);//播放
				}
			}
		});
	}
	/**	播放声音*/
	private void soundUse(String path) {
		// 创建多媒体对象
		player = new MediaPlayer();
		// Each call creates a new player and replaces the field; prepare is synchronous, and any
		// failure is only printed.
		try {
			// 指定音频文件路径
			player.setDataSource(path);
			// 让MediaPlayer进入到准备状态
			player.prepare();
			player.start();// 开始播放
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
	// 计算页数
	private int getPagerCount() {
		// Rounds up: 9 tags with 8 per page gives 9 % 8 = 1, so 1 + 1 = 2 pages, while 8 tags give
		// exactly 1.
		int count = info.size();
		return count % (columns * rows) == 0 ? count / (columns * rows)
				: count / (columns * rows) + 1;
	}
	private String imageurl = "";
	private String visible_range = "2";
	/**
	 * Stays empty, meaning no location is sent, until a value is chosen in the location dialog.
	 */
	private String location = "";
	private String video = "";
	/**
	 * 初始化已有的附件列表
	 */
	private void initFileEx() {
		filesView = (LinearLayout) __.get(R.id.files);

		List<Send_HuaTi.HuaTi> fileList = new ArrayList<>();
		list = fileList;
		Log.i("test2","babyinfo.pics="+babyinfo.pics);
		Log.i("test2","babyinfo.video="+babyinfo.video);
		// A pics string longer than 4 characters wins: it is split on commas into state 0 entries,
		// and video is loaded only when pics is not, so just one kind is pre-filled. Example:
		// "a.jpg,b.jpg" gives two image entries.
		if (babyinfo.pics.length()>4) {
			String[] arr = babyinfo.pics.split(",");
			for (int i = 0; i < arr.length; i++) {
				Send_HuaTi.HuaTi h = new Send_HuaTi.HuaTi();
				h.state = 0;
				h.path = arr[i];
				list.add(h);
			}
		}else if (babyinfo.video.length()>4) {
				String[] arr = babyinfo.video.split(",");
				for (int i = 0; i < arr.length; i++) {
					Send_HuaTi.HuaTi h = new Send_HuaTi.HuaTi();
					h.state = 1;
					h.path = arr[i];
					list.add(h);
			}
		}
		bindFileEx();
	}
	/**
	 * Item 展示类型
	 */
	private void bindFileEx() {
		// 绑定附件
		filesView.removeAllViews();
		for (final Send_HuaTi.HuaTi file : list) {
			final View view = viewBinding.set(filesView, R.layout.mian_choose_item, null);
			// Audio entries (state 1) show the VideoPath view and hide the picture; all other
			// entries do the reverse.
			if (file.state==1) {
				view.findViewWithTag("VideoPath").setVisibility(View.VISIBLE);
				view.findViewWithTag("filePicPath").setVisibility(View.GONE);
			}else {
				view.findViewWithTag("VideoPath").setVisibility(View.GONE);
				view.findViewWithTag("filePicPath").setVisibility(View.VISIBLE);
			}
			// Removes the entry from `list` and rebuilds the row, so views always match the list.
			view.findViewWithTag("删除").setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					filesView.removeView(view);
					list.remove(file);
					bindFileEx();
				}
			});
			ImageView img = __.getImage(view, "filePicPath");
			// Stored paths are relative to the server and are loaded with CommonUtily.url
			// prepended.
			imageHelper.setImageViewTask(img, CommonUtily.url + file.path);
			Log.i("test1", CommonUtily.url + file.path);
		}
		View view = viewBinding.set(filesView, R.layout.test__main_choose_pic_item_add, null);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtily.hintKbTwo(KongJian_DiYiCi_Update.this);
				// Adding stays allowed while there are 4 or fewer entries, so the list can reach
				// 5; at 5 the limit message is shown.
				if (list.size()>4) {
					UtilHelper.MessageShow("添加上限");
				}else {
					final PhotoHelper photo = PhotoHelper.getInstance(CurrContext);
					photo.doPhotoDialog(new OnPhotoListener() {
						@Override
						public void onSelected(String filePath) {
							PhotoHelper.getInstance(CurrContext).exitPopup();
							boolean state = true;
							// Images are accepted only when `list` holds no audio entry, mirroring
							// the check made after recording.
							for (Send_HuaTi.HuaTi file : list) {
								if (file.state == 1) {
									state = false;
									break;
								}else {
									state = true;
								}
							}
							if (state) {
								Intent intent = new Intent(CurrContext, ICropImageActivity.class);
								intent.putExtra("PATH", filePath);
								intent.putExtra("CropperMode", 1);
								// Opens the crop screen with an 800:350 ratio; the result returns
								// as request 100 in _OnActivityResult.
								intent.putExtra("RatioX", 800);
								intent.putExtra("RatioY", 350);
								startActivityForResult(intent, 100);
							}else {
								UtilHelper.MessageShow("请删除语音,只允许上传一种格式文件");
							}
						}
					});
				}
			}
		});
		// The 200 ms delay lets the new items be measured before the scroll view moves to its
		// right end, where the add tile is.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				HorizontalScrollView view = (HorizontalScrollView) __.get(R.id.horizontalScrollView1);
				view.smoothScrollTo(view.getMeasuredWidth(),0);
			}
		}, 200);

	}
	/**
	 * viewpager view
	 */
	private View viewPagerItem(int position) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = mLayoutInflater
				.inflate(R.layout.face_gridview, null);
		GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
		final V1Adapter<BabyfirstTAGList.Info> data = new V1Adapter<>(CurrContext, R.layout.face_image);
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		// Page p covers indices [p*8, min((p+1)*8, size)); for example, 10 tags on page 1 give
		// subList(8, 10).
		List<BabyfirstTAGList.Info> i = info.subList(position * (columns * rows),(columns * rows) *(position + 1) > info.size()?info.size():(columns * rows) *(position + 1));
		data.add(i);
		data.bindTo(gridview);
		data.bindListener(new V1AdapterListener<BabyfirstTAGList.Info>() {
			@Override
			public void Item_View(ViewHolder view, BabyfirstTAGList.Info src,
								  int position) {
				data.viewBinding.set(view.convertView, src); // 绑定数据
				view.setText("src", "11");
				// Highlights the tag whose id equals the currently selected tag_id, across all
				// pages.
				if (tag_id == src.id) {
					((TextView) view.get(R.id.face_text)).setTextColor(getResources().getColor(R.color.app_color));
				}else {
					((TextView) view.get(R.id.face_text)).setTextColor(getResources().getColor(R.color.defcolor2));
				}
				// The -999 custom entry has no server picture, so a local drawable is used.
				if (src.id == -999) {
					view.setImageResource("头像", R.drawable.tag_baba);
				}else {
					data.imageHelper.setImageViewTask(view.getImage("头像"), CommonUtily.url+src.pic);
				}

			}

			@Override
			public void Item_Click(ViewHolder view, BabyfirstTAGList.Info src,
								   int position) {
				// Picking a real tag updates the label, statename and tag_id, then hides the
				// popup.
				if (src.id != -999) {
					__.setImageResource("第一次图标",R.drawable.diyici_xuanzhongtag);
					((LinearLayout) __.get(R.id.lin)).setBackgroundResource(R.drawable.button_radius_red);
					statename = src.name;
					__.setText("statename", statename);
					tag_id = src.id;
					// `old` is computed before the page is cleared, so clicking an
					// already-selected tag turns it off while any other tag on the page becomes
					// the only one selected.
					int old = src.state==0?1:0;
					for (BabyfirstTAGList.Info i : data.getList()) {
						i.state = 0;
					}
					src.state = old;
					// Every page's adapter is refreshed so the tag_id highlight also changes on
					// pages other than this one.
					for (V1Adapter<BabyfirstTAGList.Info> in : listadapter) {
						in.notifyDataSetChanged();
					}
					popup.hide();
				}else {
					// The custom entry opens the custom-tag screen; its reply arrives as result
					// code 5.
					Intent intent = new Intent(CurrContext, KongJian_DiYiCi_ZDY.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		// Registers this page's adapter so clicks on other pages can refresh it.
		listadapter.add(data);
		data.notifyDataSetChanged();// 绑定数据
		return gridview;
	}

	/**
	 * Filled from the upload response: state 0 means success, and info holds the stored file path.
	 */
	public static class FileState {
		private String info;
		private int state;
	}

	/**
	 * Uploads one file; on success, filetype "2" adds an audio entry (state 1) and any other
	 * filetype adds an entry without setting state, after which the row is rebuilt.
	 */
	public void UploadFile(String username, String password, String usertype, final String filetype, String filePath)
	{
		UtilHelper.MessageShowPro(CurrContext,"正在上传");
		HttpParams p = new HttpParams();
		p.put("username", username);
		p.put("password", password);
		p.put("usertype", usertype);
		p.put("filetype", filetype);
		p.put("file", new File(filePath));
		new Connect(CurrContext).post(CommonUtily.url + "/Other/UploadFile", p, new HttpListener() {

			@Override
			public void success(String result) {
				FileState fileState = new FileState();
				JsonHelper.JSON(fileState, result);
				if (fileState.state == 0) {
					if ("2".equals(filetype)) {
						Send_HuaTi.HuaTi h = new Send_HuaTi.HuaTi();
						h.path = fileState.info;
						h.state = 1;
						list.add(h);
						bindFileEx();
					}else {
						imageHelper.setImageSize(300, 300);
						Send_HuaTi.HuaTi h = new Send_HuaTi.HuaTi();
						h.path = fileState.info;
						// An image entry is added only when the server returned a non-empty path;
						// the audio branch adds its entry unconditionally.
						if (!CommonUtily.isNull(h.path)) {
							list.add(h);
							bindFileEx();
						}
					}
				}
			}

			@Override
			public void progress(int bytesLoaded, int totalBytes) {
			}

			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int errorNo, String strMsg) {

			}
		});
	}

	public static class Babyfirst {
		public int state;
		public String info;
	}

	/**
	 * Posts every field of the edited record; on response state 0 it shows the message, opens the
	 * record list and calls Util's exit, and otherwise it only shows the server message.
	 */
	public void addBabyfirst(String tag_name,String username, String password, String baby_id, int tag_id, String pics, String content,
							 String add_time, String video, String  location, String  visible_range, int is_first, int first_id)
	{
		UtilHelper.MessageShowPro(CurrContext,"正在提交");
		HttpParams p = new HttpParams();
		p.put("tag_name", tag_name);
		p.put("username", username);
		p.put("password", password);
		p.put("baby_id", baby_id);
		p.put("tag_id", tag_id);
		p.put("pics", pics);
		p.put("content", content);
		p.put("video", video);
		p.put("location", location);
		p.put("visible_range", visible_range);
		p.put("add_time", add_time);
		p.put("is_first", is_first);
		p.put("first_id", first_id);
		Log.i("test",username+baby_id+tag_id+pics+video);
		new Connect(CurrContext).post(CommonUtily.url + "/Member/updateBabyfirst", p, new HttpListener() {

			@Override
			public void success(String result) {
				Babyfirst babyfirst = new Babyfirst();
				JsonHelper.JSON(babyfirst, result);
				if (babyfirst.state == 0) {
					UtilHelper.MessageShow(babyfirst.info);
					startActivity(new Intent(CurrContext, KongJian_DiYiCi.class));
					Util.getInstance().exit();
				}else {
					UtilHelper.MessageShow(babyfirst.info);
				}
			}

			@Override
			public void progress(int bytesLoaded, int totalBytes) {
			}

			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int errorNo, String strMsg) {

			}
		});
	}

	/**
	 * Builds one grid page and one 16×16 dot per page. `info` always holds at least the custom
	 * entry, so there is at least one page and dot 0 exists.
	 */
	private void InitViewPager() {
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			Log.i("test", "t" + i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16,
					16);
			mDotsLayout.addView(dotsItem(i), params);
		}

		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		mDotsLayout.getChildAt(0).setSelected(true);
	}
	/**
	 * dots
	 */
	private ImageView dotsItem(int position) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The dot's id is its page index, matching the child order used by PageChange.
		iv.setId(position);
		return iv;
	}
	//显示PopWindow对话框
	private void showPopwindow() {
		// Built once per successful tag load, so it depends on `info` being filled first.
		popup = new WindowPopup(CurrContext,R.layout.diaolog_diyici,WindowType.FullScreen);
		popup.findViewById(R.id.lin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.hide();
			}
		});
		mDotsLayout = (LinearLayout) popup.findViewById(
				R.id.face_dots_container);

		mViewPager = (ViewPager) popup.findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new PageChange());
		InitViewPager();
	}

	class PageChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Clears every dot and then marks the one at the selected index, since dots and pages
			// share indices.
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(arg0).setSelected(true);
		}
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void onDestroy() {
		// 还没定到位置就离开：取消定位监听
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back also opens the record list after the default back handling.
		super.onBackPressed();
		startActivity(new Intent(CurrContext, KongJian_DiYiCi.class));
	}

    public static class news {
        public int id;
        public String news_class_name;
        public String title;
        public String brief;
        public String pic;
        public int comment_cnt;
        public String publish_date;

    }
	
	/**
	 * On the first fix with a non-null city, installs the location chooser with the full address
	 * as its option, then unregisters itself; until then, "所在位置" has no click listener.
	 */
	public class Location implements TencentLocationListener{
		@Override
		public void onLocationChanged(TencentLocation tencentLocation, int error,
				String reason) {
			if (tencentLocation.getCity() != null) {
				mycity = tencentLocation.getAddress();
				Log.i("test", tencentLocation.getAddress());
				__.get("所在位置").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertHelper aler=new AlertHelper(CurrContext);
						aler.setTitle("选择位置");
						// An empty value means no location is sent with the record.
						aler.addItem("不显示我的位置", "");
						aler.addItem(mycity, mycity);
						aler.show(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(String text, String value) {
								__.setText("位置", text);
								location = value;
								Log.i("test", location+"");
							}
						});
					}
				});
				locationManager.removeUpdates(this);
				// Nulled so that onDestroy does not unregister the listener a second time.
				locationManager = null;
			}
		}
		@Override
		public void onStatusUpdate(String name, int status, String desc) {
		}
	}

	/**
	 * The response's info field holds the tag array as JSON text, which is parsed a second time
	 * into the Info list.
	 */
	public static class BabyfirstTAGList{
		public int total;
		public String info;
		public static class Info{
			public int id ;
			public String name;
			public String pic;
			/**
			 * 1 marks the tag toggled on within its page; reset to 0 for the whole page on each
			 * click.
			 */
			public int state = 0;
		}
	}

	public void getBabyfirstTAGList()
	{
		UtilHelper.MessageShowPro(CurrContext,"正在获取");
		new Connect(CurrContext).get(CommonUtily.url + "/Member/getBabyfirstTAGList", new HttpListener() {

			@Override
			public void success(String result) {
				BabyfirstTAGList tagList = new BabyfirstTAGList();
				JsonHelper.JSON(tagList, result);
				BabyfirstTAGList.Info in = new BabyfirstTAGList.Info();
				in.id = -999;
				in.name = "自定义";
				info = new ArrayList<>();
				JsonHelper.JSON(info, BabyfirstTAGList.Info.class, tagList.info);
				// The custom entry is appended after the server tags, so it always appears last on
				// the final page.
				info.add(in);
                // The popup and pager are created only here, after the tag list is available.
                showPopwindow();
			}

			@Override
			public void progress(int bytesLoaded, int totalBytes) {
			}

			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int errorNo, String strMsg) {

			}
		});
	}
	
	
}
