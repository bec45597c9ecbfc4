/*
 * Last step of password recovery. It reads phone and auth_code from the intent, checks that 密码 is
 * not empty and equals 确认密码, then posts them to /Member/updatePassword. State 0 starts
 * LoginActivity and calls Util's exit. Other states show the server's info, and a network failure
 * shows 网络错误.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.Util;

/**
 * 找回密码——设置新密码
 */
public class Set_new_Password extends BaseActivity {
	/**
	 * Copied from the intent in _OnInit and sent unchanged. Either one is null if the caller did
	 * not supply that extra.
	 */
	private String phone, auth_code;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.set_new_password);
		Util.getInstance().addActivity(this);
		__.setText(R.id.title, "设置新密码");
		phone = getIntent().getStringExtra("phone");
		auth_code = getIntent().getStringExtra("auth_code");
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		__.get("确定").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = __.getText("密码");
				if (CommonUtily.isNull(password)) {
					UtilHelper.MessageShow("密码不能为空~");
				} else if (!password.equals(__.getText("确认密码"))) {
					UtilHelper.MessageShow("两次密码不一致~");
				} else {
					updatePassword(phone, auth_code, password);
				}
			}
		});
	}

	/**
	 * 修改密码
	 * @param username    手机号
	 * @param auth_code   验证码
	 * @param password    新密码
	 */
	public void updatePassword(String username, String auth_code, String password) {
		UtilHelper.MessageShowPro(CurrContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("auth_code", auth_code);
		params.put("password", password);
		new Connect(CurrContext).post(CommonUtily.url + "/Member/updatePassword", params, new Connect.HttpListener() {

			@Override
			public void success(String json) {
				Passwordstate s = new Passwordstate();
				JsonHelper.JSON(s, json);
				if (s.state == 0) {
					// LoginActivity is started before Util's exit is called. exit runs on the same
					// Util instance this screen joined in _OnInit.
					startActivity(new Intent(CurrContext, LoginActivity.class));
					Util.getInstance().exit();
				} else {
					UtilHelper.MessageShow(s.info);
				}
			}

			@Override
			public void progress(int progress, int all) {
			}

			@Override
			public void fail(int errno, String strMsg) {
				UtilHelper.MessageShow("网络错误~");
			}

			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}
		});
	}

	@Override
	protected void _OnResume() {

	}

	public static class Passwordstate {
		public int state;
		public String info;
	}
}
