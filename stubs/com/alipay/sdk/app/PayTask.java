// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): the payer does not pay (6001, cancelled), unless a test calls setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** Test only: whether the stand-in's payer pays (and has an account). */
	public static void setPaidForTest(boolean pay) {
		paid = pay;
	}

	// 在子线程中调用
	public String pay(String payInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	public boolean checkAccountIfExist() {
		return paid;
	}

	public String getVersion() {
		return "15.0.0";
	}
}
