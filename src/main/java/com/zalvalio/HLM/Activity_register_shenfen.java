/*
 * Identity-choice screen opened after registration and login. Each of four labelled buttons starts
 * a different follow-up registration screen, and none of the intents carries extras.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.view.View;

import com.zalvalio.utils.Util;

public class Activity_register_shenfen extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_register_shenfen);
		Util.getInstance().addActivity(this);
		__.get("备孕").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CurrContext,
						Activity_register_yuejing.class));
			}
		});
		__.get("家人").setOnClickListener(new View.OnClickListener() {
			// Starts the invite screen without a "state" extra, so a successful follow there ends
			// in CommonUtily.Login1.
			public void onClick(View v) {
				startActivity(new Intent(CurrContext,
						Activity_register_jianren.class));
			}
		});
		__.get("辣妈").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CurrContext,
						Activity_register_babyinfo.class));
			}
		});
		__.get("怀孕").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CurrContext,
						Activity_register_yuchanqi.class));
			}
		});
	}

	@Override
	protected void _OnResume() {

	}

}
