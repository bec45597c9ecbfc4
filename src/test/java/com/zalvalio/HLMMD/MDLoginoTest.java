/*
 * Tests the older store login MDLoginActivityo, built directly with Robolectric. open resets the
 * backend and builds a fresh instance, and signIn fills the tagged fields and clicks login. A good
 * login must save store 1 and start MainActivity. A second instance's switch must finish it and
 * start an intent that resolves to the member LoginActivity. An empty password must be refused at
 * once with a toast.
 */
package com.zalvalio.HLMMD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalvalio.HLM.LoginActivity;
import com.zalvalio.md.utils.User_Common1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hlm.App;

/** The older store login, which nothing in the app starts: started as Android would start it. */
@RunWith(RobolectricTestRunner.class)
public class MDLoginoTest {
	MDLoginActivityo login;

	@Before
	public void open() {
		App.server();
		login = Robolectric.buildActivity(MDLoginActivityo.class).setup().get();
	}

	void signIn(String phone, String password) {
		((EditText) login.findViewById(android.R.id.content).findViewWithTag("手机号")).setText(phone);
		((EditText) login.findViewById(android.R.id.content).findViewWithTag("密码")).setText(password);
		login.findViewById(android.R.id.content).findViewWithTag("登录").performClick();
	}

	@Test
	public void theStoreSignsInAndCanSwitchToTheMemberSide() {
		signIn("hlm001", "123456");
		App.until(() -> login.isFinishing());
		// store_id 1 is the seed store that hlm001 belongs to, read from the saved verify record.
		assertEquals(1, User_Common1.getVerify(login).store_id);
		// Consumes the MainActivity intent, so the next getNextStartedActivity returns the
		// switch's intent and not this one.
		App.next(MainActivity.class);

		MDLoginActivityo again = Robolectric.buildActivity(MDLoginActivityo.class).setup().get();
		again.findViewById(android.R.id.content).findViewWithTag("切换会员端").performClick();
		assertTrue(again.isFinishing());
		Intent member = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Resolving through the package manager matches the intent as Android would, so any intent
		// that lands on LoginActivity passes, not just one that names it.
		assertEquals(LoginActivity.class.getName(), again.getPackageManager().resolveActivity(member, 0).activityInfo.name);
		// Building LoginActivity from that intent checks that the member login starts from it
		// without failing.
		Robolectric.buildActivity(LoginActivity.class, member).setup();
	}

	@Test
	public void anEmptyPasswordIsRefused() {
		signIn("hlm001", "");
		// There is no App.until here, so the refusal must happen within the click, before any
		// request.
		assertEquals("请输入密码~", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
