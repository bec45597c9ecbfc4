// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a FrameLayout that holds the menu (the behind view) under the activity's content, at the behind width.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private int behindWidth = 0;
	/**
	 * These are only stored here; the real SlidingMenu uses them to draw its shadow and fade and
	 * to decide where a swipe opens the menu.
	 */
	private int shadowWidth = 0;
	private Drawable shadowDrawable;
	private float fadeDegree = 0;
	private int touchModeAbove = 0;

	public SlidingMenu(Context context) {
		super(context);
	}

	// 菜单视图
	public void setMenu(View menu) {
		removeAllViews();
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		requestLayout();
	}

	// 菜单宽度 = 屏幕宽度 - 偏移
	public void setBehindOffset(int offset) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - offset);
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (behindWidth > 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(behindWidth, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
