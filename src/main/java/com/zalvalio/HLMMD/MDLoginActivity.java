/*
 * Store login screen that checks the phone number and password, posts them to the store login
 * endpoint and, on success, replaces the saved login and moves to MainActivity. _OnInit wires the
 * login, forgot-password and switch-to-member buttons. memberLogin sends the request, then saves
 * the profile, opens MainActivity, registers a broadcast receiver, sets the push alias and calls
 * Util1's exit(). memberLoginstate parses the outer reply, and its nested Info parses the JSON
 * text held in the reply's info field.
 */
package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;
import Fast.Helper.DownLoadInstallHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalvalio.HLM.Find_PassWord;
import com.zalvalio.md.Application.Page;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Model1;
import com.zalvalio.md.utils.User_VER1;
import com.zalvalio.md.utils.Util1;

import java.util.Set;

/**
 * 门店登录Activity
 */
public class MDLoginActivity extends BaseActivity {

	/**
	 * Broadcast action that MessageReceiver filters on; the KEY constants name the extras it reads
	 * from that broadcast.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private MessageReceiver mMessageReceiver;
	
	protected void _OnActivityResult(int requestCode,int resultCode,Intent data){
		
	}

	protected void _OnInit() {
		setContentView(R.layout.mdlogin);
		// Adds this activity to Util1's list; exit() on that object is called after a successful
		// login.
		Util1.getInstance().addActivity(this);// 添加Activity
		__.setText(R.id.title, "门店登录");//标题名称
		//登录
		__.get("登录").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The phone number is checked before the password, and only when both are
				// non-empty is a request sent.
				if (CommonUtily1.isNull(__.getText("手机号"))) {
					UtilHelper.MessageShow("请输入手机号~");
				} else if (CommonUtily1.isNull(__.getText("密码"))) {
					UtilHelper.MessageShow("请输入密码~");
				}  else {
					memberLogin(__.getText("手机号"), __.getText("密码"));
				}
			}
		});
		//忘记密码
		__.get("忘记密码").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, Find_PassWord.class));
			}
		});
		//切换会员端
		__.get("切换会员端").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switching to the member side just finishes this activity and returns to whatever
				// launched it.
				finish();
			}
		});
	}
	
	/**
	 * 升级
	 */
	private void startAppUpdate() {
		System.out.println("AppDir=" + Page.getInstance().getCurrAppDir());
		// Passes CommonUtily1.update to DownLoadInstallHelper, which checks the version and
		// downloads and installs an update.
		DownLoadInstallHelper orgDownLoadInstallHelper = new DownLoadInstallHelper(
				this);
		// 检查更新并下载安装
		orgDownLoadInstallHelper.CheckVersion(CommonUtily1.update);
	}

	/**
	 * 门店登录
	 * 
	 * @param username
	 * @param password
	 */
	public void memberLogin(final String username,final String password) {
		// username and password are final so the response listener can store them after a
		// successful login.
		UtilHelper.MessageShowPro("正在登录");
		Connect conn = new Connect(CurrContext);
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		conn.post(CommonUtily1.url + "/Store/storeLogin", params, new Connect.HttpListener() {
					public void success(String result) {
						memberLoginstate s = new memberLoginstate();
						JsonHelper.JSON(s, result);
						if (s.state==0) {
							memberLoginstate.Info info = new memberLoginstate.Info();
							// The info field holds JSON text, so it is parsed a second time into
							// Info.
							JsonHelper.JSON(info, s.info);
							User_Model1.VerifyMD v = new User_Model1.VerifyMD();
							v.username = username;
							v.password = password;
							v.head_pic = info.head_pic;
							v.introduce = info.introduce;
							v.store_id = info.id;
							v.no = info.no;
							User_VER1 ver = new User_VER1(CurrContext);
							// The "1=1" condition deletes every saved row, so only the new login
							// below remains stored.
							ver.deleteWhere("1=1");//删除以前的登录
							ver.save(v);
							//跳转
							startActivity(new Intent(CurrContext, MainActivity.class));
							registerMessageReceiver();
							MDLoginActivity.this.init(username);
							Util1.getInstance().exit();
						} else {
							// Any nonzero state shows the same generic failure message; the
							// server's info text is not shown.
							UtilHelper.MessageShow("登录失败~");
						}
					}

					@Override
					public void progress(int count, int countLength) {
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
	
	//极光推送初始化并设置别名
	private void init(String guid) {
		JPushInterface.init(this);
		// Keeps at most 1000 recent notifications.
		JPushInterface.setLatestNotificationNumber(getApplicationContext(), 1000);
		// The alias is the login phone number; the result code from the callback is ignored.
		JPushInterface.setAlias(this, guid, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
			}
		});
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Highest allowed priority for an ordered broadcast; the receiver is registered at runtime
		// on this activity.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	
	protected void _OnResume() {
		
	}
	

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other action are ignored.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
			}
		}
	}
	
	/**
	 * Outer login reply: state 0 means success, and info carries the store profile as JSON text.
	 */
	public static class memberLoginstate {
		public int state;
		public String info;
		
		/**
		 * Filled by JsonHelper from the nested JSON; id becomes store_id in the saved login, and
		 * name and address are not copied.
		 */
		public static class Info {
			private String name;
			private String no;
			private String head_pic;
			private String address;
			private String introduce;
			private int id;
		}
	}
}
