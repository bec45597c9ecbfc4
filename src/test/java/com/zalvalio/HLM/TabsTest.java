/*
 * Tests the main screen's tabs under Robolectric. Each test registers and saves a member, builds
 * MainActivity, taps a tab head and finds the tab's fragment by that head's title. The home test
 * pages the latest-messages list and opens one item in a web view whose URL is then fetched from
 * the test server. The messages test seeds one unread message and checks the counts and four
 * entries, and the me test checks the header and four entries. signIn is reused by other test
 * classes.
 */
package com.zalvalio.HLM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import Fast.View.PullToRefreshViewV1;

import com.zalvalio.HLM.Frament.ShouYeFrament;
import com.zalvalio.HLM.Frament.WoDeFrament;
import com.zalvalio.HLM.Frament.XiaoXiFrament;
import com.zalvalio.HLMMD.XiaoXi_PingLun;
import com.zalvalio.HLMMD.XiaoXi_WoDe;
import com.zalvalio.HLMMD.XiaoXi_XiTong;
import com.zalvalio.HLMMD.XiaoXi_Zan;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	MainActivity main;

	@Before
	public void signedIn() {
		App.server();
		signIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A registered member whose login the app has saved. */
	static Map<String, Object> signIn() {
		App.member("13800000001", "123456", "小米");
		Map<String, Object> member = Backend.first("member", "username", "13800000001");
		User_Model.Verify v = new User_Model.Verify();
		v.username = "13800000001";
		v.password = "123456";
		// Going through String.valueOf accepts an id held as any integer type or as a numeric
		// string; a missing value makes parseInt throw.
		v.userid = Integer.parseInt(String.valueOf(member.get("id")));
		v.store_id = Integer.parseInt(String.valueOf(member.get("store_id")));
		new User_VER(RuntimeEnvironment.getApplication()).save(v);
		return member;
	}

	/** The tab's page (its fragment, added under the tab's title), after tapping its head. */
	View tab(int index, Class<? extends Fragment> page) {
		MainActivity.tab.getHeadView().getHeadChildView(index).performClick();
		App.until(() -> true);
		// The fragment is found by the title of the same head, and the assertion fails when it is
		// absent or of another type.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(MainActivity.tab.getHeadView().getHeadClass(index).title);
		assertTrue(page.isInstance(f));
		return f.getView();
	}

	static String started() {
		// Consumes the next started activity, so repeated calls see the starts in order; throws
		// when nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeOpensTheLatestMessagesPageByPageAndOneOfThemInTheWebView() throws Exception {
		tab(0, ShouYeFrament.class).findViewWithTag("最新消息").performClick();
		LatestMessage latest = App.next(LatestMessage.class);
		ListView list = (ListView) latest.findViewById(R.id.listView_hot);
		// Counts rows without header and footer views: the first load gives 10 rows, and the extra
		// load below brings the total to 12.
		App.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
		((PullToRefreshViewV1) latest.findViewById(R.id.pullToRefreshView1)).autoLoad();
		App.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12);

		// Builds position 0 fresh from the adapter, with no recycled view.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("门店会员日", ((TextView) first.findViewWithTag("title")).getText().toString());
		list.performItemClick(first, 0, 0);
		ShouYe_WebView web = App.next(ShouYe_WebView.class);
		assertEquals("最新消息", ((TextView) web.findViewById(R.id.title)).getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// The tapped item opens the latest-message API page with id 12, which is then fetched for
		// real to check its body.
		assertEquals(Backend.start() + "/API/latestMessage?id=12", url);
		assertTrue(new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("本月会员日活动"));
	}

	@Test
	public void messagesShowTheUnreadCountsAndOpenTheFourMessageScreens() {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		// One unread message addressed to this member, with receiver type "1".
		message.put("rev_usertype", "1");
		message.put("rev_member_id", Backend.first("member", "username", "13800000001").get("id"));
		message.put("is_read", 0);
		Backend.insert("message", message);
		View page = tab(1, XiaoXiFrament.class);
		// Waits for the page to fill in its counts; the same message also shows in the system
		// count, and rel becomes visible.
		App.until(() -> "1".equals(((TextView) page.findViewById(R.id.shumu)).getText().toString()));
		assertEquals("1", ((TextView) page.findViewById(R.id.shumu_xt)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rel).getVisibility());
		App.until(() -> "2".equals(MainActivity.viewNum.getText().toString()));

		String[] entries = { "我的", "评论", "赞", "系统消息" };
		Class<?>[] screens = { XiaoXi_WoDe.class, XiaoXi_PingLun.class, XiaoXi_Zan.class, XiaoXi_XiTong.class };
		// Each entry's tap must start the screen at the same index; started consumes that start,
		// so the next tap is checked on its own.
		for (int i = 0; i < 4; i++) {
			page.findViewWithTag(entries[i]).performClick();
			assertEquals(screens[i].getName(), started());
		}
	}

	@Test
	public void meShowsTheMembersHeaderAndItsEntries() {
		View page = tab(4, WoDeFrament.class);
		// Waits until the header has loaded the nickname; the points of the member saved in setup
		// are expected to be 0.
		App.until(() -> "小米".equals(((TextView) page.findViewWithTag("nickname")).getText().toString()));
		assertEquals("0", ((TextView) page.findViewWithTag("jifen")).getText().toString());

		String[] entries = { "个人资料", "我的状态", "设置", "门店资料" };
		Class<?>[] screens = { ZiLiao.class, My_ZhuangTai.class, My_Setting.class, Find_MengDian_ZiLiao.class };
		for (int i = 0; i < 4; i++) {
			// Same pairing of tag and screen as the messages loop, with started consuming each
			// start in turn.
			page.findViewWithTag(entries[i]).performClick();
			assertEquals(screens[i].getName(), started());
		}
	}
}
