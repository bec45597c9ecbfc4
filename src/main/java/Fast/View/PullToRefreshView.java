/*
 * Adds page tracking to the pull-to-refresh layout: pulling down resets PageIndex to 1, and
 * pulling up advances it before the registered RefreshEvent gets the new page. The caller loads
 * data, then calls setRefreshComplete to end whichever animation is running, and can check
 * isPageLast against the total given to setRecordCount.
 */
package Fast.View;

import Fast.View.PullToRefresh.WRefreshLayoutV2;
import Fast.View.PullToRefresh.WState;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshView extends WRefreshLayoutV2 {
    public interface RefreshEvent {
        void onRefresh(int currPageIndex);
        void onLoadMore(int currPageIndex);
    }
    public int PageSize = 1,PageIndex = 1;
    private int RecordCount = 1;
    private RefreshEvent refreshEvent = null;

    public PullToRefreshView(Context context) {
        super(context);
    }
    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setRefreshEvent(final RefreshEvent _refreshEvent){
        this.refreshEvent = _refreshEvent;
        //设置刷新监听器
        setOnPullListener(new WRefreshLayoutV2.OnPullListener() {
            //下拉刷新时做的事情
            @Override
            public void onRefresh(WRefreshLayoutV2 pullToRefreshLayout) {
                PageIndex=1;
                // Without a handler the animation is ended at once, so the layout does not stay in
                // its refreshing state.
                if(refreshEvent!=null){
                    refreshEvent.onRefresh(PageIndex);
                }   else {
                    setRefreshComplete();
                }
            }
            //上拉加载更多时做的事情
            @Override
            public void onLoadMore(WRefreshLayoutV2 pullToRefreshLayout) {
                PageIndex ++;
                if(refreshEvent!=null){
                    refreshEvent.onLoadMore(PageIndex);
                }   else {
                    setRefreshComplete();
                }
            }
        });
    }
    public void setRecordCount(int recordCount){
        this.RecordCount = recordCount ;
    }
    public void setRefreshComplete() {
        WState state = getState();
        // Only the REFRESHING and LOADING states are finished; in any other state the call does
        // nothing.
        switch (state) {
            case REFRESHING:
                refreshFinish(SUCCEED);
                break;
            case LOADING:
                loadmoreFinish(SUCCEED);
                break;
        }
    }
    /**
     * Whole pages plus one for any remainder: 25 records at 10 per page gives 2 + 1 = 3 pages.
     */
    private int getPageCount() {
        return RecordCount/PageSize +((RecordCount%PageSize==0) ? 0 : 1);//整页+未满页
    }
    public boolean isPageLast(){
        // Once PageIndex passes the last page, it is pulled back to that page and true is
        // returned; with 3 pages, a load-more to page 4 resets PageIndex to 3.
        boolean isPageLast = false;
        //是否到达界限
        if( PageIndex > getPageCount()){
            PageIndex = getPageCount();//修正到最大页码
            isPageLast = true;
        }
        return isPageLast;
    }
}
