/*
 * Pull-to-refresh container. dispatchTouchEvent tracks how far the user has pulled down
 * (pullDownY, 0 or more) or up (pullUpY, 0 or less), and onLayout shifts the header, content,
 * empty and network views by that offset. A WState machine runs through changeState, which updates
 * the header or footer and reports to the process listeners. Releasing past the header or footer
 * height starts a refresh or load and calls OnPullListener. The caller must end it with
 * refreshFinish or loadmoreFinish; the result is then shown and hideTask animates the offset back
 * to zero.
 */
package Fast.View.PullToRefresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltadex.R;

/**
 * 下拉刷新/上拉加载布局:
 * 子控件 = 头部(WHeaderView) + 内容(布局里唯一的控件) + 尾部(WFooterView) + 空白页 + 无网络页
 * 内容是ListView时尾部放进ListView里
 */
public class WRefreshLayoutV2 extends RelativeLayout {

	/**
	 * 刷新/加载监听
	 */
	public interface OnPullListener {
		void onRefresh(WRefreshLayoutV2 pullToRefreshLayout);

		void onLoadMore(WRefreshLayoutV2 pullToRefreshLayout);
	}

	/**
	 * 刷新/加载过程监听,moveDirection: 1 下拉刷新, 2 上拉加载
	 */
	public interface OnPullProcessListener {
		// 开始拉
		void onPrepare(View v, int moveDirection);

		// 拉过了界限
		void onStart(View v, int moveDirection);

		// 正在刷新/加载
		void onHandling(View v, int moveDirection);

		// 有了结果(getResult())
		void onFinish(View v, int moveDirection);

		// 结束,收起
		void onDone(View v, int moveDirection);

		void onPull(View v, float pullDistance, int moveDirection);
	}

	/**
	 * Arguments to refreshFinish and loadmoreFinish; any value other than SUCCEED counts as a
	 * failure.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	/**
	 * These values are also passed to the process listeners as moveDirection.
	 */
	private static final int PROCESS_REFRESH = 1;
	private static final int PROCESS_LOAD = 2;

	// 当前状态
	protected WState state = WState.DONE;
	// 最后一次的结果
	private WState result = WState.DONE;
	/**
	 * Records whether the last state that was not DONE belonged to the header or the footer.
	 * changeState uses it to route DONE and to choose the listener and the view.
	 */
	private int lastProcess = PROCESS_REFRESH;

	private OnPullListener mListener;
	private OnPullProcessListener refreshProcessListener;
	private OnPullProcessListener loadmoreProcessListener;

	private View refreshView;
	private WFooterView loadMoreView;
	private View emptyView;
	private View networkView;
	private View pullableView;
	private WBaseV2 pullableBase;

	private boolean pullDownEnable = true;
	private boolean pullUpEnable = true;
	private boolean pullAutoLoadEnable = false;
	private boolean pullAutoLoadStop = false;

	// 下拉/上拉的距离
	private float pullDownY = 0;
	/**
	 * Together with pullDownY, in pixels and clamped to the layout height; their sum is the
	 * vertical offset onLayout applies.
	 */
	private float pullUpY = 0;
	/**
	 * Y of the previous touch event; each move adds the change since then, divided by ratio.
	 */
	private float lastY;
	// 手指滑动距离与下拉头的滑动距离比
	private float ratio = 2;
	/**
	 * True after the user drags during a refresh or load. While it is true, hideTask does not hold
	 * the header or footer at its resting height and retracts it fully. ACTION_UP clears it only
	 * when the release is beyond that height.
	 */
	private boolean isTouch = false;
	// 多点触控时过滤
	private int mEvents;
	/**
	 * canPullDown is cleared when a pull-down is reversed past zero, and canPullUp when a pull-up
	 * is, so the gesture hands over to the other direction. ACTION_DOWN, or a move where neither
	 * direction applies, sets both back to true.
	 */
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	private Handler handler = new Handler();

	public WRefreshLayoutV2(Context context) {
		super(context);
		initView(context);
	}

