/*
 * Collects a password, its confirmation and a nickname for the phone number passed in by the
 * previous screen, registers the account, then logs straight in with the same credentials. The
 * finish button's listener checks the fields in a fixed order and calls register only when all
 * checks pass. register's success callback calls memberLogin, whose success replaces the locally
 * stored verification record and opens the identity-choice screen. Each request shows a progress
 * dialog that its finish callback hides, and a non-zero server state shows the server's info text.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
import com.zalvalio.utils.Util;

public class Activity_register_info extends BaseActivity {

	/**
	 * Form values read on each tap of the finish button; every tap overwrites them.
	 */
	private String name,password,password_re;
	private String phone;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	protected void _OnInit()
	{
		setContentView(R.layout.activity_register_info);
		Util.getInstance().addActivity(this);
		__.setText(R.id.title, "完善信息");
		// Set by the verification screen through the "phone" extra; it becomes the username sent
		// to the server.
		phone=getIntent().getStringExtra("phone");
		__.setText("手机号", phone);
		// Hides the left title-bar control, so this screen offers no back button of its own.
		__.get(R.id.left).setVisibility(View.GONE);
		//完成注册
		__.get("完成注册").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				password=((EditText) __.get("密码")).getText().toString();
				password_re=((EditText)__.get("确认密码")).getText().toString();
				name=((EditText) __.get("昵称")).getText().toString();
				// The first failing check wins: for example, password "abc" with an empty nickname
				// shows the length message, not the nickname one. Passwords of fewer than six
				// characters are rejected, so six is accepted.
				if (CommonUtily.isNull(password)) {
					UtilHelper.MessageShow("密码不能为空~");
				}else if (password.length()<6) {
					UtilHelper.MessageShow("密码必须大于6位~");
				}else if (CommonUtily.isNull(password_re)) {
					UtilHelper.MessageShow("确认密码不能为空~");
				}else if (CommonUtily.isNull(name)) {
					UtilHelper.MessageShow("昵称不能为空~");
				}else if (!password.equals(password_re)) {
					UtilHelper.MessageShow("两次密码不一致~");
				}else {
					// The phone number is passed as the username.
					register(phone, password, password_re, name);
				}
				
			}
		});

	}
	/**
	 * 注册接口
	 * @param username        手机号
	 * @param password        密码
	 * @param password_re     确认密码
	 * @param name     昵称
	 */
	public void register(final String username, final String password, String password_re, String name)
	{
		UtilHelper.MessageShowPro(CurrContext, "正在注册");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("password_re", password_re);
		params.put("name", name);
		// Posts four form fields to the member register endpoint under CommonUtily.url.
		new Connect(CurrContext).post(CommonUtily.url + "/Member/register", params, new Connect.HttpListener()
		{

			@Override
			public void progress(int progress, int all)
			{
			}

			@Override
			public void success(String html)
			{
				registerstate s = new registerstate();
				JsonHelper.JSON(s, html);
				// State 0 means registered; any other value shows the server's info text and stays
				// on this screen.
				if (s.state == 0)
				{
					
					// Logs in with the same phone and password; both parameters are final so this
					// callback can capture them.
					memberLogin(username, password);
				}
				else
				{
					UtilHelper.MessageShow(s.info);
				}
			}

			@Override
			public void fail(int errno, String strMsg)
			{
				UtilHelper.MessageShow("网络错误~");
			}

			@Override
			public void finish()
			{
				// Runs after success or failure, so the progress dialog is always dismissed.
				UtilHelper.MessageShowProHide();
				
			}
		});
	}
	/**
	 * Shape of the register reply that JsonHelper fills: a numeric state and a message.
	 */
	public static class registerstate
	{
		public int state;
		public String info;
	}

	@Override
	protected void _OnResume()
	{
	}
	/**
	 * 用户登录
	 * @param username      用户名
	 * @param password      密码
	 */
	public void memberLogin(final String username,final String password)
	{
		UtilHelper.MessageShowPro(CurrContext, "正在登录");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext).post(CommonUtily.url + "/Member/memberLogin", params, new Connect.HttpListener()
		{
			@Override
			public void progress(int progress, int all)
			{
			}

			@Override
			public void success(String json)
			{
				LoginActivity.memberLoginstate s = new LoginActivity.memberLoginstate();
				JsonHelper.JSON(s, json);
				if (s.state == 0)
				{
					LoginActivity.memberLoginstate.Info info = new LoginActivity.memberLoginstate.Info();
					// On success, info is itself a JSON string, so it is parsed a second time into
					// the nested Info type.
					JsonHelper.JSON(info, s.info);
					User_Model.Verify verify = new User_Model.Verify();
					verify.username = username;
					verify.password = password;
					verify.body_state = info.body_state;
					verify.store_id = info.store_id;
					verify.userid = info.id;
					verify.prepare_date=info.prepare_date;
					User_VER ver = new User_VER(CurrContext);
					// Deletes every row before saving, so the table holds only this one
					// verification record; User_Common.getVerify reads it back on the invite
					// screen.
					ver.deleteWhere("1=1");
					ver.save(verify);
					startActivity(new Intent(CurrContext,Activity_register_shenfen.class));
				}
				else
				{
					UtilHelper.MessageShow(s.info);
				}
			}

			// A network failure shows no message; finish still hides the dialog.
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

}
