/*
 * A horizontal pager on AdapterView that keeps only a window of adapter views attached: the
 * current one plus up to mSideBuffer on each side, placed one width apart and shown by scrolling.
 * setSelection rebuilds the window around a position. A drag or the auto-flow timer ends in
 * snapToScreen, which runs a Scroller through scrollTask on the Handler; when the scroll settles,
 * postViewSwitched slides the window one step and reuses the view that falls off one end.
 * onScrollChanged turns the buffer offset into an adapter-wide scroll for the FlowIndicator.
 */
package Fast.View.Flow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 横向翻页的AdapterView(ViewFlow):当前页左右各缓存mSideBuffer个视图,可定时自动翻页
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling speed in px/s above which a release moves one page in the fling direction instead of
	 * snapping to the nearest page.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private final static int TOUCH_STATE_REST = 0;
	private final static int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Attached children in left-to-right order; entry i sits at x = i * width, so mCurrentScreen
	 * and mCurrentBufferIndex both index into this list.
	 */
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	private int mCurrentBufferIndex;
	private int mCurrentAdapterIndex;
	private int mSideBuffer = 2;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;
	/**
	 * mCurrentScreen is the child the scroll rests on; mNextScreen is the target of a running
	 * snap, or INVALID_SCREEN when no snap is running.
	 */
	private int mCurrentScreen;
	private int mNextScreen = INVALID_SCREEN;
	/**
	 * Sign of the last snap: positive moved right, negative moved left, zero stayed;
	 * postViewSwitched uses it to shift the window.
	 */
	private int mLastScrollDirection;
	private Adapter mAdapter;
	private AdapterDataSetObserver mDataSetObserver;
	private FlowIndicator mIndicator;

	// 自动翻页
	private long timeSpan = 3000;
	private boolean isAutoFlow = false;
	/**
	 * Both animation frames and auto-flow ticks are posted to this Handler, and detaching removes
	 * both.
	 */
	private Handler handler = new Handler();

	/**
	 * 切换监听
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	private Runnable autoFlowTask = new Runnable() {
		@Override
		public void run() {
			// Advances one child; at the last loaded child it jumps back to adapter position 0
			// without animation. The task re-posts itself, so the timer runs until it is removed.
			if (mCurrentScreen < getChildCount() - 1) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				setSelection(0);
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	// 滚动动画,一帧一帧推进
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				// A frame is pushed every 16 ms until the Scroller finishes.
				handler.postDelayed(this, 16);
			} else if (mNextScreen != INVALID_SCREEN) {
				scrollTo(mScroller.getFinalX(), 0);
				mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
				mNextScreen = INVALID_SCREEN;
				postViewSwitched(mLastScrollDirection);
			}
		}
	};

	public void startAutoFlowTimer() {
		isAutoFlow = true;
		// Removing the task first keeps repeated calls from stacking several timers.
		handler.removeCallbacks(autoFlowTask);
		handler.postDelayed(autoFlowTask, timeSpan);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setmSideBuffer(int sideBuffer) {
		this.mSideBuffer = sideBuffer;
	}

	/**
	 * 页数(指示器画的圆点数)
	 */
	public int getViewsCount() {
		// Returns mSideBuffer, not the adapter count; BannerView sets it to its URL count so the
		// indicator draws one dot per image.
		return mSideBuffer;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Timer callbacks are removed on detach, so a reattached view with auto-flow on restarts
		// its timer here.
		if (isAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(autoFlowTask);
		handler.removeCallbacks(scrollTask);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Every child is measured at exactly the pager's width, while the height constraint is
		// passed through unchanged.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(height, heightMode);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			// The pager's height follows its tallest child, capped under AT_MOST: a limit of 300
			// with a tallest child of 200 gives 200, and UNSPECIFIED gives the tallest child's
			// height.
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(maxHeight, height) : maxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				// Visible children are placed end to end at their measured widths, which equal the
				// pager width, so child i starts at i * width.
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// 布局变化后停在当前页
		if (mTouchState == TOUCH_STATE_REST && mNextScreen == INVALID_SCREEN) {
			scrollTo(mCurrentScreen * getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children receive events until a drag passes the touch slop; from then on, handleTouch
		// returns true for each move and the pager takes over the gesture.
		return handleTouch(ev) && mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		// Always true, so the pager keeps receiving the rest of a gesture it has started handling.
		return true;
	}

	private boolean handleTouch(MotionEvent ev) {
		// With no children there is nothing to page, and no velocity tracker is created.
		if (getChildCount() == 0) return false;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 按下时停止动画和自动翻页
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
					handler.removeCallbacks(scrollTask);
					mNextScreen = INVALID_SCREEN;
				}
				handler.removeCallbacks(autoFlowTask);
				mLastMotionX = x;
				mTouchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_MOVE:
				// Until scrolling starts, mLastMotionX stays at the down position, so the slop is
				// measured from where the finger first landed.
				if (Math.abs(x - mLastMotionX) > mTouchSlop) {
					mTouchState = TOUCH_STATE_SCROLLING;
					// Prevents ancestors, such as a vertically scrolling parent, from taking the
					// gesture once paging has begun.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					final int deltaX = (int) (mLastMotionX - x);
					mLastMotionX = x;
					final int scrollX = getScrollX();
					// Drags are clamped to the loaded children: scrolling left stops at scrollX 0,
					// and scrolling right stops where the last child's right edge meets the view's
					// edge. With width 1000, three children, scrollX 1900 and deltaX 300, only
					// 3000 - 1900 - 1000 = 100 px is scrolled.
					if (deltaX < 0) {
						if (scrollX > 0) {
							scrollBy(Math.max(-scrollX, deltaX), 0);
						}
					} else if (deltaX > 0) {
						final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					int velocityX = (int) mVelocityTracker.getXVelocity();
					// Velocity is in px per second, because of the 1000 unit, and capped at the
					// system maximum fling speed; a positive value means the finger moved right,
					// so the previous page is shown.
					if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
						snapToScreen(mCurrentScreen - 1);
					} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
						snapToScreen(mCurrentScreen + 1);
					} else {
						// A slow release snaps to whichever page covers the centre of the view.
						snapToDestination();
					}
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mTouchState = TOUCH_STATE_REST;
				if (isAutoFlow) {
					// Auto-flow was paused on down and resumes after every up or cancel.
					startAutoFlowTimer();
				}
				break;
		}
		return false;
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 换算成在整个适配器中的滚动位置
			int hPerceived = h + (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			mIndicator.onScrolled(hPerceived, v, oldh, oldv);
		}
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		if (screenWidth == 0) return;
		// Adding half a width before dividing picks the nearest page: at width 1000, scrollX 1499
		// gives page 1 and 1500 gives page 2.
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	private void snapToScreen(int whichScreen) {
		// A snap requested while another is still animating is ignored.
		if (!mScroller.isFinished()) return;
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mLastScrollDirection = whichScreen - mCurrentScreen;
		mNextScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		// The duration in ms is twice the distance in px, so a full 1000 px page takes 2 s.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		handler.removeCallbacks(scrollTask);
		handler.post(scrollTask);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// Every new adapter starts at position 0 with a freshly built window.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return (mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null);
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/**
	 * 设置指示器
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator receives this flow immediately, so it can read the width and page count.
		mIndicator.setViewFlow(this);
	}

	@Override
	public void setSelection(int position) {
		// Any running snap is dropped without postViewSwitched, because the window is rebuilt from
		// scratch below.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		handler.removeCallbacks(scrollTask);
		ArrayList<View> recycleViews = new ArrayList<View>();
		while (!mLoadedViews.isEmpty()) {
			View recycleView = mLoadedViews.remove();
			recycleViews.add(recycleView);
			// Old views are detached but kept so the adapter can reuse them as convertViews; the
			// ones not reused are removed at the end.
			detachViewFromParent(recycleView);
		}
		if (mAdapter == null || mAdapter.getCount() == 0) {
			for (View view : recycleViews) {
				removeDetachedView(view, false);
			}
			mCurrentBufferIndex = 0;
			mCurrentAdapterIndex = 0;
			requestLayout();
			return;
		}
		position = Math.max(position, 0);
		// Out-of-range positions are clamped to the adapter's first or last item.
		position = Math.min(position, mAdapter.getCount() - 1);

		View currentView = makeAndAddView(position, true, (recycleViews.isEmpty() ? null : recycleViews.remove(0)));
		mLoadedViews.addLast(currentView);
		// Loads neighbours outward for offsets 1 to mSideBuffer, prepending left ones and
		// appending right ones and stopping at the adapter ends. With mSideBuffer 2 at position 0
		// of 10 items, positions 0, 1 and 2 are loaded.
		for (int offset = 1; mSideBuffer - offset >= 0; offset++) {
			int leftIndex = position - offset;
			int rightIndex = position + offset;
			if (leftIndex >= 0) {
				mLoadedViews.addFirst(makeAndAddView(leftIndex, false, (recycleViews.isEmpty() ? null : recycleViews.remove(0))));
			}
			if (rightIndex < mAdapter.getCount()) {
				mLoadedViews.addLast(makeAndAddView(rightIndex, true, (recycleViews.isEmpty() ? null : recycleViews.remove(0))));
			}
		}
		// The buffer index equals the number of left neighbours loaded: 0 at position 0, or
		// mSideBuffer away from the start.
		mCurrentBufferIndex = mLoadedViews.indexOf(currentView);
		mCurrentAdapterIndex = position;
		for (View view : recycleViews) {
			removeDetachedView(view, false);
		}
		requestLayout();
		setVisibleView(mCurrentBufferIndex);
		if (mIndicator != null) {
			mIndicator.onSwitched(mLoadedViews.get(mCurrentBufferIndex), mCurrentAdapterIndex);
		}
	}

	private void setVisibleView(int indexInBuffer) {
		// The index is clamped to the existing children; scrolling to index * width puts that
		// child in the viewport, and onLayout repeats this once the width is known.
		mCurrentScreen = Math.max(0, Math.min(indexInBuffer, getChildCount() - 1));
		scrollTo(mCurrentScreen * getWidth(), 0);
	}

	// 翻页后调整缓存:一边移除一边补充
	private void postViewSwitched(int direction) {
		// A zero direction means the snap landed back on the same page, so the window is left
		// unchanged.
		if (direction == 0) return;
		if (direction > 0) { // to the right
			mCurrentAdapterIndex++;
			mCurrentBufferIndex++;
			View recycleView = null;
			// Moving right, the leftmost view is dropped only once the window has a full left
			// side, and it is reused for the new rightmost position current + mSideBuffer. With
			// mSideBuffer 2, moving from 2 to 3 drops view 0 and loads view 5, leaving the buffer
			// index at 2.
			if (mCurrentAdapterIndex > mSideBuffer) {
				recycleView = mLoadedViews.removeFirst();
				detachViewFromParent(recycleView);
				mCurrentBufferIndex--;
			}
			int newBufferIndex = mCurrentAdapterIndex + mSideBuffer;
			if (newBufferIndex < mAdapter.getCount()) {
				mLoadedViews.addLast(makeAndAddView(newBufferIndex, true, recycleView));
			} else if (recycleView != null) {
				removeDetachedView(recycleView, false);
			}
		} else { // to the left
			mCurrentAdapterIndex--;
			mCurrentBufferIndex--;
			View recycleView = null;
			// Moving left mirrors this: the rightmost view is dropped only when more than
			// mSideBuffer items lie to the right, and adding a new leftmost view at current -
			// mSideBuffer raises the buffer index by one.
			if (mAdapter.getCount() - 1 - mCurrentAdapterIndex > mSideBuffer) {
				recycleView = mLoadedViews.removeLast();
				detachViewFromParent(recycleView);
			}
			int newBufferIndex = mCurrentAdapterIndex - mSideBuffer;
			if (newBufferIndex > -1) {
				mLoadedViews.addFirst(makeAndAddView(newBufferIndex, false, recycleView));
				mCurrentBufferIndex++;
			} else if (recycleView != null) {
				removeDetachedView(recycleView, false);
			}
		}
		requestLayout();
		// Scrolling to the new buffer index keeps the same page on screen after the children
		// shift.
		setVisibleView(mCurrentBufferIndex);
		if (mIndicator != null) {
			mIndicator.onSwitched(mLoadedViews.get(mCurrentBufferIndex), mCurrentAdapterIndex);
		}
	}

	private View makeAndAddView(int position, boolean addToEnd, View convertView) {
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			// Children without layout params get match-parent width and wrap-content height.
			p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		}
		if (child == convertView) {
			// A reused view is reattached in place; otherwise the unused convertView is removed
			// and the new view is added at the chosen end.
			attachViewToParent(child, (addToEnd ? -1 : 0), p);
		} else {
			if (convertView != null) {
				removeDetachedView(convertView, false);
			}
			addViewInLayout(child, (addToEnd ? -1 : 0), p, true);
		}
		return child;
	}

	/**
	 * 数据变化后按当前位置重建
	 */
	private class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Any data change rebuilds the window at the current adapter position, clamped if the
			// data shrank.
			setSelection(mCurrentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
		}
	}
}
