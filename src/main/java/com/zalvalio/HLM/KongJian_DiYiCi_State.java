/*
 * Lets the user compose a "first time" record for the current baby and submit it to the server. On
 * start it fetches the tag list, adds a local custom entry, and builds a paged popup of tag grids.
 * It also starts a location request and wires up the text, emoji, date, visibility, photo and
 * voice controls. Photos go through the crop activity and recordings go straight to the upload
 * endpoint; each uploaded path is added to `list`, which `bindFileEx` redraws as a row of
 * thumbnails. On save, `list` is split into comma-joined picture and audio path strings and sent
 * together with the chosen tag and the form fields.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Emoji.EmojiRelativeLayout;
import Fast.Helper.AlertHelper;
import Fast.Helper.AlertHelper.OnItemSelectedListener;
import Fast.Helper.BitmapHelper;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.DatePickerHelper.OnDatePickerListener;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.UtilHelper;
import Fast.Helper.WindowPopup;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.WeChatRecorder.AudioRecordButton;
import Fast.WeChatRecorder.AudioRecordButton.AudioRecordFinishListener;
import Fast.WeChatRecorder.AudioRecordButton.RecordStateListener;
import Fast.WeChatRecorder.VoiceView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import Fast.Activity.ICropImageActivity;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model.Verify;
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

public class KongJian_DiYiCi_State extends BaseActivity {
	private String imageurl = "";
	public LinearLayout filesView;
	/**
	 * Holds the value of the item picked in the visibility alert, either "1" or "2"; it starts at
	 * "2", the value of the alert's second item.
	 */
	private String visible_range = "2";
	private String location = "";
	private String video = "";
	private int tag_id;
	private String tag;
	private String statename = "";
	/**
	 * Sent as `is_first`; the i1 toggle in the popup switches it between 1 and 2.
	 */
	private int is_first = 2;
	private int columns = 4;
	private String videopath = "";
	private int rows = 2;
	private ViewPager mViewPager;
	private LinearLayout mDotsLayout;
	/**
	 * Holds one adapter per popup page, so a tag click can refresh the selection highlight on
	 * every page and not just the one clicked.
	 */
	private List<V1Adapter<BabyfirstTAGList.Info>> listadapter;
	/**
	 * Holds the attached files in display order; entries with state 1 are sent as `video`, and
	 * every other entry is sent as `pics`.
	 */
	List<Send_HuaTi.HuaTi> list;
	/**
	 * Server tags plus a trailing entry with id -999. It stays null until the tag request
	 * succeeds.
	 */
	List<BabyfirstTAGList.Info> info;
	private WindowPopup popup;
	private TencentLocationRequest request;
	private TencentLocationManager locationManager;
	private Location listener;
	private String mycity;
	/**
	 * Flips between 0 and 1 on each tap of the "第一次" control, and decides whether that tap shows
	 * or hides the popup.
	 */
	private int isshow = 0;
	private int imagestate = 0;
	private int videostate = 0;
	private int state;
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 carries a media path under "path". It is attached with state 1 only when
		// no state-0 entry is already in `list`.
		if (resultCode==3) {
			 videopath = data.getExtras().getString("path");
			boolean state = true;
			// Stops at the first state-0 entry, leaving `state` false; an empty list leaves it
			// true.
			for (Send_HuaTi.HuaTi file : list) {
				if(file.state == 0){
					state = false;
					break;
				}
				state = true;
			}
			if (state) {
				Send_HuaTi.HuaTi h = new Send_HuaTi.HuaTi();
				h.path = videopath;
				h.state = 1;
				list.add(h);
				bindFileEx();
			}else{
				UtilHelper.MessageShow("请删除语音,只允许上传一种格式文件");
			}
			// Returning here skips the photo helper and crop handling below for this result.
			return;
		}
		// Result code 5 comes back with a custom tag name. The name replaces the displayed
		// `statename`, and because `tag` is now non-empty, saving will send it with tag_id -999.
		if (resultCode==5) {
			tag = data.getStringExtra("tag");
			__.setImageResource("第一次图标",R.drawable.diyici_xuanzhongtag);
			((LinearLayout)__.get(R.id.lin)).setBackgroundResource(R.drawable.button_radius_red);
			statename = tag; 
			__.setText("statename", statename);
			popup.hide();
		}
		// Every result not handled above, including those with result code 5, is also passed to
		// PhotoHelper before the crop check.
		PhotoHelper.getInstance(CurrContext).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {// 剪裁完成后上传图片
			switch (requestCode) {
			case 100:
				// Request code 100 is used for each crop launch in this class; the cropped file
				// path comes back under "PATH" and is uploaded as filetype "1".
				String pathString = data.getStringExtra("PATH");
				if (pathString != null) {
					
					Bitmap bitmap = BitmapHelper.getBitmap(pathString);
					Log.i("getBitmap", "w:"+bitmap.getWidth()+",h:"+bitmap.getHeight());
					Verify verify = User_Common.getVerify(CurrContext);
					UploadFile(verify.username, verify.password, "1", "1", pathString);
				}
				break;
			}
		}
	}
	@Override
	protected void _OnInit() {
		setContentView(R.layout.kongjian_diyici_state);
		listadapter = new ArrayList<>();
		getBabyfirstTAGList();
		__.get("第一次").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag list arrives asynchronously, and `info` and `popup` are set together in
				// its success callback. Until then, a tap only shows the network message.
				if (!CommonUtily.isNull(info) && info.size() > 0) {
					isshow = isshow == 0?1:0;
					if (isshow == 1) {
						Animation scaleAnimation = AnimationUtils.loadAnimation(CurrContext, R.anim.popshow_anim1);
						popup.findViewById(R.id.lin1).startAnimation(scaleAnimation);
						popup.show(CurrView,0, 0, 0);
						popup.findViewById(R.id.lin).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								popup.hide();
							}
						});
						popup.findViewById(R.id.i1).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Each tap on i1 flips `imagestate`; when it is on, the shown name
								// gets the "第一次" prefix, e.g. tag "A" shows as "第一次A", and
								// `is_first` becomes 1.
								imagestate = imagestate==0?1:0;
								if (imagestate == 1) {
									((ImageView)popup.findViewById(R.id.i1)).setImageResource(R.drawable.xuanzhong);
									__.setText("statename", "第一次"+statename);
									__.setImageResource("第一次图标",R.drawable.diyici_xuanzhongtag);
									is_first = 1;
								}else{
									((ImageView)popup.findViewById(R.id.i1)).setImageResource(R.drawable.daixuan);
									__.setText("statename", statename);
									__.setImageResource("第一次图标",R.drawable.diyici_xuanzhongtag);
									is_first = 2;
								}
							}
						});
					}else{
						popup.hide();
					}
				}else{
					UtilHelper.MessageShow("网络错误~");
				}
				
			}
		});
		initFileEx();
		final EmojiRelativeLayout face = (EmojiRelativeLayout) __.get("表情界面");
		face.setInputText((EditText) __.get("内容"));
		__.get("表情").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				face.toggleFace();
			}
		});
		
		// Requests location updates as soon as the screen opens. The `Location` listener stops
		// them after its first fix with a city, and `onDestroy` stops them if no such fix came.
		request = TencentLocationRequest.create();
		request.setRequestLevel(1);
		locationManager = TencentLocationManager.getInstance(CurrContext);
		locationManager.requestLocationUpdates(request, listener = new Location());
		__.setText(R.id.title, "第一次");
		__.setText(R.id.righttitle,"保存");
		__.get(R.id.left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext,KongJian_DiYiCi.class));
				finish();
			}
		});
		__.get(R.id.righttitle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The content must be non-empty and at most 30 characters, and at least one
				// picture or audio path must exist before anything is sent.
				if (CommonUtily.isNull(__.getText("内容"))) {
					UtilHelper.MessageShow("内容不能为空~");
				}else{
					if (__.getText("内容").length()<=30) {
						String pics = "";
						// Joins the paths of non-state-1 entries. For entries "a" and "b" the
						// buffer reads "a,b,", and dropping the last character yields "a,b"; with
						// none, `pics` stays "".
						if (!CommonUtily.isNull(list)) {
							StringBuffer s = new StringBuffer();
							for (Send_HuaTi.HuaTi h : list) {
								if(h.state!=1)
									s.append(h.path).append(",");
							}
							if (s.length()>0) {
								pics =  s.deleteCharAt(s.length()-1).toString();
							}else
								pics = "";
							Log.i("test", pics);
						}
						
						
						// The same join as above, applied to the state-1 entries, builds the
						// `video` field.
						StringBuffer s1 = new StringBuffer();
						for (Send_HuaTi.HuaTi h1 : list) {
							if(h1.state == 1)
								s1.append(h1.path).append(",");
						}
						String videos;
						if (s1.length()>0) {
							videos =  s1.deleteCharAt(s1.length()-1).toString();
						}else
							videos = "";
						Log.i("test5", "pics="+pics);
						Log.i("test5", "videos="+videos);
						if(!CommonUtily.isNull(videos)||!CommonUtily.isNull(pics)){
							
							// Uses the date shown in the time view; if it is empty, today's date
							// is formatted as yyyy-MM-dd.
							String nowTime = CommonUtily.isNull(__.getText(R.id.time)) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : __.getText(R.id.time);
							Verify verify = User_Common.getVerify(CurrContext);
							// With no custom tag name, the grid selection `tag_id` is sent with an
							// empty tag_name; otherwise the custom name is sent with tag_id -999.
							if (CommonUtily.isNull(tag)) {
								addBabyfirst("", verify.username, verify.password, User_Common.getBaoBao(CurrContext).baobaoid, tag_id, pics, __.getText("内容"), nowTime, videos, location, visible_range, is_first);
							}else
								addBabyfirst(tag, verify.username, verify.password, User_Common.getBaoBao(CurrContext).baobaoid, -999, pics, __.getText("内容"), nowTime, videos, location, visible_range, is_first);
						}else {
							UtilHelper.MessageShow("请上传图片或录音");
						}	
					}else
						UtilHelper.MessageShow("内容不能超过30字~");
					
					
				}
			}
		});
		__.get("时间").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The helper is handed the time view itself and the listener is empty, so the save
				// handler reads the picked date back from that view.
				new DatePickerHelper(CurrContext, (TextView) __.get(R.id.time)).DatePickerDialog(new OnDatePickerListener() {
					
					@Override
					public void onSelected(String value) {
					}
				});
			}
		});
		__.get("可见范围").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertHelper aler = new AlertHelper(CurrContext);
				aler.setTitle("可见范围");
				aler.addItem("所有家人", "1");
				aler.addItem("仅自己可见", "2");
				aler.show(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(String name, String value) {
						__.setText("范围", name);
						// `value` is the second argument of the chosen `addItem` call, "1" or "2".
						visible_range = value;
						Log.i("test",visible_range+"");
					}
				});
			}
		});
		__.get("添加图片").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final PhotoHelper pHelper = PhotoHelper.getInstance(CurrContext);
				pHelper.doPhotoDialog(new PhotoHelper.OnPhotoListener() {
					
					@Override
					public void onSelected(String filePath) {
						pHelper.exitPopup();
						// Sends the picked photo to the crop activity with a 800:350 ratio. Its
						// result comes back under request code 100 and is uploaded in
						// `_OnActivityResult`.
						Intent intent = new Intent(CurrContext, ICropImageActivity.class);
						intent.putExtra("PATH", filePath);
						intent.putExtra("CropperMode", 1);//剪裁模式
						intent.putExtra("RatioX", 800);
						intent.putExtra("RatioY", 350);
						startActivityForResult(intent, 100);
					}
	            });
			}
		});
		final VoiceView voiceView = (VoiceView) __.get(R.id.voiceView1);
		voiceView.setBackgroundResource(R.drawable.fast_wechatrecorder_voice_ripple);
		voiceView.setPlayAnim(R.drawable.fast_wechatrecorder_anim_play_audio);
		voiceView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voiceView.play();
			}
		});
		btnRecord = (AudioRecordButton)__.get(R.id.btnRecord);
		//录音状态变化时更新按钮文字
		btnRecord.setRecordStateListener(new RecordStateListener() {
			@Override
			public void onRecording() {
				btnRecord.setText(R.string.btn_recorder_recording);
				imageurl = "";
			}
			@Override
			public void onNormal() {
				btnRecord.setText(R.string.btn_recorder_normal);
			}
			@Override
			public void onCancel() {
				btnRecord.setText(R.string.btn_recorder_want_cancel);
			}
		});
		//录音结束后上传音频
				btnRecord.setAudioRecordFinishListener(new AudioRecordFinishListener() {
					@Override
					public void onFinish(float second, final String filePath) {
						// `videopath` keeps the local recording so that tapping "图片1" can play it
						// back while `videostate` is 1.
						videopath = filePath;
						__.setImageResource("图片1", R.drawable.diyici_yuyin);
						btnRecord.setVisibility(View.GONE);
						__.get("frame").setVisibility(View.VISIBLE);
						videostate = 1;
						// Uploads the recording as filetype "2" only if `list` has no state-0
						// entry. On success, `UploadFile` adds it to `list` with state 1.
						boolean state = true;
						for (Send_HuaTi.HuaTi file : list) {
							if(file.state == 0){
								state = false;
								break;
							}
							state = true;
						}
						if (state) {
							Verify verify = User_Common.getVerify(CurrContext);
							UploadFile(verify.username, verify.password, "1", "2",filePath);
						}else{
							UtilHelper.MessageShow("请删除图片,只允许上传一种格式文件");
						}
						
					}
				});
				__.get("录音").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						btnRecord.setVisibility(View.VISIBLE);
					}
				});
				__.get("删除").setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clears the local recording state, then removes every state-1 entry from
						// `list`; walking backwards keeps the indices still to visit valid as
						// items are removed.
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
				__.get("图片1").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// `videostate` is 1 only between a finished recording and the delete tap.
						if (videostate==1) {
							soundUse(videopath);
						}
					}
				});
	}
	MediaPlayer player;
	AudioRecordButton btnRecord;
	/*播放音频*/
	private void soundUse(final String path) {
		// Builds a new player on each call and prepares it synchronously before starting. Any of
		// the listed exceptions is only printed, so nothing plays.
		player = new MediaPlayer();
		try {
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
	/**
	 * A page holds `columns` × `rows` = 8 tags. For example, 10 tags give 10 % 8 = 2, which is not
	 * 0, so 10 / 8 + 1 = 2 pages, while exactly 8 tags give 1 page.
	 */
	private int getPagerCount() {  
        int count = info.size();   
        return count % (columns * rows) == 0 ? count / (columns * rows)   
                : count / (columns * rows) + 1;  
    }
	private List<View> views = new ArrayList<>();
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(CurrContext, KongJian_DiYiCi.class));
	}
	/**
	 * Builds one grid page with its own adapter holding the tags for `position`, and registers
	 * that adapter in `listadapter`.
	 */
	private View viewPagerItem(final int position) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        final V1Adapter<BabyfirstTAGList.Info> data = new V1Adapter<>(CurrContext,R.layout.face_image);
        data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
        // The end index is capped at the list size. With 10 tags, page 1 takes subList(8, min(16,
        // 10)) = tags 8 and 9.
        List<BabyfirstTAGList.Info> i = info.subList(position * (columns * rows),  
                columns * rows * (position + 1) > info.size() ? info.size() : columns *   
                        rows * (position + 1));   
        data.add(i); 
        data.bindTo(gridview);
        data.bindListener(new V1AdapterListener<BabyfirstTAGList.Info>() {
			@Override
			public void Item_View(ViewHolder view, final BabyfirstTAGList.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.setText("src", "11");
				// Colors the name of the tag whose id equals the current `tag_id`, so the
				// highlight follows the last clicked grid tag.
				if (tag_id==src.id) {
					((TextView)view.get(R.id.face_text)).setTextColor(getResources().getColor(R.color.app_color));
				}else{
					((TextView)view.get(R.id.face_text)).setTextColor(getResources().getColor(R.color.defcolor2));
				}
				// The -999 custom entry has no server picture and uses a local drawable; every
				// other tag loads `CommonUtily.url` + `pic`.
				if (src.id==-999) {
					view.setImageResource("头像", R.drawable.tag_baba);
					
				}else{
					data.imageHelper.setImageViewTask(view.getImage("头像"), CommonUtily.url+src.pic);
				}
			}
			
			@Override
			public void Item_Click(ViewHolder view, BabyfirstTAGList.Info src, int position) {
				if (src.id!=-999) {
					__.setImageResource("第一次图标",R.drawable.diyici_xuanzhongtag);
					((LinearLayout)__.get(R.id.lin)).setBackgroundResource(R.drawable.button_radius_red);
					statename = src.name; 
					__.setText("statename", statename);
					tag_id = src.id;
					// Computes the flipped state of the clicked tag, clears the states of this
					// page's tags, and then applies the flip. Clicking a selected tag therefore
					// deselects it, and every page's adapter is refreshed.
					int old = src.state == 0?1:0;
					for (BabyfirstTAGList.Info in : data.getList()) {
						in.state = 0;
					}
					src.state = old;
					for (V1Adapter<BabyfirstTAGList.Info> in : listadapter) {
						in.notifyDataSetChanged();
					}
					popup.hide();
				}else{
					// 自定义标签
					Intent intent = new Intent(CurrContext, KongJian_DiYiCi_ZDY.class);
					startActivityForResult(intent, 1);
				}
			}
		}); 
        listadapter.add(data);
        data.notifyDataSetChanged();
		return gridview;
	}
	/**
	 * Must run before the first `bindFileEx`, because it creates `list` and finds the container
	 * that `bindFileEx` redraws.
	 */
	private void initFileEx() {
		filesView = (LinearLayout) __.get(R.id.files);
		list = new ArrayList<>();
		bindFileEx();
	}
	/**
	 * Rebuilds the whole attachment row from `list` on each call, so every change to `list` must
	 * be followed by a call here to show up.
	 */
	private void bindFileEx() {
		filesView.removeAllViews();
		for (final Send_HuaTi.HuaTi file : list) {
			final View view = viewBinding.set(filesView, R.layout.mian_choose_item, null);
			// State-1 entries show the tap-to-play view, which plays `CommonUtily.url` + path; all
			// other entries show the picture view.
			if (file.state == 1) {
				view.findViewWithTag("VideoPath").setVisibility(View.VISIBLE);
				view.findViewWithTag("filePicPath").setVisibility(View.GONE);
			}else{
				view.findViewWithTag("VideoPath").setVisibility(View.GONE);
				view.findViewWithTag("filePicPath").setVisibility(View.VISIBLE);
			}
			view.findViewWithTag("VideoPath").setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					soundUse(CommonUtily.url + file.path);
				}
			});
			ImageView img = __.getImage(view, "filePicPath");
			imageHelper.setImageSize(300, 300);
				imageHelper.setImageViewTask(img, CommonUtily.url+file.path);
				Log.i("test1", CommonUtily.url+file.path);
			
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			view.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					filesView.removeView(view);
					// Drops this entry from `list` and redraws; the redraw also rebuilds the
					// trailing add tile.
					list.remove(file);
					bindFileEx();
				}
			});
		}
		
		// The add tile always comes after the attachments. It is shown even when `list` is empty.
		View view = viewBinding.set(filesView, R.layout.test__main_choose_pic_item_add, null);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtily.hintKbTwo(KongJian_DiYiCi_State.this);
				// The limit check uses `size() > 4`, so a size of 5 or more shows the limit
				// message.
				if( list.size()> 4){
                	 UtilHelper.MessageShow("添加上限");
                 }else{
					PhotoHelper.getInstance(CurrContext).doPhotoDialog(new PhotoHelper.OnPhotoListener() {
						
						@Override
						public void onSelected(final String filePath) {
							PhotoHelper.getInstance(CurrContext).exitPopup();
							boolean state = true;
							// A picture may be added only when `list` holds no state-1 entry;
							// otherwise the photo is not cropped.
							for (Send_HuaTi.HuaTi file : list) {
								if(file.state ==1 ){
									state = false;
									break;
								}
								state = true;
							}
							if (state) {
								Intent intent = new Intent(CurrContext, ICropImageActivity.class);
								intent.putExtra("PATH", filePath);
								intent.putExtra("CropperMode", 1);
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
		// After 200 ms the row is scrolled to its measured width, which brings the trailing add
		// tile into view once the new children have been laid out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				HorizontalScrollView view = (HorizontalScrollView) __.get(R.id.horizontalScrollView1);
				view.smoothScrollTo(view.getMeasuredWidth(), 0);
			}
		}, 200);
	}
	/**
	 * Handles location fixes. The first fix with a non-null city enables the position picker and
	 * stops the updates.
	 */
	public class Location implements TencentLocationListener{
		@Override
		public void onStatusUpdate(String name, int status, String desc) {
		}
		@Override
		public void onLocationChanged(TencentLocation location, int errorNo, String reason) {
			// Stores the full address, not the city, and offers it as a second choice next to an
			// entry whose value is an empty string.
			if (location.getCity()!=null) {
				mycity = location.getAddress();
				Log.i("test",location.getAddress());
				__.get("所在位置").setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertHelper aler = new AlertHelper(CurrContext);
						aler.setTitle("选择位置");
						aler.addItem("不显示我的位置", "");
						aler.addItem(mycity, mycity);
						aler.show(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(String name, String value) {
								__.setText("位置", name);
								KongJian_DiYiCi_State.this.location = value;
								Log.i("test",KongJian_DiYiCi_State.this.location+"");
							}
						});
					}
				});
				// Nulling the manager after removing updates makes `onDestroy` skip a second
				// removal.
				locationManager.removeUpdates(this);
				locationManager = null;
			}
		}
	}
