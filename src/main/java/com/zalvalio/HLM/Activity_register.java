/*
 * First registration screen. It adds itself to Util's activity list and closes on the left button.
 * On 下一步 it opens Activity_register_yanzheng and passes the entered 手机号 as the "phone" extra; an
 * empty field gets a prompt instead.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.UtilHelper;

import android.content.Intent;
import android.view.View;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.Util;

/**
 * 注册——输入手机号
 */
public class Activity_register extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_register);
		Util.getInstance().addActivity(this);
		__.setText(R.id.title, "注册");
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		__.get("下一步").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty field stops here. The field is read again below, so the number passed
				// is whatever the field holds when the button is clicked.
				if (CommonUtily.isNull(__.getText("手机号"))) {
					UtilHelper.MessageShow("请输入手机号~");
				} else {
					Intent intent = new Intent(CurrContext,
							Activity_register_yanzheng.class);
					intent.putExtra("phone", __.getText("手机号"));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void _OnResume() {

	}

}
