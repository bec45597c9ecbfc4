/*
 * Lets the user edit an existing moment that another screen passes in as the "info" extra, then
 * sends the edited moment to the server. On start it turns the moment's cover and video into a
 * single stored video record, fills in the text and time fields, and starts one location lookup.
 * The Save button checks the input and reads the cover and video back from that stored record. It
 * then posts to the personal or baby endpoint, depending on whether a baby id is stored. The
 * fields are shared by the click handlers, the HTTP callbacks and the location listener, and all
 * of these run on the activity.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.AlertHelper;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import boss.zhipin.video.FFmpegRecorderActivity;

import com.zalvalio.HLM.Frament.KongJianFrament;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.DAL_User_Video;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.Util;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/* 修改空间动态 */
public class KongJian_BianHa_Update1 extends BaseActivity {
	/**
	 * Row that holds the picture thumbnails; initFileEx sets it, and bindFileEx rebuilds its
	 * children.
	 */
	public LinearLayout filesView;
	/**
	 * The moment being edited, read from the intent in _OnInit; the rest of the screen reads its
	 * id, content, time, pictures and video fields.
	 */
	KongJianFrament.momentList.Info info;

	/**
	 * Backing list for the thumbnail row; bindFileEx draws exactly these entries, so every add or
	 * remove must go through this list and then rebind.
	 */
	List<HuaTi> list;
	private  TencentLocationRequest request;
	private StringBuffer picbuffer;
	private  TencentLocationManager locationManager;
	private Location listener;
	private  int time=0;
	private String mycity;
	/**
	 * Value sent as visible_range; "1" matches the default "所有家人" choice in the range dialog, and
	 * "2" means only the user.
	 */
	private  String visible_range = "1";
	/**
	 * Location text sent to the server; an empty string means the user chose not to show a
	 * location.
	 */
	private  String location="";
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks only the result code, so any screen that returns code 3 with a "city" extra sets
		// the location, whatever request code was used.
		if(resultCode==3)
		{
			try{
				__.setText("位置",data.getStringExtra("city"));
				location=data.getStringExtra("city");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// Every result is also forwarded to PhotoHelper, including the location result handled
		// above.
		PhotoHelper.getInstance(this.CurrContext).onActivityResult(
				requestCode, resultCode, data);
	}
	@Override
	protected void _OnInit() {
		setContentView(R.layout.kongjian_bianhua1);


		// Must run before anything else here, because later lines and the Save handler read fields
		// from this object.
		info=(KongJianFrament.momentList.Info)getIntent().getSerializableExtra("info");

		// 视频路径以 "封面,视频" 的形式保存
		User_Model.Video v = new User_Model.Video();
		v.videopath = info.videos_pic + "," + info.videos;
	// Clearing the table before saving leaves exactly one video record, so later calls to
	// User_Common.getVideo return this moment's "cover,video" pair.
	DAL_User_Video ver = new DAL_User_Video(this.CurrContext);
		ver.deleteWhere("1=1");
		ver.save(v);
		// For index 1 to exist, the part after the comma must be non-empty, because String.split
		// drops trailing empty strings.
		Log.i("test6", CommonUtily.url + User_Common.getVideo(CurrContext).videopath.split(",")[1]);




		request = TencentLocationRequest.create();
		request.setRequestLevel(1);

		locationManager = TencentLocationManager.getInstance(this.CurrContext);
		// The listener is kept in a field so that onDestroy can unregister it if no address has
		// arrived by then.
		locationManager.requestLocationUpdates(request, listener = new Location());

		picbuffer = new StringBuffer();

          __.setText(R.id.title, "宝宝新变化");
          __.setText(R.id.righttitle, "保存");

          // Pre-fills the editable content and the time with the moment's current values, so
          // saving without changes resends them.
          __.setText("内容", info.content);
          __.setText(R.id.time, info.release_time);
          __.get(R.id.left).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					KongJian_BianHa_Update1.this.finish();
				}
			});
         
          

         
          
          __.get(R.id.righttitle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				 // Checks run in this order and stop at the first failure: empty content, then
				 // over 300 characters, then under 5, then a missing time. For example, 4
				 // characters are rejected, while 5 and 300 are accepted.
				 if(CommonUtily.isNull(__.getText("内容"))){
					 UtilHelper.MessageShow("请填写内容~");
					 return;
				 }
				 
				 if(__.getText("内容").length()>300){
						UtilHelper.MessageShow("内容不能超过300字~");
						 return;
				 }
				 
				 if(__.getText("内容").length()<5){
						UtilHelper.MessageShow("内容不能少于5字~");
						 return;
				 }
				 
				 if(CommonUtily.isNull(__.getText(R.id.time))){
					 UtilHelper.MessageShow("请选择记录时间~");
					 return;
				 }

				 User_Model.Verify verify = User_Common.getVerify(CurrContext);


				 User_Model.Video video = User_Common.getVideo(CurrContext);
				 // The stored record is "cover,video", so v[0] is sent as videos_pic and v[1] as
				 // videos.
				 String[] v = video.videopath.split(",");

				 // If no baby id is stored, the moment is saved as a personal one; otherwise it is
				 // saved under that baby.
				 if(CommonUtily.isNull(User_Common.getBaoBao(CurrContext).baobaoid))
				 {
					 updatePersonal(verify.username,verify.password, info.id + "", "", __.getText("内容"), pics, v[1], v[0], visible_range, location);
				 }else{
					 updateBabymoment(verify.username,verify.password,info.id+"", User_Common.getBaoBao(CurrContext).baobaoid, "", __.getText("内容"), pics,v[1],v[0],visible_range, location);
				 }
				
			}
		});

          __.get("时间").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The picker writes the chosen date straight into the time TextView, which is why
				// the callback is empty; the save calls later read release_time from that view.
				new DatePickerHelper(CurrContext, (TextView)__.get(R.id.time)).DatePickerDialog(new DatePickerHelper.OnDatePickerListener() {
					
					@Override
					public void onSelected(String Value) {
						
						
					}
				});
				
			}
		});

          __.get("可见范围").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertHelper aler = new AlertHelper(KongJian_BianHa_Update1.this.CurrContext);
                aler.setTitle("可见范围");
                // The label is shown in the "范围" view and the value is stored in visible_range.
                aler.addItem("所有家人", "1");
                aler.addItem("仅自己可见", "2");
                aler.show(new AlertHelper.OnItemSelectedListener() {

					@Override
					public void onItemSelected(String arg0, String arg1) {
						__.setText("范围", arg0);
						visible_range = arg1;
						Log.i("test", visible_range + "");

						
					}
				});
			}
          });
          

          
          __.get("添加图片").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(KongJian_BianHa_Update1.this.CurrContext,FFmpegRecorderActivity.class);
				
				i.putExtra("state", "1");
				startActivity(i);
				
			}
		});
	}
	
	
	/**
	 * Builds the thumbnail list from the moment's comma-separated picture paths and draws it.
	 */
	private void initFileEx() {
		
		filesView = (LinearLayout)__.get(R.id.files);
		
		list = new ArrayList<HuaTi>();
		// Each comma-separated piece becomes one entry; empty pieces in the middle are kept as
		// entries with empty paths.
		String[] s=info.pics.split(",");
		
		for(int i=0;i<s.length;i++){
			HuaTi h=new HuaTi();
			h.path=s[i];
			list.add(h);
		}
		
		bindFileEx();
		
		
	}
	/**
	 * Redraws the whole row from list every time, so the view order always follows the list order.
	 */
	private void bindFileEx() {
		filesView.removeAllViews();
		for(final HuaTi file : list){
			final View view = viewBinding.set(filesView, R.layout.test__main_choose_pic_item, null);
			final ImageView img=__.getImage(view,"filePicPath");
			imageHelper.setImageViewTask(img, CommonUtily.url+file.path);
			Log.i("test1", CommonUtily.url+file.path);
			// Tapping a thumbnail and tapping its delete icon both remove the entry from the list
			// and redraw.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					filesView.removeView(view);
					list.remove(file);
					bindFileEx();
					
				}
			});
			view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					filesView.removeView(view);
					list.remove(file);
					bindFileEx();
				}
			});
		}
		
		// The add tile always comes last, after all thumbnails.
		final View view = viewBinding.set(filesView, R.layout.test__main_choose_pic_item_add, null);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  // 开启了仅 Wifi 下录制时，需先连接 Wifi
				  if("1".equals(User_Common.getwi(CurrContext).state)){
					  if(CommonUtily.isWifiActive(CurrContext)){
						  
						  Intent i=new Intent(KongJian_BianHa_Update1.this.CurrContext,FFmpegRecorderActivity.class);
							
							i.putExtra("state", "1");
							startActivity(i);
							  
					  }else{
						  UtilHelper.MessageShow("非Wifi环境，请先连接Wifi");
					  }
					  
				   }else{
					   
					   
					   
					   Intent i=new Intent(KongJian_BianHa_Update1.this.CurrContext,FFmpegRecorderActivity.class);
						
						i.putExtra("state", "1");
						startActivity(i);
					   
				   }
				
			}
		});
		
		// The 200 ms delay lets the rebuilt row be measured before it scrolls to the far right,
		// where the add tile is.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				HorizontalScrollView h=(HorizontalScrollView)__.get(R.id.horizontalScrollView1);
				h.smoothScrollTo(h.getMeasuredWidth(), 0);
				
			}
		},200);
		
	}
	/**
	 * Sent as the pics value by the Save handler; nothing in this class assigns it after this.
	 */
	private String pics = "";

	public static class HuaTi{
		public String path;
	}
	

	
	
	/**
	 * Uploads one local file. On success the returned server path is added to the thumbnail list
	 * and the row is redrawn.
	 */
	public void UploadFile(String username,String password,String usertype,String filetype,String filePath){
		
		
		UtilHelper.MessageShowPro(CurrContext, "正在上传");
		HttpParams params = new HttpParams();
		params.put("username",username);
		params.put("password",password);
		params.put("usertype",usertype);
		params.put("filetype",filetype);
		params.put("file",new File(filePath));
		
		Connect connect =  new Connect(CurrContext);
		connect.post(CommonUtily.url+"/Other/UploadFile", params, new Connect.HttpListener() {
			
			@Override
			public void success(String arg0) {
			FileState s=new FileState();
			JsonHelper.JSON(s, arg0);
			// State 0 means success, and info then holds the stored path; an empty path is
			// ignored, so no blank thumbnail is added.
			if(s.state==0){
				
				imageHelper.setImageSize(300, 300);
				HuaTi h=new HuaTi();
				h.path=s.info;
				
				if(!CommonUtily.isNull(h.path)){
					list.add(h);
					
					bindFileEx();
					
				}
				
				
				
			}
				
			}
			
			@Override
			public void progress(int arg0, int arg1) {
				
			}
			
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
				
			}
			
			@Override
			public void fail(int arg0, String arg1) {
				
			}
		});
	}
	
	
	/**
	 * Creates a new baby moment and closes the screen on success. Unlike the update calls, it
	 * takes no moment id and no separate cover.
	 */
	public void addBabymoment(String username,String password,String baby_id,String title,String content,String pics,String videos,String visible_range,String location){
		
		
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("username",username);
		params.put("password",password);
		params.put("baby_id",baby_id);
		params.put("title",title);
		params.put("content",content);
		params.put("pics",pics);
		params.put("videos",videos);
		params.put("visible_range",visible_range);
		params.put("location",location);
		// The release time comes from the time view, not from a parameter.
		params.put("release_time",__.getText(R.id.time));
		
		Connect connect =  new Connect(CurrContext);
		connect.post(CommonUtily.url+"/Member/addBabymoment", params, new Connect.HttpListener() {
			
			@Override
			public void success(String arg0) {
				Babymoment s=new Babymoment();
				JsonHelper.JSON(s, arg0);
				// Any state other than 0 shows the same network-error message, whatever the server
				// returned in info.
				if(s.state==0){
					UtilHelper.MessageShow(s.info);
					KongJian_BianHa_Update1.this.finish();
				}
				else{
					UtilHelper.MessageShow("网络错误！请重试~");
				}

				
			}
			
			@Override
			public void progress(int arg0, int arg1) {
				
			}
			
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
				
			}
			
			@Override
			public void fail(int arg0, String arg1) {

				
			}
		});
	}
	
	@Override
	protected void _OnResume() {
		// Reloads the cover image from the stored video record on every resume, so the screen
		// shows whatever cover that record holds when the user comes back.
		Log.i("test6", CommonUtily.url + User_Common.getVideo(CurrContext).videopath.split(",")[1]);
		imageHelper.setImageViewTask(__.getImage("图片1"),CommonUtily.url+User_Common.getVideo(CurrContext).videopath.split(",")[0]);

	};

	@Override
	protected void onDestroy() {
		// 还没定到位置就离开：取消定位监听
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
		super.onDestroy();
	}
		
	/**
	 * Server reply for an upload: state 0 means success, and info holds the file path.
	 */
	public static class FileState{
		private String info;
		private int state;
		
	
	}
	/**
	 * Server reply shared by the create and update calls: state 0 means success, and info is the
	 * message shown to the user.
	 */
	public static class Babymoment{
		public String info;
		public int state;
		
	
	}
	/**
	 * Updates an existing baby moment, identified by moment_id and baby_id, and calls
	 * Util.getInstance().exit() before closing this screen on success.
	 */
	public void updateBabymoment(String username,String password,String moment_id,String baby_id,String title,String content,String pics,String videos,String videos_pic,String visible_range,String location){
		
		
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("username",username);
		params.put("password",password);
		
		params.put("moment_id", moment_id);
		params.put("baby_id",baby_id);
		params.put("title",title);
		params.put("content",content);
		params.put("pics","");
		params.put("videos",videos);
		params.put("videos_pic",videos_pic);
		params.put("visible_range",visible_range);
		params.put("location",location);
		params.put("release_time",__.getText(R.id.time));
		
		Connect connect =  new Connect(CurrContext);
		connect.post(CommonUtily.url+"/Member/updateBabymoment", params, new Connect.HttpListener() {
			
			@Override
			public void success(String arg0) {
				Babymoment s=new Babymoment();
				JsonHelper.JSON(s, arg0);
				if(s.state==0){
					UtilHelper.MessageShow(s.info);
					Util.getInstance().exit();
					KongJian_BianHa_Update1.this.finish();
				}
				else{
					UtilHelper.MessageShow("网络错误！请重试~");
				}

				
			}
			
			@Override
			public void progress(int arg0, int arg1) {
				
			}
			
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
				
			}
			
			@Override
			public void fail(int arg0, String arg1) {
				
			}
		});
	}

	/**
	 * Updates a moment that belongs to no baby; unlike updateBabymoment, it sends the pics
	 * argument and does not send title.
	 */
	public void updatePersonal(String username,String password,String moment_id,String title,String content,String pics,String videos,String videos_pic,String visible_range,String location){


		UtilHelper.MessageShowPro(CurrContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("moment_id",moment_id);
		params.put("content", content);
		params.put("pics", pics);
		params.put("videos", videos);
		params.put("videos_pic",videos_pic);
		params.put("visible_range",visible_range);
		params.put("location",location);
		params.put("release_time",__.getText(R.id.time));

		Connect connect =  new Connect(CurrContext);
		connect.post(CommonUtily.url+"/Member/updatePersonal", params, new Connect.HttpListener() {

			@Override
			public void success(String arg0) {
				Babymoment s=new Babymoment();
				JsonHelper.JSON(s, arg0);
				if(s.state==0){
					UtilHelper.MessageShow(s.info);
					Util.getInstance().exit();
					KongJian_BianHa_Update1.this.finish();
				}
				else{
					UtilHelper.MessageShow("网络错误！请重试~");
				}


			}

			@Override
			public void progress(int arg0, int arg1) {

			}

			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();

			}

			@Override
			public void fail(int arg0, String arg1) {

			}
		});
	}

	
	/**
	 * Waits for the first fix that has an address, and only then enables the "所在位置" picker.
	 */
	public  class Location implements TencentLocationListener{

		@Override
		public void onStatusUpdate(String arg0, int arg1, String arg2) {
			
		}

		@Override
		public void onLocationChanged(TencentLocation arg0, int arg1, String arg2) {
			// A fix without an address leaves the listener registered, so updates keep coming
			// until one has an address.
			if (arg0.getAddress() != null) {
				mycity = arg0.getAddress();
				
				__.get("所在位置").setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						AlertHelper aler = new AlertHelper(KongJian_BianHa_Update1.this.CurrContext);
		                aler.setTitle("选择位置");
		                // Item values: an empty string hides the location, the city string uses
		                // the current location, and "3" opens the full location list.
		                aler.addItem("不显示我的位置", "");
		                aler.addItem("当前位置:"+mycity, mycity);
		                aler.addItem("更多位置", "3");
		               
		                aler.show(new AlertHelper.OnItemSelectedListener() {
		                	
							@Override
							public void onItemSelected(String arg0,String arg1) {
								
								// The chosen place arrives later through _OnActivityResult, which
								// looks for result code 3.
								if("3".equals(arg1)){
									Intent i=new Intent(KongJian_BianHa_Update1.this.CurrContext,Select_Location.class);
									startActivityForResult(i,1);
									
								}else{
								if(CommonUtily.isNull(arg1))
									__.setText("位置", "不显示我的位置");
								else
									__.setText("位置", arg1);

								// Set for both the hide choice (empty) and the current city
								// choice.
								location=arg1;
								Log.i("test", location+"");
							}
								
								
							}
						});
		                
				
					}
				});
			     
				// Setting the manager to null after removing updates makes onDestroy skip a second
				// removal.
				locationManager.removeUpdates(this);
				locationManager = null;

				}
		
		}
		
	}

	
}
