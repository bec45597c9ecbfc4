package Fast.View.PullToRefresh;

/**
 * 刷新状态
 */
 public enum WState {	
	// 初始化刷新/加载
	INIT_REFRESH, INIT_LOAD,
	// 释放刷新/正在刷新
	RELEASE_TO_REFRESH, REFRESHING,
	// 释放加载/正在加载
	RELEASE_TO_LOAD, LOADING,
	// 完成
	DONE,
	/**
	 * WHeaderView.changeState handles these two.
	 */
	DONE_REFRESH_SUCCEED, DONE_REFRESH_FAIL,
	DONE_LOAD_SUCCEED, DONE_LOAD_FAIL,
	// 没有更多数据
	NO_MORE,
}
