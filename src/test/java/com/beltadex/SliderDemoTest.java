/*
 * Opens the slider demo activities and checks auto-play, the toasts for page changes and clicks,
 * and that the sliders head a news list. Every test must assign demo before it returns, since
 * stopSliders looks the sliders up in it.
 */
package com.beltadex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import Fast.View.BaseListViewV1;
import Fast.View.SliderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class SliderDemoTest {
	Activity demo;

	@Before
	public void open() {
		App.server();
	}

	// the sliders' auto-play timers run on threads of their own until stopped
	@After
	public void stopSliders() {
		for (int id : new int[] { R.id.slider1, R.id.slider2, R.id.slider3 }) ((SliderView) demo.findViewById(id)).stopPlay();
	}

	static ViewPager pager(SliderView slider) {
		return (ViewPager) slider.findViewById(R.id.viewPager);
	}

	@Test
	public void slidersPlayByThemselvesAndToastTheirPagesAndClicks() {
		demo = Robolectric.buildActivity(test__Fast_View_SliderView.class).setup().get();
		ViewPager images = pager((SliderView) demo.findViewById(R.id.slider1)), pages = pager((SliderView) demo.findViewById(R.id.slider2));
		// The image slider holds 4 pages and the view slider 3.
		assertEquals(4, images.getAdapter().getCount());
		assertEquals(3, pages.getAdapter().getCount());
		// Waits for auto-play to move the image slider from page 0 to 1 with no touch at all.
		App.until(() -> images.getCurrentItem() == 1);
		// Index 2 is the last of three pages, which gives the last-page toast.
		pages.setCurrentItem(2);
		assertEquals("切换到最后一页啦", ShadowToast.getTextOfLatestToast());
		// 500 ms pass on the looper before the clicks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		pages.findViewById(R.id.button1).performClick();
		assertEquals("还要还有很多!", ShadowToast.getTextOfLatestToast());
		((View) pages.findViewById(R.id.button1).getParent()).performClick();
		assertEquals("2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSlidersHeadTheNewsList() {
		demo = Robolectric.buildActivity(test__Fast_View_SliderView_List.class).setup().get();
		BaseListViewV1 list = (BaseListViewV1) demo.findViewById(R.id.listView1);
		// The three sliders are list headers, so slider1's parent is the list itself.
		assertEquals(3, list.getHeaderViewCount());
		assertSame(list, demo.findViewById(R.id.slider1).getParent());
		// 3 headers plus 20 news plus 1 footer.
		App.until(() -> list.getCount() == 3 + 20 + 1);
		// Position 3 is the first news row after the headers, so the click toasts the first title.
		list.performItemClick(list, 3, 3);
		assertEquals("孕早期要注意的十件事", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSliderThatNeverPlayedStops() {
		demo = Robolectric.buildActivity(test__Fast_View_SliderView.class).setup().get();
		// Calling stopPlay on a slider that never started playing must not throw.
		new SliderView(demo).stopPlay();
	}
}
