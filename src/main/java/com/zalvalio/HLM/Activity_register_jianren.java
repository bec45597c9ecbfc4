/*
 * Lets a family member follow a baby by entering an invite code and choosing their relation. The
 * relation row opens a picker for a result, and onActivityResult writes the picked name back into
 * that row. The verify button requires a chosen relation and a non-empty code, then sends both
 * with the stored username and password from User_Common.getVerify. After a state-0 reply, the
 * launching intent's "state" extra decides between showing the server message ("1") and calling
 * CommonUtily.Login1.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.Util;

public class Activity_register_jianren extends BaseActivity {
	/**
	 * Null when the launcher passes no "state" extra, as the identity screen does. The "1".equals
	 * check treats that as the non-"1" case.
	 */
	private String systate="";
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}

	@Override
	protected void _OnInit()
	{
		setContentView(R.layout.activity_register_jiaren);
		Util.getInstance().addActivity(this);
		systate=getIntent().getStringExtra("state");
		__.setText(R.id.title, "邀请");
		__.get(R.id.lefttitle).setVisibility(View.GONE);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		__.get("关系").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CurrContext, Activity_register_guanxi.class);
				startActivityForResult(intent, 1);
			}
		});
		__.get("验证").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// "选择" is the row's placeholder text, so it still showing means no relation
					// was picked.
					if ("选择".equals(__.getText("关系"))) {
					UtilHelper.MessageShow("请填写与宝宝的关系~");
				}else if (__.getText("邀请码").length()<=0) {
					UtilHelper.MessageShow("请输入邀请码关注宝宝~");
				}else {
					// Relies on the record that memberLogin on the info screen saved.
					User_Model.Verify verify = User_Common.getVerify(CurrContext);
					inputInviteCode(verify.username,verify.password,__.getText("邀请码"), __.getText("关系"));
				}
				
			}
		});
		
	}

	@Override
	protected void _OnResume()
	{
		
	}



	/**
	 * 输入邀请码
	 * @param username   用户名
	 * @param password   密码
	 * @param invite_code  邀请码
	 * @param relation   关系
	 */
	public void inputInviteCode(final String username,final String password, String invite_code,String relation)
	{
		UtilHelper.MessageShowPro(CurrContext, "正在提交");
		System.out.println(relation);
		HttpParams params=new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("invite_code", invite_code);
		params.put("relation", relation);
		
		Log.i("test", username+invite_code);
		new Connect(CurrContext).post(CommonUtily.url + "/Member/inputInviteCode",params, new Connect.HttpListener()
		{
			@Override
			public void progress(int progress, int all)
			{
				
			}

			@Override
			public void success(String json)
			{
				CodeState s = new CodeState();
				JsonHelper.JSON(s, json);
				if (s.state == 0)
				{
					// Shown first; in the "1" case it is followed at once by the server's info
					// text.
					UtilHelper.MessageShow("您已成功关注");
					if ("1".equals(systate)) {
						UtilHelper.MessageShow(s.info);
					}else {
						CommonUtily.Login1(CurrContext, username, password);
					}
					
				}
				else
				{
					UtilHelper.MessageShow(s.info);
				}
			}
			
			// Network failure shows nothing; finish still dismisses the dialog.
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
	
	
	
	public static class CodeState
	{
		public int state;
		public String info;
	}
	/**
	 * Overrides onActivityResult directly rather than the empty _OnActivityResult. The request
	 * code is not checked, and any result other than RESULT_OK leaves the relation label
	 * unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			__.setText("关系", data.getStringExtra("name"));
			break;

		default:
			break;
		}
	}
}
