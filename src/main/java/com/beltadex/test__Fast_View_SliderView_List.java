/*
 * Builds a news list whose header holds three SliderView carousels and whose rows load page by
 * page through PullToRefreshViewV2. _OnInit first runs test001 to test003, which store the
 * carousels in fields, then bindList adds those fields as list headers, binds the adapter and
 * starts the first load. Http__List fetches a page, fills news rows and reports the result to the
 * pull view. Refresh replaces the rows and load-more appends to them.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.ImageHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.NetworkHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.BaseListViewV1;
import Fast.View.PullToRefresh.WInterface;
import Fast.View.PullToRefreshViewV2;
import Fast.View.SliderView;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以左右滚动,首页常用滚动视图功能
 */
public class test__Fast_View_SliderView_List extends BaseActivity {
	/**
	 * The three carousels are kept in fields because bindList adds them as list headers after the
	 * test methods have set them up.
	 */
	SliderView slider1;
	SliderView slider2;
	SliderView slider3;

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_sliderview_list);

		// Order matters: bindList reads slider1 to slider3, so these must run first or null fields
		// would be passed as headers.
		test001();
		test002();
		test003();
		
		bindList();
	}

	/**
	 * 基本测试-图片支持
	 */
	private void test001() {
		// Set here so the onImage callback and bindList both reach this carousel through the
		// field.
		slider1 = (SliderView) findViewById(R.id.slider1);
		String[] imageUrls = new String[] { "http://www.demo-pics.example/upload/20150715/201507151311111201.jpg", "http://www.demo-pics.example/upload/20150715/201507151236009477.jpg", "http://www.demo-pics.example/upload/20150715/201507151136072112.jpg", "http://www.demo-pics.example/upload/20150715/201507151304581546.jpg" };

		// Four URLs become four image slides; each arrives in Item_View as value.
		slider1.addSliderImageUrls(imageUrls);
		slider1.setSliderResetEvent();

		slider1.setSliderEvent(new SliderView.SliderEvent() {
			@Override
			public void Item_View(View view, Object value, int postion) {
				ImageView img = (ImageView) view;

				// The view keeps the image's aspect ratio when its size changes.
				img.setAdjustViewBounds(true);// 自适应大小

				imageHelper.setImageViewTask(img, value.toString(), new ImageHelper.ImageHelperEvent() {
					@Override
					public void onImage(String path, int width, int height, int sreenW, int sreenH) {
						Log.d("setImageViewTask -> 原图大小", String.format("path:%s,width:%s,height:%s", path, width, height));
						// Resizes the carousel to the fitted height of each loaded image, so its
						// height follows the last picture that loaded.
						slider1.setSliderViewHeight(sreenH);
					}
				});

			}

			@Override
			public void Item_Click(View view, int postion) {
				UtilHelper.MessageShow(postion + "");
			}

			@Override
			public void Item_Changed(View view, Object value, int postion) {

			}
		});
	}

	/**
	 * 基本测试-自定义布局
	 */
	private void test002() {
		slider2 = (SliderView) findViewById(R.id.slider2);
		final String[] imageUrls = new String[] { "http://www.demo-pics.example/upload/20150715/201507151311111201.jpg", "http://www.demo-pics.example/upload/20150715/201507151236009477.jpg", "http://www.demo-pics.example/upload/20150715/201507151136072112.jpg", "http://www.demo-pics.example/upload/20150715/201507151304581546.jpg" };

		// Three custom layouts, each with one URL as its value.
		slider2.addSliderView(R.layout.test__fast_view_sliderview002_tem001, imageUrls[0]);
		slider2.addSliderView(R.layout.test__fast_view_sliderview002_tem002, imageUrls[1]);
		slider2.addSliderView(R.layout.test__fast_view_sliderview002_tem003, imageUrls[2]);

		slider2.setSliderTurnOne(true);
		slider2.setSliderEvent(new SliderView.SliderEvent() {
			@Override
			public void Item_View(View view, Object value, int postion) {
				// Only the slide at position 2 has its button1 wired to show a message.
				if (postion == 2) {
					__.get(view, R.id.button1).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							UtilHelper.MessageShow("还要还有很多!");
						}
					});
				}
			}

			@Override
			public void Item_Click(View view, int postion) {
				UtilHelper.MessageShow(postion + "");
			}

			@Override
			public void Item_Changed(View view, Object value, int postion) {
				// Switching to the slide at position 2 shows a message; other positions do
				// nothing.
				if (postion == 2) {
					UtilHelper.MessageShow("切换到最后一页啦");
				}
			}
		});
	}

	/**
	 * 基本测试-图片支持
	 */
	private void test003() {
		// A third carousel with the same image slides and auto height as slider1.
		slider3 = (SliderView) findViewById(R.id.slider3);
		String[] imageUrls = new String[] { "http://www.demo-pics.example/upload/20150715/201507151311111201.jpg", "http://www.demo-pics.example/upload/20150715/201507151236009477.jpg", "http://www.demo-pics.example/upload/20150715/201507151136072112.jpg", "http://www.demo-pics.example/upload/20150715/201507151304581546.jpg" };

		slider3.addSliderImageUrls(imageUrls);
		slider3.setSliderResetEvent();
		slider3.setSliderEvent(new SliderView.SliderEvent() {
			@Override
			public void Item_View(View view, Object value, int postion) {
				ImageView img = (ImageView) view;

				img.setAdjustViewBounds(true);// 自适应大小

				imageHelper.setImageViewTask(img, value.toString(), new ImageHelper.ImageHelperEvent() {
					@Override
					public void onImage(String path, int width, int height, int sreenW, int sreenH) {
						Log.d("setImageViewTask -> 原图大小", String.format("path:%s,width:%s,height:%s", path, width, height));
						// The callback resizes slider3, the carousel that owns this slide.
						slider3.setSliderViewHeight(sreenH);
					}
				});

			}

			@Override
			public void Item_Click(View view, int postion) {
				UtilHelper.MessageShow(postion + "");
			}

			@Override
			public void Item_Changed(View view, Object value, int postion) {

			}
		});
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

		final V1Adapter<news> data = new V1Adapter<news>(this, R.layout.test__fast_view_pulltorefreshview_item_pic);
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		// Rows show title and picture from src; a click shows the row's title.
		data.bindListener(new V1Adapter.V1AdapterListener<news>() {
			@Override
			public void Item_View(ViewHolder view, news src, int position) {
				data.viewBinding.set(view.convertView, src);
				data.imageHelper.setImageViewTask((ImageView) view.get(R.id.imageView1), test__Page.getInstance().getHost() + "/" + src.pic);
			}

			@Override
			public void Item_Click(ViewHolder view, news src, int position) {
				// src may be null on a click, so the title is read only after the check.
				if (src != null) {
					showToast(src.title);
				}
			}
		});
		
		// The three carousels go in as headers before bindTo attaches the adapter, so they sit
		// above the news rows.
		BaseListViewV1 listv1=(BaseListViewV1)  __.get(R.id.listView1);
		listv1.addHeaderView(slider1);
		listv1.addHeaderView(slider2);
		listv1.addHeaderView(slider3);
		data.bindTo(listv1);
		
		final PullToRefreshViewV2 pullable = __.get(R.id.pullToRefreshView1);
		pullable.setPageSize(20);
		pullable.setPullDownEnable(true); // 下拉效果
		pullable.setPullUpEnable(true); // 上拉效果
		// Unlike the grid tests, this list sets its own refresh image and leaves auto-load unset.
		pullable.setHeader_ImageRefreshView(R.drawable.test____naiping);
		pullable.setRefreshEvent(new WInterface.RefreshEvent() {
			@Override
			public void onRefresh() {
				// Pull-down and pull-up run the same request; the reply handler decides whether to
				// clear or append.
				Http__List(data, pullable);
			}

			@Override
			public void onLoadMore() {
				Http__List(data, pullable);
			}
		});
		pullable.autoRefresh();

	}

	public void Http__List(final V1Adapter<news> data, final PullToRefreshViewV2 pullable) {
		// The query carries the pull view's current page size and page index, so each load-more
		// asks for the next page.
		new Connect(this).get(test__Page.getInstance().getHost() + "/ZX/ZXList?&class_name=资讯模块&PageSize=" + pullable.getPageSize() + "&pageIndex=" + pullable.getPageIndex(), new Connect.HttpListener() {
			@Override
			public void success(String result) {
				news_back ret = new news_back();
				// total drives the empty view and the last-page check; info holds the rows as JSON
				// text.
				JsonHelper.JSON(ret, result);

				// With a total of 0 the empty view is shown; with a total of 5 it is hidden.
				pullable.setEmptyVisibility(ret.total <= 0);// 空白页查看

				// This call passes only the total; when it reports the last page, no rows are
				// added.
				if (pullable.isPageLast(ret.total)) {
					UtilHelper.MessageShow("亲,没数据啦");
				} else {
					// Refresh clears first so the page replaces the list; load-more leaves the
					// rows, so 20 then 20 gives 40.
					if (pullable.isRefresh()) {// 下拉刷新
						data.clear();
					} else if (pullable.isLoadMore()) {// 滚动加载
						;
					}

					List<news> list = new ArrayList<news>();
					// Second parse: the info text becomes a list of news objects.
					JsonHelper.JSON(list, news.class, ret.info);
					data.add(list);
					data.notifyDataSetChanged();
				}

				// Reached after either branch, so the pull view ends its loading state even on the
				// last page.
				pullable.notifyPullableSucceed();
			}

			@Override
			public void finish() {
				// Shows the network indicator only when no connection is found after the request
				// ends.
				pullable.setNetworkVisibility(!NetworkHelper.isNetworkConnected(CurrContext));// 网络查看
			}

			@Override
			public void fail(int statusCode, String result) {
				// On failure the rows stay as they were and the pull view is told the load failed.
				pullable.notifyPullableFail();
			}

			@Override
			public void progress(int bytesWritten, int totalSize) {
			}
		});
	}

	/**
	 * Outer reply: info is parsed again into news rows, and total is compared with zero and passed
	 * to isPageLast.
	 */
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

	/**
	 * One row; viewBinding fills the item layout from these fields, and pic is joined to the host
	 * to load the image.
	 */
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
