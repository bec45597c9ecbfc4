package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.NetworkHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.BaseListViewV1;
import Fast.View.PullToRefresh.WInterface;
import Fast.View.PullToRefreshViewV1;

import android.content.Intent;
import android.view.View;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;

import java.util.ArrayList;
import java.util.List;

public class LatestMessage extends BaseActivity {

	private PullToRefreshViewV1 pullable;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.latestmessage);
		__.setText(R.id.title, "消息列表");
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindStoreHotTopiclist();
	}

	public void bindStoreHotTopiclist() {
		final V1Adapter<Latest.Info> data = new V1Adapter<Latest.Info>(CurrContext,
				R.layout.shouye_4_1);
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300); // 图像宽度限制并等比例压缩
		data.bindListener(new V1Adapter.V1AdapterListener<Latest.Info>() {
			@Override
			public void Item_Click(ViewHolder view, Latest.Info src, int position) {

				Intent intent = new Intent(CurrContext, ShouYe_WebView.class);
				intent.putExtra("api_url", src.api_url);
				intent.putExtra("title", "最新消息");
				startActivity(intent);
			}

			@Override
			public void Item_View(ViewHolder view, Latest.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				imageHelper.setImageViewTask(view.getImage("头像"), CommonUtily.url
						+ src.pics);
				if (position == 0) {
					view.get("线条").setVisibility(View.GONE);
				}
			}
		});
		BaseListViewV1 listv1 = (BaseListViewV1) __.get(R.id.listView_hot);
		data.bindTo(listv1);

		pullable = (PullToRefreshViewV1) __
				.get(R.id.pullToRefreshView1);
		pullable.setPageSize(10);
		pullable.setEmptyView(R.layout.test__fast_view_pulltorefreshview2_empty);
		pullable.setPullDownEnable(true);
		pullable.setPullUpEnable(true);
		pullable.setPullAutoLoadEnable(true);
		pullable.setHeader_ImageRefreshView(R.drawable.test____naiping);
		pullable.setRefreshEvent(new WInterface.RefreshEvent() {
			@Override
			public void onRefresh() {
				getLatestMessageList2(User_Common
						.getVerify(CurrContext).username, User_Common
						.getVerify(CurrContext).password, data, pullable);
			}

			@Override
			public void onLoadMore() {
				getLatestMessageList2(User_Common
						.getVerify(CurrContext).username, User_Common
						.getVerify(CurrContext).password, data, pullable);
			}
		});
		
		pullable.autoRefresh();
	}

	public void getLatestMessageList2(String username, String password,
			final V1Adapter<Latest.Info> data, final PullToRefreshViewV1 pullable) {
		HttpParams params = new HttpParams();
		params.put("pageSize", pullable.getPageSize());
		params.put("pageIndex", pullable.getPageIndex());
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext)
				.post(CommonUtily.url
						+ "/Member/getLatestMessageList2", params, new Connect.HttpListener() {

					public void success(String response) {
						Latest s = new Latest();
						JsonHelper.JSON(s, response);
						if (pullable.isPageLast(s.total)) {
							// 已经加载到底
							UtilHelper.MessageShow("亲,没数据啦");
						} else {
							// 未加载到底
							if (pullable.isRefresh()) {
								data.clear();
							} else if (pullable.isLoadMore()) { // 加载更多
							}
							List<Latest.Info> infolist = new ArrayList<Latest.Info>();
							JsonHelper.JSON(infolist, Latest.Info.class,
									s.info);
							data.add(infolist); // 添加数据到数据集合
							data.notifyDataSetChanged(); // 刷新数据到显示
						}
						pullable.notifyPullableSucceed();
					}

					@Override
					public void progress(int current, int total) {
					}

					@Override
					public void finish() {
						pullable.setNetworkVisibility(!NetworkHelper
								.isNetworkConnected(CurrContext));

					}

					@Override
					public void fail(int code, String message) {
						pullable.notifyPullableFail();
					}
				});
	}

	@Override
	protected void _OnResume() {

	}

	public static class Latest {
		public String info;
		public int total;

		public static class Info {
			private int id;
			private String title;
			private String pics;
			private String api_url;
			private String jianyao;
			private String add_time;
		}
	}
}
