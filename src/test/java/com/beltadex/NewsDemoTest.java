/*
 * Opens the pull-to-refresh demo activities, with App.server called before each test, and drives
 * them with synthetic touches and clicks. The checks cover row counts, row contents read through
 * the adapters, footer labels and toasts. Loads end asynchronously, so each step waits with
 * App.until on the count or label it needs. wait moves the main looper's clock forward for
 * animations and delays.
 */
package com.beltadex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import Fast.View.PullToRefresh.WRefreshLayoutV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class NewsDemoTest {
	@Before
	public void open() {
		App.server();
	}

	static void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// a finger dragged straight up or down the view
	static void drag(View view, float fromY, float toY) {
		// Every event shares down time 0, and the moves follow 10 ms apart in event time.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		// Twenty equal steps from fromY to toY; from 50 to 450 each step moves 20 px, so the view
		// sees a gradual drag rather than a jump.
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	// the row the list shows at a position, as its adapter binds it
	static String row(AbsListView list, int position, String tag) {
		// Asks the adapter for a fresh view at that position rather than the on-screen child, so
		// rows outside the visible range can be read; the tag picks the field's TextView.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void pullDownLoadsTheFirstSixNewsAndPullUpTheNextSix() {
		Activity demo = Robolectric.buildActivity(test__Fast_View_PullToRefreshView.class).setup().get();
		AbsListView grid = (AbsListView) demo.findViewById(R.id.gridView1);
		View pull = demo.findViewById(R.id.pullToRefreshView1);
		assertEquals(0, grid.getCount());
		// A downward drag from y 50 to 450 refreshes, and the demo is expected to toast the count,
		// 6.
		drag(pull, 50, 450);
		App.until(() -> grid.getCount() == 6);
		assertEquals("6", ShadowToast.getTextOfLatestToast());
		assertEquals("孕早期要注意的十件事", row(grid, 0, "title"));
		assertEquals("11", row(grid, 0, "src"));
		// Two seconds pass on the looper before the upward drag loads the next six.
		wait(2000);
		drag(pull, 450, 50);
		App.until(() -> grid.getCount() == 12);
		assertEquals("孕中期胎动知多少", row(grid, 6, "title"));
	}

	@Test
	public void listOpensWithTwentyNewsAndTheFooterLoadsTheRestThenSaysNoMore() {
		Activity demo = Robolectric.buildActivity(test__Fast_View_PullToRefreshViewV1.class).setup().get();
		ListView list = (ListView) demo.findViewById(R.id.listView1);
		View more = ((WRefreshLayoutV2) demo.findViewById(R.id.pullToRefreshView1)).getLoadMoreView();
		TextView footer = (TextView) more.findViewById(R.id.loadstate_tv);
		// 20 news plus 1, since the footer counts as a list item.
		App.until(() -> list.getCount() == 20 + 1);
		assertEquals("孕早期要注意的十件事", row(list, 0, "title"));
		assertEquals("上拉或点击加载更多", footer.getText().toString());
		more.performClick();
		// the last row shows, so the list may also load by itself: wait until the loads are done
		App.until(() -> list.getCount() == 23 + 1 && "没有更多了".equals(footer.getText().toString()));
		assertEquals("产检时间表", row(list, 22, "title"));
		more.performClick();
		App.until(() -> "亲,没数据啦".equals(ShadowToast.getTextOfLatestToast()));
		// After the no-more toast the count stays at 23 + 1, so the third click added nothing.
		assertEquals(23 + 1, list.getCount());
	}

	@Test
	public void gridLoadsTheNextPageWhenScrolledToTheBottom() {
		Activity demo = Robolectric.buildActivity(test__Fast_View_PullToRefreshViewV2.class).setup().get();
		GridView grid = (GridView) demo.findViewById(R.id.gridView1);
		App.until(() -> grid.getCount() == 20);
		// the finger pushes the grid up until its last row shows
		App.until(() -> {
			// Each attempt drags the grid up and waits 500 ms, repeating until the scroll has
			// reached the end and 23 items are present.
			drag(grid, 450, 20);
			wait(500);
			return grid.getCount() == 23;
		});
		assertEquals("产检时间表", row(grid, 22, "title"));
	}

	@Test
	public void aSwipedRowOpensAndAClickClosesIt() {
		Activity demo = Robolectric.buildActivity(test__Fast_View_PullToRefreshViewV2_Swipe.class).setup().get();
		ListView list = (ListView) demo.findViewById(R.id.gridView1);
		App.until(() -> list.getCount() == 20 + 1);
		// In the first row's swipe layout, child 0 is the action panel behind and child 1 is the
		// surface that slides.
		ViewGroup swipe = (ViewGroup) list.getChildAt(0).findViewById(R.id.swp);
		View actions = swipe.getChildAt(0), surface = swipe.getChildAt(1);
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 20, 0));
		// Ten moves of 20 px to the left, from x 300 to 100.
		for (int i = 1; i <= 10; i++) swipe.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 300 - i * 20, 20, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, 20, 0));
		wait(500);
		// Open means the surface sits shifted left by exactly the panel's width.
		assertEquals(-actions.getWidth(), surface.getTranslationX(), 0);
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 20, 0));
		// A tap on the open row toasts first, and 500 ms later the surface has slid back to 0.
		assertEquals("sssss", ShadowToast.getTextOfLatestToast());
		wait(500);
		assertEquals(0, surface.getTranslationX(), 0);
	}
}
