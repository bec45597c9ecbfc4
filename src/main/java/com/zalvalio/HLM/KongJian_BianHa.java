/*
 * Activity for composing a post about a baby's changes, with text, a record time, an audience
 * choice, an optional location and uploaded pictures. Each picked picture is uploaded first. The
 * server path it returns goes into a list, and the thumbnail strip is rebuilt from that list. On
 * save the paths are joined with commas and sent to a personal or baby-moment endpoint, chosen by
 * whether a baby id is stored. For audience "3" a topic is also posted, and its failure text can
 * replace the success message. One location fix fills the location chooser, then the listener
 * unregisters itself.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.AlertHelper;
import Fast.Helper.AlertHelper.OnItemSelectedListener;
import Fast.Helper.BitmapHelper;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.PhotoHelper.OnPhotoListener;
import Fast.Helper.UtilHelper;
import Fast.Helper.WindowDialog;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import Fast.Activity.ICropImageActivity;
import com.zalvalio.HLM.KongJian_BianHa_Update.HuaTi;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KongJian_BianHa extends BaseActivity {
	private TencentLocationRequest request;//定位请求
	private TencentLocationManager locationManager;//定位服务管理类
	/**
	 * Kept so onDestroy can unregister the same listener object if no fix has arrived.
	 */
	private Location listener;
	/**
	 * Address from the first location fix; shown as the "current position" choice in the location
	 * chooser.
	 */
	private String mycity;
	private String topicFail;// 话题没发出去时的提示
	
	
	/**
	 * Listener that uses only the first fix with a non-null address; later fixes are not received
	 * because it unregisters itself.
	 */
	public class Location implements TencentLocationListener{

		@Override
		public void onStatusUpdate(String arg0, int arg1, String arg2) {
		}

		@Override
		public void onLocationChanged(TencentLocation tencentLocation, int arg1,String arg2) {
			// Fixes without an address are ignored and updates keep coming until one has an
			// address.
			if(tencentLocation.getAddress()!=null){
				mycity = tencentLocation.getAddress();
				__.get("所在位置").setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertHelper aler = new AlertHelper(CurrContext);
						aler.setTitle("选择位置");
						// An empty value means "hide location"; it leaves location as "" and puts
						// placeholder text in the label.
						aler.addItem("不显示我的位置","");
						aler.addItem("当前位置:"+mycity, mycity);
						aler.addItem("更多位置", "3");
						
						aler.show(new OnItemSelectedListener() {
							
							@Override
							public void onItemSelected(String text, String value) {
								// Value "3" is the "more positions" marker; Select_Location
								// answers with result code 3, handled in _OnActivityResult.
								if("3".equals(value)){
									startActivityForResult(new Intent(CurrContext,Select_Location.class), 1);
								}else{
									if(CommonUtily.isNull(value)){
										__.setText("位置","不显示我的位置");
									}else{
										__.setText("位置", value);
									}
									location = value;
								}
							}
						});
					}
				});
				// 注销当前已注册的监听
				locationManager.removeUpdates(this);
				// Setting this to null tells onDestroy the listener is already removed.
				locationManager = null;
			}
		}
		
	}
	/**
	 * Created in _OnInit; the save path builds its own buffer instead.
	 */
	private StringBuffer picbuffer;
	/**
	 * Comma-joined server paths of all attached pictures, rebuilt on every save attempt.
	 */
	private String pics;
	
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks result code 3 from Select_Location, not the request code; on any exception
		// reading the extra, location falls back to "".
		if(resultCode==3){
			try {
				__.setText("位置", data.getStringExtra("city"));
				location = data.getStringExtra("city");
			} catch (Exception e) {
				try {
					location="";
					e.printStackTrace();
				} catch (Exception e2) {
					location = "";
					e2.printStackTrace();
				}
			}
			
		}
		// Forwarded for every result so PhotoHelper can finish its own camera or gallery requests.
		PhotoHelper.getInstance(CurrContext).onActivityResult(requestCode, resultCode, data);
		// Request 100 is the crop screen started in bindFileEx; the cropped file path is uploaded
		// like a direct pick.
		if(resultCode ==RESULT_OK && requestCode == 100){ // 剪切图片成功的返回
			String pathString = data.getStringExtra("PATH");
			if(pathString!=null){
				User_Model.Verify verify = User_Common.getVerify(CurrContext);
				UploadFile(verify.username, verify.password, "1", "1", pathString);
			}
		}
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.kongjian_bianhua);
		// Optional picture path passed by the caller; initFileEx turns it into the first
		// attachment.
		photopic = getIntent().getStringExtra("photopic");
		imageHelper.setImageSize(300, 300);
		request = TencentLocationRequest.create();
		request.setRequestLevel(1);
		// 获取单例
		 locationManager = TencentLocationManager.getInstance(CurrContext);
		 // Updates start here and stop in Location.onLocationChanged or onDestroy, whichever comes
		 // first.
		 locationManager.requestLocationUpdates(request,listener = new Location());
		 
		 
		picbuffer = new StringBuffer();
		
		// Prefills the record time with the current time so the time check on save passes unless
		// the field is cleared.
		__.setText(R.id.time, CommonUtily.nowtime());
		initFileEx();
		
		__.setText(R.id.title, "宝宝新变化");
		__.setText(R.id.righttitle, "保存");
		
		__.get(R.id.left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get(R.id.righttitle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提交动态
				if(CommonUtily.isNull(__.getText("内容"))){
					UtilHelper.MessageShow("请填写内容~");
				}else if(__.getText("内容").length()>300){
					UtilHelper.MessageShow("内容不能超过300字~");
				}else if(__.getText("内容").length()<5){
					UtilHelper.MessageShow("内容不能少于5字~");
				}else if(CommonUtily.isNull(__.getText(R.id.time))){
					UtilHelper.MessageShow("请选择记录时间~");
				}else{
					StringBuffer sb = new StringBuffer();
					// Joins server paths, e.g. ["/a.jpg","/b.jpg"] gives "/a.jpg,/b.jpg"; the
					// trailing comma is cut, and an empty list gives "".
					for (HuaTi h : list) {
						sb.append(h.path).append(",");
					}
					if(sb.length()>0){
						pics = sb.substring(0, sb.length()-1);
					}else{
						pics="";
					}
					
					
					// Audience "3" (community) first asks for a title in a dialog; nothing is sent
					// until the title is non-empty.
					if("3".equals(visible_range)){
						final WindowDialog dia = new WindowDialog(CurrContext,R.layout.dia_biaoti1);
						dia.show();
						dia.findViewById(R.id.share).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String count =((EditText)dia.findViewById(R.id.count)).getText().toString();
								if(CommonUtily.isNull(count)){
									UtilHelper.MessageShow("发表前给这条说说取个标题吧");
								}else{
									// 添加话题
									dia.dismiss();
									User_Model.Verify verify = User_Common.getVerify(CurrContext);
									// The topic post and the moment post below run at the same
									// time; topicFail is set only from the topic callbacks.
									addTopicInfo(verify.username,verify.password,"1",verify.store_id+"",count,__.getText("内容"),pics,"",location);
									// 发送到宝宝消息
									if(CommonUtily.isNull(User_Common.getBaoBao(CurrContext).baobaoid)){
										addPersonal(verify.username, verify.password, "", __.getText("内容"), pics, "", location);
									}else{
										addBabymoment(verify.username,verify.password, 
												User_Common.getBaoBao(CurrContext).baobaoid,"",__.getText("内容"),pics,"",visible_range,location);
									}
								}
								
							}
						});
					}else{
						User_Model.Verify verify = User_Common.getVerify(CurrContext);
						if(CommonUtily.isNull(User_Common.getBaoBao(CurrContext).baobaoid)){
							addPersonal(verify.username, verify.password, "", __.getText("内容"), pics, "", location);
						}else{
							addBabymoment(verify.username,verify.password, 
									User_Common.getBaoBao(CurrContext).baobaoid,"",__.getText("内容"),pics,"",visible_range,location);
						}
					}
					
						
				}
			}
		});
		

		__.get("时间").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The helper writes the chosen date straight into the time TextView, so the
				// callback has nothing to do.
				new DatePickerHelper(CurrContext,(TextView)__.get(R.id.time)).DatePickerDialog(new DatePickerHelper.OnDatePickerListener() {
					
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
				aler.addItem("所有家人","1");
				aler.addItem("仅自己可见", "2");
				aler.addItem("加到社区", "3");
				aler.show(new OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(String text, String value) {
						// Shows the chosen label and keeps its value "1", "2" or "3" for the save
						// step.
						__.setText("范围", text);
						visible_range = value;
						Log.i("test", visible_range+"");
					}
				});
			}
		});
	}


	/**
	 * Posts a community topic; on non-zero state or network failure it stores a failure text in
	 * topicFail and shows it.
	 */
	public void addTopicInfo(String username,String password,String usertype,String store_id,String title,String content,String pics,String videos,String location){
		UtilHelper.MessageShowPro(CurrContext,"正在提交");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("usertype", usertype);
		params.put("store_id", store_id);
		params.put("title", title);
		params.put("content", content);
		params.put("pics", pics);
		params.put("videos", videos);
		params.put("location", location);
		Log.i("test",store_id+"");
		new Connect(CurrContext).post(CommonUtily.url+"/Store/addTopicInfo", params, new HttpListener() {
			
			@Override
			public void success(String json) {
				Send_HuaTi.TopicInfo s = new Send_HuaTi.TopicInfo();
				JsonHelper.JSON(s, json);
				if(s.state!=0){
					topicFail = "话题发布失败："+s.info;
					UtilHelper.MessageShow(topicFail);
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
				topicFail = "话题发布失败：网络错误！请重试~";
				UtilHelper.MessageShow(topicFail);
			}
		});
	}
	
	
	
	
	
	

	/** ------------------------------------附件----------------------------------块 ***/
	public LinearLayout filesView;
	/**
	 * Attachments in display order; each path is a server path returned by UploadFile, or the
	 * photopic extra.
	 */
	List<HuaTi> list;
	private int time = 0;
	
	public String photopic;
	
	/**
	 * Audience value sent with baby moments; "1" is the default until the chooser is used.
	 */
	private String visible_range = "1";
	
	
	/**
	 * Empty means no location is sent; set by the location chooser or the Select_Location result.
	 */
	private String location="";
	/**
	 * Must run after setContentView, since it looks up the files container and draws the first
	 * strip.
	 */
	private void initFileEx() {
		filesView = (LinearLayout) __.get(R.id.files);
		
		list  = new ArrayList<KongJian_BianHa_Update.HuaTi>();
		if(!CommonUtily.isNull(photopic)){
			HuaTi h = new HuaTi();
			h.path = photopic;
			list.add(h);
		}
		bindFileEx();
	}
	/**
	 * Rebuilds the whole strip from list every time, one thumbnail per entry plus a trailing add
	 * tile, so views never drift from list.
	 */
	private void bindFileEx() {
		filesView.removeAllViews();
		for (final HuaTi file : list) {
			final View view = viewBinding.set(filesView,R.layout.test__main_choose_pic_item, null);
			ImageView img = __.getImage(view, "filePicPath");
			
			// Thumbnails load from the base URL plus the stored path, so each path must start as
			// the server returns it.
			imageHelper.setImageViewTask(img,CommonUtily.url+file.path);
			Log.i("test1",CommonUtily.url+file.path);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			view.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the entry and redraws; removing the view first is covered by the
					// redraw, which clears all views anyway.
					filesView.removeView(view);
					list.remove(file);
					bindFileEx();
				}
			});
		}

		final View view = viewBinding.set(filesView,R.layout.test__main_choose_pic_item_add, null);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtily.hintKbTwo(KongJian_BianHa.this);
				// When the stored setting state is "1", pictures can be picked only while Wi-Fi is
				// active.
				if("1".equals(User_Common.getwi(CurrContext).state)){
					if(CommonUtily.isWifiActive(CurrContext)){
						
					PhotoHelper.getInstance(CurrContext).doPhotoDialog(new OnPhotoListener() {
						@Override
						public void onSelected(String filePath) {
							PhotoHelper.getInstance(CurrContext).exitPopup();
							// State "1" uploads the original file directly, but only if both sides
							// are under 1300 pixels, e.g. 1280x960 uploads and 1300x800 is
							// refused.
							if("1".equals(User_Common.getyt(CurrContext).state)){
								Bitmap bitmap = BitmapHelper.getBitmap(filePath);
								Log.i("getBitmap", "w:"+bitmap.getWidth()+",h:"+bitmap.getHeight());
								if(bitmap.getWidth()<1300&&bitmap.getHeight()<1300){
									User_Model.Verify verify = User_Common.getVerify(CurrContext);
									UploadFile(verify.username, verify.password, "1", "1", filePath);
								}else{
									UtilHelper.MessageShow("图片过大,请关闭上传原图");
									
								}
							}else{
								// Otherwise the picture goes through the crop screen at a fixed
								// 800x350; its result comes back as request 100.
								Intent intent = new Intent(CurrContext,ICropImageActivity.class);
								intent.putExtra("PATH", filePath);
								intent.putExtra("CropperMode", 1); // 固定大小或 不固定 0 为不固定 ， 1为固定裁到的大小
								intent.putExtra("RatioX", 800); 	  // 裁剪尺寸，当 CropperMode 为 1 时有效
								intent.putExtra("RatioY", 350);	  // 裁剪尺寸，当 CropperMode 为 1 时有效
								startActivityForResult(intent, 100);
							}
						}
					});
					}else{
						UtilHelper.MessageShow("非Wifi环境，请先连接Wifi");
					}
				}else{
					PhotoHelper.getInstance(CurrContext).doPhotoDialog(new OnPhotoListener() {
						@Override
						public void onSelected(String filePath) {
							PhotoHelper.getInstance(CurrContext).exitPopup();
							if("1".equals(User_Common.getyt(CurrContext).state)){
								Bitmap bitmap = BitmapHelper.getBitmap(filePath);
								Log.i("getBitmap", "w:"+bitmap.getWidth()+",h:"+bitmap.getHeight());
								if(bitmap.getWidth()<1300&&bitmap.getHeight()<1300){
									User_Model.Verify verify = User_Common.getVerify(CurrContext);
									UploadFile(verify.username, verify.password, "1", "1", filePath);
								}else{
									UtilHelper.MessageShow("图片过大,请关闭上传原图");
									
								}
							}else{
								Intent intent = new Intent(CurrContext,ICropImageActivity.class);
								intent.putExtra("PATH", filePath);
								intent.putExtra("CropperMode", 1); // 固定大小或 不固定 0 为不固定 ， 1为固定裁到的大小
								intent.putExtra("RatioX", 800); 	  // 裁剪尺寸，当 CropperMode 为 1 时有效
								intent.putExtra("RatioY", 350);	  // 裁剪尺寸，当 CropperMode 为 1 时有效
								startActivityForResult(intent, 100);
							}
						}
					});
				}
			}
		});
		
		// Delayed 200 ms so the strip is laid out and measured before it scrolls to the end, where
		// the add tile sits.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				HorizontalScrollView view = (HorizontalScrollView) __.get(R.id.horizontalScrollView1);
				view.smoothScrollTo(view.getMeasuredWidth(), 0);
			}
		}, 200);

	}
	
	
	/**
	 * Uploads one file as user type "1", file type "1"; on state 0 the returned info is taken as
	 * the server path and added to the strip.
	 */
	public void UploadFile(String username,String password,String usertype,String filetype,String filePath) {
		
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("usertype", usertype);
		params.put("filetype", filetype);
		params.put("file", new File(filePath));
		
		new Connect(CurrContext).post(CommonUtily.url+"/Other/UploadFile", params, new HttpListener() {
			
			@Override
			public void success(String json) {
				FileState s = new FileState();
				JsonHelper.JSON(s, json);
				if(s.state==0){
					HuaTi h = new HuaTi();
					h.path = s.info;
					// An empty path is dropped, so the list only holds paths the server returned;
					// failures show no message.
					if(!CommonUtily.isNull(h.path)){
						list.add(h);
						bindFileEx();
					}
				}
			}
			
			@Override
			public void progress(int current, int total) {
				
			}
			
			@Override
			public void finish() {
				
			}
			
			@Override
			public void fail(int code, String message) {
				
			}
		});
	}
	//内部类
	public static class FileState{
		private int state;
		private String info;
	}
	
	/**
	 * Posts a baby moment with audience and location, using the time field as release_time; state
	 * 0 closes the screen.
	 */
	public void addBabymoment(String username,String password,String baby_id,String title,String content,String pics,String videos,String visible_range,String location){
		UtilHelper.MessageShowPro(CurrContext,"正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("baby_id", baby_id);
		params.put("title", title);
		params.put("content", content);
		params.put("pics", pics);
		params.put("videos", videos);
		params.put("visible_range", visible_range);
		params.put("location", location);
		params.put("release_time", __.getText(R.id.time));
		
		new Connect(CurrContext).post(CommonUtily.url+"/Member/addBabymoment", params, new HttpListener() {
			
			@Override
			public void success(String json) {
				Babymoment s = new Babymoment();
				JsonHelper.JSON(s, json);
				if(s.state==0){
					// Shows the topic failure text instead of the server message only if the topic
					// response has already arrived.
					UtilHelper.MessageShow(topicFail==null?s.info:topicFail);
					KongJian_BianHa.this.finish();
				}else{
					UtilHelper.MessageShow("网络错误！请重试~");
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

	@Override
	protected void _OnResume() {
		
	}

	/**
	 * locationManager is non-null only while no fix with an address has arrived, so this removes
	 * the listener only in that case.
	 */
	@Override
	protected void onDestroy() {
		// 还没定到位置就离开：取消定位监听
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
		super.onDestroy();
	}
	
	/**
	 * Response of both moment endpoints: state 0 is success, info is the message shown to the
	 * user.
	 */
	public static class Babymoment{
		public int state;
		public String info;
		
		
	}
	
	/**
	 * Posts the entry as a personal moment when no baby id is stored; same success handling as
	 * addBabymoment.
	 */
	public void addPersonal(String username,String password,String title,String content,String pics,String videos,String location){
		UtilHelper.MessageShowPro(CurrContext,"正在提交");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("title", title);
		params.put("content", content);
		params.put("pics", pics);
		params.put("videos", videos);
		params.put("location", location);
		params.put("release_time", __.getText(R.id.time));
		new Connect(CurrContext).post(CommonUtily.url+"/Member/addPersonal", params, new HttpListener() {
			
			@Override
			public void success(String json) {
				//宝贝个人动态
				Babymoment s = new Babymoment();
				JsonHelper.JSON(s, json);
				if(s.state==0){
					UtilHelper.MessageShow(topicFail==null?s.info:topicFail);
					KongJian_BianHa.this.finish();
				}else{
					UtilHelper.MessageShow("网络错误！请重试~");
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
	
}
