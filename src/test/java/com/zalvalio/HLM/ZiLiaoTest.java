/*
 * Tests the profile screen: editing and saving the nickname, birthday and avatar, changing the
 * password, leaving the community, binding Weibo and WeChat, and refusing a long nickname. Setup
 * saves a member with TabsTest.signIn and opens the screen through loaded, which waits until the
 * nickname has been filled in. Results are checked on the screen, on toasts, and on the member row
 * held in member, which the app's saves are expected to change. gallery and pickDate are static
 * and also used by ZhuangTaiTest.
 */
package com.zalvalio.HLM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import Fast.Activity.ICropImageActivity;

import com.zalvalio.HLM.wxapi.WXEntryActivity;
import com.zalvalio.utils.User_Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class ZiLiaoTest {
	Map<String, Object> member;
	ZiLiao ziliao;

	@Before
	public void open() throws Exception {
		App.server();
		member = TabsTest.signIn();
		ziliao = loaded();
	}

	/**
	 * Waits until the nickname field has text, because the profile is filled in after the screen
	 * is built.
	 */
	static ZiLiao loaded() {
		ZiLiao z = Robolectric.buildActivity(ZiLiao.class).setup().get();
		App.until(() -> text(z, "昵称").length() > 0);
		return z;
	}

	static String text(Activity screen, String tag) {
		// Fails with a NullPointerException when no view under the content view carries the tag.
		return ((TextView) screen.findViewById(android.R.id.content).findViewWithTag(tag)).getText().toString();
	}

	Dialog nickname(String name) {
		// Opens the nickname dialog, types the name and presses its confirm button; the dialog is
		// returned so the caller can check whether it stayed open.
		ziliao.findViewById(R.id.nicheng).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.neirong)).setText(name);
		dialog.findViewById(R.id.button_true).performClick();
		return dialog;
	}

	/** A picture chosen from the gallery through PhotoHelper's popup. */
	static void gallery(Activity screen) throws Exception {
		// The photo popup must be the latest popup window; choosing from the album starts a pick
		// for result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("从相册选择").performClick();
		File picture = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// An 80 by 35 PNG written through Bitmap.compress, so the picked file is a real image.
			Bitmap.createBitmap(80, 35, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the pick with the file's Uri, as if the gallery had returned it.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	static void pickDate(View opener, int year, int month, int day) {
		opener.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based: month 4 with day 20 is saved as 1990-05-20 in the profile test.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work queued by the positive button runs before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theProfileIsEditedSavedAndShownAgain() throws Exception {
		// Changes the member row before reloading, so the screen shows the new real name under
		// 备注名.
		member.put("realname", "王小美");
		ziliao = loaded();
		assertEquals("王小美", text(ziliao, "备注名"));
		assertEquals("未绑定", text(ziliao, "微博文字"));
		assertEquals("未绑定", text(ziliao, "微信文字"));
		nickname("豆豆妈妈");
		pickDate(ziliao.findViewById(R.id.shengri), 1990, 4, 20);
		ImageView head = (ImageView) ziliao.findViewById(android.R.id.content).findViewWithTag("头像");
		Drawable before = head.getDrawable();
		ziliao.findViewById(android.R.id.content).findViewWithTag("tou_x").performClick();
		gallery(ziliao);
		// Opens the crop screen, then delivers its OK result to the profile with the crop screen's
		// own intent as the request.
		ICropImageActivity crop = App.next(ICropImageActivity.class);
		crop.findViewById(R.id.okBtn).performClick();
		shadowOf(ziliao).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		// The avatar counts as changed once the image view holds a different drawable object.
		App.until(() -> head.getDrawable() != before);

		ziliao.findViewById(R.id.righttitle).performClick();
		App.until(ziliao::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// After saving, the real name is unchanged and the member's head_pic names a file in the
		// upload store.
		assertEquals("王小美", member.get("realname"));
		assertTrue(Backend.uploads().containsKey(member.get("head_pic")));
		ZiLiao again = loaded();
		assertEquals("豆豆妈妈", text(again, "昵称"));
		assertEquals("1990-05-20", text(again, "生日"));
	}

	@Test
	public void changingThePasswordAndLeavingTheCommunity() {
		ziliao.findViewById(android.R.id.content).findViewWithTag("修改密码").performClick();
		Intent change = shadowOf(ziliao).getNextStartedActivity();
		assertEquals(Find_PassWord.class.getName(), change.getComponent().getClassName());
		assertEquals("1", change.getStringExtra("state"));

		ziliao.findViewById(android.R.id.content).findViewWithTag("退出社区").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定退出当前社区吗？", ((TextView) confirm.findViewById(R.id.Tv)).getText().toString());
		confirm.findViewById(R.id.queding).performClick();
		// Confirming drops the saved store_id to 0; the backend row and the saved community state
		// change along with it.
		App.until(() -> User_Common.getVerify(ziliao).store_id == 0);
		assertEquals(0, member.get("store_id"));
		assertEquals("1", User_Common.getSQInfo(ziliao).state);
		// Advances the main looper by 1500 ms of scheduled time; only after that is the screen
		// expected to be finishing.
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(ziliao.isFinishing());
		assertEquals("已退出社区", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboAndWeixinAreBound() {
		ziliao.findViewById(android.R.id.content).findViewWithTag("绑定微博").performClick();
		App.until(() -> "绑定".equals(text(ziliao, "微博文字")));
		// Binding Weibo adds a sina row to the oauth table for this member.
		assertNotNull(Backend.first("oauth", "member_id", member.get("id"), "oauth_name", "sina"));

		ziliao.findViewById(android.R.id.content).findViewWithTag("微信").performClick();
		// WeChat answers through the app's callback screen; the code is then exchanged for the openid on the sign-in API
		App.next(WXEntryActivity.class);
		App.until(() -> "绑定".equals(text(ziliao, "微信文字")));
		assertEquals(1, member.get("is_bindWeixin"));
		// Exactly one code was issued for the exchange.
		assertEquals(1, Backend.table("wx_code").size());
		assertTrue(((String) Backend.first("oauth", "oauth_name", "weixin").get("oauth_openid")).startsWith("o"));
	}

	@Test
	public void aNicknameOverEightCharactersIsRefused() {
		// Nine characters is one over the limit of 8; the dialog stays open and the old nickname
		// remains.
		Dialog dialog = nickname("一二三四五六七八九");
		assertEquals("昵称不能大于8位", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("小米", text(ziliao, "昵称"));
	}
}
