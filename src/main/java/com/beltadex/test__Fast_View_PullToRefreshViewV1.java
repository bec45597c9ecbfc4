/*
 * Paged news list backed by PullToRefreshViewV1, with pull-down refresh and pull-up load-more both
 * on and twenty rows per page. Both events call the same Http__List. On success, isRefresh decides
 * whether to clear the adapter, so old rows stay on screen until new data arrives. autoRefresh
 * starts the first load once everything is wired. Success and fail report back to the view with
 * notifyPullableSucceed or notifyPullableFail, and finish shows the no-network view when the
 * device has no connection.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.NetworkHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.PullToRefresh.WInterface;
import Fast.View.PullToRefreshViewV1;

import android.content.Intent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class test__Fast_View_PullToRefreshViewV1 extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_pulltorefreshview_v1);
		bindList();
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void bindList(){
    	final V1Adapter<news> data=new V1Adapter<news>(this, R.layout.test__fast_view_pulltorefreshview_item_pic);
    	data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
    	data.imageHelper.setImageSize(300, 300);
    	data.bindTo(__.get(R.id.listView1));
    	data.bindListener(new V1Adapter.V1AdapterListener<news>() {
			@Override
			public void Item_View(ViewHolder view, news src, int position) {
				// pic is a path relative to the host, so the image address is the host, a slash
				// and then pic.
				data.viewBinding.set(view.convertView, src);
				data.imageHelper.setImageViewTask((ImageView)view.get(R.id.imageView1), test__Page.getInstance().getHost() + "/" + src.pic);
			}
			@Override
			public void Item_Click(ViewHolder view, news src, int position) {
				showToast("sssss");
			}
		});
    	
    	final PullToRefreshViewV1 pullable=(PullToRefreshViewV1) __.get(R.id.pullToRefreshView1);
    	pullable.setPageSize(20);
    	pullable.setPullDownEnable(true); 				//下拉刷新
    	pullable.setPullUpEnable(true);	 				//上拉更多
    	pullable.setRefreshEvent(new WInterface.RefreshEvent() {
			@Override
			public void onRefresh() {
				Http__List(data,pullable);
			}
			@Override
			public void onLoadMore() {
				Http__List(data,pullable);
			}
		});
    	// Called last, so the event handler and adapter are in place before the first request.
    	pullable.autoRefresh();
    }
	
    public void Http__List(final V1Adapter<news> data,final PullToRefreshViewV1 pullable){
   	 new Connect(this).get(test__Page.getInstance().getHost()+"/ZX/ZXList?&class_name=资讯模块&PageSize="+pullable.getPageSize()+"&pageIndex="+pullable.getPageIndex(), new Connect.HttpListener() {
			@Override
			public void success(String result) {
				news_back ret=new news_back();
				JsonHelper.JSON(ret, result);
				// A total of zero or less shows the empty view; isPageLast then decides from the
				// same total whether this page adds anything.
				pullable.setEmptyVisibility(ret.total <= 0); 
				if(pullable.isPageLast(ret.total)){
					UtilHelper.MessageShow("亲,没数据啦");
				}else{
					if(pullable.isRefresh()){
						data.clear();
					}else if(pullable.isLoadMore()){
						
					}
					List<news> list=new ArrayList<test__Fast_View_PullToRefreshViewV1.news>();
					JsonHelper.JSON(list, news.class, ret.info);
					data.add(list);
					data.notifyDataSetChanged();
		        }
				// Runs after either branch, so the view is told of success even when the last page
				// was reached and nothing was added.
				pullable.notifyPullableSucceed();
			}
			
			@Override
			public void fail(int statusCode, String result) {
				pullable.notifyPullableFail();
			}
			
			@Override
			public void finish() {
				pullable.setNetworkVisibility(!NetworkHelper.isNetworkConnected(CurrContext));
			}
			
			@Override
			public void progress(int bytesWritten, int totalSize) {
			}
		});
    }
	
    public static class news_back{
       	 public int total;
       	 public String info;
    }
    
    public static class news{
		   public int id;
		   public String news_class_name;
		   public String publish_date ;
		   public int comment_cnt ;
		   public String brief ;
		   public String title ;
		   public String pic ;
   }
}
