package com.zalvalio.HLM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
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
	LoginActivity login;

	@Before
	public void open() {
		App.server();
		App.member("13800000001", "123456", "小米");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	void signIn(String phone, String password) {
		((EditText) login.findViewById(android.R.id.content).findViewWithTag("手机号")).setText(phone);
		((EditText) login.findViewById(android.R.id.content).findViewWithTag("密码")).setText(password);
		login.findViewById(android.R.id.content).findViewWithTag("登录").performClick();
	}

	@Test
	public void rightPasswordOpensTheMainScreenWithFiveTabs() {
		signIn("13800000001", "123456");
		App.until(() -> login.isFinishing());
		assertEquals("13800000001", User_Common.getVerify(login).username);
		MainActivity main = App.next(MainActivity.class);
		assertEquals(5, ((TabFramentViewV1) main.findViewById(R.id.tabView1)).getTabCount());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		signIn("13800000001", "654321");
		App.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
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

	@Test
	public void backAsksBeforeLeaving() {
		signIn("13800000001", "123456");
		App.until(() -> login.isFinishing());
		MainActivity main = App.next(MainActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定退出程序吗?", ((TextView) dialog.findViewById(R.id.Tv)).getText().toString());
		dialog.findViewById(R.id.quxiao).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertTrue(main.isFinishing());
	}
}
