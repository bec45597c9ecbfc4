/*
 * Shows a paged list of the current baby's photo groups, each row a thumbnail and a date range,
 * and opens the photos of a tapped row's range. _OnInit builds the screen and calls
 * bindBabymomentlist, which binds an adapter to the list view, sets up the pull-to-refresh view
 * and starts the first load. Pulling down and pulling up both call BabymomentPicsVideosList with
 * type "2". Its response callback either replaces the adapter's rows on refresh or appends them on
 * load-more.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.NetworkHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.BaseListView;
import Fast.View.PullToRefresh.WInterface;
import Fast.View.PullToRefreshViewV1;

import android.content.Intent;
import android.view.View;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

import java.util.ArrayList;
import java.util.List;

public class KongJian_All_Pic extends BaseActivity {

	/**
	 * Assigned in bindBabymomentlist and passed into every request, so the paging state (page
	 * size, page index, refresh or load-more) lives in this one view.
	 */
	PullToRefreshViewV1 pullable;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.kongjian_all_pic);
		__.setText(R.id.title, "所有照片");
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must run after setContentView, because it looks up listView1 and pullToRefreshView1 in
		// that layout.
		bindBabymomentlist();
	}

	@Override
	protected void _OnResume() {
	}

	/**
	 * Response envelope filled by JsonHelper: only state 0 changes the list, and info holds the
	 * item array as a JSON string that is parsed a second time.
	 */
	public static class PicList {
		public int state;
		public String info;
		public String total;

		/**
		 * One row: month_pic is a server-relative path joined to CommonUtily.url for the
		 * thumbnail, and daterange is handed unchanged to the detail screen.
		 */
		public static class Info {
			public String month_pic;
			public String daterange;
		}
	}

	public void bindBabymomentlist() {
		final V1Adapter<PicList.Info> data = new V1Adapter<PicList.Info>(CurrContext, R.layout.all_pic_time_item);
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindTo((BaseListView) __.get(R.id.listView1));
		data.bindListener(new V1Adapter.V1AdapterListener<PicList.Info>() {
			@Override
			public void Item_View(ViewHolder view, PicList.Info src, int position) {
				// Row text is bound from src first, then the thumbnail load is queued for the
				// row's image view.
				data.viewBinding.set(view.convertView, src);
				data.imageHelper
						.setImageViewTask(view.getImage("图片"), CommonUtily.url + src.month_pic);
			}

			@Override
			public void Item_Click(ViewHolder view, final PicList.Info src, int position) {
				// The detail screen receives only the date range and builds its own query from it.
				Intent intent = new Intent(CurrContext, KongJian_All_pic1.class);
				intent.putExtra("daterange", src.daterange);
				startActivity(intent);
			}
		});

		pullable = (PullToRefreshViewV1) __.get(R.id.pullToRefreshView1);
		// Ten items per request; the pull view supplies the matching pageIndex on each call.
		pullable.setPageSize(10);
		pullable.setEmptyView(R.layout.test__fast_view_pulltorefreshview2_empty);
		pullable.setPullDownEnable(true);
		pullable.setPullUpEnable(true);
		pullable.setPullAutoLoadEnable(true);
		pullable.setHeader_ImageRefreshView(R.drawable.test____naiping);
		pullable.setRefreshEvent(new WInterface.RefreshEvent() {
			@Override
			public void onRefresh() {
				// Credentials and baby id are read again on every pull, so a different signed-in
				// user or baby is used from the next pull on.
				User_Model.Verify verify = User_Common.getVerify(CurrContext);
				BabymomentPicsVideosList(verify.username, verify.password,
						User_Common.getBaoBao(CurrContext).baobaoid, "2", pullable, data);// 2 图片
			}

			@Override
			public void onLoadMore() {
				// Same request as onRefresh; only the view's pageIndex and isRefresh state differ,
				// and they pick the page and decide whether old rows are cleared.
				User_Model.Verify verify = User_Common.getVerify(CurrContext);
				BabymomentPicsVideosList(verify.username, verify.password,
						User_Common.getBaoBao(CurrContext).baobaoid, "2", pullable, data);// 2 图片
			}
		});
		// 加载数据
		pullable.autoRefresh();
	}

	public void BabymomentPicsVideosList(String username, String password, String baby_id, String type,
			final PullToRefreshViewV1 pullable, final V1Adapter<PicList.Info> data) {
		Connect connect = new Connect(CurrContext);
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("baby_id", baby_id);
		params.put("type", type);
		params.put("pageSize", pullable.getPageSize());
		params.put("pageIndex", pullable.getPageIndex());
		// Of the callbacks, only success, finish and fail act; progress is left empty.
		connect.post(CommonUtily.url + "/Member/BabymomentPicsVideosList2", params, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				PicList s = new PicList();
				// If state is not 0 the list is left untouched, but the pull still ends through
				// notifyPullableSucceed.
				JsonHelper.JSON(s, result);
				if (s.state == 0) {
					// Example: with 10 rows shown the view is asked isPageLast(11); if it answers
					// true, only the toast appears and the fetched page is not added.
					if (pullable.isPageLast(data.getCount() + 1)) {
						UtilHelper.MessageShow("亲,没数据啦");
					} else {
						// Clearing on refresh makes pulled-down data replace the old rows; on
						// load-more the new rows append after them.
						if (pullable.isRefresh()) {
							data.clear();
						} else {
							pullable.isLoadMore();
						}
						List<PicList.Info> list = new ArrayList<PicList.Info>();
						JsonHelper.JSON(list, PicList.Info.class, s.info);
						data.add(list);
						data.notifyDataSetChanged();
					}
				}
				pullable.notifyPullableSucceed();
			}

			@Override
			public void progress(int progress, int size) {

			}

			@Override
			public void finish() {
				// Runs once the request ends, whatever its outcome, and shows the no-network
				// indicator only when the device has no connection.
				pullable.setNetworkVisibility(!NetworkHelper.isNetworkConnected(CurrContext));
			}

			@Override
			public void fail(int error, String info) {
				// Ends the pull animation without touching the current rows.
				pullable.notifyPullableFail();
			}
		});
	}

}
