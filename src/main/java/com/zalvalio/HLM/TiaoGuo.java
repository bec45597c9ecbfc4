package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;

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
				User_Model.Verify verify = User_Common.getVerify(CurrContext);
				CommonUtily.Login1(CurrContext, verify.username, verify.password);
			}
		});
	}

	@Override
	protected void _OnResume() {

	}

}
