/*
 * Shows and edits the signed-in member's profile: on init it loads the profile from the server and
 * fills the nickname, remark name, birthday, avatar and bind-status views, then wires each row to
 * its action. The avatar row opens a photo picker and sends the chosen file to the crop screen
 * with request code 100; _OnActivityResult then uploads the cropped path, and the upload reply
 * stores the server path in head_pic, which the save button later posts with the text fields. Each
 * server call reads credentials from User_Common.getVerify, shows a progress message that finish()
 * hides, and checks a JSON state field where 0 means success. Binding a social account re-runs
 * getMemberInfo so the bind labels refresh from the server.
 */
package com.zalvalio.HLM;

import Fast.API.OAuth.LoginCallback;
import Fast.API.OAuth.SinaWeibo;
import Fast.API.OAuth.UI.OAuthModel;
import Fast.API.OAuth.WeiXin;
import Fast.Activity.BaseActivity;
import Fast.Helper.BitmapHelper;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.UtilHelper;
import Fast.Helper.WindowDialog;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import Fast.Activity.ICropImageActivity;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.SQ_VER;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

import java.io.File;

public class ZiLiao extends BaseActivity{
	/**
	 * Server-relative avatar path, set by getMemberInfo and replaced by a successful upload; it is
	 * the value updateMemberInfo posts, so it is still null if saving happens before either reply
	 * arrives.
	 */
	private String head_pic; 
	/**
	 * Both login helpers are built in _OnInit and used only by the two bind click handlers.
	 */
	private SinaWeibo swb ;
	private WeiXin wx;
	
