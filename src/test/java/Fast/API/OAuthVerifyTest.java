/*
 * Robolectric tests for OAuthVerifyFrm's third-party verification against a backend set up by
 * App.server() and seeded with one member. Each test builds a bare host activity, registers a
 * verify event that collects verified models, and calls user_oauth_verify with a fixed sina
 * identity. A bound identity must succeed without the bind/register dialog. An unknown identity
 * shows that dialog: registering creates a member and a binding, and binding succeeds only with
 * the member's correct password.
 */
package Fast.API;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import Fast.API.OAuth.UI.OAuthModel;
import Fast.API.OAuth.UI.OAuthVerifyFrm;
import Fast.Activity.BaseActivity;

import com.beltadex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class OAuthVerifyTest {
	/** A screen of a library user. */
	public static class Host extends BaseActivity {
		/**
		 * Empty hooks give the form a real BaseActivity to attach to, with no screen content.
		 */
		protected void _OnInit() {}
		protected void _OnResume() {}
		protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}
	}

	OAuthVerifyFrm frm;
	/**
	 * Filled by the verify event in call order, so index 0 is the first success.
	 */
	List<OAuthModel> verified = new ArrayList<OAuthModel>();

	@Before
	public void open() {
		App.server();
		// Seeds member 13800000001 with password 123456 and nickname 小米, which the bind tests log
		// in as.
		App.member("13800000001", "123456", "小米");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		frm = new OAuthVerifyFrm(host);
		// verified::add makes each successful verification append its model to the list.
		frm.setVerifyEvent(verified::add);
	}

	void verify() {
		OAuthModel weibo = new OAuthModel();
		weibo.name = "sina";
		weibo.openid = "2093912245";
		weibo.access_token = "2.00abc";
		weibo.nickname = "微博妈妈";
		frm.user_oauth_verify(weibo);
	}

	/** Verifies an unknown account and returns the bind/register dialog's window. */
	View dialog() {
		verify();
		// Waits until the newest dialog is the bind/register one, recognised by having a tabView1
		// view.
		App.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tabView1) != null);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		while (!view.hasOnClickListeners()) view = (View) view.getParent();
		view.performClick();
	}

	static void submit(View dialog, String username, String password) {
		((EditText) dialog.findViewWithTag("username")).setText(username);
		((EditText) dialog.findViewWithTag("password")).setText(password);
		// Fields are found by tag, and the form is sent with button1.
		dialog.findViewById(R.id.button1).performClick();
	}

	@Test
	public void aBoundAccountGoesStraightToSuccess() {
		// Binds the sina openid to the existing member, so verification should skip the dialog.
		Map<String, Object> oauth = new LinkedHashMap<String, Object>();
		oauth.put("name", "sina");
		oauth.put("openid", "2093912245");
		oauth.put("member_id", Backend.first("member", "username", "13800000001").get("id"));
		Backend.insert("oauth", oauth);
		verify();
		App.until(() -> !verified.isEmpty());
		assertEquals("13800000001", verified.get(0).username);
		assertEquals("小米", verified.get(0).nickname);
		Dialog latest = ShadowDialog.getLatestDialog();
		// Either no dialog appeared, or the latest one is not the bind/register dialog.
		assertTrue(latest == null || latest.findViewById(R.id.tabView1) == null);
	}

	@Test
	public void anUnknownAccountRegistersAndIsKnownAfterwards() {
		View dialog = dialog();
		// Switches the dialog to creating an account before submitting.
		tap(dialog, "创建新的账号");
		submit(dialog, "weibo01", "888888");
		App.until(() -> !verified.isEmpty());
		assertEquals("weibo01", verified.get(0).username);
		Map<String, Object> member = Backend.first("member", "username", "weibo01");
		// Registering must copy the OAuth nickname onto the new member and record the binding to
		// its id.
		assertEquals("微博妈妈", member.get("nickname"));
		assertNotNull(Backend.first("oauth", "name", "sina", "openid", "2093912245", "member_id", member.get("id")));

		// A second verification of the same openid must now succeed directly as weibo01.
		verify();
		App.until(() -> verified.size() == 2);
		assertEquals("weibo01", verified.get(1).username);
	}

	@Test
	public void bindingNeedsTheMembersPassword() {
		View dialog = dialog();
		// A wrong password must show the login error toast and verify nothing; the same dialog
		// then accepts the correct one.
		submit(dialog, "13800000001", "654321");
		App.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(verified.isEmpty());

		submit(dialog, "13800000001", "123456");
		App.until(() -> !verified.isEmpty());
		// The binding row must point to the existing member's id.
		assertEquals(Backend.first("member", "username", "13800000001").get("id"), Backend.first("oauth", "openid", "2093912245").get("member_id"));
	}
}