/**
 * Receives the upload response: `state` 0 marks success and `info` holds the server path of the
 * file.
 */
public static class FileState {
	/**
	 * info : 文件地址
	 */
	private String info;
	private int state;
}
/**
 * Posts the file with the credentials and a filetype. Callers use "1" for cropped photos and "2"
 * for recordings.
 */
public void UploadFile(String username,String password,String usertype,String filetype,String filePath){
	UtilHelper.MessageShowPro(CurrContext, "正在上传");
	HttpParams params = new HttpParams();
	params.put("username", username);
	params.put("password", password);
	params.put("usertype", usertype);
	params.put("filetype", filetype);
	params.put("file", new File(filePath));
	new Connect(CurrContext).post(CommonUtily.url+"/Other/UploadFile", params, new Connect.HttpListener() {
		
		@Override
		public void success(String result) {
			FileState s = new FileState();
			JsonHelper.JSON(s, result);
			// On state 0, recordings are added with state 1, while photos are added only when the
			// returned path is non-empty; a non-zero state adds nothing.
			if(s.state == 0){
				if ("2".equals(filetype)) {
					Send_HuaTi.HuaTi h = new Send_HuaTi.HuaTi();
					h.path = s.info;
	                h.state = 1;
	                list.add(h);
					bindFileEx();
				}else{
				imageHelper.setImageSize(300, 300);
				Send_HuaTi.HuaTi h = new Send_HuaTi.HuaTi();
                h.path = s.info;
                if (!CommonUtily.isNull(h.path)) {
					list.add(h);
					bindFileEx();
				}	
				}
			}
		}
		
		@Override
		public void progress(int current, int total) {
			
		}
		
		@Override
		public void finish() {
			UtilHelper.MessageShowProHide();
		}
		
		@Override
		public void fail(int code, String message) {
			
		}
	});
}
/**
 * Receives the submit response; `info` holds the text shown to the user in both outcomes.
 */
