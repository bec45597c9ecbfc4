package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.view.View;

public class XiaoXi_XiTong extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.mdxiaoxi_xitong);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(R.id.title, "系统消息");
	}

	@Override
	protected void _OnResume() {

	}
}
