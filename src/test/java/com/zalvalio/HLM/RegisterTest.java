/*
 * Walks registration from the phone number to the main screen for each identity choice (备孕, 家人,
 * 辣妈, 怀孕), and checks the refusals for an empty phone, a wrong code and differing passwords. Tests
 * either click through from the login screen or start mid-flow with build(), which passes the
 * phone as an extra. Each successful path ends in endsOnMain. It checks that every screen it was
 * given is finishing and that the signed-in user id is the new member's row id. PasswordTest
 * imports the static helpers defined here.
 */
package com.zalvalio.HLM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvalio.utils.User_Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Before
	public void open() {
		App.server();
	}

	/**
	 * Looks a view up by tag under the content root; it returns null when no view has that tag, so
	 * callers that cast and use the result throw.
	 */
	static View v(Activity screen, String tag) {
		return screen.findViewById(android.R.id.content).findViewWithTag(tag);
	}

	/**
	 * Casts to TextView, which also covers EditText fields.
	 */
	static void type(Activity screen, String tag, String text) {
		((TextView) v(screen, tag)).setText(text);
	}

	static String text(Activity screen, String tag) {
		return ((TextView) v(screen, tag)).getText().toString();
	}

	/** The code in the last text message. */
	static String textedCode() {
		// Takes the newest message and returns the digits after 验证码为：; for content ending in
		// 验证码为：4821 it returns 4821, and the assert fails if no such digits exist.
		Matcher m = Pattern.compile("验证码为：(\\d+)").matcher((String) Backend.sms().get(Backend.sms().size() - 1).get("content"));
		assertTrue(m.find());
		return m.group(1);
	}

	static <T extends Activity> T build(Class<T> screen, String phone) {
		// The phone extra lets a test start on a later registration screen without going through
		// the screens before it.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("phone", phone)).setup().get();
	}

	/** Fills in 完善信息 and finishes: registered, signed in, on the identity choice. */
	// a password with & and +: each registration signs in with it at the end
	static Activity_register_shenfen finishInfo(Activity_register_info info) {
		type(info, "密码", "a&b+123");
		type(info, "确认密码", "a&b+123");
		type(info, "昵称", "小雨");
		v(info, "完成注册").performClick();
		return App.follow(Activity_register_shenfen.class);
	}

	/**
	 * month counts from 1 and is turned into DatePicker's zero-based month, so 2016, 3, 1 sets
	 * March and the field reads 2016-03-01; the positive button is pressed through the dialog's
	 * own onClick.
	 */
	static void pickDate(View opener, int year, int month, int day) {
		opener.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Opens the tagged entry's input dialog, types into neirong and confirms with button_true.
	 */
	static void typeInDialog(Activity screen, String tag, String value) {
		v(screen, tag).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.neirong)).setText(value);
		dialog.findViewById(R.id.button_true).performClick();
	}

	/** Registration ends on the main screen, its screens closed, the new member signed in. */
	static Map<String, Object> endsOnMain(String phone, Activity... screens) {
		// screens[0] supplies the context for the stored verify record, so at least one screen
		// must be passed.
		App.follow(MainActivity.class);
		for (Activity screen : screens) assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		Map<String, Object> member = Backend.first("member", "username", phone);
		// The signed-in user must be the member row found by phone.
		assertEquals(member.get("id"), User_Common.getVerify(screens[0]).userid);
		return member;
	}

	@Test
	public void registerWhileTryingForABaby() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		v(login, "注册").performClick();
		Activity_register phone = App.next(Activity_register.class);
		type(phone, "手机号", "13900000001");
		v(phone, "下一步").performClick();
		Activity_register_yanzheng code = App.next(Activity_register_yanzheng.class);
		// Waits until 重新获取 reads 59; at that point it must not be clickable, and one text must
		// have gone to the phone.
		App.until(() -> "59".equals(text(code, "重新获取")));
		assertFalse(v(code, "重新获取").isClickable());
		assertEquals("13900000001", Backend.sms().get(0).get("mobile"));
		type(code, "验证码", textedCode());
		v(code, "提交").performClick();
		Activity_register_info info = App.next(Activity_register_info.class);
		Activity_register_shenfen shenfen = finishInfo(info);
		v(shenfen, "备孕").performClick();
		Activity_register_yuejing yuejing = App.next(Activity_register_yuejing.class);
		pickDate(v(yuejing, "经期开始"), 2016, 3, 1);
		typeInDialog(yuejing, "时长", "5");
		typeInDialog(yuejing, "长度", "28");
		v(yuejing, "下一步").performClick();
		TiaoGuo tiaoguo = App.next(TiaoGuo.class);
		// The summary shows the picked date and the two dialog values, joined by spaces in one
		// assert.
		assertEquals("2016-03-01 5 28", text(tiaoguo, "上次月经") + " " + text(tiaoguo, "经期天数") + " " + text(tiaoguo, "周期天数"));
		v(tiaoguo, "完成").performClick();
		Map<String, Object> member = endsOnMain("13900000001", login, phone, code, info, shenfen, yuejing, tiaoguo);
		assertEquals("小雨", member.get("nickname"));
		assertEquals("我备孕了", member.get("body_state"));
	}

	@Test
	public void familyFollowsTheMothersBabyByHerInviteCode() {
		App.member("13800000002", "123456", "妈妈");
		Map<String, Object> mother = Backend.first("member", "username", "13800000002");
		Activity_register_shenfen shenfen = finishInfo(build(Activity_register_info.class, "13900000002"));
		v(shenfen, "家人").performClick();
		Activity_register_jianren family = App.next(Activity_register_jianren.class);
		v(family, "关系").performClick();
		Activity_register_guanxi relations = App.next(Activity_register_guanxi.class);
		GridView grid = relations.findViewById(R.id.gridView1);
		// Item 0 of the relation grid is 爸爸; picking it finishes the grid screen, and its result
		// is handed back by hand to the family screen.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertTrue(relations.isFinishing());
		shadowOf(family).receiveResult(relations.getIntent(), shadowOf(relations).getResultCode(), shadowOf(relations).getResultIntent());
		assertEquals("爸爸", text(family, "关系"));
		// The mother's invite code ties the new member to her, so the family row's owner_id is her
		// id.
		type(family, "邀请码", (String) mother.get("invite_code"));
		v(family, "验证").performClick();
		Map<String, Object> member = endsOnMain("13900000002", shenfen, family);
		Map<String, Object> follows = Backend.first("family", "member_id", member.get("id"));
		assertEquals(mother.get("id"), follows.get("owner_id"));
		assertEquals("爸爸", follows.get("relation"));
	}

	@Test
	public void mumAddsHerBornBaby() throws Exception {
		Activity_register_shenfen shenfen = finishInfo(build(Activity_register_info.class, "13900000003"));
		v(shenfen, "辣妈").performClick();
		Activity_register_babyinfo baby = App.next(Activity_register_babyinfo.class);
		v(baby, "tou_x").performClick();
		// The head picture comes from the popup's 从相册选择 entry; the gallery result is a file Uri
		// pointing to three written bytes.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("从相册选择").performClick();
		File photo = File.createTempFile("baby", ".png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		ImageView head = (ImageView) v(baby, "头像");
		Drawable before = head.getDrawable();
		shadowOf(baby).receiveResult(shadowOf(baby).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Waits until the head ImageView holds a different drawable object than it did before the
		// result.
		App.until(() -> head.getDrawable() != before);
		type(baby, "小名", "豆豆");
		pickDate(baby.findViewById(R.id.lin2), 2015, 6, 1);
		// sex1 and mama are saved as 女 and 妈妈, and the uploaded head picture must hold exactly the
		// three bytes.
		baby.findViewById(R.id.sex1).performClick();
		baby.findViewById(R.id.mama).performClick();
		v(baby, "保存").performClick();
		Map<String, Object> member = endsOnMain("13900000003", shenfen, baby);
		Map<String, Object> row = Backend.first("baby", "member_id", member.get("id"));
		assertEquals("豆豆 2015-06-01 女 妈妈", row.get("childhood_name") + " " + row.get("birthday") + " " + row.get("gender") + " " + row.get("relation"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Backend.uploads().get(row.get("head_pic")));
	}

	@Test
	public void pregnantMumGivesTheDueDate() {
		Activity_register_shenfen shenfen = finishInfo(build(Activity_register_info.class, "13900000004"));
		v(shenfen, "怀孕").performClick();
		Activity_register_yuchanqi due = App.next(Activity_register_yuchanqi.class);
		pickDate(v(due, "预产期"), 2016, 10, 1);
		v(due, "女").performClick();
		v(due, "登录").performClick();
		Map<String, Object> member = endsOnMain("13900000004", shenfen, due);
		assertEquals("2016-10-01", User_Common.getVerify(due).prepare_date);
		assertEquals("女", Backend.first("baby", "member_id", member.get("id")).get("gender"));
	}

	@Test
	public void pregnantMumMaySkipTheDueDate() {
		Activity_register_shenfen shenfen = finishInfo(build(Activity_register_info.class, "13900000005"));
		v(shenfen, "怀孕").performClick();
		Activity_register_yuchanqi due = App.next(Activity_register_yuchanqi.class);
		// righttitle skips the due date, so registration ends with no baby row.
		due.findViewById(R.id.righttitle).performClick();
		Map<String, Object> member = endsOnMain("13900000005", shenfen, due);
		assertNull(Backend.first("baby", "member_id", member.get("id")));
	}

	@Test
	public void emptyPhoneIsRefused() {
		Activity_register phone = Robolectric.buildActivity(Activity_register.class).setup().get();
		v(phone, "下一步").performClick();
		assertEquals("请输入手机号~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(phone).getNextStartedActivity());
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		Activity_register_yanzheng code = build(Activity_register_yanzheng.class, "13900000006");
		App.until(() -> "短信验证码已发送您的手机,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// The code is typed only after the sent toast appears, so 0000 is checked against a code
		// that exists and refused.
		type(code, "验证码", "0000");
		v(code, "提交").performClick();
		assertEquals("请输入正确验证码~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(code).getNextStartedActivity());
	}

	@Test
	public void differingPasswordsAreRefused() {
		Activity_register_info info = build(Activity_register_info.class, "13900000007");
		type(info, "密码", "123456");
		type(info, "确认密码", "654321");
		type(info, "昵称", "小雨");
		v(info, "完成注册").performClick();
		assertEquals("两次密码不一致~", ShadowToast.getTextOfLatestToast());
		// No member row is created for the phone when the two passwords differ.
		assertNull(Backend.first("member", "username", "13900000007"));
	}
}