public static class Babyfirst {
	public String info;
	public int state;
}
/**
 * Sends the record as form fields. The caller guarantees non-empty content of at most 30
 * characters and a non-empty `pics` or `video`.
 */
@SuppressWarnings("deprecation")
public void addBabyfirst(String tag_name,
		String username,String password,String baby_id,
							int tag_id,
							String pics,
							String content,
							String add_time,
							String video,
							String location,
							String visible_range,int is_first){
	UtilHelper.MessageShowPro(CurrContext, "正在提交");
	HttpParams params = new HttpParams();
	params.put("tag_name", tag_name);
	params.put("username", username);
	params.put("password", password);
	params.put("baby_id", baby_id);
	params.put("tag_id", tag_id);
	params.put("pics", pics);
	params.put("content", content);
	params.put("video", video);
	params.put("location", location);
	params.put("visible_range", visible_range);
	params.put("add_time", add_time);
	params.put("is_first", is_first);
	Log.i("test", baby_id+tag_id+pics+video);
	new Connect(CurrContext).post(CommonUtily.url+"/Member/addBabyfirst", params, new Connect.HttpListener() {
		
		@Override
		public void success(String result) {
			Babyfirst s = new Babyfirst();
			JsonHelper.JSON(s, result);
			// On state 0, opens KongJian_DiYiCi and closes this screen, the same as the left title
			// button; any other state only shows `info`.
			if (s.state == 0) {
				UtilHelper.MessageShow(s.info);
				startActivity(new Intent(CurrContext,KongJian_DiYiCi.class));
				finish();
			}else {
				UtilHelper.MessageShow(s.info);
			}
		}
		
		@Override
		public void progress(int current, int total) {
			
		}
		
		@Override
		public void finish() {
			UtilHelper.MessageShowProHide();
		}
		
		@Override
		public void fail(int code, String message) {
			
		}
	});
}
/**
 * Adds one grid page and one 16×16 dot per page. `info` always ends with the custom entry, so at
 * least one page and dot 0 exist to be selected.
 */
