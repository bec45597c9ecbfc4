/*
 * Paged news grid backed by a PullToRefreshView. bindList binds a V1Adapter to the grid and wires
 * the refresh and load-more events to Http__List, which fetches one page and appends it. A
 * pull-down refresh clears the adapter before the request, while load-more keeps the rows already
 * shown. The page size and index come from the view's PageSize and PageIndex fields. The response
 * is read into news_back, and its info string is parsed again into a list of news.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.PullToRefreshView;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class test__Fast_View_PullToRefreshView extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_pulltorefreshview);
		bindList();
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	PullToRefreshView Refresh;
	
	public void bindList() {
    	GridView grid=(GridView) __.get(R.id.gridView1);
    	final V1Adapter<news> data=new V1Adapter<news>(this, R.layout.test__fast_view_pulltorefreshview_item);
    	data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
    	data.imageHelper.setImageSize(300, 300);
    	data.bindTo(grid);
    	data.bindListener(new V1Adapter.V1AdapterListener<news>() {
			@Override
			public void Item_View(ViewHolder view, news src, int position) {
				// viewBinding fills the row from the fields of src. The image is loaded separately
				// because pic holds a path relative to the host, joined to it with a slash.
				data.viewBinding.set(view.convertView, src);
				view.setText("src", "11");
				data.imageHelper.setImageViewTask((ImageView)view.get(R.id.imageView1), test__Page.getInstance().getHost() + "/" + src.pic);
			}
			@Override
			public void Item_Click(ViewHolder view, news src, int position) {
			}
		});
    	
    	final PullToRefreshView Refresh=(PullToRefreshView) __.get(R.id.pullToRefreshView1);
    	Refresh.PageSize=6;
    	Refresh.setRefreshEvent(new PullToRefreshView.RefreshEvent() {
			@Override
			public void onRefresh(int PageIndex) {
				data.clear();
				Http__List(data,Refresh);
			}
			@Override
			public void onLoadMore(int PageIndex) {
				Http__List(data,Refresh);
			}
		});
    }
	
    public void Http__List(final V1Adapter<news> data,final PullToRefreshView Refresh){
   	 	// The query takes the page size and index straight from the view: with PageSize 6 and
   	 	// PageIndex 2, the address ends with PageSize=6&pageIndex=2.
   	 	new Connect(this).get(test__Page.getInstance().getHost()+"/ZX/ZXList?&class_name=资讯模块&PageSize="+Refresh.PageSize+"&pageIndex="+Refresh.PageIndex, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				news_back ret=new news_back();
				JsonHelper.JSON(ret, result);
				// isPageLast takes no argument, so the record count is set on the view first; on
				// the last page nothing is appended and only a message is shown.
				Refresh.setRecordCount(ret.total);
				if(Refresh.isPageLast()){
					UtilHelper.MessageShow("亲,没数据啦");
				}else{
					List<news> list=new ArrayList<test__Fast_View_PullToRefreshView.news>();
					JsonHelper.JSON(list, news.class, ret.info);
					data.add(list);
					UtilHelper.MessageShow(list.size()+"");
					data.notifyDataSetChanged();
		        }
			}
	
			@Override
			public void fail(int statusCode, String result) {
			}
	
			@Override
			public void progress(int bytesWritten, int totalSize) {
			}
	
			@Override
			public void finish() {
				// Completing the refresh is left to finish, so neither success nor fail calls
				// setRefreshComplete.
				Refresh.setRefreshComplete();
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
