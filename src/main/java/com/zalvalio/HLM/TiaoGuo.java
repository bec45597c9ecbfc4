/*
 * Cycle step that finishes registration. It shows the mc_last, mc_long_day and mc_average extras.
 * On 完成 it posts a state change with the stored login to /Member/MemChangeState and then signs in
 * with Login1.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.Util;

/**
 * 月经周期——完成注册
 */
public class TiaoGuo extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.tiaoguo);
		Util.getInstance().addActivity(this);
		__.setText(R.id.title, "月经周期");
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		__.setText("上次月经", getIntent().getStringExtra("mc_last"));
		__.setText("经期天数", getIntent().getStringExtra("mc_long_day"));
		__.setText("周期天数", getIntent().getStringExtra("mc_average"));
		__.get("完成").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The login is read when the button is clicked, and it is final so the callback
				// can reuse the same username and password.
				final User_Model.Verify verify = User_Common.getVerify(CurrContext);
				// 记下备孕状态，再登录
				HttpParams params = new HttpParams();
				params.put("username", verify.username);
				params.put("password", verify.password);
				params.put("body_state", "我备孕了");
				// body_state and prepare_date are fixed values; nothing typed on this screen is
				// sent.
				params.put("prepare_date", "0");
				new Connect(CurrContext).post(CommonUtily.url + "/Member/MemChangeState", params, new Connect.HttpListener() {
					// Login1 runs on every success callback and the reply is never parsed. A
					// failed request leaves the screen as it is.
					public void success(String json) {
						CommonUtily.Login1(CurrContext, verify.username, verify.password);
					}

					public void progress(int progress, int max) {
					}

					public void finish() {
					}

					public void fail(int statu, String Error) {
					}
				});
			}
		});
	}

	@Override
	protected void _OnResume() {

	}

}
