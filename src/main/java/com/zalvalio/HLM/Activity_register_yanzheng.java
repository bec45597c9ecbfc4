/*
 * Phone verification step. On open it makes a four-digit code, posts it inside an SMS text to
 * CommonUtily.sms, and starts a 60-second countdown on the resend button. The code sent is kept in
 * number. Submitting compares the typed code with it and, on a match, opens the info screen with
 * the phone. Countdown threads post what -9 each second and -8 at the end to the main-thread
 * handler, which relabels the button and re-enables it. Resend restarts the countdown and sends a
 * fresh code, replacing number.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.Util;

import java.security.SecureRandom;

public class Activity_register_yanzheng extends BaseActivity implements
		View.OnClickListener {

	private String phone, yzm;
	/**
	 * The most recently sent code. Each SendSms or sendOnce call overwrites it, so only the latest
	 * code matches on submit.
	 */
	String number;
	int max = 60;
	/**
	 * Value the handler shows on the resend button; it is decremented on each tick and reset to
	 * max when a countdown ends.
	 */
	int i = max;

	// 倒计时及短信回调

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == -9) {
				// Post-decrement shows the current value first, so 60 ticks display 60, 59, down
				// to 1.
				__.setText("重新获取", i-- + "");
			} else if (msg.what == -8) {
				__.setText("重新获取", "重新获取");
				__.get("重新获取").setClickable(true);
				// Resets so the next countdown starts again from 60.
				i = max;
			} else {
				// Any other message only logs its event code.
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				Log.e("event", "event=" + event);
			}
		};
	};

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_register_yanzheng);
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
		__.setText(R.id.title, "验证手机号码");
		Util.getInstance().addActivity(this);
		phone = getIntent().getStringExtra("phone");
		__.setText("手机号", phone);
		// Sends the first code as soon as the screen opens; number is set inside SendSms before
		// the request goes out.
		SendSms(CommonUtily.action, CommonUtily.userid, CommonUtily.account,
				CommonUtily.password,phone, randomCode()+"", CommonUtily.sendTime,
				CommonUtily.taskName, CommonUtily.checkcontent,
				CommonUtily.mobilenumber, CommonUtily.countnumber,
				CommonUtily.telephonenumber);
		__.get(R.id.left).setOnClickListener(this);
		__.get("提交").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yzm = ((EditText) __.get("验证码")).getText().toString();
				if (CommonUtily.isNull(yzm)) {
					UtilHelper.MessageShow("验证码不能为空~");
				} else if (!number.equals(yzm)){
					UtilHelper.MessageShow("请输入正确验证码~");
				}else {
					Intent intent = new Intent(CurrContext,
							Activity_register_info.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
				}
				
				
			}
		});
		__.get("重新获取").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled until the handler's -8 message turns it back on.
				__.get("重新获取").setClickable(false);
				new Thread(new Runnable() {

					@Override
					public void run() {

						// Sends 60 ticks one second apart, so -8 arrives about a minute after the
						// tap.
						for (int j = max; j > 0; j--) {
							handler.sendEmptyMessage(-9);
							if (j <= 0) {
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
				SendSms(CommonUtily.action, CommonUtily.userid, CommonUtily.account,
						CommonUtily.password,phone, randomCode()+"", CommonUtily.sendTime,
						CommonUtily.taskName, CommonUtily.checkcontent,
						CommonUtily.mobilenumber, CommonUtily.countnumber,
						CommonUtily.telephonenumber);
				
			}
		});
		// The first countdown runs at open, so resend stays disabled for its first minute.
		__.get("重新获取").setClickable(false);
		new Thread(new Runnable() {

			public void run() {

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

	}

	@Override
	protected void _OnResume() {

	}
	private int randomCode() {
		SecureRandom rand = new SecureRandom();
		// nextInt(8999) yields 0 to 8998; adding 1000 gives 1000 to 9998, always four digits.
		return rand.nextInt(8999) + 1000;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 短信发送接口
	 * @param ac       用户名
	 * @param authkey  密码
	 * @param cgid     任务号码(自生成)
	 * @param c        短信内容
	 * @param m        手机号码
	 *
	 */
	private void sendOnce(String ac, String authkey, String cgid, String c, String m) {
		// Stores the code before sending, just as SendSms does.
		number = c;
		UtilHelper.MessageShowPro(CurrContext, "正在发送");
		new Connect(CurrContext).get("http://smsapi.c123.cn/OpenPlatform/OpenApi?action=sendOnce&ac="
				+ ac
				+ "&authkey="
				+ authkey
				+ "&cgid="
				+ cgid
				+ "&c="
				+ c
				+ "&m=" + m, new Connect.HttpListener() {

			@Override
			public void success(String json) {
				Toast.makeText(CurrContext, "请稍等...", Toast.LENGTH_LONG).show();

			}

			@Override
			public void progress(int progress, int all)
			{
				
			}

			@Override
			public void fail(int errno, String strMsg)
			{
				
			}

			@Override
			public void finish()
			{
				UtilHelper.MessageShowProHide();
			}
		});
	}
	/**
	 * The CommonUtily values pass through unchanged as form fields. Only content is wrapped in the
	 * fixed message text, and mobile takes the phone number.
	 */
	public void SendSms(String action, String userid, String account, String password,String mobile, String content, String sendTime,
			String taskName, String checkcontent, String mobilenumber, String countnumber, String telephonenumber){
		UtilHelper.MessageShowPro(CurrContext, "请稍后...");
		 HttpParams params =  new HttpParams();
		 // Set before the request, so a submit made before the reply arrives still compares
		 // against this code.
		 number = content;
	        params.put("action", action);
	        params.put("userid",userid);
	        params.put("account", account);
	        params.put("password", password);
	        params.put("mobile", mobile);
	        params.put("content", "【怀了妈】您的验证码为："+content+"，如非本人操作请忽略该信息！");
	        params.put("sendTime",sendTime);
	        params.put("taskName", taskName);
	        params.put("checkcontent", checkcontent);
	        params.put("mobilenumber", mobilenumber);
	        params.put("countnumber", countnumber);
	        params.put("telephonenumber", telephonenumber);
		new Connect(CurrContext).post(CommonUtily.sms, params, new Connect.HttpListener() {

			public void success(String json) {
				
				// Shown for any successful HTTP reply; the response body is not inspected.
				UtilHelper.MessageShow(CurrContext, "短信验证码已发送您的手机,请注意查收");
				
			}
			
			@Override
			public void progress(int progress, int all)
			{}
			
			// Failure shows no message; finish still hides the progress dialog.
			@Override
			public void fail(int errno, String strMsg)
			{}

			@Override
			public void finish()
			{
				UtilHelper.MessageShowProHide();
			}
		});

	}

}
