/*
 * Acts as the launch screen: after a 1.5-second delay it sends the user to the next screen and
 * finishes itself. If the guide flag is false, the next screen is GuideActivity. If the flag is
 * set, the stored state picks which credential store and which main activity to use, and
 * LoginActivity is the fallback when no username or state is saved.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;

/**
 * 入口函数
 */
public class Picture extends BaseActivity {
	private String state;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.picture);// 未登录判断
		SharedPreferences share = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		// Read once here and captured for the delayed task. Its default of false sends a first
		// launch to the guide screen.
		final boolean share_guide = share.getBoolean("test", false);// guide引导页

		// Each branch below calls finish(), so Back from the next screen does not return here.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (!share_guide) {
					startActivity(new Intent(CurrContext, GuideActivity.class));
					finish();
				} else {
					// 已经登陆或者注册
					if (!CommonUtily.isNull(User_Common1.getState(CurrContext).state)) {
						state = User_Common1.getState(CurrContext).state;
						// State "0" checks the User_Common username and opens MainActivity. Any
						// other non-empty state checks the User_Common1 username and opens
						// com.zalvalio.HLMMD.MainActivity.
						if ("0".equals(state)) {
							if (!CommonUtily.isNull(User_Common.getVerify(
									CurrContext).username)) {
								startActivity(new Intent(CurrContext,
										MainActivity.class));
								finish();
							} else {
								startActivity(new Intent(CurrContext,
										LoginActivity.class));
								finish();
							}
						} else {
							if (!CommonUtily.isNull(User_Common1.getVerify(
									CurrContext).username)) {
								startActivity(new Intent(CurrContext,
										com.zalvalio.HLMMD.MainActivity.class));
								finish();
							} else {
								startActivity(new Intent(CurrContext,
										LoginActivity.class));
								finish();
							}
						}

					} else {
						startActivity(new Intent(CurrContext,
								LoginActivity.class));
						finish();
					}
				}

			}
		}, 1500);

	}

	@Override
	protected void _OnResume() {

	}
}
