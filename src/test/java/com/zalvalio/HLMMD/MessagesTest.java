/*
 * Follows a private message from a member to the store's reply, in one test. The member opens the
 * store profile through CommunityTest.open and sends a message from KongJian_SiXin. Then the store
 * is signed in with StoreMeTest.signedIn and MainActivity opens on its messages tab, where the
 * badge counts the seed system message plus the new one. The comments list shows the message, and
 * clicking it opens MDKongJian_SiXin addressed to the sender. Sending the reply marks the original
 * read and replied, after a resume the badge drops to 1, and the system list shows the seed entry.
 */
package com.zalvalio.HLMMD;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.HLM.CommunityTest;
import com.zalvalio.HLM.Find_MengDian_ZiLiao;
import com.zalvalio.HLM.KongJian_SiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Test
	public void theStoreRepliesToAMembersMessageFromItsCommentsAndSeesItsOwnSystemMessages() {
		App.server();
		App.member("13800000001", "123456", "小米");
		Find_MengDian_ZiLiao store = CommunityTest.open("门店资料", Find_MengDian_ZiLiao.class);
		// The store number fills in after the profile request returns, so it marks when the
		// message entry can be used.
		App.until(() -> "HLM0001".equals(((TextView) store.findViewById(android.R.id.content).findViewWithTag("store_no")).getText().toString()));
		store.findViewById(android.R.id.content).findViewWithTag("私信").performClick();
		KongJian_SiXin send = App.next(KongJian_SiXin.class);
		CommunityTest.type(send, "内容", "周末营业吗？");
		send.findViewById(android.R.id.content).findViewWithTag("发送").performClick();
		App.until(() -> send.isFinishing());

		// From here on, the app acts as the seed store.
		StoreMeTest.signedIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.tab.getHeadView().getHeadChildView(0).performClick();
		// rel becomes visible once the unread private messages are counted.
		App.until(() -> main.get().findViewById(R.id.rel) != null && main.get().findViewById(R.id.rel).getVisibility() == View.VISIBLE);
		// 2 is the seed system message plus the member's new one.
		assertEquals("2", MainActivity.viewNum.getText().toString());
		// The message entries are found by tag inside the grandparent of wode.
		View tab = (View) main.get().findViewById(R.id.wode).getParent().getParent();

		tab.findViewWithTag("评论").performClick();
		XiaoXi_PingLun comments = App.next(XiaoXi_PingLun.class);
		View list = comments.findViewById(android.R.id.content);
		App.until(() -> MembersTest.count(list, R.id.listView1) == 1);
		View row = MembersTest.row(list, R.id.listView1, 0);
		// describe's output is also the failure message, so a mismatch prints the row's real text.
		assertTrue(App.describe(row), App.describe(row).startsWith("[show_name] 小米 [content] 周末营业吗？"));
		((ListView) comments.findViewById(R.id.listView1)).performItemClick(row, 0, 0);
		MDKongJian_SiXin reply = App.next(MDKongJian_SiXin.class);
		assertEquals("私信给小米", ((TextView) reply.findViewById(R.id.title)).getText().toString());
		CommunityTest.type(reply, "内容", "营业的，欢迎来");
		reply.findViewById(android.R.id.content).findViewWithTag("发送").performClick();
		App.until(() -> reply.isFinishing());
		Map<String, Object> message = Backend.first("message", "content", "周末营业吗？");
		// Replying marks the member's original message read and replied.
		assertEquals(1, message.get("is_read"));
		assertEquals(1, message.get("is_reply"));
		// Pause and resume recount; rel hides once no private message is unread, leaving the
		// system message alone in the badge.
		main.pause().resume();
		App.until(() -> main.get().findViewById(R.id.rel).getVisibility() == View.GONE);
		assertEquals("1", MainActivity.viewNum.getText().toString());

		tab.findViewWithTag("系统消息").performClick();
		View system = App.next(XiaoXi_XiTong.class).findViewById(android.R.id.content);
		App.until(() -> MembersTest.count(system, R.id.listView1) == 1);
		assertTrue(App.describe(MembersTest.row(system, R.id.listView1, 0)).startsWith("[title] 门店端上线 [content] 可在会员页邀请会员、管理标签。"));
	}
}