private void InitViewPager() {   
	for (int i = 0; i < getPagerCount(); i++) {   
		views.add(viewPagerItem(i)); 
		Log.i("test", "t"+i);
		LayoutParams params = new LayoutParams(16, 16);   
		mDotsLayout.addView(dotsItem(i), params);  
	}   
	FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
	
	mViewPager.setAdapter(mVpAdapter);   
	mDotsLayout.getChildAt(0).setSelected(true);
	
}
/** 
 * 页码 
 */  
private ImageView dotsItem(int position) {   
	LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);   
	View layout = inflater.inflate(R.layout.dot_image, null);  
	ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
	// The dot's id equals its page index, matching the child index that `PageChange` selects.
	iv.setId(position);
	return iv;   
}
/**
 * popwindow显示分类
 */
private void showPopwindow() {
	// Runs once per successful tag fetch and creates the popup that the "第一次" click handler shows;
	// it also builds all the grid pages.
	popup = new WindowPopup(CurrContext,R.layout.diaolog_diyici,WindowPopup.WindowType.FullScreen);
	popup.findViewById(R.id.lin).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			popup.hide();
		}
	});
	mDotsLayout = (LinearLayout)popup.findViewById(R.id.face_dots_container);   
	mViewPager = (ViewPager) popup.findViewById(R.id.face_viewpager);   
	mViewPager.setOnPageChangeListener(new PageChange());
	InitViewPager();
}
class PageChange implements OnPageChangeListener{

