/*
 * Tests the invitation screen with a store member signed in by StoreMeTest.signedIn. The screen
 * shows the store code, a QR image, and the store name and address. Each share button in the popup
 * ends with its success toast and the popup dismissed.
 */
package com.zalvalio.HLMMD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import Fast.Activity.IWBShareActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {
	HuiYuan_YaoQing invite;
	View screen;

	@Before
	public void open() throws Exception {
		App.server();
		StoreMeTest.signedIn();
		invite = Robolectric.buildActivity(HuiYuan_YaoQing.class).setup().get();
		screen = invite.findViewById(android.R.id.content);
	}

	/** Opens the share popup and taps one way to share. */
	PopupWindow share(int way) {
		screen.findViewWithTag("分享").performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(way).performClick();
		return popup;
	}

	@Test
	public void theInviteShowsTheStoreCodeAndIsSharedToWeChatWeiboAndQQ() {
		assertEquals("HLM0001", ((TextView) screen.findViewWithTag("社区码")).getText().toString());
		assertNotNull(((ImageView) screen.findViewWithTag("二维码")).getDrawable());
		App.until(() -> "欢迎加入怀了妈母婴生活馆（福田店）".equals(((TextView) invite.findViewById(R.id.t1)).getText().toString()));
		assertTrue(App.describe(screen).contains("[address] 广东省深圳市福田区深南大道1001号"));

		PopupWindow popup = share(R.id.weixin);
		// describe lists the popup's texts in order, each followed by a space.
		assertEquals("微信分享 微博分享 QQ分享 取消 ", App.describe(popup.getContentView()));
		App.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		App.next(com.zalvalio.HLM.wxapi.WXEntryActivity.class);
		assertEquals("微信分享成功~", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());

		popup = share(R.id.weibo);
		App.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent weibo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Checks that the started intent resolves to IWBShareActivity through the package manager,
		// then runs that activity with the intent to produce the toast.
		ResolveInfo answer = invite.getPackageManager().resolveActivity(weibo, 0);
		assertEquals(IWBShareActivity.class.getName(), answer.activityInfo.name);
		Robolectric.buildActivity(IWBShareActivity.class, weibo).setup();
		assertEquals("微博分享成功~", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());

		popup = share(R.id.qq);
		// The QQ share opens no screen here; the toast alone signals success.
		App.until(() -> "QQ分享成功~".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(popup.isShowing());
	}
}
