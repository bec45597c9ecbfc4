/*
 * Finds the single content view inside a WRefreshLayoutV2 and decides whether that view is
 * scrolled to its top or bottom, so the layout knows when a pull down or pull up may begin. init
 * scans the layout's children, skips the load-more, refresh, empty and network views, stretches
 * the first other child to fill the layout, hooks auto-load scroll listeners for lists and grids,
 * and hands the view back to the layout. canPullDown and canPullUp read the stored view on each
 * call and return false until init has found one.
 */
package Fast.View.PullToRefresh;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * 封装了下拉时pullableView的滑动判断及初始化： 如果是ListView, ExpandableListView, GridView, ScrollView,
 * WebView判断是否滑动到顶部、底部，以及定义初始化方式
 * 
 * 
 */

public class WBaseV2
{

	/**
	 * 日志输出标志
	 **/
	private static final String TAG = "PullableBaseV2";
	/**
	 * The content view chosen by init; while it is null both pull checks return false.
	 */
	private View pullableView = null;
	private WRefreshLayoutV2 pullToRefresh = null;
	private Context context;
	/**
	 * Visible positions recorded by the scroll listeners when scrolling stops; the list and grid
	 * listeners write the same two fields.
	 */
	private int firstPos = 0;
	private int lastPos = 0;

	public WBaseV2(WRefreshLayoutV2 PullToRefresh)
	{
		this.pullToRefresh = PullToRefresh;
		context = PullToRefresh.getContext();
	}

	public void init()
	{
		// PullableBase初始化
		Log.d(TAG, "PullableBase 初始化");
		// getValidSize counts the special views that are set, so a higher child count means more
		// than one content view; this is only logged, and the loop still takes the first
		// non-special child.
		int count = pullToRefresh.getChildCount();
		if (count > getValidSize()) Log.d(TAG,
				"PullToRefreshViewV1 " + "刷新控件里必须只有一个控件");
		for (int i = 0; i < count; i++)
		{
			View v = pullToRefresh.getChildAt(i);
			boolean isload = v == pullToRefresh.getLoadMoreView();
			boolean isrefresh = v == pullToRefresh.getRefreshView();
			boolean isempty = v == pullToRefresh.getEmptyView();
			boolean isnetwork = v == pullToRefresh.getNetworkView();
			if (!isload && !isrefresh && !isempty && !isnetwork)
			{
				// 找到pullableView
				this.pullableView = v;
				// Breaking here keeps the first matching child, so any later extra child is
				// ignored.
				break;
			}
		}
		if (pullableView == null) Log.d(TAG,
				"PullToRefreshViewV1 " + "里无任何控件,请设置一个控件");
		else
		{
			// The cast requires the content view's layout params to be
			// RelativeLayout.LayoutParams, otherwise it throws ClassCastException.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pullableView.getLayoutParams();
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			pullableView.setLayoutParams(params);
			// initEvents must run after pullableView is assigned, because its isListView and
			// isGridView checks read that field.
			initEvents();
			pullToRefresh.setPullableView(pullableView);
		}

	}

	/**
	 * Counts the special views that are non-null; with only the refresh and load-more views set it
	 * returns 2.
	 */
	private int getValidSize()
	{
		int size = 0;
		if (pullToRefresh.getLoadMoreView() != null) size++;
		if (pullToRefresh.getRefreshView() != null) size++;
		if (pullToRefresh.getEmptyView() != null) size++;
		if (pullToRefresh.getNetworkView() != null) size++;
		return size;
	}

