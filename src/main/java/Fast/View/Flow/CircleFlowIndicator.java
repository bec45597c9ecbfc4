/*
 * Draws a row of dots for a ViewFlow: one inactive dot per page, counted by
 * viewFlow.getViewsCount, and a single active dot whose x position slides with the flow's reported
 * scroll. ViewFlow calls setViewFlow when attached, onScrolled as it scrolls and onSwitched after
 * page changes, and each call updates state and redraws. Colours, styles, radius and spacing are
 * plain fields, so set__init must run after changing them to rebuild the paints and remeasure.
 */
package Fast.View.Flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器,当前圆点随滚动移动
 * (没有自定义属性,用set__方法设置后调用set__init)
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius = 4;
	private float circleSeparation = 12;
	private int activeColor = Color.WHITE;
	private int inactiveColor = Color.parseColor("#44FFFFFF");
	private int activeType = STYLE_FILL;
	private int inactiveType = STYLE_STROKE;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll = 0;
	private int flowWidth = 0;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are in dp: at density 2, the radius is 8 px and dot centres are 24 px apart.
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		circleSeparation = 3 * radius;
		set__init();
	}

	public void set__activeColor(String color) {
		activeColor = Color.parseColor(color);
	}

	public void set__inactiveColor(String color) {
		inactiveColor = Color.parseColor(color);
	}

	/**
	 * 1 填充, 0 描边
	 */
	public void set__activeType(int type) {
		activeType = type;
	}

	public void set__inactiveType(int type) {
		inactiveType = type;
	}

	/**
	 * 圆心间距
	 */
	public void set__circleSeparation(float separation) {
		circleSeparation = separation;
	}

	public void set__radius(float r) {
		radius = r;
	}

	/**
	 * 按设置重建画笔
	 */
	public void set__init() {
		mPaintInactive.setStyle(inactiveType == STYLE_FILL ? Style.FILL : Style.STROKE);
		mPaintInactive.setStrokeWidth(1);
		mPaintInactive.setColor(inactiveColor);
		mPaintActive.setStyle(activeType == STYLE_FILL ? Style.FILL : Style.STROKE);
		mPaintActive.setStrokeWidth(1);
		mPaintActive.setColor(activeColor);
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return viewFlow != null ? viewFlow.getViewsCount() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) return;
		// Centres sit one radius in from the padding, so the first circle touches the padding
		// edge.
		float left = getPaddingLeft() + radius;
		float top = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, top, radius, mPaintInactive);
		}
		float cx = 0;
		// Until the flow reports a width, the active dot stays on the first dot and no division by
		// zero occurs.
		if (flowWidth != 0) {
			// 循环时取余
			int total = flowWidth * count;
			// One page width maps to one dot spacing within a cycle of count pages. With count 3,
			// width 1000, separation 24 and scroll 4500, 4500 mod 3000 is 1500, so cx is 36,
			// halfway between dots 1 and 2. The second modulo turns negative scrolls positive.
			cx = ((currentScroll % total + total) % total) * circleSeparation / flowWidth;
		}
		canvas.drawCircle(left + cx, top, radius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Width covers count-1 gaps plus one diameter and one extra pixel for the stroke; with no
		// pages, room for one dot is still reserved.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * radius + Math.max(count - 1, 0) * circleSeparation + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// The width may still be 0 if the flow is not laid out yet; onScrolled reads it again.
		flowWidth = viewFlow.getWidth();
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		flowWidth = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// 页数可能变了
		requestLayout();
		invalidate();
	}
}
