/*
 * Handles password recovery by phone verification code. The phone number is taken from the login
 * and locked when the starting intent's state is "1"; otherwise the user types it. Tapping resend
 * asks the server to make a code, and on success the code is kept in number and posted to the SMS
 * gateway with the phone. Meanwhile a worker thread drives a 60-second countdown on the resend
 * button through the shared Handler. Confirm compares the typed code with number and, on a match,
 * opens Set_new_Password with the phone and code.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.smssdk.EventHandler;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.Util;

public class Find_PassWord extends BaseActivity {
	private String phone;
	private String state;
	private String yzm;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private String number;
	/**
	 * max is the countdown length in seconds. i is the value shown, decremented on each tick
	 * message and reset to max when the countdown ends.
	 */
	int max = 60;
	int i = max;
	/**
	 * Created as a field, so it is bound to the thread that constructs the activity, and the
	 * countdown thread's messages update views on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A -9 message is one tick: it shows i and then decrements it, so 60 ticks display 60,
			// 59 … 1.
			if (msg.what == -9) {
				__.setText("重新获取" , i-- + "");
			} else if (msg.what == -8) {
				// A -8 message ends the countdown: it restores the label, makes the button
				// clickable again and resets i to 60 for the next request.
				__.setText("重新获取" , "重新获取");
	            __.get("重新获取").setClickable(true);
				i=max;
			} else {
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;     
				Log.e("event", "event=" + event);
			}
		}
	};

	@Override
	protected void _OnInit() {
		setContentView(R.layout.find_passowrd);
		Util.getInstance().addActivity(this);
		new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		Intent intent=getIntent();
		state=intent.getStringExtra("state");
		// The comparison is written as "1".equals(state), so a missing extra (null) falls through
		// and leaves the field editable.
		if ("1".equals(state)) {
			__.setText("手机号", User_Common.getVerify(CurrContext).username);
			__.get("手机号").setFocusable(false);
			__.get("手机号").setEnabled(false);
		}
		__.setText(R.id.title,"找回密码");
		__.get(R.id.left).setVisibility(View.GONE);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get("确定").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone=__.getText("手机号");
				yzm=__.getText("验证码");
				// Validation is local against number, which is set only after a code is requested;
				// before that, any non-empty input gets the wrong-code message.
				if (CommonUtily.isNull(yzm)) {
					UtilHelper.MessageShow("验证码不能为空~");
				}else if (!yzm.equals(number)) {
					UtilHelper.MessageShow("请输入正确验证码~");
				}else {
					// The phone and the typed code, as auth_code, are read fresh from the fields
					// and passed on.
					Intent details = new Intent(CurrContext, Set_new_Password.class);
					details.putExtra("phone",__.getText("手机号"));
					details.putExtra("auth_code",__.getText("验证码"));
					startActivity(details);
				}
			}
		});
		__.get("重新获取").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CommonUtily.isNull(__.getText("手机号"))) {
					UtilHelper.MessageShow("请填写手机号");
				}else {
					makeAuthCode(__.getText("手机号"));
				}
			}
		});
	}
	//获取验证码
		public void makeAuthCode(final String username){
			// Asks the server to make a code for username. On state 0, the returned info is the
			// code text itself, which is sent by SMS and kept for the confirm check.
			new Connect(CurrContext).get( CommonUtily.url+"/Member/makeAuthCode?username="+username, new Connect.HttpListener() {
				
				@Override
				public void success(String result) {
					Yanzheng_shouji.Auth auth=new Yanzheng_shouji.Auth();
					JsonHelper.JSON(auth, result);
					if (auth.state==0) {
						// The button is disabled before the thread starts, and only the -8 message
						// re-enables it.
						__.get("重新获取").setClickable(false);
						new Thread(new Runnable() {
		        			@Override
		        			public void run() {
		        				// Sends 60 ticks one second apart and then the end message, so the
		        				// button stays disabled for about 60 seconds.
		        				for (int i = max; i > 0; i--) {
		        					handler.sendEmptyMessage(-9);
		        					if (i <= 0) {
		        						break;
		        					}
		        					try {
		        						Thread.sleep(1000);
		        					} catch (InterruptedException e) {
		        						e.printStackTrace();
		        					}
		        				}
		        				handler.sendEmptyMessage(-8);
		        			}
		        		}).start();
						// Only the phone and auth.info vary per call; every other argument comes
						// from CommonUtily.
						SendSms(CommonUtily.action, CommonUtily.userid, CommonUtily.account, CommonUtily.password, username, auth.info, CommonUtily.sendTime, CommonUtily.taskName, CommonUtily.checkcontent, CommonUtily.mobilenumber, CommonUtily.countnumber, CommonUtily.telephonenumber);
					}
				}
				
				@Override
				public void progress(int progress, int max) {
					
				}
				
				@Override
				public void finish() {
					
				}
				
				@Override
				public void fail(int code, String message) {
					
				}
			});
		}
		/**
		 * Posts the SMS gateway form with the code placed inside a fixed message text. The
		 * progress dialog opened here is hidden in the finish callback.
		 */
		public void SendSms(String action,String userid,String account,String password,String mobile,String content,String sendTime,String taskName,String checkcontent,String mobilenumber,String countnumber,String telephonenumber){
			UtilHelper.MessageShowPro(CurrContext, "请稍后...");
			HttpParams params = new HttpParams();
			// number is assigned before the post, so the confirm check accepts the code even if
			// the SMS post never succeeds.
			number=content;
			params.put("action",action );
			params.put("userid",userid);
			params.put("account",account );
			params.put("password",password );
			params.put("mobile",mobile );
			// The code is placed inside a fixed sentence, so code 1234 is sent as that template
			// with 1234 in the middle.
			params.put("content","【示例应用】"+"您的验证码为："+content+"，如非本人操作请忽略该信息！");
			params.put("sendTime",sendTime );
			params.put("taskName",taskName );
			params.put("checkcontent",checkcontent );
			params.put("mobilenumber",mobilenumber );
			params.put("countnumber",countnumber );
			params.put("telephonenumber",telephonenumber );
			Log.i("test5", "action="+action);
			Log.i("test5", "userid="+userid);
			Log.i("test5", "account="+account);
			Log.i("test5", "mobile="+mobile);
			Log.i("test5", "sendTime="+sendTime);
			Log.i("test5", "taskName="+taskName);
			Log.i("test5", "checkcontent="+checkcontent);
			Log.i("test5", "mobilenumber="+mobilenumber);
			Log.i("test5", "telephonenumber="+telephonenumber);
			new Connect(CurrContext).post(CommonUtily.sms, params, new Connect.HttpListener() {
				
				@Override
				public void success(String result) {
					// The success toast is shown whatever text the gateway returns.
					UtilHelper.MessageShow(CurrContext, "短信邀请码以发送您的手机,请注意查收");
				}
				
				@Override
				public void progress(int progress, int max) {
					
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
		private void sendOnce(String ac,String authkey,String cgid,String content,String phone) {
			number=content;
			UtilHelper.MessageShowPro(CurrContext, "正在发送");
			final String URL_DRAFT = "http://smsapi.c123.cn/OpenPlatform/OpenApi?action=sendOnce&ac="+ac+"&authkey="+authkey+"&cgid="+cgid+"&c="+content+"&m="+phone;
			new Connect(CurrContext).get(URL_DRAFT, new Connect.HttpListener() {
				
				@Override
				public void success(String result) {
					Toast.makeText(CurrContext, "请稍等...", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void progress(int progress, int max) {
					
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
}
