// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): signs in with Weibo and answers later on the main looper with the account's uid and a new access token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
	// 本机登录的微博账号
	private static final String UID = String.valueOf(1000000000L + new Random().nextInt(900000000));

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/**
	 * No Weibo sign-in happens, unlike the SDK; onComplete always follows.
	 */
	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("uid", UID);
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "157679999");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
