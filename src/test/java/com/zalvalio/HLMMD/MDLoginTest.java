/*
 * Robolectric tests of the store login screen, reached the way a user reaches it from the member
 * login. Before each test, open resets the backend through App.server, builds the member
 * LoginActivity, clicks its switch tag and takes the MDLoginActivity that click started. signIn
 * fills the phone and password fields by their view tags and clicks login. The tests then wait
 * with App.until, because replies come back through the main looper, and check the saved verify
 * record, the started MainActivity and its tab badges. One test also signs in through
 * MDLoginActivityo with the same credentials.
 */
package com.zalvalio.HLMMD;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import Fast.View.TabFramentViewV1;

import com.zalvalio.HLM.LoginActivity;
import com.zalvalio.md.utils.User_Common1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class MDLoginTest {
	/**
	 * Set anew by open before each test, so no test sees another's screen.
	 */
	MDLoginActivity login;

	@Before
	public void open() {
		App.server();
		LoginActivity member = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The switch control is found by its view tag, not an id, so the layout must keep that
		// exact tag.
		member.findViewById(android.R.id.content).findViewWithTag("切换门店端").performClick();
		// App.next fails the test unless the last started intent names MDLoginActivity, then
		// builds that screen from the intent.
		login = App.next(MDLoginActivity.class);
	}

	/**
	 * Sets both fields before clicking so the click reads them; nothing waits here, so callers
	 * wait for the outcome themselves.
	 */
	void signIn(String phone, String password) {
		((EditText) login.findViewById(android.R.id.content).findViewWithTag("手机号")).setText(phone);
		((EditText) login.findViewById(android.R.id.content).findViewWithTag("密码")).setText(password);
		login.findViewById(android.R.id.content).findViewWithTag("登录").performClick();
	}

	@Test
	public void storeLoginOpensTheStoreMainScreenWithFourTabsAndItsUnreadCount() {
		signIn("hlm001", "123456");
		// The login reply arrives later through the main looper; the screen finishing is the sign
		// that it came back and was accepted.
		App.until(() -> login.isFinishing());
		// HLM0001 is the seed store's number for hlm001, read back from what the login saved.
		assertEquals("HLM0001", User_Common1.getVerify(login).no);
		MainActivity main = App.next(MainActivity.class);
		assertEquals(4, ((TabFramentViewV1) main.findViewById(R.id.tabView1)).getTabCount());
		// the seed's one system message for stores
		App.until(() -> MainActivity.viewNum != null && MainActivity.viewNum.getVisibility() == View.VISIBLE);
		assertEquals("1", MainActivity.viewNum.getText().toString());
	}

	@Test
	public void aPasswordWithAnAmpersandAndAPlusSignsInOnBothLoginsAndTheCountsLoad() {
		// The password is changed directly in the backend table, so it reaches the server only
		// through the login request, where an unencoded & would split the query and + would read
		// as a space.
		Backend.first("store", "username", "hlm001").put("password", "a&b+123");
		signIn("hlm001", "a&b+123");
		App.until(() -> login.isFinishing());
		MainActivity main = App.next(MainActivity.class);
		MainActivity.tab.getHeadView().getHeadChildView(0).performClick();
		// Clicking the first head tab starts the count request; shumu_xt reaching 1 shows that
		// later requests also work with this password.
		App.until(() -> "1".equals(((TextView) main.findViewById(R.id.shumu_xt)).getText().toString()));
		// a new message: choosing another tab counts again
		Backend.insert("message", new LinkedHashMap<String, Object>(Map.of("rev_usertype", "2", "rev_member_id", 1, "is_read", 0)));
		MainActivity.tab.getHeadView().getHeadChildView(3).performClick();
		// The badge goes from 1 to 2: the seed message plus the one just inserted.
		App.until(() -> "2".equals(MainActivity.viewNum.getText().toString()));
		// Built directly rather than reached by a click; the older login must accept the same
		// password.
		MDLoginActivityo other = Robolectric.buildActivity(MDLoginActivityo.class).setup().get();
		((EditText) other.findViewById(android.R.id.content).findViewWithTag("手机号")).setText("hlm001");
		((EditText) other.findViewById(android.R.id.content).findViewWithTag("密码")).setText("a&b+123");
		other.findViewById(android.R.id.content).findViewWithTag("登录").performClick();
		App.until(() -> other.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefused() {
		signIn("hlm001", "000000");
		// The refusal is a toast shown after the reply, so the test waits for its text instead of
		// checking at once.
		App.until(() -> "登录失败~".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void switchingBackToTheMemberSideClosesTheStoreLogin() {
		login.findViewById(android.R.id.content).findViewWithTag("切换会员端").performClick();
		// Checked with no wait, so the switch must finish the screen within the click.
		assertTrue(login.isFinishing());
	}
}
