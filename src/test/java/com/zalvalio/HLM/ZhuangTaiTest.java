/*
 * Tests the body-state screen: marking a pregnancy with a due date, switching back to trying, and
 * adding a baby then choosing it as the current one. Each test starts from a member saved by
 * TabsTest.signIn. Results are read from the backend rows, from the login and baby saved through
 * User_Common, and from the drawables the screens show, which mark compares by resource id. mark
 * is static and also used by SettingTest.
 */
package com.zalvalio.HLM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class ZhuangTaiTest {
	/**
	 * The backend row of the signed-in member; later assertions read fields that the app has
	 * changed on it.
	 */
	Map<String, Object> member;

	@Before
	public void signedIn() throws Exception {
		App.server();
		member = TabsTest.signIn();
	}

	static View v(android.app.Activity screen, String tag) {
		// Searches only under the content view, by tag; null when nothing carries the tag.
		return screen.findViewById(android.R.id.content).findViewWithTag(tag);
	}

	static int mark(View image) {
		// The resource id the image's drawable was created from, read through Robolectric's
		// drawable shadow; the view must be an ImageView.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pregnantWithADueDateThenTryingAgain() {
		ActivityController<My_ZhuangTai> opened = Robolectric.buildActivity(My_ZhuangTai.class).setup();
		My_ZhuangTai state = opened.get();
		// no due date yet: 怀孕 asks for it
		state.findViewById(R.id.huaiyun).performClick();
		// The due-date screen is started later, so the test waits for the start before opening it.
		App.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		My_ZhuangTai_HuaiYun due = App.next(My_ZhuangTai_HuaiYun.class);
		((EditText) v(due, "预产期")).setText("2017-03-01");
		v(due, "女").performClick();
		due.findViewById(R.id.righttitle).performClick();
		// Saving finishes the due-date screen; the baby row's gender is checked after that.
		App.until(due::isFinishing);
		assertEquals("女", Backend.first("baby", "member_id", member.get("id")).get("gender"));

		// Pause and resume run the screen's onResume again, after which the i2 mark is expected to
		// turn to duigou.
		opened.pause().resume();
		App.until(() -> mark(v(state, "i2")) == R.drawable.duigou);
		// with a due date 怀孕 changes the state and signs in again, keeping the due date
		state.findViewById(R.id.huaiyun).performClick();
		App.until(state::isFinishing);
		User_Model.Verify v = User_Common.getVerify(state);
		assertEquals("我怀孕了", v.body_state);
		assertEquals("2017-03-01", v.prepare_date);

		// A fresh screen, since the first one finished; its state button switches back to 我备孕了,
		// and the member's prepare_date becomes empty.
		My_ZhuangTai again = Robolectric.buildActivity(My_ZhuangTai.class).setup().get();
		again.findViewById(R.id.state).performClick();
		App.until(again::isFinishing);
		assertEquals("我备孕了", User_Common.getVerify(again).body_state);
		assertEquals("", member.get("prepare_date"));
	}

	@Test
	public void aBabyIsAddedThenChosenAsTheCurrentOne() throws Exception {
		ActivityController<My_ZhuangTai> opened = Robolectric.buildActivity(My_ZhuangTai.class).setup();
		My_ZhuangTai state = opened.get();
		state.findViewById(R.id.addbody).performClick();
		My_ZhuangTai_BaoBao add = App.next(My_ZhuangTai_BaoBao.class);
		Drawable before = ((ImageView) v(add, "头像")).getDrawable();
		v(add, "tou_x").performClick();
		ZiLiaoTest.gallery(add);
		App.until(() -> ((ImageView) v(add, "头像")).getDrawable() != before);
		((EditText) v(add, "小名")).setText("豆豆");
		// DatePickerDialog months are zero-based, so month 6 is July and the saved birthday reads
		// 2015-07-01.
		ZiLiaoTest.pickDate(add.findViewById(R.id.lin2), 2015, 6, 1);
		add.findViewById(R.id.sex).performClick();
		add.findViewById(R.id.mama).performClick();
		v(add, "保存").performClick();
		App.until(add::isFinishing);
		Map<String, Object> baby = Backend.first("baby", "member_id", member.get("id"));
		assertEquals("2015-07-01", baby.get("birthday"));
		assertTrue(Backend.uploads().containsKey(baby.get("head_pic")));

		// Moving the birthday two years and three months back makes the list row show 2岁3月.
		baby.put("birthday", java.time.LocalDate.now().minusYears(2).minusMonths(3).toString());
		opened.pause().resume();
		ListView list = (ListView) state.findViewById(R.id.listView1);
		App.until(() -> list.getAdapter().getCount() == 1);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("2岁3月", ((TextView) item.findViewWithTag("m_age_year")).getText().toString());
		// Choosing the baby finishes the screen, saves it as the current baby and sets the body
		// state to 宝宝已出生.
		list.performItemClick(item, 0, 0);
		App.until(state::isFinishing);
		assertEquals(String.valueOf(baby.get("id")), User_Common.getBaoBao(state).baobaoid);
		assertEquals("宝宝已出生", User_Common.getVerify(state).body_state);

		My_ZhuangTai again = Robolectric.buildActivity(My_ZhuangTai.class).setup().get();
		ListView shown = (ListView) again.findViewById(R.id.listView1);
		App.until(() -> shown.getAdapter().getCount() == 1);
		// A fresh screen marks the chosen baby's row with duigou.
		assertEquals(R.drawable.duigou, mark(shown.getAdapter().getView(0, null, shown).findViewWithTag("image")));
	}
}
