/*
 * Drives the settings screen under Robolectric against the app's local test server, signing a
 * member in before each test and building a fresh settings activity. The toggle test taps the
 * three switches, checks the stored states, then checks a newly built screen. It also ties the
 * Wi-Fi-only switch to the profile's avatar upload through the connectivity shadow. The last test
 * walks the cache, version, about, feedback and sign-out entries in one pass, so each step starts
 * from the state the one before left.
 */
package com.zalvalio.HLM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvalio.Application.Page;
import com.zalvalio.HLMMD.Web_View1;
import com.zalvalio.HLMMD.YiJianFanKui;
import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.utils.User_Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Rebuilt in each setup; the cache test replaces it after writing a file, because the size
	 * label is filled in when the screen is built.
	 */
	My_Setting setting;

	@Before
	public void open() throws Exception {
		App.server();
		TabsTest.signIn();
		setting = Robolectric.buildActivity(My_Setting.class).setup().get();
	}

	/**
	 * Taps the Wi-Fi-only switch (chk2) and expects the value read back through User_Common.getwi
	 * to be "1" right after the tap.
	 */
	void wifiOnly() {
		setting.findViewById(R.id.chk2).performClick();
		assertEquals("1", User_Common.getwi(setting).state);
	}

	/** The 头像 entry of the profile, the screen that reads the Wi-Fi-only setting. */
	static void avatar() {
		ZiLiao ziliao = Robolectric.buildActivity(ZiLiao.class).setup().get();
		ziliao.findViewById(android.R.id.content).findViewWithTag("tou_x").performClick();
	}

	@Test
	public void theTogglesAreSavedAndReadBack() {
		setting.findViewById(R.id.chk).performClick();
		setting.findViewById(R.id.chk1).performClick();
		wifiOnly();
		assertEquals("1", User_Common.getyt(setting).state);
		assertEquals("1", User_Common.getxx(setting).state);

		// A second instance reads the saved switches, so the marks checked below come from
		// storage, not from the first screen's views.
		My_Setting again = Robolectric.buildActivity(My_Setting.class).setup().get();
		assertEquals(R.drawable.wode_on, ZhuangTaiTest.mark(again.findViewById(R.id.chk)));
		assertEquals(R.drawable.wode_off, ZhuangTaiTest.mark(again.findViewById(R.id.chk1)));
		assertEquals(R.drawable.wode_on, ZhuangTaiTest.mark(again.findViewById(R.id.chk2)));
		// Makes the active network a connected Wi-Fi one, so the avatar tap, which honours the
		// Wi-Fi-only setting, opens the photo popup instead of refusing.
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		avatar();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aWifiOnlyUploadWithoutWifiIsRefused() {
		// No Wi-Fi network is set up here, so with the switch on the tap is refused with a toast
		// and no popup window is created at all.
		wifiOnly();
		avatar();
		assertEquals("非Wifi环境，请先连接Wifi", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void cacheVersionAboutFeedbackAndSignOut() throws Exception {
		// A 3072-byte file in the page cache directory; 3072 / 1024 = 3, which the screen shows as
		// "3.00KB".
		File cached = new File(Page.getInstance().getCurrUrlDir(), "page.html");
		Files.write(cached.toPath(), new byte[3072]);
		// Rebuilt so the cache size is measured after the file exists; the instance from setup was
		// built before it.
		setting = Robolectric.buildActivity(My_Setting.class).setup().get();
		assertEquals("3.00KB", ((TextView) setting.findViewById(R.id.huanc)).getText().toString());
		setting.findViewById(android.R.id.content).findViewWithTag("缓存").performClick();
		// Confirms the clear dialog; the label then reads "0MB" and the file is gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertEquals("0MB", ((TextView) setting.findViewById(R.id.huanc)).getText().toString());
		assertFalse(cached.exists());

		setting.findViewById(android.R.id.content).findViewWithTag("版本").performClick();
		assertEquals("历史版本", ((TextView) App.next(AppInfo.class).findViewById(R.id.title)).getText().toString());
		setting.findViewById(android.R.id.content).findViewWithTag("关于").performClick();
		Web_View1 about = App.next(Web_View1.class);
		assertEquals("关于", ((TextView) about.findViewById(R.id.title)).getText().toString());
		String url = shadowOf((WebView) about.findViewById(R.id.webview1)).getLastLoadedUrl();
		assertEquals(Backend.start() + "/API/web_about_hlm/index.html", url);
		// Fetches the about page from the test server, reading the whole stream as one token
		// through the "\A" delimiter, and checks its heading.
		assertTrue(new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<h1>关于怀了妈</h1>"));
		setting.findViewById(android.R.id.content).findViewWithTag("反馈问题").performClick();
		App.next(YiJianFanKui.class);

		setting.findViewById(android.R.id.content).findViewWithTag("注销").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定注销当前账号吗?", ((TextView) confirm.findViewById(R.id.Tv)).getText().toString());
		// After confirming, the login screen opens and both the saved username and the state read
		// through User_Common1 are null.
		confirm.findViewById(R.id.queding).performClick();
		App.next(LoginActivity.class);
		assertNull(User_Common.getVerify(setting).username);
		assertNull(User_Common1.getState(setting).state);
	}
}
