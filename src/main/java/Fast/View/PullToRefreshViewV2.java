/*
 * Paged pull-to-refresh layout that tracks page index, page size and total record count for a
 * list, and forwards refresh and load-more gestures to a RefreshEvent. A refresh resets the page
 * index to 1. The caller then reports the loaded total through isPageLast, which advances the
 * index while pages remain, and finishes the pull with notifyPullableSucceed or
 * notifyPullableFail. When the pull ends, onFinish uses the same counters to show a no-data or
 * no-more footer and to stop or resume automatic load-more.
 */
package Fast.View;

import Fast.View.PullToRefresh.WInterface;
import Fast.View.PullToRefresh.WRefreshLayoutV2;
import Fast.View.PullToRefresh.WState;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.beltadex.R;

public class PullToRefreshViewV2 extends WRefreshLayoutV2 implements WInterface ,WRefreshLayoutV2.OnPullProcessListener
{

    private static final String TAG = PullToRefreshViewV2.class.getSimpleName();

    /**
     * Paging counters shared by the pull listener, isPageLast and onFinish; mPageIndex is 1-based,
     * is reset to 1 by a refresh and is advanced only by isPageLast.
     */
    private	int mPageSize		= 10;
    private int mPageIndex		= 1;
    private int mRecordCount	= 0;
    private RefreshEvent mEvent	= null;
    /**
     * Custom footer text from the last isPageLast call; empty means onFinish shows the no_data
     * string instead.
     */
    private String mSay			= "";

    public PullToRefreshViewV2(Context context) {

        super(context);
        initViews();
        initEvents();
    }

    public PullToRefreshViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initEvents();
    }

    public PullToRefreshViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        initEvents();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initEvents() {

        // The base layout reports its onPrepare to onPull callbacks to this object for both
        // refresh and load-more; of these only onFinish acts.
        super.setOnRefreshProcessListener(this);
        super.setOnLoadmoreProcessListener(this);
    }

    @Override
    public void setPageSize(int pageSize) {

        this.mPageSize = pageSize;
    }

    @Override
    public void setPageIndex(int pageIndex) {

        this.mPageIndex	= pageIndex;
    }

    @Override
    public void setRecordCount(int recordCount) {

        this.mRecordCount = recordCount;
    }

    @Override
    public int getPageSize() {

        return this.mPageSize;
    }

    @Override
    public int getPageIndex() {

        return this.mPageIndex;
    }

    @Override
    public int getRecordCount() {

        return this.mRecordCount;
    }

    @Override
    public void setRefreshEvent(RefreshEvent _Event) {

        this.mEvent = _Event;
        // Replaces any earlier pull listener; the callbacks read mEvent, so a null event leaves
        // gestures working but unreported.
        super.setOnPullListener(new OnPullListener() {

            @Override
            public void onRefresh(WRefreshLayoutV2 pullToRefreshLayout) {

                 // A refresh starts paging over, so the next isPageLast call judges page 1 again.
                 mPageIndex = 1;
                 if (mEvent != null)
                 {
                     mEvent.onRefresh();
                 }
            }

            @Override
            public void onLoadMore(WRefreshLayoutV2 pullToRefreshLayout){

                if (mEvent != null)
                {
                    mEvent.onLoadMore();
                }
            }
        });
    }

    @Override
    public int getPageCount() {

        // Ceiling division: 25 records at 10 per page give 2 + 1 = 3 pages, while 20 give exactly
        // 2. A page size of zero throws ArithmeticException.
        return mRecordCount / mPageSize + (mRecordCount % mPageSize == 0 ? 0 : 1);
    }

    @Override
    public boolean isPageLast(int recordCount, String ...say) {

        // Returns true once the index has passed the page count, otherwise moves to the next page.
        // With 25 records and size 10 (3 pages): index 1 gives false and becomes 2, index 3 gives
        // false and becomes 4, then index 4 gives true. An absent say argument stores empty text.
        mRecordCount = recordCount;
        mSay = (say != null && say.length > 0) ? say[0] :"";
        int pageCount = this.getPageCount();
        boolean b = false;
        if (mPageIndex > pageCount)
        {
            b=true;
        }else
        {
            mPageIndex++;
            b = false;
        }
        return b;
    }

    @Override
    public void notifyPullableSucceed() {

        // Only an in-progress refresh or load-more is finished; any other state is left alone.
        switch (super.getState())
        {
            case REFRESHING:
            {
                super.refreshFinish(SUCCEED);
                break;
            }
            case LOADING:
            {
                super.loadmoreFinish(SUCCEED);
                break;
            }
        }

    }

    @Override
    public void notifyPullableFail() {

        switch (super.getState())
        {
            case REFRESHING:
            {
                super.refreshFinish(FAIL);
                break;
            }
            case LOADING:
            {
                super.loadmoreFinish(FAIL);
                break;
            }
        }
    }

    @Override
    public void onPrepare(View pullableView, int moveDirection) {

    }

    @Override
    public void onStart(View pullableView, int moveDirection) {

    }

    @Override
    public void onHandling(View pullableView, int moveDirection) {

    }

    @Override
    public void onFinish(View pullableView, int moveDirection) {

        // With no records, the footer shows the caller's text or the no_data string, except after
        // a failed load, where the failure result is kept.
        if (this.getRecordCount() <= 0)
        {
            switch (super.getResult())
            {
                case DONE_LOAD_FAIL:
                    break;
                default:
                    if ("".equals(mSay))
                    {
                        super.setDefLoadMoreText(R.string.no_data);
                    }else
                    {
                        super.setDefLoadMoreText(mSay);
                    }
                    break;
            }

        } else if (this.getPageIndex() > this.getPageCount())
        {
            // All pages are loaded, so automatic load-more is blocked and the footer says there is
            // no more.
            super.setPullAutoLoadStop(true);
            super.setDefLoadMoreText(R.string.no_more);
        }else
        {
            // Pages remain, so automatic load-more is re-enabled after an earlier stop.
            super.setPullAutoLoadStop(false);
        }
        super.getLoadMoreView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onDone(View pullableView, int moveDirection) {

    }

    @Override
    public void onPull(View pullableView, float pullDistance, int moveDirection) {
    }
}
