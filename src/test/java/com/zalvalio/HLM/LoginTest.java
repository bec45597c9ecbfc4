/*
 * Drives the phone-and-password login screen under Robolectric and follows a successful sign-in
 * onto the main screen. Before each test App.server() is called, a member is seeded with the
 * phone, password and nickname the tests type, and a fresh login activity is built and kept in a
 * field. The signIn helper fills the two tagged fields and clicks the tagged button, so every test
 * goes through the views a user touches. Results are read back from toasts, the stored verify
 * record, started activities, dialogs and rows in Backend.
 */
package com.zalvalio.HLM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import Fast.View.TabFramentViewV1;

import com.zalvalio.utils.User_Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Rebuilt before every test, so no test sees another's typed text or finished state.
	 */
	LoginActivity login;

	@Before
	public void open() {
		App.server();
		App.member("13800000001", "123456", "小米");
		// setup() takes the activity through create, start, resume and visible, so the tagged
		// views exist before signIn looks them up.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Views are found by tag under the content root, not by id; a tag with no matching view gives
	 * null, and the cast call then throws a NullPointerException.
	 */
	void signIn(String phone, String password) {
		((EditText) login.findViewById(android.R.id.content).findViewWithTag("手机号")).setText(phone);
		((EditText) login.findViewById(android.R.id.content).findViewWithTag("密码")).setText(password);
		login.findViewById(android.R.id.content).findViewWithTag("登录").performClick();
	}

	@Test
	public void rightPasswordOpensTheMainScreenWithFiveTabs() {
		signIn("13800000001", "123456");
		// The login screen finishing marks the end of sign-in; the stored verify record is only
		// read after that.
		App.until(() -> login.isFinishing());
		assertEquals("13800000001", User_Common.getVerify(login).username);
		MainActivity main = App.next(MainActivity.class);
		assertEquals(5, ((TabFramentViewV1) main.findViewById(R.id.tabView1)).getTabCount());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		signIn("13800000001", "654321");
		App.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused password keeps the user on the login screen and starts no other activity.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void emptyPhoneIsRefused() {
		signIn("", "123456");
		assertEquals("请输入手机号~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMainScreenShowsTheUnreadCount() {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("rev_usertype", "1");
		// Addresses the unread message to the seeded member's id, looked up by phone.
		message.put("rev_member_id", Backend.first("member", "username", "13800000001").get("id"));
		message.put("is_read", 0);
		Backend.insert("message", message);
		signIn("13800000001", "123456");
		App.until(() -> login.isFinishing());
		App.next(MainActivity.class);
		// one private message and the seed's one system message
		App.until(() -> MainActivity.viewNum.getVisibility() == View.VISIBLE);
		assertEquals("2", MainActivity.viewNum.getText().toString());
	}

	/** Opens the screen and waits until its list shows count rows. */
	static Activity loads(Class<? extends Activity> screen, int list, int count) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		App.until(() -> AllPicTest.items((AbsListView) a.findViewById(list)) == count);
		return a;
	}

	@Test
	public void aPasswordWithAnAmpersandAndAPlusSignsInAndTheScreensThatSendItAgainLoad() {
		// SpaceTest.signIn(true) returns the baby id that the moment and babyfirst rows below are
		// tied to.
		String baby = SpaceTest.signIn(true);
		SpaceTest.moment(baby, "/Uploads/1/1_a.png", "/Uploads/3/2_v.mp4", "/Uploads/1/3_v.png");
		Backend.insert("babyfirst", new LinkedHashMap<String, Object>(Map.of("baby_id", baby, "pics", "")));
		// The row that Backend.first returns is changed in place, and the sign-in below must
		// succeed with the new value, so & and + have to reach the server unchanged.
		Backend.first("member", "username", "13800000001").put("password", "a&b+123");
		signIn("13800000001", "a&b+123");
		App.until(() -> login.isFinishing());
		MainActivity main = App.next(MainActivity.class);
		App.until(() -> MainActivity.viewNum.getVisibility() == View.VISIBLE);
		// Clicking head tabs 1, 2 and 4 opens each of them, so each loads what the check below
		// reads.
		for (int tab : new int[] { 1, 2, 4 }) MainActivity.tab.getHeadView().getHeadChildView(tab).performClick();
		// 消息's system count, 空间's baby and its moment, 我的's header
		App.until(() -> "1".equals(((TextView) main.findViewById(R.id.shumu_xt)).getText().toString())
				&& SpaceTest.moments(main).getCount() == 1 && "小米".equals(((TextView) SpaceTest.tag(main, "nickname")).getText().toString()));
		// Each later screen is built on its own and must show the expected number of rows: 10 on
		// the latest-message list and 1 on the others.
		loads(LatestMessage.class, R.id.listView_hot, 10);
		loads(KongJian_All_Pic.class, R.id.listView1, 1);
		loads(KongJian_All_Video.class, R.id.listView1, 1);
		loads(KongJian_DiYiCi.class, R.id.listView1, 1);
		ZiLiaoTest.loaded();
		Activity state = loads(My_ZhuangTai.class, R.id.listView1, 1);
		state.findViewById(R.id.state).performClick();
		App.until(state::isFinishing);
	}

	@Test
	public void backAsksBeforeLeaving() {
		signIn("13800000001", "123456");
		App.until(() -> login.isFinishing());
		MainActivity main = App.next(MainActivity.class);
		// onKeyDown is called directly with a back key-down event rather than going through the
		// window.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定退出程序吗?", ((TextView) dialog.findViewById(R.id.Tv)).getText().toString());
		// quxiao dismisses the dialog and leaves main open; on the second back press queding
		// finishes main.
		dialog.findViewById(R.id.quxiao).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertTrue(main.isFinishing());
	}
}
