/*
 * Covers the forgotten-password path. From the login screen, a texted code leads to setting a new
 * password, after which the old password is refused and the new one opens the main screen. The
 * store login's 忘记密码 opens the same find screen. Views are found by tag with RegisterTest's
 * helpers, and the code is read from the last text message that Backend holds.
 */
package com.zalvalio.HLM;

import static com.zalvalio.HLM.RegisterTest.*;
import static org.junit.Assert.*;

import com.zalvalio.HLMMD.MDLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	@Before
	public void open() {
		App.server();
		App.member("13800000001", "123456", "小米");
	}

	/**
	 * Always signs in with the seeded phone; only the password changes.
	 */
	static void signIn(LoginActivity login, String password) {
		type(login, "手机号", "13800000001");
		type(login, "密码", password);
		v(login, "登录").performClick();
	}

	@Test
	public void aTextedCodeSetsANewPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		v(login, "忘记密码").performClick();
		Find_PassWord find = App.next(Find_PassWord.class);
		type(find, "手机号", "13800000001");
		v(find, "重新获取").performClick();
		App.until(() -> "短信邀请码以发送您的手机,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800000001", Backend.sms().get(0).get("mobile"));
		assertFalse(v(find, "重新获取").isClickable());
		type(find, "验证码", textedCode());
		v(find, "确定").performClick();
		Set_new_Password set = App.next(Set_new_Password.class);
		type(set, "密码", "654321");
		type(set, "确认密码", "654321");
		v(set, "确定").performClick();
		LoginActivity again = App.follow(LoginActivity.class);
		assertTrue(login.isFinishing() && find.isFinishing() && set.isFinishing());

		// After the reset, the old password 123456 must be refused and 654321 accepted.
		signIn(again, "123456");
		App.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		signIn(again, "654321");
		App.follow(MainActivity.class);
	}

	@Test
	public void theStoreLoginOpensTheSameScreen() {
		MDLoginActivity store = Robolectric.buildActivity(MDLoginActivity.class).setup().get();
		v(store, "忘记密码").performClick();
		App.next(Find_PassWord.class);
	}
}
