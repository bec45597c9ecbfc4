/*
 * Shows the same paged news list as the plain PullToRefreshViewV2 test, but each item is built by
 * a SwipeAdapter so rows can be swiped. bindList wires the adapter and the pull view, whose
 * refresh and load-more events both call Http__List. Http__List reads page size and index from the
 * pull view, turns the reply into news rows, replaces or appends them, and reports the result
 * back. A tap on a row shows a toast and then closes the swiped row.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.SwipeAdapter;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.NetworkHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.PullToRefresh.WInterface;
import Fast.View.PullToRefreshViewV2;

import android.content.Intent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版专门测试PullToRefreshViewV2
 */
public class test__Fast_View_PullToRefreshViewV2_Swipe extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_pulltorefreshview_v2_swipe);
		bindList();
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 列表测试
	 */
	public void bindList() {
		// The third argument is the id of the swipe view inside each item layout; because this
		// adapter is later passed where a V1Adapter is expected, SwipeAdapter must extend
		// V1Adapter.
		final SwipeAdapter<news> data = new SwipeAdapter<news>(this, R.layout.test__fast_view_pulltorefreshview_v2_swipe_item,R.id.swp);
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindTo(__.get(R.id.gridView1));
		data.bindListener(new V1Adapter.V1AdapterListener<news>() {
			@Override
			public void Item_View(ViewHolder view, news src, int position) {
				// Row text comes from src through viewBinding; the picture URL is the host plus
				// "/" plus src.pic.
				data.viewBinding.set(view.convertView, src);

				data.imageHelper.setImageViewTask((ImageView) view.get(R.id.imageView1), test__Page.getInstance().getHost() + "/" + src.pic);
			}

			@Override
			public void Item_Click(ViewHolder view, news src, int position) {
				showToast("sssss");
				// Closes any swiped-open row once the click has been handled.
				data.closeSwipe();
			}
		});

		final PullToRefreshViewV2 pullable = __.get(R.id.pullToRefreshView1);
		// 20 rows per page; Http__List sends this value and the current page index with each
		// request.
		pullable.setPageSize(20);
		pullable.setPullDownEnable(true); // 下拉效果
		pullable.setPullUpEnable(true); // 上拉效果
		pullable.setPullAutoLoadEnable(true);	
		pullable.setRefreshEvent(new WInterface.RefreshEvent() {
			@Override
			public void onRefresh() {
				Http__List(data, pullable);
			}

			@Override
			public void onLoadMore() {
				Http__List(data, pullable);
			}
		});
		// Starts the first load through the same refresh event a pull-down would fire.
		pullable.autoRefresh();
		
	}

	public void Http__List(final V1Adapter<news> data, final PullToRefreshViewV2 pullable) {
		new Connect(this).get(test__Page.getInstance().getHost() + "/ZX/ZXList?&class_name=资讯模块&PageSize=" + pullable.getPageSize() + "&pageIndex=" + pullable.getPageIndex(), new Connect.HttpListener() {
			@Override
			public void success(String result) {
				news_back ret = new news_back();
				// The outer reply fills total and info; info is JSON text parsed again into rows
				// below.
				JsonHelper.JSON(ret, result);

				pullable.setEmptyVisibility(ret.total<=0);// 空白页查看

				// When isPageLast reports the end for this total, nothing is added and only a
				// message is shown.
				if(pullable.isPageLast(ret.total,"暂无信息")){
					UtilHelper.MessageShow("亲,没数据啦");
				}else{
					// Refresh drops the old rows before adding, load-more appends, so two pages of
					// 20 give 40 rows.
					if (pullable.isRefresh()){// 下拉刷新
						data.clear();
					}else if(pullable.isLoadMore()){// 滚动加载
						;
					}

					List<news> list = new ArrayList<news>();
					JsonHelper.JSON(list, news.class, ret.info);
					data.add(list);
					data.notifyDataSetChanged();
				}
				
				// Called after either branch so the pull view leaves its loading state.
				pullable.notifyPullableSucceed();
			}

			@Override
			public void finish() {
				pullable.setNetworkVisibility(!NetworkHelper.isNetworkConnected(CurrContext));// 网络查看
			}

			@Override
			public void fail(int statusCode, String result) {
				// A failed request tells the pull view to end its loading state without changing
				// the rows.
				pullable.notifyPullableFail();
			}

			@Override
			public void progress(int bytesWritten, int totalSize) {
			}
		});
	}

	public static class news_back {
		/**
		 * 列表
		 */
		public String info;
		/**
		 * 总数
		 */
		public int total;
	}

	public static class news {

		public int id;
		public String title;
		public String brief;
		public String news_class_name;
		public String pic;
		public String publish_date;
		public int comment_cnt;
	}

}
