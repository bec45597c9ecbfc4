/*
 * The screen collects a 预产期 date and a gender choice, then posts both with the stored username and
 * password to /Member/addBabyByPrepare. The gender field starts as "未知", and each tap on 男, 女 or
 * 未知 overwrites it. The date is read from the "预产期" view only when 登录 is tapped. Both the 跳过 title
 * button and a server reply with state 0 call CommonUtily.Login1 with the saved credentials.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.NetworkHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.Util;

/**
 * 
 * 预产期注册
 */
public class Activity_register_yuchanqi extends BaseActivity {
	/**
	 * Sent as is when no gender option is tapped; otherwise it holds the last option tapped.
	 */
	private String gender = "未知";
	/**
	 * Refilled from the "预产期" view on each 登录 tap, before it is checked, and then passed to
	 * addBabyByPrepare.
	 */
	private String prepare_date;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}
	@Override
	protected void _OnResume() {

	}
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_register_yuchanqi);
		Util.getInstance().addActivity(this);
		__.setText(R.id.title, "预产期");
		__.get(R.id.lefttitle).setVisibility(View.GONE);
		__.setText(R.id.righttitle, "跳过");
		__.get(R.id.righttitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Skipping still logs in, using the credentials from User_Common; no date or
				// gender is sent.
				User_Model.Verify v = User_Common.getVerify(CurrContext);
				CommonUtily.Login1(CurrContext, v.username, v.password);
			}
		});
		
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		__.get("预产期").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker is given the "预产期" TextView, and its listener is empty, so the date
				// reaches prepare_date only through that view's text when 登录 reads it.
				DatePickerHelper dt = new DatePickerHelper(CurrContext, (TextView) __.get("预产期"));
				dt.DatePickerDialog(new DatePickerHelper.OnDatePickerListener() {
					@Override
					public void onSelected(String Value) {

					}
				});
			}
		});
		__.get("男").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gender = "男";
			}
		});
		__.get("女").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gender = "女";
			}
		});
		__.get("未知").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gender = "未知";
			}
		});
		__.get("登录").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				prepare_date = __.getText("预产期");
				// Both an empty value and the literal "产品报告上的预产期" count as no date and get the
				// same prompt.
				if (CommonUtily.isNull(prepare_date)) {
					UtilHelper.MessageShow("请输入预产期时间~");
				} else if ("产品报告上的预产期".equals(prepare_date)) {
					UtilHelper.MessageShow("请输入预产期时间~");
				} else {
					// When offline, 网络错误~ is shown and no request is made.
					if (NetworkHelper.isNetworkConnected(CurrContext)) {
						User_Model.Verify v = User_Common.getVerify(CurrContext);
						addBabyByPrepare(v.username, v.password, prepare_date, gender);
					} else {
						UtilHelper.MessageShow("网络错误~");
					}
				}
			}
		});
	}
	/**
	 * 按预产期添加宝宝
	 */
	public void addBabyByPrepare(final String username,final String password, String prepare_date, String gender) {	
		// The progress message opened here is closed in the finish callback.
		UtilHelper.MessageShowPro(CurrContext, "正在创建");	
		HttpParams p = new HttpParams();	
		p.put("username", username);	
		p.put("password", password);	
		p.put("prepare_date", prepare_date);	
		p.put("gender", gender);	
		new Connect(CurrContext).post(CommonUtily.url + "/Member/addBabyByPrepare", p, new Connect.HttpListener() {	
	
			@Override	
			public void finish() {	
				UtilHelper.MessageShowProHide();	
			}	
	
			// The fail callback is empty, so a failed request shows no message from this code.
			@Override	
			public void fail(int errorNo, String strMsg) {	
	
			}	
	
			@Override	
			public void progress(int loaded, int fileSize) {	
	
			}	
	
			@Override	
			public void success(String result) {	
				// The reply is parsed into Babystate. With state 0, info is shown and the user is
				// logged in with the same username and password; those parameters are final so
				// this callback can use them. Any other state only shows info.
				Babystate b1 = new Babystate();	
				JsonHelper.JSON(b1, result);	
				if (b1.state == 0) {	
					UtilHelper.MessageShow(b1.info);	
					CommonUtily.Login1(CurrContext, username, password);	
				} else {	
					UtilHelper.MessageShow( b1.info);	
				}	
			}	
		});	
	}
	/**
	 * JsonHelper.JSON fills these fields from the reply, and the code reads state 0 as success.
	 */
	public static class Babystate {
		public int state;
		public String info;
	}
}
