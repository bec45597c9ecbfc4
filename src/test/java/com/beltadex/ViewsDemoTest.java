/*
 * Robolectric tests that drive the demo screens of the Fast view library and check what each
 * widget ends up doing. Before every test, open starts the app's test server through App.server.
 * Each test then builds one demo activity with start and, where the widget works through posted
 * messages or timers, moves the paused main looper forward with wait. Only after that does it read
 * layout positions, drawables, selection or the latest toast. The grid and chip helpers turn a
 * laid-out container into values that can be compared directly.
 */
package com.beltadex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import Fast.Activity.BaseActivity;
import Fast.View.CheckboxView;
import Fast.View.Flow.ViewFlow;
import Fast.View.TabFrament.TabFramentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TreeSet;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class ViewsDemoTest {
	@Before
	public void open() {
		App.server();
	}

	static void wait(int ms) {
		// idleFor moves the paused main-looper clock forward by ms and runs every task that falls
		// due, so posted layout passes and delayed runnables fire here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup carries the activity through create, start, post-create, resume and visible, so
		// its views are attached and measured when it is returned.
		return Robolectric.buildActivity(screen).setup().get();
	}

	// columns x rows of the cells, and the height in cells of a third of the width
	static String grid(ViewGroup box) {
		// The TreeSets drop repeated coordinates, so their sizes count distinct columns and rows.
		// For a 3x3 box, nine children share three lefts and three tops, which gives "3x3". The
		// box needs at least one child, because child 0 is read for the cell height.
		TreeSet<Integer> lefts = new TreeSet<Integer>(), tops = new TreeSet<Integer>();
		for (int i = 0; i < box.getChildCount(); i++) {
			lefts.add(box.getChildAt(i).getLeft());
			tops.add(box.getChildAt(i).getTop());
		}
		return lefts.size() + "x" + tops.size() + " " + box.getHeight() + "/" + box.getChildAt(0).getHeight();
	}

	@Test
	public void boxImageViewsShowNineFourAndOneImages() {
		Activity demo = start(test__Fast_View_BoxImageView.class);
		wait(100);
		// Both sizes come from the first box's width. A 300-pixel-wide box gives third 100 and
		// half 150, so the boxes must read "3x3 300/100", "2x2 200/100" and "1x1 150/150". The
		// second box is checked against the first box's width.
		int third = demo.findViewById(R.id.boxImageView1).getWidth() / 3, half = demo.findViewById(R.id.boxImageView1).getWidth() / 2;
		assertEquals("3x3 " + 3 * third + "/" + third, grid((ViewGroup) demo.findViewById(R.id.boxImageView1)));
		assertEquals("2x2 " + 2 * third + "/" + third, grid((ViewGroup) demo.findViewById(R.id.boxImageView2)));
		assertEquals("1x1 " + half + "/" + half, grid((ViewGroup) demo.findViewById(R.id.boxImageView3)));
	}

	@Test
	public void checkboxTogglesOnAndOff() {
		Activity demo = start(test__Fast_View_CheckboxView.class);
		CheckboxView chk = (CheckboxView) demo.findViewById(R.id.chk);
		chk.performClick();
		assertTrue(chk.getCheckBoxState());
		// getCreatedFromResId reports which drawable resource the image was inflated from, so each
		// click must swap the toggle between its on and off resources.
		assertEquals(R.drawable.fast_view_checkboxview_toggle_on, shadowOf(chk.getDrawable()).getCreatedFromResId());
		chk.performClick();
		assertFalse(chk.getCheckBoxState());
		assertEquals(R.drawable.fast_view_checkboxview_toggle_off, shadowOf(chk.getDrawable()).getCreatedFromResId());
	}

	// Robolectric measures text at a pixel a letter: a narrow screen makes the eight tags wrap
	@Test
	@Config(qualifiers = "w60dp")
	public void flowLayoutWrapsTheTagsIntoRows() {
		ViewGroup flow = (ViewGroup) start(test__Fast_View_FlowLayoutView.class).findViewById(R.id.flowLayoutView1);
		int rows = 0;
		for (int i = 0; i < flow.getChildCount(); i++) {
			View tag = flow.getChildAt(i);
			// Every tag must end inside the right padding, and a tag whose left edge sits at the
			// left padding starts a new row. Counting those starts gives the row count.
			assertTrue(tag.getRight() <= flow.getWidth() - flow.getPaddingRight());
			if (tag.getLeft() == flow.getPaddingLeft()) rows++;
		}
		assertEquals(8, flow.getChildCount());
		assertTrue(rows > 1);
	}

	static int chip(ViewGroup flow, int i) {
		// The chip's state is read as the solid colour of its imageView1 background. A background
		// that is not a ColorDrawable would fail the cast.
		return ((ColorDrawable) flow.getChildAt(i).findViewById(R.id.imageView1).getBackground()).getColor();
	}

	@Test
	public void pictureChipsStartWithTheSecondSelectedAndToggleOnTap() {
		ViewGroup flow = (ViewGroup) start(test__Fast_View_FlowLayoutView_001.class).findViewById(R.id.flowLayoutView1);
		// On load, chip 1 shows the on colour and chip 0 the off colour. Tapping each one once
		// must swap the two.
		int on = 0xff6176e4, off = 0xff905928;
		assertEquals(14, flow.getChildCount());
		assertEquals(off, chip(flow, 0));
		assertEquals(on, chip(flow, 1));
		flow.getChildAt(0).performClick();
		flow.getChildAt(1).performClick();
		assertEquals(on, chip(flow, 0));
		assertEquals(off, chip(flow, 1));
	}

	@Test
	public void viewFlowTurnsToTheNextRoundImageOnItsTimer() {
		Activity demo = start(test__Fast_View_Flow_ViewFlow.class);
		ViewFlow flow = (ViewFlow) demo.findViewById(R.id.viewflow);
		assertEquals(4, flow.getViewsCount());
		assertEquals(0, flow.getSelectedItemPosition());
		assertNotNull(((ImageView) flow.getSelectedView().findViewById(R.id.imgView)).getDrawable());
		// The clock moves 5.5 seconds. By then the flow must have turned exactly once, to position
		// 1, with its scroll offset equal to the left edge of the new page.
		wait(4500 + 1000);
		assertEquals(1, flow.getSelectedItemPosition());
		assertEquals(flow.getSelectedView().getLeft(), flow.getScrollX());
	}

	@Test
	public void letterStripShowsTheTouchedLetterUntilRelease() {
		Activity demo = start(test__Fast_View_MyLetterView.class);
		View strip = demo.findViewById(R.id.slideLetterView1);
		TextView letter = (TextView) demo.findViewById(R.id.float_letter);
		// The strip is treated as 27 equal bands, and 2.5 bands down is the middle of band 2,
		// which must show "C". For example, a 270-pixel strip gives y = 25, inside the band from
		// 20 to 30.
		float y = strip.getHeight() / 27f * 2.5f;
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals("C", letter.getText().toString());
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
		// The letter is hidden by posted work after ACTION_UP, so the looper must run before the
		// check.
		wait(100);
		assertEquals(View.GONE, letter.getVisibility());
	}

	@Test
	public void radioGroupSelectsTheTappedSegmentAndToastsItsIndex() {
		Activity demo = start(test__Fast_View_MyRadioViewGroup.class);
		// The tappable segments are the children of radio123's first child, not of radio123
		// itself.
		ViewGroup segments = (ViewGroup) ((ViewGroup) demo.findViewById(R.id.radio123)).getChildAt(0);
		assertEquals(6, segments.getChildCount());
		segments.getChildAt(3).performClick();
		// The toast text is the tapped segment's index, and only that segment takes the selected
		// background. The check on segment 0 confirms it keeps the other colour.
		assertEquals("3", ShadowToast.getTextOfLatestToast());
		assertEquals(0xffffc100, ((ColorDrawable) segments.getChildAt(3).getBackground()).getColor());
		assertEquals(0xfffff8e5, ((ColorDrawable) segments.getChildAt(0).getBackground()).getColor());
	}

	/** A screen that hosts the demo fragment in a tab, as the library's users do. */
	public static class TabHost extends BaseActivity {
		/**
		 * Makes a TabFramentView the whole content view, adds the demo fragment as its single tab,
		 * and then binds it with null.
		 */
		@Override
		protected void _OnInit() {
			TabFramentView tab = new TabFramentView(this);
			setContentView(tab);
			tab.addTab("示例", new test__Fast_View_TabFramentView01());
			tab.Bind(null);
		}

		@Override
		protected void _OnResume() {
		}

		@Override
		protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		}
	}

	@Test
	public void tabFragmentButtonToasts1111() {
		Activity host = start(TabHost.class);
		// wait(0) runs the queued fragment work, which attaches the tab's views so that button1
		// can be found.
		wait(0);
		host.findViewById(R.id.button1).performClick();
		assertEquals("1111", ShadowToast.getTextOfLatestToast());
	}
}
