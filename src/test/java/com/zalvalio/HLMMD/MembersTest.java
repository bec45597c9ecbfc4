/*
 * Tests the store's member tab in MainActivity and the screens it opens: the list grouped by
 * initial letter, search and filter popups, calling, private messages, profile, labels, and the
 * recipient picker HuiYuan_Sel_Activity. open seeds three members, marks one pregnant and gives
 * another a baby born two years ago. It then signs the store in through StoreMeTest.signedIn,
 * opens head tab 1 and keeps the list's parent view as tab. The helpers get list rows from the
 * adapter's getView, read adapter counts and the V1Adapter's backing list, and click inside the
 * latest popup window. The checks poll with App.until because the list reloads after each request
 * returns.
 */
package com.zalvalio.HLMMD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import Fast.Adapter.V1Adapter;

import com.zalvalio.HLMMD.Frament.HuiYuanFrament;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {
	/**
	 * Kept as a controller so a test can pause and resume MainActivity to make it load the list
	 * again.
	 */
	ActivityController<MainActivity> main;
	/**
	 * The parent of listView1, which also holds the filter tags and the search icon; set once the
	 * list exists.
	 */
	View tab;

	@Before
	public void open() {
		App.server();
		App.member("13800000001", "123456", "张小美");
		App.member("13800000002", "123456", "李丽");
		App.member("13800000003", "123456", "刘洋");
		Backend.first("member", "username", "13800000001").put("body_state", "我怀孕了");
		Map<String, Object> li = Backend.first("member", "username", "13800000002");
		li.put("body_state", "宝宝已出生");
		// The birthday is always two years before the run date, so this member stays in the same
		// age band on whatever day the test runs.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -2);
		Map<String, Object> baby = new LinkedHashMap<String, Object>();
		baby.put("member_id", li.get("id"));
		baby.put("birthday", new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
		Backend.insert("baby", baby);
		// Saved before MainActivity is built, so its requests find a signed-in store.
		StoreMeTest.signedIn();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.tab.getHeadView().getHeadChildView(1).performClick();
		// The tab's list may not exist right after the click, so its id is polled before taking
		// its parent.
		App.until(() -> main.get().findViewById(R.id.listView1) != null);
		tab = (View) main.get().findViewById(R.id.listView1).getParent();
	}

	/** A row of a list or grid, as its adapter makes it. */
	static View row(View screen, int id, int i) {
		// Asks the adapter for a new view with no convertView, so the row reflects the data even
		// for positions the list has not laid out.
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		return list.getAdapter().getView(i, null, list);
	}

	static int count(View screen, int id) {
		Adapter adapter = ((AdapterView<?>) screen.findViewById(id)).getAdapter();
		// A list whose data has not arrived has no adapter yet; that counts as 0 so App.until can
		// keep polling.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The members that the list holds. */
	String names() {
		StringBuilder names = new StringBuilder();
		Adapter list = ((AdapterView<?>) tab.findViewById(R.id.listView1)).getAdapter();
		// Reads the adapter's backing list, not row views, casting each item to
		// HuiYuanFrament.Member.Info; names are joined by single spaces, so no adapter or no items
		// gives an empty string.
		if (list != null) for (Object member : ((V1Adapter<?>) list).getList()) names.append(((HuiYuanFrament.Member.Info) member).show_name).append(' ');
		return names.toString().trim();
	}

	static View popup() {
		// Returns whatever popup opened last, so each call must follow the click that opened the
		// popup wanted.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	String text(View view, String tag) {
		return ((TextView) view.findViewWithTag(tag)).getText().toString();
	}

	/**
	 * Opens a filter's popup by its tag and clicks one option by id; the list then reloads, so
	 * callers wait for the names.
	 */
	void choose(String filter, int id) {
		tab.findViewWithTag(filter).performClick();
		popup().findViewById(id).performClick();
	}

	@Test
	public void membersAreListedUnderTheirInitialsAndTheFiltersNarrowTheList() {
		// Rows come grouped by initial letter: the two L members first, then the Z member.
		App.until(() -> names().equals("刘洋 李丽 张小美"));
		assertEquals("L", text(row(tab, R.id.listView1, 0), "字母"));
		// The letter header shows on the first row of each group only: row 0 starts the L group
		// and row 1 continues it.
		assertEquals(View.VISIBLE, row(tab, R.id.listView1, 0).findViewWithTag("字").getVisibility());
		assertEquals(View.GONE, row(tab, R.id.listView1, 1).findViewWithTag("字").getVisibility());
		ListView list = (ListView) tab.findViewById(R.id.listView1);
		// Row 0's view is passed as convertView to check that a reused view with its header
		// showing gets the header hidden again for row 1.
		assertEquals(View.GONE, list.getAdapter().getView(1, row(tab, R.id.listView1, 0), list).findViewWithTag("字").getVisibility());
		// Row 2 starts the Z group, so its header shows again.
		assertEquals("Z", text(row(tab, R.id.listView1, 2), "字母"));
		assertEquals(View.VISIBLE, row(tab, R.id.listView1, 2).findViewWithTag("字").getVisibility());

		tab.findViewById(R.id.imageView1).performClick();
		View search = popup();
		((EditText) search.findViewById(R.id.search)).setText("李");
		search.findViewById(R.id.search_but).performClick();
		App.until(() -> names().equals("李丽"));
		// Choosing all for this filter keeps the search result, so filters and search apply
		// together.
		choose("孕育", R.id.all);
		App.until(() -> names().equals("李丽"));
		// Submitting the search popup again before the next filters; the later results show the
		// search no longer narrows the list.
		tab.findViewById(R.id.imageView1).performClick();
		popup().findViewById(R.id.search_but).performClick();

		choose("孕育", R.id.lin2);
		App.until(() -> names().equals("张小美"));
		// The chosen option's text appears in the status tag.
		assertEquals("怀孕", text(tab, "孕育状态"));
		choose("孕育", R.id.all);
		// Age band lin2 matches the member whose baby was born two years ago.
		choose("年龄段", R.id.lin2);
		App.until(() -> names().equals("李丽"));
		choose("年龄段", R.id.all);

		// Gives the third member label 2 directly in the backend, so the label filter has someone
		// to find.
		Map<String, Object> held = new LinkedHashMap<String, Object>();
		held.put("member_id", Backend.first("member", "username", "13800000003").get("id"));
		held.put("lab_id", 2);
		Backend.insert("member_lab", held);
		tab.findViewWithTag("地区").performClick();
		// The label list loads after the popup opens, so both its presence and its three rows are
		// polled; popup() is re-read on every poll.
		App.until(() -> popup().findViewById(R.id.listView1) != null && count(popup(), R.id.listView1) == 3);
		View labs = popup();
		View second = row(labs, R.id.listView1, 1);
		assertEquals("新会员", text(second, "lab_name"));
		((ListView) labs.findViewById(R.id.listView1)).performItemClick(second, 1, 1);
		App.until(() -> names().equals("刘洋"));
		assertEquals("新会员", text(tab, "标签"));
	}

	@Test
	public void aMemberIsCalledMessagedShownAndLabelled() {
		App.until(() -> names().equals("刘洋 李丽 张小美"));
		// Row 2 is the Z group's member, whose phone is 13800000001.
		View zhang = row(tab, R.id.listView1, 2);
		zhang.findViewWithTag("电话").performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The phone tag starts ACTION_CALL with a tel: URI for the member's number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		zhang.findViewWithTag("短信").performClick();
		MDKongJian_SiXin message = App.next(MDKongJian_SiXin.class);
		assertEquals("私信给张小美", ((TextView) message.findViewById(R.id.title)).getText().toString());
		((EditText) message.findViewById(android.R.id.content).findViewWithTag("内容")).setText("明天到店领礼品");
		message.findViewById(android.R.id.content).findViewWithTag("发送").performClick();
		App.until(() -> message.isFinishing());
		Map<String, Object> sent = Backend.first("message", "content", "明天到店领礼品");
		// rev_usertype 1 marks a member as receiver, against 2 for the store in the other tests;
		// rev_member_id is compared as a string.
		assertEquals("1", sent.get("rev_usertype"));
		assertEquals(String.valueOf(Backend.first("member", "username", "13800000001").get("id")), sent.get("rev_member_id"));

		zhang.findViewById(R.id.huiyuan).performClick();
		Huiyuan_ZiLiao profile = App.next(Huiyuan_ZiLiao.class);
		// App.describe writes each tag in brackets before its text, so this checks that the
		// telephone tag holds the number.
		assertTrue(App.describe(profile.findViewById(android.R.id.content)).contains("[telephone] 13800000001"));

		// A long click on the row opens a dialog whose label entry leads to HuiYuan_BiaoQian1.
		zhang.findViewById(R.id.huiyuan).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.biaoqian).performClick();
		HuiYuan_BiaoQian1 label = App.next(HuiYuan_BiaoQian1.class);
		View labels = label.findViewById(android.R.id.content);
		// The label grid fills after its request returns; three labels are expected.
		App.until(() -> count(labels, R.id.gridview1) == 3);
		((AdapterView<?>) label.findViewById(R.id.gridview1)).performItemClick(row(labels, R.id.gridview1, 0), 0, 0);
		assertEquals("VIP会员", text(labels, "内容"));
		// righttitle confirms: the screen finishes and returns the chosen label text under the
		// labs extra.
		label.findViewById(R.id.righttitle).performClick();
		App.until(() -> label.isFinishing());
		assertEquals("VIP会员", shadowOf(label).getResultIntent().getStringExtra("labs"));
		// Pause and resume make the main screen load the list again, after which row 2 shows the
		// new label.
		main.pause().resume();
		App.until(() -> names().equals("刘洋 李丽 张小美"));
		assertEquals("VIP会员", text(row(tab, R.id.listView1, 2), "labs"));
	}

	@Test
	public void aPrivateMessageOver50CharactersIsRefused() {
		App.until(() -> names().equals("刘洋 李丽 张小美"));
		row(tab, R.id.listView1, 0).findViewWithTag("短信").performClick();
		MDKongJian_SiXin message = App.next(MDKongJian_SiXin.class);
		((EditText) message.findViewById(android.R.id.content).findViewWithTag("内容")).setText(new String(new char[51]).replace('\0', '好'));
		message.findViewById(android.R.id.content).findViewWithTag("发送").performClick();
		assertEquals("私信内容不能超过50字~", ShadowToast.getTextOfLatestToast());
		assertFalse(message.isFinishing());
		// The message is refused before sending, so the table stays empty.
		assertTrue(Backend.table("message").isEmpty());
	}

	@Test
	public void recipientsArePickedWithCheckMarksAndReturned() {
		// Built directly with no intent; it loads the three members on its own.
		HuiYuan_Sel_Activity pick = Robolectric.buildActivity(HuiYuan_Sel_Activity.class).setup().get();
		View screen = pick.findViewById(android.R.id.content);
		App.until(() -> count(screen, R.id.listView1) == 3);
		ListView list = (ListView) pick.findViewById(R.id.listView1);
		list.performItemClick(row(screen, R.id.listView1, 1), 1, 1);
		// Clicking row 1 marks that row only; row 0 keeps the unselected drawable.
		assertEquals(R.drawable.xuanzhong, checkMark(screen, 1));
		assertEquals(R.drawable.daixuan, checkMark(screen, 0));
		// The first righttitle click selects every row and changes its text to the deselect-all
		// label; the second click clears every mark.
		pick.findViewById(R.id.righttitle).performClick();
		assertEquals("全不选", ((TextView) pick.findViewById(R.id.righttitle)).getText().toString());
		assertEquals(R.drawable.xuanzhong, checkMark(screen, 0));
		pick.findViewById(R.id.righttitle).performClick();
		assertEquals(R.drawable.daixuan, checkMark(screen, 1));
		// After clearing, only row 2 is picked, so confirming returns one member.
		list.performItemClick(row(screen, R.id.listView1, 2), 2, 2);
		screen.findViewWithTag("确认").performClick();
		// The picker hands back its choice as result code 3 with a serialized list of Info under
		// listobj.
		assertEquals(3, shadowOf(pick).getResultCode());
		@SuppressWarnings("unchecked")
		List<HuiYuanFrament.Member.Info> chosen = (List<HuiYuanFrament.Member.Info>) shadowOf(pick).getResultIntent().getSerializableExtra("listobj");
		assertEquals(1, chosen.size());
		assertEquals("张小美", chosen.get(0).show_name);
	}

	/**
	 * Gives the resource id that the row's check image was created from, so it can be compared
	 * with xuanzhong and daixuan.
	 */
	static int checkMark(View screen, int i) {
		return shadowOf(((ImageView) row(screen, R.id.listView1, i).findViewWithTag("勾")).getDrawable()).getCreatedFromResId();
	}
}
