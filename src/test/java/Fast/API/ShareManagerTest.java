/*
 * Drives the share sheet through each target in turn. The test sets the link, title, description
 * and app name on the Manager, opens the popup and taps each entry by its tag. QQ reports straight
 * to the listener. WeChat and Weibo start an activity, which the test then builds to stand in for
 * that app returning to the callback screen. The listener's calls are collected in order and
 * compared at the end. A last tap copies the link to the clipboard and shows a toast.
 */
package Fast.API;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import Fast.API.Share.Manager;
import Fast.API.Share.ShareAPI;
import Fast.API.Share.ShareAPIListener;
import Fast.Activity.IWBShareActivity;

import com.sina.weibo.sdk.constant.WBConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
	/**
	 * Each listener call is recorded as its outcome word followed by the api's string form, in the
	 * order the calls arrive.
	 */
	List<String> heard = new ArrayList<String>();
	/**
	 * Set only after show has opened the popup, and share() needs it.
	 */
	View sheet;

	/** Taps a target; WeChat and Weibo answer by opening the app's callback screen, as they do. */
	Intent share(String target) {
		// Each entry in the sheet is tagged with its visible label, and a click on it starts that
		// share.
		sheet.findViewWithTag(target).performClick();
		// Consumes the next started activity. For QQ and the copy entry the result is ignored,
		// because those targets start nothing the test needs.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void eachTargetReachesItsAppOrTheClipboardAndTheListenerHears() {
		OAuthVerifyTest.Host host = Robolectric.buildActivity(OAuthVerifyTest.Host.class).setup().get();
		Manager manager = Manager.getInstance(host);
		manager.setUrl("http://hlm.example/invite/HLM0001");
		manager.setTitle("怀了妈");
		manager.setDescription("邀请你加入怀了妈");
		manager.setAppName("怀了妈");
		manager.setShareAPIListener(new ShareAPIListener() {
			public void onCancel(ShareAPI api) { heard.add("cancel " + api); }
			public void onFail(ShareAPI api, String reason) { heard.add("fail " + api); }
			public void onSuccess(ShareAPI api) { heard.add("ok " + api); }
		});
		manager.show();
		// The share sheet is the latest popup window, and its content view holds the tagged
		// entries.
		sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		share("QQ好友");
		share("QQ空间");
		// The two QQ shares report without a callback screen, so the test only waits for two
		// entries before moving on to WeChat.
		App.until(() -> heard.size() == 2);
		for (String target : new String[] { "微信好友", "微信朋友圈" }) {
			Intent wechat = share(target);
			// The callback class name is built from the host's package name plus
			// ".wxapi.WXEntryActivity".
			assertEquals(host.getPackageName() + ".wxapi.WXEntryActivity", wechat.getComponent().getClassName());
			// the same Fast.Activity.WXEntryActivity as the app's own callback screen
			Robolectric.buildActivity(com.beltadex.wxapi.WXEntryActivity.class, wechat).setup();
		}
		Intent weibo = share("新浪微博");
		// The Weibo intent carries the SDK request action. Building IWBShareActivity with it
		// delivers the reply that becomes the fifth listener call.
		assertEquals(WBConstants.ACTIVITY_REQ_SDK, weibo.getAction());
		Robolectric.buildActivity(IWBShareActivity.class, weibo).setup();
		// Five successes in tap order: two QQ, two WeiXin, one SinaWeiBo. There are no cancel or
		// fail entries.
		assertEquals("[ok QQ, ok QQ, ok WeiXin, ok WeiXin, ok SinaWeiBo]", heard.toString());

		// The copy entry starts no activity. It puts the URL on the clipboard as the first item of
		// the primary clip.
		share("复制链接");
		ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://hlm.example/invite/HLM0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
	}
}
