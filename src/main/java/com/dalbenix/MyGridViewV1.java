/*
 * A grid view that adds a pull-to-refresh header and a load-more footer, both MyStatusView
 * instances created and attached during construction. dispatchTouchEvent measures how far the
 * finger moved, stretches the header or footer through its padding and arms a status. On release,
 * resetHeaderHeight or resetFooterHeight starts a Scroller, and computeScroll applies each frame's
 * padding, calling the refresh or load-more listener once the padding reaches 0. onScroll records
 * in ITEM_STATE whether the list is at its first or last item, and that flag gates both the touch
 * handling and automatic loading. Callers report results through nextPage and must call setDone
 * after each refresh or load to reset the views.
 */
package com.dalbenix;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.dalbenix.MyStatusView.Status;

import java.util.ArrayList;

public class MyGridViewV1 extends MyHeaderFooterGridView implements AbsListView.OnScrollListener {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	private MyStatusView mRefreshView;// 下拉刷新视图
	private MyStatusView mMoreView;// 加载更多视图
	private OnRefreshListener onRefreshListener;// 监听器
	private ListAdapter mAdapter;// listview适配器

	/**
	 * Headers added through this class's overrides, compared by identity. The refresh view is
	 * added through the override in initThis, so it is counted here too.
	 */
	private final ArrayList<View> mHeaderViewInfos = new ArrayList<View>();// 列表头部
	/**
	 * Written only by onScroll: FIRST when position 0 is visible, LAST when the last position
	 * becomes visible, NONE otherwise.
	 */
	private int ITEM_STATE = 0;// 用来记录第一个Item和最后一个添加
	private final static int ITEM_FLAG_NONE = 0;// 标记中间项的时候为0
	private final static int ITEM_FLAG_FIRST = 1;// 标记第一项的时候为1
	private final static int ITEM_FLAG_LAST = 2;// 标记底部的时候为2

	private int mPageSize = 12;// 每页大小
	private int mPageIndex = 1;// 起始页，默认从第1页是抓取数据
	private String mNoDataText = null;// 无数据提示文本
	private String mNoMoreText = null;// 无更多提示文本

	/**
	 * The damped drag offset must reach this multiple of the status height to arm a refresh or
	 * load. For example, with a 60 px status height the offset must reach 90, which is about 234
	 * px of finger travel.
	 */
	private final float minTimesToRefresh = 1.5f;// 用来判断用户希望下拉刷新的最小比率
	private int mLastY = -1;// 记录处理TouchEvent的上一次Y值
	private int mLastX = -1;// 记录处理TouchEvent的上一次X值
	@SuppressWarnings("unused")
	private int mNowY = -1;// 记录处理TouchEvent的这一次Y值
	@SuppressWarnings("unused")
	private int mNowX = -1;// 记录处理TouchEvent的这一次X值

	/**
	 * Header top padding captured on ACTION_DOWN, or -1 when the header is hidden behind negative
	 * padding.
	 */
	public int refreshOffset = -1;// 偏移量
	private int mScrollBack;// 动画效果 1:header 2:footer
	private static final int SCROLLBACK_HEADER = 1;
	private static final int SCROLLBACK_FOOTER = 2;
	private static final int SCROLLBACK_DURATION = 200;// 回滚速度
	private Scroller mScroller;// 回滚滚动器

	private Mode mMode = Mode.Both;
	private boolean mWhenBottom = false;
	public OnScrollListener mOnScrollListener;// 监听用户滑动事件
	
	private boolean isRefreshing = false;// 是否正在刷新
	private boolean isPull = true;// 是否开启下拉刷新
	private boolean isPageLast = false;// 是否最后一页
	private boolean isDataReady = false;// 是否刚设置了适配器

	public MyGridViewV1(Context context) {
		super(context);
		initThis(context);
	}