	public WRefreshLayoutV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WRefreshLayoutV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Header and footer are added here, before the XML content, which is found later in
		// onFinishInflate.
		refreshView = new WHeaderView(context);
		addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		loadMoreView = new WFooterView(context);
		addView(loadMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		loadMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 列表里的尾部点击加载
				if (isFooterInList()) {
					autoLoad();
				}
			}
		});
		// Inflating with this as parent but not attaching gives the view RelativeLayout params
		// before addView.
		emptyView = LayoutInflater.from(context).inflate(R.layout.test__fast_view_pulltorefreshview2_empty, this, false);
		emptyView.setVisibility(View.GONE);
		addView(emptyView);
		networkView = LayoutInflater.from(context).inflate(R.layout.test__fast_view_pulltorefreshview2_network, this, false);
		networkView.setVisibility(View.GONE);
		addView(networkView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 找到内容控件(只找一次)
		pullableBase = new WBaseV2(this);
		pullableBase.getPullableView();
		// Raises the empty and network pages above the XML content, which was added after them.
		emptyView.bringToFront();
		networkView.bringToFront();
		// Initial footer state; changeFooter chooses the in-list or standalone form depending on
		// where the footer sits now.
		changeFooter(WState.INIT_LOAD);
	}

	// 尾部被放进了ListView
	private boolean isFooterInList() {
		// True once the footer's parent is no longer this layout. The footer then moves with the
		// content, and onLayout does not place it.
		return loadMoreView.getParent() != this;
	}

	private float getRefreshDist() {
		// Trigger distance is the header's measured height, or 60dp before it has been measured.
		// Example: at density 2.0 that is 120px.
		return refreshView.getMeasuredHeight() > 0 ? refreshView.getMeasuredHeight() : 60 * getResources().getDisplayMetrics().density;
	}

	private float getLoadmoreDist() {
		return loadMoreView.getMeasuredHeight() > 0 ? loadMoreView.getMeasuredHeight() : 60 * getResources().getDisplayMetrics().density;
	}

	public void setOnPullListener(OnPullListener listener) {
		mListener = listener;
	}

	public void setOnRefreshProcessListener(OnPullProcessListener listener) {
		refreshProcessListener = listener;
	}

	public void setOnLoadmoreProcessListener(OnPullProcessListener listener) {
		loadmoreProcessListener = listener;
	}

	public WState getState() {
		return state;
	}

	public WState getResult() {
		return result;
	}

	public boolean isRefresh() {
		return state == WState.REFRESHING;
	}

	public boolean isLoadMore() {
		return state == WState.LOADING;
	}

	public View getRefreshView() {
		return refreshView;
	}

	public View getLoadMoreView() {
		return loadMoreView;
	}

	public View getEmptyView() {
		return emptyView;
	}

	public View getNetworkView() {
		return networkView;
	}

	public void setPullableView(View view) {
		pullableView = view;
	}

	public void setPullDownEnable(boolean enable) {
		pullDownEnable = enable;
	}

	public void setPullUpEnable(boolean enable) {
		pullUpEnable = enable;
	}

	public void setPullAutoLoadEnable(boolean enable) {
		pullAutoLoadEnable = enable;
	}

	public boolean getPullAutoLoadEnable() {
		return pullAutoLoadEnable;
	}

	public void setPullAutoLoadStop(boolean stop) {
		pullAutoLoadStop = stop;
	}

	public boolean getPullAutoLoadStop() {
		return pullAutoLoadStop;
	}

	/**
	 * 换空白页
	 */
	public void setEmptyView(int layoutId) {
		removeView(emptyView);
		emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		emptyView.setVisibility(View.GONE);
		addView(emptyView);
	}

	public void setEmptyVisibility(boolean visible) {
		emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setNetworkVisibility(boolean visible) {
		networkView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 头部换成一张转动的图片
	 */
	public void setHeader_ImageRefreshView(int resId) {
		removeView(refreshView);
		WHeaderImageView header = new WHeaderImageView(getContext());
		header.setRefreshBG(resId);
		refreshView = header;
		// Index 0 keeps the new header first among the children.
		addView(refreshView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDefLoadMoreText(int resId) {
		((TextView) loadMoreView.findViewById(R.id.loadstate_tv)).setText(resId);
	}

	public void setDefLoadMoreText(String text) {
		((TextView) loadMoreView.findViewById(R.id.loadstate_tv)).setText(text);
	}

	private void changeHeader(WState to) {
		// The header is a WHeaderView by default, or a WHeaderImageView after
		// setHeader_ImageRefreshView.
		if (refreshView instanceof WHeaderView) {
			((WHeaderView) refreshView).changeState(to);
		} else {
			((WHeaderImageView) refreshView).changeState(to);
		}
	}

	private void changeFooter(WState to) {
		if (isFooterInList()) {
			loadMoreView.changeStateListView(to);
		} else {
			loadMoreView.changeState(to);
		}
	}

	/**
	 * 改状态,更新头部/尾部,通知过程监听
	 */
	private void changeState(WState to) {
		WState from = state;
		state = to;
		// Refresh states go to the header. DONE goes to whichever side ran last. Every other state
		// goes to the footer and marks the process as load.
		switch (to) {
			case INIT_REFRESH:
			case RELEASE_TO_REFRESH:
			case REFRESHING:
			case DONE_REFRESH_SUCCEED:
			case DONE_REFRESH_FAIL:
				lastProcess = PROCESS_REFRESH;
				changeHeader(to);
				break;
			case DONE:
				if (lastProcess == PROCESS_REFRESH) {
					changeHeader(to);
				} else {
					changeFooter(to);
				}
				break;
			default:
				lastProcess = PROCESS_LOAD;
				changeFooter(to);
				break;
		}
		// Listener and view are chosen after lastProcess is updated, so DONE is reported to the
		// side that has just finished.
		OnPullProcessListener listener = lastProcess == PROCESS_REFRESH ? refreshProcessListener : loadmoreProcessListener;
		View v = lastProcess == PROCESS_REFRESH ? refreshView : loadMoreView;
		if (listener == null) return;
		switch (to) {
			case INIT_REFRESH:
			case INIT_LOAD:
				// onPrepare fires when a pull starts, not when a pull drops back below the
				// threshold from a RELEASE state.
				if (from != WState.RELEASE_TO_REFRESH && from != WState.RELEASE_TO_LOAD) {
					listener.onPrepare(v, lastProcess);
				}
				break;
			case RELEASE_TO_REFRESH:
			case RELEASE_TO_LOAD:
				listener.onStart(v, lastProcess);
				break;
			case REFRESHING:
			case LOADING:
				listener.onHandling(v, lastProcess);
				break;
			case DONE:
				listener.onDone(v, lastProcess);
				break;
			default:
				listener.onFinish(v, lastProcess);
				break;
		}
	}

	/**
	 * 刷新完成, 0 成功 1 失败
	 */
	public void refreshFinish(int refreshResult) {
		// A finished refresh also puts the footer back in INIT_LOAD before the refresh result is
		// shown.
		changeFooter(WState.INIT_LOAD);
		result = refreshResult == SUCCEED ? WState.DONE_REFRESH_SUCCEED : WState.DONE_REFRESH_FAIL;
		changeState(result);
		// Waits only if the header is still visible; otherwise DONE and the collapse happen at
		// once.
		finishDone(pullDownY > 0);
	}

	/**
	 * 加载完成, 0 成功 1 失败
	 */
	public void loadmoreFinish(int loadResult) {
		result = loadResult == SUCCEED ? WState.DONE_LOAD_SUCCEED : WState.DONE_LOAD_FAIL;
		changeState(result);
		finishDone(pullUpY < 0);
	}

	// 结果停留1秒后收起
	private void finishDone(boolean delay) {
		// A newer finish replaces a pending one, so at most one doneTask is queued.
		handler.removeCallbacks(doneTask);
		if (delay) {
			handler.postDelayed(doneTask, 1000);
		} else {
			doneTask.run();
		}
	}

	private Runnable doneTask = new Runnable() {
		@Override
		public void run() {
			changeState(WState.DONE);
			hide();
		}
	};

	/**
	 * 自动刷新
	 */
	public void autoRefresh() {
		// Ignored while a refresh or load is running. Otherwise the offset is set to the header
		// height so the header stays visible during the refresh, and then onRefresh is called.
		if (state == WState.REFRESHING || state == WState.LOADING) return;
		pullUpY = 0;
		pullDownY = getRefreshDist();
		requestLayout();
		changeState(WState.REFRESHING);
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/**
	 * 自动加载
	 */
	public void autoLoad() {
		if (state == WState.REFRESHING || state == WState.LOADING) return;
		pullDownY = 0;
		// A footer inside the list needs no offset, so the layout stays where it is.
		if (!isFooterInList()) {
			pullUpY = -getLoadmoreDist();
		}
		requestLayout();
		changeState(WState.LOADING);
		if (mListener != null) {
			mListener.onLoadMore(this);
		}
	}

	private void hide() {
		handler.removeCallbacks(hideTask);
		// hideTask repeats every 5ms to animate the return; removing it first keeps a single chain
		// running.
		handler.postDelayed(hideTask, 5);
	}

	/**
	 * 回弹:正在刷新/加载时停在头部/尾部的高度,否则收回
	 */
	private Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			// 回弹速度随拉动距离增大而增大
			float moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / Math.max(getMeasuredHeight(), 1) * (pullDownY + Math.abs(pullUpY))));
			boolean stop = false;
			// While refreshing, or loading with a standalone footer, the offset stops at the
			// header or footer height, unless the user dragged during that time.
			if (!isTouch) {
				if (state == WState.REFRESHING && pullDownY <= getRefreshDist()) {
					pullDownY = getRefreshDist();
					stop = true;
				} else if (state == WState.LOADING && !isFooterInList() && -pullUpY <= getLoadmoreDist()) {
					pullUpY = -getLoadmoreDist();
					stop = true;
				}
			}
			if (!stop) {
				if (pullDownY > 0) {
					pullDownY -= moveSpeed;
				} else if (pullUpY < 0) {
					pullUpY += moveSpeed;
				}
				// Clamps so a step that overshoots never flips the sign of the offset.
				if (pullDownY < 0) pullDownY = 0;
				if (pullUpY > 0) pullUpY = 0;
			}
			requestLayout();
			// Repeats every 5ms until the offset is held or back at zero.
			if (!stop && pullDownY + Math.abs(pullUpY) != 0) {
				handler.postDelayed(this, 5);
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				// A new touch stops any return animation, so the finger continues from the current
				// offset.
				handler.removeCallbacks(hideTask);
				mEvents = 0;
				canPullDown = true;
				canPullUp = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// 过滤多点触碰
				mEvents = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mEvents == 0) {
					// Pull-down continues while the header is visible. It starts when it is
					// enabled, the content reports it can pull down, this gesture allows it and no
					// load is running. The pull-up branch mirrors this with negative values.
					if (pullDownY > 0 || (pullDownEnable && pullableBase != null && pullableBase.canPullDown() && canPullDown && state != WState.LOADING)) {
						// 可以下拉,正在加载时不能下拉
						pullDownY = pullDownY + (ev.getY() - lastY) / ratio;
						if (pullDownY < 0) {
							pullDownY = 0;
							canPullDown = false;
							canPullUp = true;
						}
						if (pullDownY > getMeasuredHeight()) pullDownY = getMeasuredHeight();
						if (state == WState.REFRESHING) isTouch = true;
					} else if (pullUpY < 0 || (pullUpEnable && pullableBase != null && pullableBase.canPullUp() && canPullUp && state != WState.REFRESHING)) {
						// 可以上拉,正在刷新时不能上拉
						pullUpY = pullUpY + (ev.getY() - lastY) / ratio;
						if (pullUpY > 0) {
							pullUpY = 0;
							canPullDown = true;
							canPullUp = false;
						}
						if (pullUpY < -getMeasuredHeight()) pullUpY = -getMeasuredHeight();
						if (state == WState.LOADING) isTouch = true;
					} else {
						canPullDown = true;
						canPullUp = true;
					}
				} else {
					mEvents = 0;
				}
				lastY = ev.getY();
				// 根据拉动距离改变比例
				ratio = (float) (2 + 2 * Math.tan(Math.PI / 2 / Math.max(getMeasuredHeight(), 1) * (pullDownY + Math.abs(pullUpY))));
				if (pullDownY > 0 || pullUpY < 0) {
					requestLayout();
				}
				// During a refresh or load the state stays as it is. Otherwise the offset is
				// compared with the header or footer height to choose INIT or RELEASE, and onPull
				// reports the distance.
				if (state != WState.REFRESHING && state != WState.LOADING) {
					if (pullDownY > 0) {
						WState to = pullDownY >= getRefreshDist() ? WState.RELEASE_TO_REFRESH : WState.INIT_REFRESH;
						if (to != state) changeState(to);
						if (refreshProcessListener != null) refreshProcessListener.onPull(refreshView, pullDownY, PROCESS_REFRESH);
					} else if (pullUpY < 0) {
						WState to = -pullUpY >= getLoadmoreDist() ? WState.RELEASE_TO_LOAD : WState.INIT_LOAD;
						if (to != state) changeState(to);
						if (loadmoreProcessListener != null) loadmoreProcessListener.onPull(loadMoreView, -pullUpY, PROCESS_LOAD);
					}
				}
				// 拉动中取消子控件的点击和长按
				if ((pullDownY + Math.abs(pullUpY)) > 8) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (pullDownY > getRefreshDist() || -pullUpY > getLoadmoreDist()) {
					// 正在刷新时往下拉(正在加载时往上拉),释放后头部(尾部)不隐藏
					isTouch = false;
				}
				// Only a release past the threshold starts work; any release then animates back
				// through hide.
				if (state == WState.RELEASE_TO_REFRESH) {
					changeState(WState.REFRESHING);
					if (mListener != null) mListener.onRefresh(this);
				} else if (state == WState.RELEASE_TO_LOAD) {
					changeState(WState.LOADING);
					if (mListener != null) mListener.onLoadMore(this);
				}
				hide();
				break;
		}
		// Children always get the event, perhaps changed to a cancel. Returning true keeps this
		// layout receiving the rest of the gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 按拉动距离摆放:头部在内容上方,尾部在内容下方
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
		if (pullableView == null) return;
		int contentHeight = pullableView.getMeasuredHeight();
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + contentHeight);
		emptyView.layout(0, offset, emptyView.getMeasuredWidth(), offset + emptyView.getMeasuredHeight());
		networkView.layout(0, offset, networkView.getMeasuredWidth(), offset + networkView.getMeasuredHeight());
		if (!isFooterInList()) {
			loadMoreView.layout(0, offset + contentHeight, loadMoreView.getMeasuredWidth(), offset + contentHeight + loadMoreView.getMeasuredHeight());
		}
	}
}
