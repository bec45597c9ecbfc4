// Stand-in for the QQ SDK's Tencent (com.tencent.tauth): shares to QQ and Qzone and answers later on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		postComplete(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		postComplete(listener);
	}

	// QQ 返回 {"ret":0}
	private void postComplete(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
				} catch (JSONException e) {
				}
				listener.onComplete(response);
			}
		});
	}
}
