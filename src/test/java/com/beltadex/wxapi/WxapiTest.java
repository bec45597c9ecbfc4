/*
 * Tests the WeChat answer screens the program declares under its wxapi package. For share and
 * login, the test first lets the library start its request and then answers it: answer captures
 * the intent that was started and replays it into WXEntryActivity, which must hand the result on
 * and finish. The share listener and the login callback write into one-element arrays that the
 * assertions read afterwards. For payment, WXPayEntryActivity is built from an intent that already
 * carries an error code, and its toast is checked for each of three codes.
 */
package com.beltadex.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import Fast.API.OAuth.UI.OAuthModel;
import Fast.API.Share.ShareAPI;
import Fast.API.Share.ShareAPIListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class WxapiTest {
	Application app;

	@Before
	public void open() {
		App.server();
		// The application is fetched per test because Robolectric creates a fresh one for every
		// test.
		app = RuntimeEnvironment.getApplication();
	}

	// WeChat answers <package>.wxapi.WXEntryActivity: in the demo program that is this package's screen
	WXEntryActivity answer() {
		// This takes the intent the library started last. If nothing was started, sent is null and
		// the next line fails.
		Intent sent = shadowOf(app).getNextStartedActivity();
		// setClassName retargets the captured intent at the entry screen while keeping its extras.
		// This is how the test plays the part of WeChat's reply.
		return Robolectric.buildActivity(WXEntryActivity.class, sent.setClassName(app, WXEntryActivity.class.getName())).setup().get();
	}

	@Test
	public void wxEntryHandsTheShareAndLoginAnswersOn() throws Exception {
		// Single-element arrays let the anonymous listener and the lambda store results that the
		// test reads later.
		final String[] shared = { "" };
		Fast.API.Share.WeiXin share = Fast.API.Share.WeiXin.getInstance(app);
		share.setShareAPIListener(new ShareAPIListener() {
			public void onCancel(ShareAPI api) {
			}

			public void onFail(ShareAPI api, String reason) {
			}

			public void onSuccess(ShareAPI api) {
				shared[0] = api.name();
			}
		});
		share.doShare(Fast.API.Share.WeiXin.ShareType.HaoYou, "http://127.0.0.1/", "怀了妈", "记录孕育的每一天", "");
		assertTrue(answer().isFinishing());
		assertEquals("WeiXin", shared[0]);

		final OAuthModel[] signedIn = { null };
		new Fast.API.OAuth.WeiXin(app).login(model -> signedIn[0] = model);
		assertTrue(answer().isFinishing());
		// The login callback may arrive after the entry screen has finished, so the test waits
		// until the model is set.
		App.until(() -> signedIn[0] != null);
		assertEquals("weixin", signedIn[0].name);
		assertTrue(signedIn[0].openid.length() > 0);
	}

	@Test
	public void payResultToastsSuccessFailureOrCancel() {
		// The codes and the toast texts are matched by index: 0 shows success, -1 failure and -2
		// cancel.
		int[] codes = { 0, -1, -2 };
		String[] shown = { "支付成功", "支付失败", "支付取消" };
		for (int i = 0; i < codes.length; i++) {
			// what WeChat sends <package>.wxapi.WXPayEntryActivity after a payment
			Intent result = new Intent().setClassName(app, WXPayEntryActivity.class.getName())
					.putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", codes[i]);
			// The payment screen reads the command type and error code extras when it is created,
			// so setup alone produces the toast.
			Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
			assertEquals(shown[i], ShadowToast.getTextOfLatestToast());
		}
	}
}
