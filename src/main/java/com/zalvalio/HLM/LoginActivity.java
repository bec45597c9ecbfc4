package com.zalvalio.HLM;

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

import com.example.jpushdemo.ExampleUtil;
import com.zalvalio.Application.Page;
import com.zalvalio.HLMMD.MDLoginActivity;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
import com.zalvalio.utils.Util;

import java.util.Set;

public class LoginActivity extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.login);
		Util.getInstance().addActivity(this);
		__.setText(R.id.title, "会员登录");

		if (!CommonUtily.isNull(User_Common.getVerify(CurrContext).username)) {
			__.setText("手机号", User_Common.getVerify(CurrContext).username);
			__.setText("密码", User_Common.getVerify(CurrContext).password);
		}

		__.get("登录").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtily.isNull(__.getText("手机号"))) {
					UtilHelper.MessageShow("请输入手机号~");
				} else if (CommonUtily.isNull(__.getText("密码"))) {
					UtilHelper.MessageShow("请输入密码~");
				} else {
					memberLogin(__.getText("手机号"), __.getText("密码"));
				}
			}
		});

		__.get("注册").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, Activity_register.class));
			}
		});

		__.get("忘记密码").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, Find_PassWord.class));
			}
		});
		
		__.get("切换门店端").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, MDLoginActivity.class));
			}
		});

	}

	private void startAppUpdate() {
		System.out.println("AppDir=" + Page.getInstance().getCurrAppDir());
		DownLoadInstallHelper appUpdateHelper = new DownLoadInstallHelper(LoginActivity.this);
		appUpdateHelper.CheckVersion(CommonUtily.update);
	}

	public void memberLogin(final String username, final String password) {
		UtilHelper.MessageShowPro(CurrContext, "正在登录");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext)
				.post(CommonUtily.url + "/Member/memberLogin", params,
						new Connect.HttpListener() {

							public void success(String response) {
								memberLoginstate s = new memberLoginstate();
								JsonHelper.JSON(s, response);
								if (s.state == 0) {
									memberLoginstate.Info info = new memberLoginstate.Info();
									JsonHelper.JSON(info, s.info);
									User_Model.Verify v = new User_Model.Verify();
									v.username = username;
									v.password = password;
									v.body_state = info.body_state;
									v.store_id = info.store_id;
									v.userid = info.id;
									v.prepare_date = info.prepare_date;
									User_VER ver = new User_VER(CurrContext);
									ver.deleteWhere("1=1");
									ver.save(v);
									startActivity(new Intent(CurrContext, MainActivity.class));
									registerMessageReceiver();
									init(username);
									Util.getInstance().exit();
								} else {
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

	private void init(String guid) {
		JPushInterface.init(this);
		JPushInterface.setLatestNotificationNumber(getApplicationContext(), 1000);
		JPushInterface.setAlias(LoginActivity.this, guid, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		});
	}

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static boolean isForeground = false;
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo."
			+ "MESSAGE_RECEIVED_ACTION";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	@Override
	protected void _OnResume() {
		isForeground = true;
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public static class memberLoginstate {
		public String info;
		public int state;

		public static class Info {
			public int id;
			public int store_id;
			public String body_state;
			public String prepare_date;
		}
	}
}
