/*
 * Tests the store settings screen My_Setting. It covers the three toggles saved through
 * User_Common1 and shown again by a new instance, the cache size and its clearing, the about,
 * feedback and invite entries, and logout. open resets the backend and saves a signed-in store,
 * and setting builds a new My_Setting on each call so a second instance shows what was saved. The
 * logout test then starts the launcher Picture to check that a later launch also lands on the
 * member login.
 */
package com.zalvalio.HLMMD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvalio.HLM.LoginActivity;
import com.zalvalio.HLM.Picture;
import com.zalvalio.md.Application.Page;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Common1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class StoreSettingTest {
	@Before
	public void open() {
		App.server();
		StoreMeTest.signedIn();
	}

	static My_Setting setting() {
		return Robolectric.buildActivity(My_Setting.class).setup().get();
	}

	/**
	 * A String is taken as a view tag searched under the content view; anything else is cast to an
	 * Integer id.
	 */
	static String text(Activity screen, Object tagOrId) {
		return ((TextView) (tagOrId instanceof String ? screen.findViewById(android.R.id.content).findViewWithTag(tagOrId) : screen.findViewById((Integer) tagOrId))).getText().toString();
	}

	static int icon(Activity screen, int id) {
		// Gives the resource id the image was created from, so toggle states compare with wode_on
		// and wode_off.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theTogglesAreKeptTheCacheIsClearedAndTheEntriesOpen() throws Exception {
		My_Setting setting = setting();
		assertEquals("1.0", text(setting, "版本号"));
		// Clicking each toggle once saves state 1 for each of the three settings.
		setting.findViewById(R.id.chk).performClick();
		setting.findViewById(R.id.chk1).performClick();
		setting.findViewById(R.id.chk2).performClick();
		assertEquals("1", User_Common1.getyt(setting).state);
		assertEquals("1", User_Common1.getxx(setting).state);
		assertEquals("1", User_Common1.getwi(setting).state);

		// A 2 MiB file in the image cache directory, written before the second instance so its
		// size text includes it.
		File cached = new File(Page.getInstance().getCurrImageDir(), "poster.jpg");
		Files.write(cached.toPath(), new byte[2 * 1024 * 1024]);
		My_Setting again = setting();
		// Read on a new instance, so the icons must come from the saved states and not from the
		// clicks above.
		assertEquals(R.drawable.wode_on, icon(again, R.id.chk));
		assertEquals(R.drawable.wode_off, icon(again, R.id.chk1));
		assertEquals(R.drawable.wode_on, icon(again, R.id.chk2));
		// 2 * 1024 * 1024 bytes shows as 2.00MB: the size is divided by 1024 twice and printed
		// with two decimals, while an empty cache shows 0MB.
		assertEquals("2.00MB", text(again, R.id.huanc));
		again.findViewById(android.R.id.content).findViewWithTag("缓存").performClick();
		Dialog clear = ShadowDialog.getLatestDialog();
		assertEquals("确定清空当前缓存吗?", ((TextView) clear.findViewById(R.id.t1)).getText().toString());
		// queding confirms; the files are deleted and the text updated within the click, with no
		// wait.
		clear.findViewById(R.id.queding).performClick();
		assertEquals("0MB", text(again, R.id.huanc));
		assertFalse(cached.exists());

		again.findViewById(android.R.id.content).findViewWithTag("关于").performClick();
		Web_View1 about = App.next(Web_View1.class);
		assertEquals("关于", text(about, R.id.title));
		// The about page loads this fixed path under CommonUtily1.url in its WebView.
		assertEquals(CommonUtily1.url + "/API/web_about_hlm/index.html", shadowOf((WebView) about.findViewById(R.id.webview1)).getLastLoadedUrl());
		again.findViewById(android.R.id.content).findViewWithTag("反馈问题").performClick();
		assertEquals("意见反馈", text(App.next(YiJianFanKui.class), R.id.title));
		again.findViewById(android.R.id.content).findViewWithTag("推荐").performClick();
		assertEquals("邀请会员", text(App.next(HuiYuan_YaoQing.class), R.id.title));
	}

	@Test
	public void logoutGoesToTheMemberLoginAndTheNextStartToo() {
		RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).edit().putBoolean("test", true).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		My_Setting setting = setting();
		setting.findViewById(android.R.id.content).findViewWithTag("注销").performClick();
		// Logout asks for confirmation in a dialog; queding accepts.
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		App.next(LoginActivity.class);
		// Both the main screen and settings finish, and the saved username is cleared.
		assertTrue(main.isFinishing() && setting.isFinishing());
		assertNull(User_Common1.getVerify(setting).username);

		Robolectric.buildActivity(Picture.class).setup();
		// Advances the main looper 1.6 seconds so the splash's delayed start runs; with no store
		// saved, it must also lead to the member login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		App.next(LoginActivity.class);
	}
}
