/*
 * Tests where the launch screen leads: to the guide on the first start, to the login screen on a
 * later start, and to the main screen for a remembered member.
 */
package com.zalvalio.HLM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void server() {
		App.server();
	}

	/**
	 * Builds the Picture launch activity and advances the main looper by 1600 ms of scheduled
	 * time, so work it posted with a delay up to that runs.
	 */
	static void launch() {
		Robolectric.buildActivity(Picture.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
	}

	@Test
	public void firstStartShowsTheGuideThenLoginAndTheSecondGoesStraightToLogin() {
		launch();
		GuideActivity guide = App.next(GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		// Moves to page index 3 and idles so the page is in place before its button is looked up
		// by tag.
		pages.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		pages.findViewWithTag("立即体验").performClick();
		assertTrue(guide.isFinishing());
		App.next(LoginActivity.class);

		launch();
		App.next(LoginActivity.class);
	}

	@Test
	public void aRememberedMemberGoesStraightToTheMainScreen() {
		// Written with commit, which returns only after the value is stored, so the launch below
		// sees it.
		RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).edit().putBoolean("test", true).commit();
		App.member("13800000001", "123456", "小米");
		User_Model.Verify v = new User_Model.Verify();
		v.username = "13800000001";
		v.password = "123456";
		new User_VER(RuntimeEnvironment.getApplication()).save(v);
		// the member main screen records that the member side was used last
		Robolectric.buildActivity(MainActivity.class).setup();

		launch();
		App.next(MainActivity.class);
	}
}
