/*
 * Drives custom views inside a Robolectric host activity and checks what they draw, how they lay
 * out, and how they react to taps and touches. Time moves only when the main looper is idled
 * through show, idle or shows, so animations, GIF frames and deferred layouts advance only at
 * those points. Views are found by their text or tag. To see which page or label is showing, a
 * test compares the text App.describe gives for a view tree.
 */
package Fast.View;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import Fast.API.OAuthVerifyTest;
import Fast.AVLoading.indicator.SemiCircleSpinIndicator;
import Fast.Activity.BaseFragment;
import Fast.Activity.BaseFragmentV2;
import Fast.Activity.BaseTabFragment;
import Fast.Config.AppConfig;
import Fast.Gif.GifView;
import Fast.View.PullToRefresh.GifHeadViewV2;
import Fast.View.TabFrament.TabFramentHeadView;
import Fast.View.TabFrament.TabFramentMode;

import com.beltadex.R;
import com.dalbenix.MyGridViewV1;
import com.nineoldandroids.animation.Animator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class UnusedViewsTest {
	/**
	 * Built and set up anew before each test; every view under test takes it as its context.
	 */
	OAuthVerifyTest.Host host;

	/** A tab page that shows its title. */
	public static class Page extends BaseFragmentV2 {
		String title = "";
		/**
		 * A page created through this constructor keeps an empty title, so it would show just 内容.
		 */
		public Page() { super(R.layout.test__fast_view_timeaxisview_item0); }
		Page(String title) { this(); this.title = title; }
		public void _OnRefresh() {}
		public void _OnCreate() {}
		/**
		 * The cast requires the item layout's root to be a TextView; the tab tests look for the
		 * title followed by 内容.
		 */
		public void _OnInit(View view) { ((TextView) view).setText(title + "内容"); }
		public void _OnResume() {}
	}

	/** A fragment tab of the older tab views. */
	public static class Frag extends BaseFragment {
		public Frag() { super(R.layout.test__fast_view_timeaxisview_item0); }
		protected void _OnInit(View view) { ((TextView) view).setText("孕期内容"); }
	}

	/**
	 * An anonymous BaseTabFragment that captures the title, for the tab views that take this type.
	 */
	static BaseTabFragment page(String title) {
		return new BaseTabFragment(R.layout.test__fast_view_timeaxisview_item0) {
			public void onInit(View view) { ((TextView) view).setText(title + "内容"); }
		};
	}

	@Before
	public void open() {
		host = Robolectric.buildActivity(OAuthVerifyTest.Host.class).setup().get();
	}

	void show(View view) {
		host.setContentView(view);
		// Idling runs the posted attach and layout work, so sizes and positions are set before
		// anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Collects views whose text contains the given text; the first match is used, and get
		// throws if there is none.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		while (!view.hasOnClickListeners()) view = (View) view.getParent();
		view.performClick();
	}

	static void idle(int millis) {
		// Moves the main looper's clock forward by millis and runs everything scheduled up to
		// then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void semiCircleSpinIndicatorDrawsAndSpins() {
		View target = new View(host);
		target.layout(0, 0, 100, 100);
		SemiCircleSpinIndicator indicator = new SemiCircleSpinIndicator();
		indicator.setTarget(target);
		// A canvas backed by a real bitmap, so the shadow canvas records the arc calls.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		indicator.draw(canvas, new Paint());
		ShadowCanvas.ArcPaintHistoryEvent arc = shadowOf(canvas).getDrawnArc(0);
		assertEquals(new RectF(0, 0, 100, 100), arc.oval);
		// A start of -60° and a sweep of 120° make an arc from -60° to 60°, centred on 0°.
		assertEquals(-60f, arc.startAngle, 0);
		assertEquals(120f, arc.sweepAngle, 0);

		List<Animator> animators = indicator.createAnimation();
		// Two 300 ms steps: after the first the rotation must lie strictly between 0 and 360, and
		// after the second it must differ, showing the spin keeps moving.
		idle(300);
		float halfway = target.getRotation();
		idle(300);
		assertTrue(halfway + " " + target.getRotation(), halfway > 0 && halfway < 360 && target.getRotation() != halfway);
		assertTrue(animators.get(0).isRunning());
		// Cancelled here so the running animator does not outlive the test.
		animators.get(0).cancel();
	}

	@Test
	public void gifHeadViewShowsItsGif() {
		GifHeadViewV2 head = new GifHeadViewV2(host);
		head.setGifAnim(R.drawable.anim);
		GifView gif = head.getgifImageView();
		gif.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Measured with no limits, the view takes the GIF's own width of 4 px.
		assertEquals(4, gif.getMeasuredWidth());
		Bitmap screen = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// res/drawable/anim.gif: a black frame, then a white one, 100 ms each
		gif.draw(new Canvas(screen));
		assertEquals(Color.BLACK, screen.getPixel(2, 2));
		// 100 ms moves past the first frame, so the next draw shows the white frame.
		idle(100);
		gif.draw(new Canvas(screen));
		assertEquals(Color.WHITE, screen.getPixel(2, 2));
	}

	@Test
	public void theThreeTimeAxisViewsLayOutTheirItems() {
		Fast.View.TimeAxisView fast = new Fast.View.TimeAxisView(host);
		com.braririx.util.TimeAxisView member = new com.braririx.util.TimeAxisView(host);
		com.braririx.md.util.TimeAxisView store = new com.braririx.md.util.TimeAxisView(host);
		int item = R.layout.test__fast_view_timeaxisview_item0;
		// All three TimeAxisView classes get the same items and the same layout checks.
		laysOut(fast, fast.addAxisItemView(item), fast.addAxisItemView(item), fast.addAxisItemView(item));
		laysOut(member, member.addAxisItemView(item), member.addAxisItemView(item), member.addAxisItemView(item));
		laysOut(store, store.addAxisItemView(item), store.addAxisItemView(item), store.addAxisItemView(item));
	}

	/** Two columns beside the axis: the first two items side by side, the third under the first. */
	void laysOut(ViewGroup axis, View first, View second, View third) {
		show(axis);
		for (View item : Arrays.asList(first, second, third)) {
			assertTrue(item.getWidth() > 0 && item.getHeight() > 0);
		}
		// Integer halving, so on an axis 101 px wide the dividing line is at 50.
		assertTrue(first.getRight() <= axis.getWidth() / 2 && second.getLeft() >= axis.getWidth() / 2);
		assertEquals(first.getLeft(), third.getLeft());
		assertTrue(third.getTop() > first.getBottom());
	}

	@Test
	public void theTimeAxisViewsLayOutAgainAfterItemsChange() {
		com.braririx.util.TimeAxisView member = new com.braririx.util.TimeAxisView(host);
		com.braririx.md.util.TimeAxisView store = new com.braririx.md.util.TimeAxisView(host);
		// Method references let one helper test both classes, which share no type here beyond
		// ViewGroup.
		relaysOut(member, member::addAxisItemView, member::removeAxisView, member::removeAllAxisView);
		relaysOut(store, store::addAxisItemView, store::removeAxisView, store::removeAllAxisView);
	}

	/** A second pass keeps the dots in place; a removed item takes its bubble, arrow and dot along, the next moves up and the axis shortens; items added after clearing are laid out anew. */
	void relaysOut(ViewGroup axis, IntFunction<View> add, Consumer<View> remove, Runnable clear) {
		int item = R.layout.test__fast_view_timeaxisview_item0;
		View first = add.apply(item), second = add.apply(item), third = add.apply(item);
		show(axis);
		// The child right after the first item is taken as its dot.
		View dot = axis.getChildAt(axis.indexOfChild(first) + 1);
		int dotTop = dot.getTop(), secondTop = second.getTop(), children = axis.getChildCount();
		// requestLayout followed by idle forces a second pass, and the dot must not drift.
		axis.requestLayout();
		idle(20);
		assertEquals(dotTop, dot.getTop());
		int tall = axis.getMeasuredHeight();
		remove.accept(second);
		idle(20);
		// The removed item goes together with its bubble, arrow and dot, so exactly four children
		// disappear.
		assertEquals(children - 4, axis.getChildCount());
		assertEquals(secondTop, third.getTop());
		axis.requestLayout();
		idle(20);
		assertTrue(axis.getMeasuredHeight() < tall);
		clear.run();
		first = add.apply(item);
		// Making the first new item 400 px tall checks that the third is placed under its real
		// height rather than at an old offset.
		first.getLayoutParams().height = 400;
		add.apply(item);
		third = add.apply(item);
		idle(20);
		assertTrue(third.getTop() > first.getBottom());
	}

	@Test
	public void myGridViewPullsToRefreshWithItsHeaderAndFooter() {
		FrameLayout frame = new FrameLayout(host);
		MyGridViewV1 grid = new MyGridViewV1(host);
		frame.addView(grid);
		grid.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, Arrays.asList("孕1周", "孕2周", "孕3周")));
		List<String> heard = new ArrayList<String>();
		grid.setOnRefreshListener(new MyGridViewV1.OnRefreshListener() {
			public void onRefresh() { heard.add("refresh"); }
			public void onLoadMore() { heard.add("more"); }
		});
		show(frame);

		long now = SystemClock.uptimeMillis();
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// pulled just far enough to uncover the header, not to refresh: on release it slides back through 0 without refreshing
		int pull = 10 + (int) Math.ceil(grid.getRefreshView().getStatusHeight() * 2.6f);
		// Down at y 10, then one move to pull; if the status height were 40, pull would be 10 +
		// 104 = 114.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, pull, 0));
		// At this depth the header's top padding is expected to be exactly 0.
		assertEquals(0, grid.getRefreshView().getPaddingTop());
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, pull, 0));
		// Drawing before and after 250 ms gives the view frames in which to slide back.
		frame.draw(screen);
		idle(250);
		frame.draw(screen);
		assertEquals("[]", heard.toString());

		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// A 390 px pull goes well past the refresh point, so the header shows 松开刷新.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 400, 0));
		assertEquals("松开刷新 ", App.describe(grid.getRefreshView()));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 400, 0));
		// Up to 30 frames of 16 ms, about half a second, for the refresh to fire; the loop stops
		// as soon as it has.
		for (int frames = 0; frames < 30 && heard.isEmpty(); frames++) {
			idle(16);
			frame.draw(screen);
		}
		assertEquals("[refresh]", heard.toString());
		assertEquals("正在刷新 ", App.describe(grid.getRefreshView()));

		// After nextPage(false) and setDone, the header is expected to read 刷新完成 and the footer
		// 没有更多了.
		grid.nextPage(false);
		grid.setDone();
		assertEquals("刷新完成 ", App.describe(grid.getRefreshView()));
		assertEquals("没有更多了 ", App.describe(grid.getMoreView()));

		// a first load that failed before any list was set
		MyGridViewV1 empty = new MyGridViewV1(host);
		// setDone before any list was set gives the footer 暂无数据 instead.
		empty.setDone();
		assertEquals("暂无数据 ", App.describe(empty.getMoreView()));
	}

	@Test
	public void theOldTabFramentViewSwitchesTabs() {
		TabFramentView_bak tabs = new TabFramentView_bak(host);
		tabs.addTab("孕期", page("孕期"));
		tabs.addTab("育儿", page("育儿"));
		List<Integer> selected = new ArrayList<Integer>();
		tabs.Bind(new TabFramentView_bak.OnTabListener() {
			public void onBindItem(View head, View num, View content, int position) {}
			public void onPageSelected(View head, View content, int position) { selected.add(position); }
		});
		show(tabs);
		assertTrue(App.describe(tabs), App.describe(tabs).endsWith("孕期内容 "));
		tap(tabs, "育儿");
		// The first tab is selected on showing and reports 0, and the tap then reports 1.
		assertEquals("[0, 1]", selected.toString());
		assertTrue(App.describe(tabs), App.describe(tabs).endsWith("育儿内容 "));
	}

	@Test
	public void tabFramentViewV2SwitchesTabs() {
		TabFramentViewV2 tabs = new TabFramentViewV2(host);
		tabs.addTab("孕期", new Page("孕期"));
		tabs.addTab("育儿", new Page("育儿"));
		// Bind(null) sets no listener; the test reads only the view tree.
		tabs.Bind(null);
		show(tabs);
		assertTrue(App.describe(tabs), App.describe(tabs).endsWith("孕期内容 "));
		tap(tabs, "育儿");
		// The index and the content are checked only after the looper has idled past the tap.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tabs.getTabIndex());
		assertTrue(App.describe(tabs), App.describe(tabs).endsWith("育儿内容 "));
	}

	static void shows(View tabs, String page, String hidden) {
		shadowOf(Looper.getMainLooper()).idle();
		String seen = App.describe(tabs);
		// The hidden tab's content must be gone from the description, not merely the new one
		// added.
		assertTrue(seen, seen.contains(page + "内容") && !seen.contains(hidden + "内容"));
	}

	// 孕期 is a fragment, 育儿 a view page; after clearTab only the new tab is there
	@Test
	public void theOlderTabFramentViewsSwitchBackAndForthAndClear() {
		TabFramentView tabs = new TabFramentView(host);
		tabs.setDirection(TabFramentView.Direction.T321);
		tabs.setHeadMode(1);
		tabs.addTab("孕期", new Frag());
		tabs.addTab("育儿", page("育儿"));
		tabs.Bind(null);
		show(tabs);
		tap(tabs, "育儿");
		shows(tabs, "育儿", "孕期");
		tap(tabs, "孕期");
		shows(tabs, "孕期", "育儿");
		tabs.clearTab();
		tabs.addTab("早教", page("早教"));
		tabs.Bind(null);
		shows(tabs, "早教", "孕期");
		// After clearTab and a new Bind, child 2 of this view holds the lone head text, while the
		// _bak view keeps it at child 0.
		assertEquals("[Text] 早教 ", App.describe((View) tabs.getChildAt(2)));

		TabFramentView_bak old = new TabFramentView_bak(host);
		old.addTab("孕期", new Frag());
		old.addTab("育儿", page("育儿"));
		old.Bind(null);
		show(old);
		tap(old, "育儿");
		shows(old, "育儿", "孕期");
		tap(old, "孕期");
		shows(old, "孕期", "育儿");
		old.clearTab();
		old.addTab("早教", page("早教"));
		old.Bind(null);
		shows(old, "早教", "孕期");
		assertEquals("[Text] 早教 ", App.describe((View) old.getChildAt(0)));
	}

	@Test
	public void aPagerTabWithoutAFragmentIsAnEmptyPage() {
		Fast.View.TabFrament.TabFramentView tabs = new Fast.View.TabFrament.TabFramentView(host);
		tabs.setMode(TabFramentMode.ViewPager);
		tabs.addTab("孕期", new Page("孕期"));
		// A tab added with only a title has no fragment, yet the pager must still let it be
		// selected as index 1.
		tabs.addTab("育儿");
		tabs.Bind(null);
		show(tabs);
		tap(tabs, "育儿");
		assertEquals(1, tabs.getTabIndex());
	}

	// a match-parent head in a frame; an icon of its own size (4 px) above the text
	@Test
	public void aTabHeadKeepsItsFramesSizeAndPutsTheTextUnderTheIcon() {
		FrameLayout frame = new FrameLayout(host);
		TabFramentHeadView head = new TabFramentHeadView(host);
		// -1 and -2 are MATCH_PARENT for the width and WRAP_CONTENT for the height.
		frame.addView(head, new FrameLayout.LayoutParams(-1, -2));
		head.addTab("孕期", R.drawable.anim, R.drawable.anim);
		head.bind();
		show(frame);
		assertEquals(frame.getWidth(), head.getWidth());
		// The Text and Icon tags mark the head's parts, and the text must start at or below the
		// icon's bottom.
		assertTrue(head.findViewWithTag("Text").getTop() >= head.findViewWithTag("Icon").getBottom());
	}

	@Test
	public void aRemovedAxisItemTakesItsBubbleAlongAndShortensTheAxis() {
		Fast.View.TimeAxisView axis = new Fast.View.TimeAxisView(host);
		int item = R.layout.test__fast_view_timeaxisview_item0;
		axis.addAxisItemView(item);
		View second = axis.addAxisItemView(item), third = axis.addAxisItemView(item);
		show(axis);
		axis.removeAxisView(third);
		// refreshAxis after the removal, then an idle, lets the new layout run.
		axis.refreshAxis();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, axis.getAxisViewCount());
		// Two items of four children each, plus one more child at index 0, whose bottom must now
		// end at the second item's bottom, so the axis has shortened.
		assertEquals(1 + 2 * 4, axis.getChildCount());
		assertEquals(second.getBottom(), axis.getChildAt(0).getBottom());
	}

	@Test
	public void theRecorderStartsNothingWithoutAFileToRecordTo() throws Exception {
		File media = new File(AppConfig.get(host).getCurrMediaDir());
		// A plain empty file takes the media dir's path, so nothing can be created under it; the
		// key press must then start no recording, leaving no file and a zero time count.
		media.delete();
		media.createNewFile();
		MovieRecorderView recorder = new MovieRecorderView(host);
		recorder.pressKeyDown(null);
		assertNull(recorder.getmVecordFile());
		assertEquals(0, recorder.getTimeCount());
	}
}