	public MyGridViewV1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	public MyGridViewV1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}

	private void initThis(Context context) {
		mContext = context;
		mScroller = new Scroller(mContext, new DecelerateInterpolator());
		// The public setOnScrollListener override only stores the client listener, so the super
		// call is needed to receive scroll events here; onScroll then forwards them.
		super.setOnScrollListener(this);// 添加用户滚动处理事件

		// init header view
		mRefreshView = new MyStatusView(context);

		// init footer view
		mMoreView = new MyStatusView(context);

		// set header and footer init texts
		mRefreshView.initStatusTexts("下拉刷新", "松开刷新", "正在刷新", "刷新完成", "",
				"");
		mMoreView.initStatusTexts("查看更多", "松开加载", "正在加载", "加载完成", "没有更多了",
				"暂无数据");

		// Both calls go through this class's overrides, so the refresh view is tracked in
		// mHeaderViewInfos.
		addHeaderView(mRefreshView, null, false);// 添加下拉刷新视图
		addFooterView(mMoreView, null, false);// 添加加载更多视图

		mRefreshView.setViewType(MyStatusView.ViewType.HEADER);// 定义刷新视图类型
		mMoreView.setViewType(MyStatusView.ViewType.FOOTER);// 定义加载更多视图类型

		mRefreshView.hide();// 添加视图加载时,前隐藏两个视图,加载前为控件,占位并全屏

		mMoreView.hide();// 添加视图加载时,前隐藏两个视图,加载前为控件,占位并全屏
	}

	/**
	 * 获取下拉刷新视图
	 * 
	 * @return MyStatusView 类型
	 */
	public MyStatusView getRefreshView() {
		return mRefreshView;
	}

	/**
	 * 获取加载更多视图
	 * 
	 * @return MyStatusView 类型
	 */
	public MyStatusView getMoreView() {
		return mMoreView;
	}

	/**
	 * 返回Header View个数
	 */
	@Override
	public int getHeaderViewCount() {
		return mHeaderViewInfos.size();
	}

	/**
	 * 添加Header View
	 */
	@Override
	public void addHeaderView(View v) {
		addHeaderView(v, null, false);
	}

	/**
	 * 添加Header View
	 */
	@Override
	public void addHeaderView(View head, Object data, boolean isSelectable) {
		// A view already tracked is ignored, so adding the same header twice has no effect.
		if (head != null && !isHeaderView(head, mHeaderViewInfos)) {
			boolean isRemove = false;
			if (head.getParent() instanceof ViewGroup) {// 判断父视图是否已经添加过此视图
				((ViewGroup) head.getParent()).removeView(head);// 如果已经添加过,则移除
																// 如果有多视图
																// 依次创建
																// 后面新视图父亲为空
				isRemove = true;
			}
			// A view taken from another parent gets AbsListView layout params: full width, its old
			// height if positive, otherwise MATCH_PARENT.
			if (isRemove) {
				int h = (head.getLayoutParams().height > 0 ? head
						.getLayoutParams().height : LayoutParams.MATCH_PARENT);// 设置该视图高度
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, h);// 定义头部视图配置
				head.setLayoutParams(params);// 设置头部视图布局参数
			}
			mHeaderViewInfos.add(head);// 添加到头部视图列表
			super.addHeaderView(head, data, isSelectable);// 给父亲添加该视图
		}
	}

	/**
	 * 删除头部视图
	 */
	@Override
	public boolean removeHeaderView(View v) {
		// With no tracked headers this returns false without asking the superclass. Otherwise the
		// view is dropped from tracking even if the superclass removal fails or no adapter is set.
		int len = mHeaderViewInfos.size();
		if (len > 0) {
			boolean result = false;
			ListAdapter adapter = super.getAdapter();
			if(adapter != null && super.removeHeaderView(v)){
				result = true;
			}
			removeFixedViewInfo(v, mHeaderViewInfos);// 移除少前台头部视图
			return result;
		}
		return false;
	}

	/**
	 * 移除头部视图
	 */
	private void removeFixedViewInfo(View v, ArrayList<View> where) {
		// Removes only the first identity match.
		int len = where.size();
		for (int i = 0; i < len; ++i) {
			View view = where.get(i);
			if (view == v) {
				where.remove(i);
				break;
			}
		}
	}

	/**
	 * 查看视图info信息
	 */
	private boolean isHeaderView(View v, ArrayList<View> where) {
		int len = where.size();
		for (int i = 0; i < len; i++) {
			View view = where.get(i);
			if (view == v) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Consumed by the next onLayout, through initLayout, to show the footer once if the
		// adapter has items.
		isDataReady = true;
		mAdapter = adapter;
		super.setAdapter(mAdapter);
	}

	public void setEmptyView(int resid) {
		View emptyView = View.inflate(mContext, resid, null);
		setEmptyView(emptyView);
	}

	public void setEmptyView(String text) {
		TextView emptyView = new TextView(mContext);
		emptyView.setText(text);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		setEmptyView(emptyView);
	}

	@Override
	public void setEmptyView(View emptyView) {
		// The empty view is inserted at index 0 of this grid's parent and starts GONE, so the grid
		// must already have a ViewGroup parent.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) super.getParent()).addView(emptyView, 0);
		super.setEmptyView(emptyView);
	}

	public void setOnRefreshListener(
			OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setDoRefreshing() {
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the UI thread. startRefreshing runs 500 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, 500);
	}

	public void setDoLoadMoreWhenBottom(boolean flag) {
		mWhenBottom = flag;
	}

	public void setDoMode(Mode mode) {
		mMode = mode;
		// 当模式为以下值的时候，隐藏加载更多视图
		if (mMode != Mode.Both && mMode != Mode.OnlyLoadMore) {
			mMoreView.setStatus(Status.NONE);
		}
	}

	public void setDoPull(boolean flag) {
		isPull = flag;
	}

	// 监听用户滚动，判断当前的滚动位置
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	/**
	 * 用来判断用户是否滑到底部
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer. For example, with first 8, visible 4 and
		// total 12 the end is visible, so the state becomes LAST and autoLoadMore runs. Further
		// scroll events at the end leave the state LAST and do not repeat the load until the end
		// scrolls out of view. A list that fits entirely on screen stays FIRST, so it never loads
		// automatically.
		if (firstVisibleItem == 0)
			ITEM_STATE = ITEM_FLAG_FIRST;// 第一项
		else if (firstVisibleItem + visibleItemCount == totalItemCount
				&& ITEM_STATE != ITEM_FLAG_LAST) {// 当滑到底部的时候，记录自动加载更多的标记
			ITEM_STATE = ITEM_FLAG_LAST;
			autoLoadMore();
		} else if (firstVisibleItem + visibleItemCount != totalItemCount) {// 其他时候均为中间
			ITEM_STATE = ITEM_FLAG_NONE;
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 记录用户的滚动状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 调用响应头部追踪的操作
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		// Down stores the start point; MOVE never updates mLastY, so offsets are measured from
		// this point for the whole gesture.
		case MotionEvent.ACTION_DOWN:// 按下时候记录最后坐标值，并记录Refresh View的偏移量
			mLastY = (int) ev.getY();
			mLastX = (int) ev.getX();
			refreshOffset = (mRefreshView.getPaddingTop() >= 0 ? mRefreshView
					.getPaddingTop() : -1);// 如果偏移量小于0，则记为-1
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			mLastX = -1;
			// On release, the animation starts only for the end recorded by onScroll; the Scroller
			// then decides whether to refresh or load.
			if (isPull) {
				//当是头部时，手势抬起后，复原头部
				if (ITEM_STATE == ITEM_FLAG_FIRST) {
					resetHeaderHeight();
				}
				// 当是底部时，手势抬起后，复原底部
				if (ITEM_STATE == ITEM_FLAG_LAST) {
					resetFooterHeight();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mNowY = (int) ev.getY();
			mNowX = (int) ev.getX();
			if (isPull) {
				// The finger distance is damped by 2.6, so a 130 px drag gives an offset of 50.
				int offset = (int) ((mNowY - mLastY) / 2.6f);// 滑动移动相应控制
				//当是头部时，滑动移动操作
				if (offset > 0 && mLastY > 0 && ITEM_STATE == ITEM_FLAG_FIRST) {
					//当不是双模式和只刷新模式时，设置为无状态
					if(mMode != Mode.Both && mMode != Mode.OnlyRefresh) {
						if(!isRefreshing)
							mRefreshView.setStatus(Status.NONE);
					}else {
						//当不是正在刷新视图时，更改布局
						if(mRefreshView.getStatus() != Status.REFRESHING && !isRefreshing)
							updateHeaderHeight(offset);
					}
					
					// A visible header grows from its padding at touch-down. A hidden header grows
					// from minus its status height: with a 60 px status height and an offset of
					// 20, the padding is -40.
					int temPadding = 0;
					if (refreshOffset >= 0) {
						temPadding = refreshOffset + offset;
					} else {// 负值为了隐藏状态的Refresh
						temPadding = -1 * (mRefreshView.getStatusHeight() - offset);
					}
					mRefreshView.setPadding(0, temPadding, 0, 0);
					// Keeps the list pinned to the top while the header is stretched.
					setSelection(0);
				} else if (offset < 0 && mLastY > 0
						&& ITEM_STATE == ITEM_FLAG_LAST) {// 判断条件是是否在最后一个Item，是否滚动有偏差，是否存在上次滚动坐标
					//当不是双模式和加载更多时，设置为无状态
					if(mMode != Mode.Both && mMode != Mode.OnlyLoadMore) {
							mMoreView.setStatus(Status.NONE);
					}else {
						// The upward offset is clamped to at least the status height. With height
						// 60, an offset of -20 becomes -60 and gives a bottom padding of 0, while
						// -100 gives a bottom padding of 40.
						if (offset > -mMoreView.getStatusHeight()) {// 当小于Refresh的状态高度时，重置偏移值
							offset = -mMoreView.getStatusHeight();
						}
						//当不是正在刷新视图时，更改布局
						if(mMoreView.getStatus() != Status.REFRESHING && !isPageLast() && !isRefreshing)
							updateFooterHeight(offset);
					}
					
					mMoreView.setPadding(0, 0, 0,
							-1 * (mMoreView.getStatusHeight() + offset));
					// Keeps the list pinned to the bottom while the footer is stretched.
					setSelection(getCount());
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 具体细节在TouchEvent中处理
	 */
	@Override
	public void computeScroll() {
		// Runs on every frame while a scroll-back animation is active; postInvalidate schedules
		// the next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				// startRefresh is tried when the header padding reaches 0 while at the top. Its
				// own status checks make it act only when the header is armed.
				if (mScroller.getCurrY() == 0
						&& ITEM_STATE == ITEM_FLAG_FIRST)
					startRefresh();

				// Runs on every header frame and finishes a DONE animation only once the header is
				// fully hidden.
				stopRefreshAnim();// 刷新滚动动画完成后还原刷新标识
				mRefreshView.setPadding(0, mScroller.getCurrY(), 0, 0);
			} else if (mScrollBack == SCROLLBACK_FOOTER) {
				if (mScroller.getCurrY() == 0
						&& ITEM_STATE == ITEM_FLAG_LAST)
					startLoadMore();
				mMoreView.setPadding(0, 0, 0, mScroller.getCurrY());
			}

			postInvalidate();
		}
		super.computeScroll();
	}

	// 更新头部刷新控制高度，重新定义逻辑
	private void updateHeaderHeight(float offset) {
		if (offset >= minTimesToRefresh * mRefreshView.getStatusHeight()) {
			mRefreshView.setStatus(Status.RELEASE_TO_REFRESH);
		} else {
			mRefreshView.setStatus(Status.NORMAL);
		}
	}

	// 重置头部刷新控制高度，重新定义逻辑
	private void resetHeaderHeight() {
		// NONE, DONE and NORMAL animate the header to fully hidden, at minus the status height.
		// Other statuses animate to padding 0 and keep it showing. For example, from padding 50 in
		// NORMAL with height 60, the header scrolls by -110 to -60. From padding 50 in
		// RELEASE_TO_REFRESH it scrolls to 0, which triggers startRefresh.
		int height = mRefreshView.getPaddingTop();
		int finalHeight = 0;
		if (mRefreshView.getStatus() == Status.NONE
				|| mRefreshView.getStatus() == Status.DONE
				|| mRefreshView.getStatus() == Status.NORMAL)
			finalHeight = mRefreshView.getStatusHeight();// default: normal
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, -height - finalHeight,
				SCROLLBACK_DURATION);
		invalidate();
	}

	// 底部更新状态高度
	private void updateFooterHeight(float offset) {
		// Mirror of updateHeaderHeight for the negative, upward offset: -1.5 times the status
		// height or beyond arms loading.
		if (offset <= -1.0f * (minTimesToRefresh * mMoreView.getStatusHeight())) {
			mMoreView.setStatus(Status.RELEASE_TO_REFRESH);
		} else {
			mMoreView.setStatus(Status.NORMAL);
		}
	}

	// 重置底部高度
	private void resetFooterHeight() {
		int height = mMoreView.getPaddingBottom();
		int finalHeight = 0;
		// Only NONE hides the footer; every other status animates it back to padding 0 so it stays
		// visible.
		if (mMoreView.getStatus() == Status.NONE)
			finalHeight = mMoreView.getStatusHeight();// default: normal
		mScrollBack = SCROLLBACK_FOOTER;
		mScroller.startScroll(0, height, 0, -height - finalHeight,
				SCROLLBACK_DURATION);
		invalidate();
	}

	// 开始刷新操作
	private void startRefresh() {
		// The second condition accepts the REFRESHING status set by startRefreshing, which clears
		// isRefreshing first. A refresh restarts paging at page 1 and clears the last-page flag.
		if (mRefreshView.getStatus() == Status.RELEASE_TO_REFRESH || (mRefreshView.getStatus() == Status.REFRESHING && !isRefreshing)) {
			mRefreshView.setStatus(Status.REFRESHING);
			mPageIndex = 1;
			isPageLast = false;
			isRefreshing = true;
			//运行刷新事件
			if (onRefreshListener != null)
				onRefreshListener.onRefresh();
		}
	}

	// 加载更多操作
	private void startLoadMore() {
		// Requires the armed status, so the automatic and click paths set RELEASE_TO_REFRESH
		// before calling this. It is blocked on the last page or while a refresh runs.
		if (mMoreView.getStatus() == Status.RELEASE_TO_REFRESH
				&& !isPageLast() && !isRefreshing) {
			mMoreView.setStatus(Status.REFRESHING);
			//运行加载更多事件
			if (onRefreshListener != null)
				onRefreshListener.onLoadMore();
		}
	}

	// 自动刷新操作
	private void startRefreshing() {
		// Animates the header from hidden down to padding 0. When the animation reaches 0,
		// computeScroll calls startRefresh, but only if ITEM_STATE is FIRST.
		isRefreshing = false;
		mRefreshView.setStatus(Status.REFRESHING);
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, -mRefreshView.getStatusHeight(), 0,
				mRefreshView.getStatusHeight(), SCROLLBACK_DURATION);
		invalidate();
	}

	// 自动加载更多
	private void autoLoadMore() {
		// Automatic loading needs a mode with load-more, a remaining page,
		// setDoLoadMoreWhenBottom(true), a listener, and no load already running.
		if ((mMode == Mode.Both || mMode == Mode.OnlyLoadMore)
				&& !isPageLast() && mWhenBottom && onRefreshListener != null
				&& mMoreView.getStatus() != Status.REFRESHING) {
			mMoreView.setStatus(Status.RELEASE_TO_REFRESH);
			mMoreView.setStatusText(Status.REFRESHING);
			startLoadMore();
		}
	}

	private void stopRefresh() {
		// DONE plus the hide animation; stopRefreshAnim later restores NORMAL and clears
		// isRefreshing when the header is fully hidden.
		if (mRefreshView.getStatus() == Status.REFRESHING) {
			mRefreshView.setStatus(Status.DONE);
			resetHeaderHeight();
		}
		if (mMode != Mode.Both && mMode != Mode.OnlyRefresh) {
			mRefreshView.setStatus(Status.NONE);
		}
	}

	private void stopRefreshAnim() {
		if (mRefreshView.getStatus() == Status.DONE
				&& mScroller.getCurrY() == -mRefreshView.getStatusHeight()) {
			mRefreshView.setStatus(Status.NORMAL);
			isRefreshing = false;
		}
	}

	// 重置尾部操作状态等
	private void stopLoadMore() {
		// After the animation starts, the footer status is chosen from the data: NODATA for an
		// empty or missing adapter, NOMORE with no click handler on the last page, otherwise
		// NORMAL with tap-to-load.
		if (mMoreView.getStatus() == Status.REFRESHING) {
			mMoreView.setStatus(Status.NORMAL);
			resetFooterHeight();
		}

		if (mMode == Mode.Both || mMode == Mode.OnlyLoadMore) {
			mMoreView.show();
		}

		if (isNoData()) {
			mMoreView.setStatus(Status.NODATA);
			if (mNoDataText != null && !"".equals(mNoDataText)) {
				mMoreView.setStatusText(mNoDataText);// 设置数据为空的情况的提示
			}
		} else if (isPageLast()) {
			mMoreView.setStatus(Status.NOMORE);
			if (mNoMoreText != null && !"".equals(mNoMoreText)) {
				mMoreView.setStatusText(mNoMoreText);// 设置没有更多数据的情况的提示
			}
			mMoreView.setOnClickListener(null);
		} else {
			mMoreView.setStatus(Status.NORMAL);
			mMoreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMoreView.setStatus(Status.RELEASE_TO_REFRESH);// 设置刷新状态
					mMoreView.setStatusText(Status.REFRESHING);// 设置刷新状体
					startLoadMore();// 开始刷新事件
				}
			});
		}
	}
	
	/**
	 * 屏幕发生变化时监听事件
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Both status views and this grid redo their layout setup on every layout pass.
		mRefreshView.initLayout();
		mMoreView.initLayout();
		initLayout();
	}
	
	/**
	 * 初始化布局
	 */
	private void initLayout() {
		// 是否存在数据
		if (isDataReady) {
			// Cleared at once, so the footer is shown only on the first layout after setAdapter,
			// and only when the adapter has items.
			isDataReady = false;
			if (mAdapter != null) {
				//当adapter数量大于0的时候
				if(mAdapter.getCount() > 0) {
					if (mMode == Mode.Both
							|| mMode == Mode.OnlyLoadMore) {
						mMoreView.show();// 显示加载更多视图
					} 
				}
			}
		}
	}

	/**
	 * 更新数据完成
	 */
	public void setDone() {
		// The header is finished before the footer, then all touch coordinates are reset so a
		// stale gesture cannot continue.
		stopRefresh();
		stopLoadMore();
		mNowY = -1;// 记录处理TouchEvent的这一次Y值
		mNowX = -1;// 记录处理TouchEvent的这一次X值
		mLastY = -1;
		mLastX = -1;
	}

	/**
	 * 设置加载更多的无数据提示语
	 */
	public void setNoMoreText(String noMoreText) {
		mNoMoreText = noMoreText;
	}

	/**
	 * 设置无数据提示语
	 */
	public void setNoDataText(String noDataText) {
		mNoDataText = noDataText;
	}


	/**
	 * 是否正在刷新
	 */
	public boolean isRefresh() {
		return isRefreshing;
	}

	/**
	 * 是否正在加载更多
	 */
	public boolean isLoadMore() {
		// True while the footer's status is REFRESHING.
		return mMoreView.getStatus() == Status.REFRESHING;
	}

	/**
	 * 设置页大小
	 */
	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	/**
	 * 设置页数
	 */
	public void setPageIndex(int pageIndex) {
		mPageIndex = pageIndex;
	}
	
	/**
	 * 获取页大小
	 */
	public int getPageSize() {
		return mPageSize;
	}

	/**
	 * 获取页数
	 */
	public int getPageIndex() {
		return mPageIndex;
	}

	/**
	 * 是否是最后的页
	 */
	public boolean isPageLast() {
		return isPageLast;
	}

	/**
	 * 是否存在数据
	 */
	public boolean isNoData() {
		// Reads mAdapter directly, so header and footer views are not counted.
		return (mAdapter == null || mAdapter.getCount() == 0);
	}

	/**
	 * 加载数据
	 * @param flag true表示还有下一页，页数自增；false表示已是最后一页
	 */
	public void nextPage(boolean flag) {
		// Passing true moves to the next page, for example from 1 to 2. Passing false marks the
		// last page, which blocks startLoadMore and autoLoadMore until a refresh resets it.
		isPageLast = !flag;
		if (flag) {
			mPageIndex += 1;// 自增加
		}
	}

	/**
	 * 操作模式
	 */
	public enum Mode {
		// 下拉刷新
		OnlyRefresh,
		// 加载更多
		OnlyLoadMore,
		// 两者都有
		Both,
		// 无效果
		Disabled
	}
	
	/**
	 * 操作事件
	 */
	public interface OnRefreshListener {
		// 添加刷新事件
		public void onRefresh();
		// 添加更多事件
		public void onLoadMore();
	}
}