	/*
	 * BackData
	 * 		 返回数据
	 */
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every result goes to PhotoHelper before the OK check, cancelled ones included; this
		// method itself acts only on request code 100, which the avatar handlers use for the crop
		// screen.
		PhotoHelper.getInstance(CurrContext).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 100:
            	// The crop screen hands back the cropped file path under "PATH"; a missing path
            	// skips the upload.
            	String PATH = data.getStringExtra("PATH");
            	if(PATH != null)
                {
                    Bitmap bitmap=BitmapHelper.getBitmap(PATH);
                    // The decoded bitmap serves only this size log; the upload sends the file at
                    // PATH, with usertype and filetype both "1".
                    Log.i("getBitmap", "w:"+bitmap.getWidth()+",h:"+bitmap.getHeight());
            		User_Model.Verify v = User_Common.getVerify(CurrContext);
                	UploadFile(v.username, v.password, "1", "1", PATH);
                }
                  break;
            default:
                break;
        	}
		}
	}
	
	/*
	 * _OnInit
	 *   控件事件  
	 */
	@Override
	protected void _OnInit() {
		this.setContentView(R.layout.ziliao);
		swb = new SinaWeibo(CurrContext);
		wx = new WeiXin(CurrContext);
		__.setText(R.id.title, "个人资料");
		__.setText(R.id.righttitle, "保存");
		// 初始化
		User_Model.Verify v = User_Common.getVerify(CurrContext);
		// The profile request starts before the listeners below are set; its reply fills the views
		// later, asynchronously.
		getMemberInfo(v.username, v.password);
		//点击事件
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//头像
		__.get("tou_x").setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Both branches open the same picker and crop flow; a setting of "1" only adds a
				// Wi-Fi check that blocks the picker when Wi-Fi is off.
				if("1".equals(User_Common.getwi(CurrContext).state)){
					/*
					 * 1为wifi模式
					 * 是否连接
					 */
					if (CommonUtily.isWifiActive(CurrContext)) {
						final PhotoHelper pHelper=PhotoHelper.getInstance(CurrContext);
						pHelper.doPhotoDialog(new PhotoHelper.OnPhotoListener() {
							@Override
							public void onSelected(String filePath) {
								pHelper.exitPopup();
								// Asks for CropperMode 1 with RatioX 800 and RatioY 350; request
								// code 100 routes the cropped output to _OnActivityResult, which
								// uploads it.
								Intent intent = new Intent(CurrContext, ICropImageActivity.class);
						        intent.putExtra("PATH", filePath);
						        intent.putExtra("CropperMode", 1);
						        intent.putExtra("RatioX", 800);
						        intent.putExtra("RatioY", 350);
						        startActivityForResult(intent,100);
							}
						});
					} else {
						UtilHelper.MessageShow("非Wifi环境，请先连接Wifi");
					}
				}else{
					final PhotoHelper pHelper=PhotoHelper.getInstance(CurrContext);
					pHelper.doPhotoDialog(new PhotoHelper.OnPhotoListener() {
						@Override
						public void onSelected(String filePath) {
							pHelper.exitPopup();
							Intent intent = new Intent(CurrContext, ICropImageActivity.class);
					        intent.putExtra("PATH", filePath);
					        intent.putExtra("CropperMode", 1);
					        intent.putExtra("RatioX", 800);
					        intent.putExtra("RatioY", 350);
					        startActivityForResult(intent,100);
						}
					});
				}
			}
		});
		
		//昵称
		__.get(R.id.nicheng).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				final WindowDialog dia1 = new WindowDialog(CurrContext,R.layout.dia_exit_true);
				dia1.show();
				TextView biaoti= (TextView)dia1.findViewById(R.id.biaoti);
				EditText nicheng = (EditText)dia1.findViewById(R.id.neirong);
				biaoti.setText("昵称");
				nicheng.setHint("请输入昵称");
				dia1.findViewById(R.id.button_true).setOnClickListener(new View.OnClickListener() {
							
					@Override
					public void onClick(View v) {
					// Length is taken on the raw text with no trimming, so 1 to 8 characters pass:
					// two spaces are accepted, nine characters are rejected, empty is rejected.
					if( ((EditText)dia1.findViewById(R.id.neirong)).getText().toString().length()>8){
						UtilHelper.MessageShow("昵称不能大于8位");
					}else if( ((EditText)dia1.findViewById(R.id.neirong)).getText().toString().length()<=0){
						UtilHelper.MessageShow("昵称不能为空");	
					}else{
						dia1.dismiss();
						// The accepted nickname only changes the local view; nothing reaches the
						// server until the save button posts it.
						__.setText("昵称",((EditText)dia1.findViewById(R.id.neirong)).getText().toString());
						}
					}
				});
				dia1.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dia1.dismiss();
					}
				});
			}
		});
		
		//生日
		__.get(R.id.shengri).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The birthday TextView is passed to the helper and onSelected does nothing, so
				// the save button reads whatever that view holds when it is tapped.
				DatePickerHelper pHelper=new DatePickerHelper(CurrContext, (TextView) __.get("生日"));
				pHelper.DatePickerDialog(new DatePickerHelper.OnDatePickerListener() {
					@Override
					public void onSelected(String Value) {
					}
				});
			}
		});
		
		//保存
		__.get(R.id.righttitle).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Only nickname and birthday are required; the remark name is sent as it stands,
				// and head_pic is the last loaded or uploaded path.
				if (CommonUtily.isNull(__.getText("昵称"))) {
					UtilHelper.MessageShow("昵称不能为空~");
				}else if(CommonUtily.isNull(__.getText("生日"))){
					UtilHelper.MessageShow("生日不能为空~");
				}else{
					User_Model.Verify verify = User_Common.getVerify(CurrContext);
					updateMemberInfo(verify.username, verify.password,head_pic, __.getText("昵称"), __.getText("备注名"), __.getText("生日"));
				}
			}
		});
		
		//修改密码
		__.get("修改密码").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CurrContext,Find_PassWord.class);
				it.putExtra("state", "1");
				startActivity(it);
			}
		});
		
		//退出社区
		__.get("退出社区").setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				final WindowDialog dia = new WindowDialog(CurrContext,R.layout.dia_exit);
				dia.show();
				TextView Tv = (TextView)dia.findViewById(R.id.Tv);
				Tv.setText("确定退出当前社区吗？");
				dia.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
				dia.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						// Disabling the row blocks repeated taps while the request is pending;
						// ExitStore re-enables it after both an accepted and a rejected reply.
						__.get("退出社区").setClickable(false);
						User_Model.Verify v2 = User_Common.getVerify(CurrContext);
						ExitStore(v2.username, v2.password, dia);
					}
				});
			}
		});
		
	//微博绑定
		__.get("绑定微博").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swb.login(new LoginCallback() {
					@Override
					public void success(OAuthModel model) {
						// On the sina path the success message shows right after the OAuth login,
						// before the server bind; the weixin path goes straight to BindOauth.
						UtilHelper.MessageShowPro(CurrContext, "绑定成功");
						User_Model.Verify verify = User_Common.getVerify(CurrContext);
						BindOauth(verify.username, verify.password,"sina", model.openid);
					}
				});
			}
		});
		
	//微信绑定
		__.get("微信").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wx.login(new LoginCallback() {
					@Override
					public void success(OAuthModel model) {
						User_Model.Verify verify = User_Common.getVerify(CurrContext);
						BindOauth(verify.username, verify.password, "weixin", model.openid);
					}
				});
			}
		});
		
	}
	
	/**
	 * 退出社区
	 * @param username
	 * @param password
	 * @param dia
	 */
	public void ExitStore(final String username,final String password,final WindowDialog dia) {	
		UtilHelper.MessageShowPro(CurrContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext).post(CommonUtily.url+"/Member/ExitStore", params,new Connect.HttpListener() {
		@Override
		public void progress(int progress, int zong) {
		}	
		@Override
		public void finish() {
			UtilHelper.MessageShowProHide();
		}
		@Override
		public void fail(int stateCode, String info) {
		}
		@Override
		public void success(String json) {
			// Reuses My_Setting.ExitStore as the reply shape: state 0 means success, and info is
			// the message shown in either case.
			final My_Setting.ExitStore result = new My_Setting.ExitStore();
			JsonHelper.JSON(result, json);
			if (result.state == 0) {
				// On success it logs in again with the same credentials, then deletes every SQ_VER
				// row ("1=1" matches all) and saves one SQInfo with state "1", resetting the
				// stored community record.
				CommonUtily.Login(CurrContext, username ,password);
				dia.dismiss();
				User_Model.SQInfo info = new User_Model.SQInfo();
				info.state = "1";
				SQ_VER sqhelper = new SQ_VER(CurrContext);
				sqhelper.deleteWhere("1=1");
				sqhelper.save(info);
				// The 1500 ms delay lets the server message appear before the screen closes; the
				// exit row is re-enabled first.
				new Handler().postDelayed(new Runnable(){
				    public void run() {
						__.get("退出社区").setClickable(true);
						UtilHelper.MessageShow(result.info);
				    	ZiLiao.this.finish();
				    }
				}, 1500);
			} else {
				__.get("退出社区").setClickable(true);
				UtilHelper.MessageShow(result.info);
			}	
		}
	});
	}
	
	/**
	 * 微博微信绑定
	 * @param username
	 * @param password
	 * @param oauth_name
	 * @param oauth_openid
	 * @summary oauth_name:weixin：微信    sina：微博
	 */
	public void BindOauth(final String username,final String password,String oauth_name, String oauth_openid) {	
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
	    params.put("username", username);  
	    params.put("password", password); 
	    params.put("oauth_name", oauth_name); 
	    params.put("oauth_openid", oauth_openid); 
		// The reply body is not parsed; any success reloads the full profile, so the bind labels
		// reflect the server's view.
		new Connect(CurrContext).post(CommonUtily.url+"/Other/BindOauth", params,new  Connect.HttpListener() {
		@Override
		public void progress(int progress, int zong) {
		}	
		@Override
		public void finish() {
			UtilHelper.MessageShowProHide();
		}
		@Override
		public void fail(int stateCode, String info) {
		}
		@Override
		public void success(String json) {
			getMemberInfo(username, password);
		}
	});
	}
	
	/**
	 * 获取个人资料
	 * @param username
	 * @param password
	 */
	public void getMemberInfo(final String username,final String password) {	
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext).post(CommonUtily.url+"/Member/getMemberInfo", params,new Connect.HttpListener() {
		@Override
		public void progress(int progress, int zong) {
		}	
		@Override
		public void finish() {
			UtilHelper.MessageShowProHide();
		}
		@Override
		public void fail(int stateCode, String info) {
		}
		@Override
		public void success(String json) {
			final MemberInfo result = new MemberInfo();
			// The reply is parsed twice: the outer info field is itself a JSON string, decoded
			// again into MemberInfo.Info.
			JsonHelper.JSON(result, json);
			if (result.state == 0) {
				
				final MemberInfo.Info info = new MemberInfo.Info();
				JsonHelper.JSON(info, result.info);
				head_pic = info.head_pic;
				// Avatar loads at 200x200 here but 300x300 after an upload; the URL is the base
				// url joined with the relative path.
				imageHelper.setImageSize(200, 200);
				imageHelper.setImageViewTask(__.getImage("头像"),CommonUtily.url+info.head_pic );
				__.setText("昵称", info.nickname);
				__.setText("备注名", info.realname);
				__.setText("生日", info.birthday);
				// 0 shows 未绑定; any other value, not only 1, shows 绑定.
				if(info.is_bindWeibo == 0){
					__.setText("微博文字","未绑定");
				}else{
					__.setText("微博文字","绑定");
				}if(info.is_bindWeixin == 0){
					__.setText("微信文字", "未绑定");
				}else{
					__.setText("微信文字", "绑定");
				}
			} else {
				UtilHelper.MessageShow("获取资料失败~");
			}
		}
	});
	}
	
	/**
	 * 提交数据
	 * @param username
	 * @param password
	 * @param head_pic
	 * @param nickname
	 * @param realname
	 * @param birthday
	 */
	public void updateMemberInfo(final String username,final String password,String head_pic,
									String nickname,String realname,String  birthday) {	
		UtilHelper.MessageShowPro(CurrContext, "正在提交");
		HttpParams params = new HttpParams();
	    params.put("username", username);  
	    params.put("password",password); 
	    params.put("head_pic",head_pic); 
	    params.put("nickname", nickname);  
	    params.put("realname",realname); 
	    params.put("birthday",birthday);
		// On state 0 the server message is shown and the screen closes; otherwise the message
		// shows and the screen stays open for edits.
		new Connect(CurrContext).post(CommonUtily.url+"/Member/updateMemberInfo", params,new  Connect.HttpListener() {
		@Override
		public void progress(int progress, int zong) {
		}	
		@Override
		public void finish() {
			UtilHelper.MessageShowProHide();
		}
		@Override
		public void fail(int stateCode, String info) {
		}
		@Override
		public void success(String json) {
			final Memberstate result = new Memberstate();
			JsonHelper.JSON(result, json);
			if (result.state == 0) {
				UtilHelper.MessageShow(result.info);
				ZiLiao.this.finish();
			} else {
				UtilHelper.MessageShow(result.info);
			}
		}
	});
	}
	
	
	/**
	 *  图片上传
	 * @param username
	 * @param password
	 * @param usertype
	 * @param filetype
	 * @param filePath
	 */
	public void UploadFile(final String username,final String password,String usertype, String filetype, String filePath) {	
		UtilHelper.MessageShowPro(CurrContext, "正在上传");
		HttpParams params = new HttpParams();
	    params.put("username", username);  
	    params.put("password", password); 
	    params.put("usertype", usertype); 
	    params.put("filetype", filetype);
	    // The image goes as a File value under "file" alongside the text fields.
	    params.put("file", new File(filePath));
		new Connect(CurrContext).post(CommonUtily.url+"/Other/UploadFile", params,new  Connect.HttpListener() {
		@Override
		public void progress(int progress, int zong) {
		}	
		@Override
		public void finish() {
			UtilHelper.MessageShowProHide();
		}
		@Override
		public void fail(int stateCode, String info) {
		}
		
		@Override
		public void success(String json) {
			final FileState result = new FileState();
			JsonHelper.JSON(result, json);
			// On state 0 info holds the uploaded image's server-relative path; any other state
			// leaves head_pic and the avatar unchanged and shows no message.
			if (result.state == 0) {
				imageHelper.setImageSize(300, 300);
				head_pic = result.info;
				imageHelper.setImageViewTask(__.getImage("头像"),CommonUtily.url+result.info );
			}
		}
	});
	}
	/**
	 * Empty, so returning from Find_PassWord does not reload the profile.
	 */
	@Override
	protected void _OnResume() {
	}
	
	
	/**
	 * Reply shape of updateMemberInfo: state 0 is success, info is the message shown.
	 */
	public static class  Memberstate{
		public String info;
		public int state;
	}
	
	/*
	 * MemberInfo
	 *    用户信息
	 * @state 返回状态
	 * @info 用户信息
	 */
	public static class MemberInfo{
		/**
		 * info holds a nested JSON string, not an object; getMemberInfo decodes it a second time
		 * into Info.
		 */
		public String info;
		public int state;
		public static class Info {
			// 用户昵称
			public String nickname;
			// 头像路径
			public String head_pic;
			// 生日时间
			public String birthday;
			// 话题数
			public String topic_count;
			// 收藏数
			public String collect_count;
			// 积分
			public int jifen;
			public int is_signin;
			// 真实姓名
			public String realname;
			public String body_state;
			public String prepare_date;
			//是否绑定微信、微博：0.没绑定  1.绑定
			public int is_bindWeixin;
			public int is_bindWeibo;
		}
	}
	
	
	/**
	 * Reply of UploadFile; its private fields are read directly in ZiLiao, which Java allows for a
	 * nested class.
	 */
	public static class FileState{
		private  int state;
		private String info;
	}
}
