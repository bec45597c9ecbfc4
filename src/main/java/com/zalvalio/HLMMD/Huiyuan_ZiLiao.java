/*
 * Member profile screen. It takes a HuiYuanFrament.Member.Info from the "info" extra, binds its
 * fields to the layout, and loads the 头像 image from CommonUtily1.url joined with head_pic.
 */
package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.view.View;

import com.zalvalio.HLMMD.Frament.HuiYuanFrament;
import com.zalvalio.md.utils.CommonUtily1;

/**
 * 会员资料
 */
public class Huiyuan_ZiLiao extends BaseActivity {

	HuiYuanFrament.Member.Info info;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.mdhuiyuan_ziliao);
		// The extra must be present. A missing one leaves info null, and reading info.head_pic
		// below then fails.
		info = (HuiYuanFrament.Member.Info) this.getIntent().getSerializableExtra("info");
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(R.id.title, "会员资料");
		viewBinding.set(CurrView, info);
		//头像
		imageHelper.setImageViewTask(__.getImage("头像"), CommonUtily1.url + info.head_pic);
	}

	@Override
	protected void _OnResume() {

	}
}
