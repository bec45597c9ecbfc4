/*
 * Tests the store's MainActivity tabs: the messages tab's unread counts and its four list entries,
 * the me tab's store card, posters, settings, map and dialler, and the map screen for a store
 * without a latitude. open resets the backend, registers one member and saves a signed-in store.
 * The other store tests call signedIn too, to skip the login screen. Each test changes the backend
 * before building its screen, because the screens fetch their data when created.
 */
package com.zalvalio.HLMMD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import Fast.Adapter.V1Adapter;
import Fast.View.Flow.ViewFlow;
import Fast.View.TencentMapView;

import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Model1;
import com.zalvalio.md.utils.User_VER1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class StoreMeTest {
	/**
	 * Set by each test when it builds MainActivity; text reads views from it.
	 */
	MainActivity main;

	@Before
	public void open() {
		App.server();
		App.member("13800000001", "123456", "张小美");
		signedIn();
	}

	/** The seed store, signed in as MDLoginActivity leaves it. */
	static void signedIn() {
		// store_id 1 and no HLM0001 must match the seed store, because requests send them and
		// tests compare with them.
		User_Model1.VerifyMD store = new User_Model1.VerifyMD();
		store.username = "hlm001";
		store.password = "123456";
		store.store_id = 1;
		store.no = "HLM0001";
		new User_VER1(RuntimeEnvironment.getApplication()).save(store);
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void theMessagesTabCountsTheUnreadAndOpensTheFourLists() {
		// a member's private message to the store
		LinkedHashMap<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("rev_usertype", "2");
		message.put("rev_member_id", 1);
		message.put("is_read", 0);
		// Inserted before MainActivity is built, so the first count includes it.
		Backend.insert("message", message);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.tab.getHeadView().getHeadChildView(0).performClick();
		App.until(() -> main.findViewById(R.id.rel) != null && main.findViewById(R.id.rel).getVisibility() == View.VISIBLE);
		// shumu counts this private message and shumu_xt the seed system message; the tab badge
		// shows their sum, 1 + 1 = 2.
		assertEquals("1", text(R.id.shumu));
		assertEquals("1", text(R.id.shumu_xt));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rel1).getVisibility());
		assertEquals("2", MainActivity.viewNum.getText().toString());

		// Each entry starts its own screen; App.next opens it and the title shows which list it
		// is.
		View tab = (View) main.findViewById(R.id.wode).getParent().getParent();
		tab.findViewWithTag("我的").performClick();
		assertEquals("@我的", title(App.next(XiaoXi_WoDe.class)));
		tab.findViewWithTag("评论").performClick();
		assertEquals("评论", title(App.next(XiaoXi_PingLun.class)));
		tab.findViewWithTag("赞").performClick();
		assertEquals("赞", title(App.next(XiaoXi_Zan.class)));
		tab.findViewWithTag("系统消息").performClick();
		assertEquals("系统消息", title(App.next(XiaoXi_XiTong.class)));
	}

	@Test
	public void theMeTabShowsTheStoreCardAndOpensSettingsPostersMapAndDialler() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The me tab's root is three levels above slider1; tags are searched from there.
		View tab = (View) main.findViewById(R.id.slider1).getParent().getParent().getParent();
		// The member count arrives with the store request, so it is polled; one member was
		// registered in open.
		App.until(() -> "会员1".equals(((TextView) tab.findViewWithTag("会员数")).getText().toString()));
		String shown = App.describe(tab);
		assertTrue(shown, shown.contains("[name] 怀了妈母婴生活馆（福田店）") && shown.contains("[telephone] 0755-83336666"));
		assertNotNull(((ImageView) tab.findViewWithTag("二维码")).getDrawable());
		V1Adapter<?> posters = (V1Adapter<?>) ((ViewFlow) tab.findViewById(R.id.viewflow)).getAdapter();
		// Poster URLs are CommonUtily1.url plus the stored path; index 1 is the second poster.
		assertEquals(CommonUtily1.url + "/Uploads/store/1/poster2.jpg", posters.get(1));

		main.findViewById(R.id.righttitle).performClick();
		assertEquals("设置", title(App.next(My_Setting.class)));
		tab.findViewWithTag("我的").performClick();
		// One poster view for each of the store's two posters.
		assertEquals(2, ((LinearLayout) App.next(WoDe.class).findViewById(android.R.id.content).findViewWithTag("海报")).getChildCount());
		tab.findViewWithTag("地图").performClick();
		TencentMap map = ((TencentMapView) App.next(Map.class).findViewById(R.id.mapviewOverlay)).getMap();
		// The marker is added after the store request returns, so its presence is polled.
		App.until(() -> map.getMarkers().size() == 1);
		// The marker and the map centre both come from the seed store's coordinates, compared to
		// within 1e-6.
		assertEquals(22.543096, map.getMarkers().get(0).getPosition().getLatitude(), 1e-6);
		assertEquals(114.057865, map.getMapCenter().getLongitude(), 1e-6);
		tab.findViewWithTag("打电话").performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The store phone starts ACTION_DIAL, unlike ACTION_CALL from the member list.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83336666", dial.getDataString());
	}

	@Test
	public void aStoreWithoutItsPlaceOpensTheMapWithoutAMarker() {
		// Blanks the seed store's latitude before the map opens.
		Backend.first("store", "id", 1).put("latitude", "");
		TencentMap map = ((TencentMapView) Robolectric.buildActivity(Map.class).setup().get().findViewById(R.id.mapviewOverlay)).getMap();
		// The loading dialog closing marks the reply's arrival; only then does an empty marker
		// list mean anything.
		App.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(map.getMarkers().isEmpty());
	}
}