	private void initEvents()
	{
		if (isListView())
		{
			ListView view = (ListView) pullableView;
			View loadMoreView = pullToRefresh.getLoadMoreView();
			// A view can have only one parent, so the load-more view must leave the refresh layout
			// before the list can take it as a footer.
			pullToRefresh.removeView(loadMoreView);
			// Rows of a list need AbsListView.LayoutParams: full width, height fitting the
			// footer's content.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			loadMoreView.setLayoutParams(params);
			// Removing before adding keeps repeated init calls from attaching the same footer
			// twice.
			view.removeFooterView(loadMoreView);
			view.addFooterView(loadMoreView);
			view.setFooterDividersEnabled(false);
			view.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					{
						// 判断是否滚动到底部
						firstPos = view.getFirstVisiblePosition();
						lastPos = view.getLastVisiblePosition();
						// Auto-load needs the last adapter position to be visible with its row
						// ending inside the list; getChildAt indexes visible children, so with
						// first 10 and last 14 the last row is child 4.
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& !(pullToRefresh.getState() == WState.REFRESHING && pullToRefresh.state == WState.LOADING)
								&& view.getChildAt(lastPos - firstPos) != null
								&& view.getChildAt(lastPos - firstPos).getBottom() <= view.getMeasuredHeight())
						{
							// Both the enable flag and the stop flag must allow it before autoLoad
							// is called.
							if (pullToRefresh.getPullAutoLoadEnable() && !(pullToRefresh.getPullAutoLoadStop())) pullToRefresh.autoLoad();
						}
					}
				}
			});
		}
		if (isGridView())
		{
			GridView view = (GridView) pullableView;
			view.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					{
						// 判断是否滚动到底部
						firstPos = view.getFirstVisiblePosition();
						lastPos = view.getLastVisiblePosition();
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& !(pullToRefresh.getState() == WState.REFRESHING && pullToRefresh.state == WState.LOADING)
								&& view.getChildAt(lastPos - firstPos) != null
								&& view.getChildAt(lastPos - firstPos).getBottom() <= view.getMeasuredHeight())
						{
							// Unlike the list branch, only the enable flag gates autoLoad here.
							if (pullToRefresh.getPullAutoLoadEnable()) pullToRefresh.autoLoad();
						}
					}
				}
			});
		}
	}

	/**
	 * Runs init on every call, so each call rescans the children and re-attaches the scroll
	 * listeners before returning the view.
	 */
	public View getPullableView()
	{
		init();
		return pullableView;
	}

	public boolean isListView()
	{
		return pullableView instanceof ListView;
	}

	public boolean isGridView()
	{
		return pullableView instanceof GridView;
	}

	public boolean isScrollView()
	{
		return pullableView instanceof ScrollView;
	}

	/**
	 * 是否可以下拉
	 * 
	 * @return true如果pullableView滑动到顶部
	 */
	public boolean canPullDown()
	{
		boolean result = false;

		if (pullableView == null) return false;

		if (isListView()) // 首先，检查当前视图是否为ListView及其子类，如果是则执行此代码块.
		{
			// Top is reached only when position 0 is the first visible item and its row's top edge
			// is not above the list, so a partly scrolled-off first row still blocks the pull.
			ListView view = (ListView) pullableView;
			if (view.getCount() == 0) // 如果ListView的子项总数为0，则返回true
			{
				// 没有item的时候也可以下拉刷新
				result = true;
			}
			else if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0)
			{
				// 滑到ListView的顶部了
				result = true;
			}
		}
		else if (pullableView instanceof ExpandableListView)
		{
			ExpandableListView view = (ExpandableListView) pullableView;
			if (view.getCount() == 0)
			{
				// 没有item的时候也可以下拉刷新
				result = true;
			}
			else if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0)
			{
				// 滑到ListView的顶部了
				result = true;
			}
		}
		else if (isGridView())
		{
			GridView view = (GridView) pullableView;
			if (view.getCount() == 0)
			{
				// 没有item的时候也可以下拉刷新
				result = true;
			}
			else if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0)
			{
				// 滑到GridView的顶部了
				result = true;
			}
		}
		else if (pullableView instanceof ScrollView)
		{
			ScrollView view = (ScrollView) pullableView;
			if (view.getScrollY() == 0) // 获取视图当前竖直方向上的滚动像素长度.
			{
				// 滑到ScrollView的顶部了
				result = true;
			}
		}
		else if (pullableView instanceof WebView)
		{
			WebView view = (WebView) pullableView;
			if (view.getScrollY() == 0)
			{
				// 滑到WebView的顶部了
				result = true;
			}
		}
		else
		{
			// Any other view type counts as always at the top, so the pull is allowed.
			result = true;
		}
		return result;
	}

	/**
	 * 判断是否可以上拉
	 * 
	 * @return true如果pullableView滑动到底部
	 */
	public boolean canPullUp()
	{
		boolean result = false;
		// 对应视图
		if (pullableView == null) return false;
		if (isListView())
		{
			// Bottom is reached only when the last adapter position is visible and its row ends
			// within the measured height; a row cut off at the bottom keeps this false.
			ListView view = (ListView) pullableView;
			if (view.getCount() == 0) // 如果ListView的子项总数为0，则返回true.
			{
				// 没有item的时候也可以上拉加载
				result = true;
			}
			else if (view.getLastVisiblePosition() == view.getCount() - 1
					&& view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition()) != null
					&& view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition()).getBottom() <= view.getMeasuredHeight()) // 检测是否滑到ListView的底部
			{
				// 滑到底部了
				result = true;
			}
		}
		else if (pullableView instanceof ExpandableListView)
		{
			ExpandableListView view = (ExpandableListView) pullableView;
			if (view.getCount() == 0)
			{
				// 没有item的时候也可以上拉加载
				result = true;
			}
			else if (view.getLastVisiblePosition() == view.getCount() - 1
					&& view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition()) != null
					&& view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition()).getBottom() <= view.getMeasuredHeight()) // 检测是否滑到ListView的底部
			{
				// 滑到底部了
				result = true;
			}
		}
		else if (isGridView())
		{
			GridView view = (GridView) pullableView;
			if (view.getCount() == 0)
			{
				// 没有item的时候也可以上拉加载
				result = true;
			}
			else if (view.getLastVisiblePosition() == view.getCount() - 1
					&& view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition()) != null
					&& view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition()).getBottom() <= view.getMeasuredHeight()) // 检测是否滑到GridView的底部
			{
				// 滑到底部了
				result = true;
			}
		}
		else if (pullableView instanceof ScrollView) // 当对应视图为ScrollView的时候，将其强制转换为ScrollView，并获取其滚动高度
		{
			ScrollView view = (ScrollView) pullableView;
			// Needs the ScrollView to have a child; with a 2000 px child in an 800 px view, the
			// bottom is reached once scrollY is 1200 or more.
			if (view.getScrollY() >= (view.getChildAt(0).getHeight() - view.getMeasuredHeight())) // 检测是否滚动到底部
			{
				// 滑到底部
				result = true;
			}
		}
		else if (pullableView instanceof WebView)
		{
			WebView view = (WebView) pullableView;
			// Content height is multiplied by the scale to get pixels; with content height 1000,
			// scale 1.5 and view height 600, the bottom is reached at scrollY 900 or more.
			if (view.getScrollY() >= (view.getContentHeight() * view.getScale() - view.getMeasuredHeight()))
			{
				// 滑到WebView的底部
				result = true;
			}
		}
		else
		{
			// As in canPullDown, an unknown view type always allows the pull.
			result = true;
		}
		return result;
	}

}
