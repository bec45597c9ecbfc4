/*
 * Shows one centred status line for a pull-to-refresh header or a load-more footer, with a text
 * per Status set by initStatusTexts. hide pulls the view out of sight with negative padding equal
 * to the text height, on the top for a header or the bottom for a footer. show restores zero
 * padding, and initLayout re-applies hiding once the real laid-out height is known.
 */
package com.dalbenix;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新头部/加载更多尾部的状态行,隐藏时用负的padding收起
 */
public class MyStatusView extends LinearLayout {

	public enum Status {
		NONE, NORMAL, RELEASE_TO_REFRESH, REFRESHING, DONE, NOMORE, NODATA
	}

	public enum ViewType {
		HEADER, FOOTER
	}

	private TextView mText;
	private Status mStatus = Status.NONE;
	private ViewType mViewType = ViewType.HEADER;
	/**
	 * Indexed by Status ordinal and filled only by initStatusTexts.
	 */
	private String[] mTexts = new String[Status.values().length];
	private int mStatusHeight = 0;
	private boolean isHidden = false;

	public MyStatusView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mText.setPadding(0, padding, 0, padding);
		addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 各状态的提示文字
	 */
	public void initStatusTexts(String normal, String release, String refreshing, String done, String noMore, String noData) {
		mTexts[Status.NONE.ordinal()] = "";
		mTexts[Status.NORMAL.ordinal()] = normal;
		mTexts[Status.RELEASE_TO_REFRESH.ordinal()] = release;
		mTexts[Status.REFRESHING.ordinal()] = refreshing;
		mTexts[Status.DONE.ordinal()] = done;
		mTexts[Status.NOMORE.ordinal()] = noMore;
		mTexts[Status.NODATA.ordinal()] = noData;
	}

	public void setViewType(ViewType viewType) {
		mViewType = viewType;
	}

	public Status getStatus() {
		return mStatus;
	}

	public void setStatus(Status status) {
		mStatus = status;
		setStatusText(status);
	}

	public void setStatusText(Status status) {
		mText.setText(mTexts[status.ordinal()]);
	}

	/**
	 * Changes the text without changing mStatus.
	 */
	public void setStatusText(String text) {
		mText.setText(text);
	}

	/**
	 * 状态行的高度
	 */
	public int getStatusHeight() {
		// Measures once with unspecified specs and caches the result; initLayout replaces the
		// cached value with the laid-out height.
		if (mStatusHeight <= 0) {
			mText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mStatusHeight = mText.getMeasuredHeight();
		}
		return mStatusHeight;
	}

	public void show() {
		isHidden = false;
		setPadding(0, 0, 0, 0);
	}

	public void hide() {
		isHidden = true;
		// mViewType must be set before this call, since it decides which edge is collapsed.
		if (mViewType == ViewType.HEADER) {
			setPadding(0, -getStatusHeight(), 0, 0);
		} else {
			setPadding(0, 0, 0, -getStatusHeight());
		}
	}

	/**
	 * 布局后按实际高度重新收起
	 */
	public void initLayout() {
		// The laid-out height can differ from the unconstrained measurement, so a hidden view is
		// collapsed again by the new amount.
		if (mText.getHeight() > 0 && mText.getHeight() != mStatusHeight) {
			mStatusHeight = mText.getHeight();
			if (isHidden) {
				hide();
			}
		}
	}
}
