/*
 * Contract for a pull-to-refresh list: views and events are set up, a RefreshEvent listener
 * receives pull-down and pull-up requests, results are reported as success or failure, and paging
 * state is read and written.
 */
package Fast.View.PullToRefresh;

public interface WInterface {
	public void initViews();
	public void initEvents();
	/**
	 * 刷新完成
	 */
	public void notifyPullableSucceed();
	public void notifyPullableFail();
	public void setRefreshEvent(RefreshEvent event);
	public int getRecordCount();
	public void setRecordCount(int recordCount);
	public int getPageCount();
	public int getPageSize();
	public void setPageSize(int pageSize);
	public int getPageIndex();
	public void setPageIndex(int pageIndex);
	public boolean isPageLast(int source, String... types);
	/**
	 * 刷新动作监听器
	 */
	public interface RefreshEvent {
		/**
		 * 下拉刷新（最新）
		 */
		public void onRefresh();
		/**
		 * 上拉加载(更多)
		 */
		public void onLoadMore();
	}
}