	public void onPageScrollStateChanged(int arg0) {
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	/**
	 * Clears every dot and then selects the one at the new page index, so exactly one dot is
	 * selected.
	 */
	public void onPageSelected(int position) {     
		for (int i = 0; i < mDotsLayout.getChildCount(); i++) { 
			mDotsLayout.getChildAt(i).setSelected(false);
		} 
		mDotsLayout.getChildAt(position).setSelected(true);
	}
}
@Override
protected void _OnResume() {
	
}

@Override
protected void onDestroy() {
	// 还没定到位置就离开：取消定位监听
	if (locationManager != null) {
		// Applies only when no fix with a city arrived, since that fix already nulled
		// `locationManager`.
		locationManager.removeUpdates(listener);
	}
	super.onDestroy();
}
public static class news {
			public int id;
			public String title;
			public String pic;
			public String news_class_name;
			public String publish_date;
			public String brief;
			public int comment_cnt;
}
/**
 * The tag response: `info` is a JSON array string that `getBabyfirstTAGList` parses into Info
 * items in a second step.
 */
public static class BabyfirstTAGList{
	public int total;
	public String info;
	
	public static class Info{
		public int id;
		public String name;
		public String pic;
		/**
		 * 0 for unselected and 1 for selected, flipped by `Item_Click`.
		 */
		public int state = 0;
	}
}


/**
 * Fetches the tags with a progress message. On success it fills `info` and builds the popup, and
 * on failure `info` stays null.
 */
public void getBabyfirstTAGList() {
	UtilHelper.MessageShowPro(CurrContext, "正在获取");
	new Connect(CurrContext).get(CommonUtily.url+"/Member/getBabyfirstTAGList", new Connect.HttpListener() {
		@Override
		public void success(String result) {
			BabyfirstTAGList s = new BabyfirstTAGList();
			JsonHelper.JSON(s, result);
			// 末尾追加"自定义"标签
			BabyfirstTAGList.Info in = new BabyfirstTAGList.Info();
			// The id -999 is the marker `viewPagerItem` checks to show a local icon and open the
			// custom tag activity.
			in.id = -999;
			in.name = "自定义";
			info = new ArrayList<>();
			// Parses the array held in `s.info` into `info` before the custom entry is appended,
			// which keeps that entry last.
			JsonHelper.JSON(info, BabyfirstTAGList.Info.class, s.info);
			info.add(in);
			// Must come after `info` is filled, because `InitViewPager` sizes its pages from
			// `info`.
			showPopwindow();
		}
		
		@Override
		public void progress(int current, int total) {
			
		}
		
		@Override
		public void finish() {
			UtilHelper.MessageShowProHide();
		}
		
		@Override
		public void fail(int code, String message) {
			
		}
	});
}
}
