/*
 * Lets the user pick a place near their current position and returns that place's title to the
 * caller. _OnInit shows the map and starts a location request through the shared locationManager
 * and listener fields. The first fix that carries a city drops a marker, stops further updates and
 * starts a POI search within 2000 m. Each search hit is appended to maplist, and bindList fills
 * the list view from it. Tapping a row sends the row's title back under "city" with result code 3
 * and closes the activity.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.UtilHelper;
import Fast.View.TencentMapView;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.zalvalio.utils.Util;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * 位置选择
 *
 */
public class Select_Location extends BaseActivity {
	/**
	 * Only the search success callback adds to this list, and it is never cleared, so pressing
	 * "定位" again appends the new hits after the old ones.
	 */
	List<MapTitle> maplist;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	public static class status{
		public int state;
		public int info;
	}
	/**
	 * One search hit shown as a list row; state 1 marks the row the user tapped and 0 every other
	 * row.
	 */
	public static class MapTitle implements Serializable{
		public String title;
		public int state;
		public String address;
	}

	private TencentMapView mMapView;

	@Override
	protected void _OnInit() {
		
		setContentView(R.layout.select_location);
		Util.getInstance().addActivity( this);
		__.setText(R.id.title, "位置选择");
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		maplist = new ArrayList<MapTitle>();
		mMapView = (TencentMapView) __.get(R.id.mapviewOverlay);
		mMapView.showMapZoom(17);
		// Admin-area level is requested because the fix's city name is needed later as the search
		// keyword; the listener is kept in a field so it can be removed again.
		request = TencentLocationRequest.create();
		request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
		locationManager = TencentLocationManager.getInstance(CurrContext);
		locationManager.requestLocationUpdates(request, listener = new Location());
		__.get("定位").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request = TencentLocationRequest.create();
				request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
				locationManager = TencentLocationManager.getInstance(CurrContext);
				// 上次的定位还没回来时先取消它，只留这一个监听
				locationManager.removeUpdates(listener);
				locationManager.requestLocationUpdates(request, listener = new Location());
			}
		});
	}

	@Override
	protected void _OnResume() {
		
	}
	
	 TencentLocationManager locationManager;
	 TencentLocationRequest request;
	 Location listener;
	
	/**
	 * Receives fixes from locationManager; only onLocationChanged does any work.
	 */
	public class Location implements TencentLocationListener{

		@Override
		public void onStatusUpdate(String arg0, int arg1, String arg2) {
			
		}

		@Override
		public void onLocationChanged(TencentLocation arg0, int arg1,
				String arg2) {
			
			// A fix without a city is ignored and updates keep running, so only the first fix that
			// has a city triggers the search and ends the request.
			if (arg0.getCity() != null) {
				
				mMapView.clearMarkers();
				mMapView.addMarker(arg0.getLatitude(), arg0.getLongitude());
				mMapView.moveMarker(arg0.getLatitude(), arg0.getLongitude());
				TencentSearch tencentSearch = new TencentSearch(CurrContext);
				// The search Location takes floats, so each double coordinate is turned into text
				// and parsed back as a float.
				float lat = Float.parseFloat(arg0.getLatitude()+"");
				float lon = Float.parseFloat(arg0.getLongitude()+"");
				com.tencent.lbssearch.object.Location location = new com.tencent.lbssearch.object.Location().lat(lat).lng(lon);
				int r = 2000; //半径
				SearchParam.Nearby nearBy = new SearchParam.Nearby().point(location).r(r);
				// The keyword is the city name, limited to a 2000 m circle around the fix, so the
				// hits are places in that city close to the user.
				SearchParam param = new SearchParam().keyword(arg0.getCity()).boundary(nearBy);
				tencentSearch.search(param, new HttpResponseListener() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						UtilHelper.MessageShow("无数据");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, BaseObject response) {
						if (null == response) {
							return;
						}

						// The cast relies on this search always answering with a
						// SearchResultObject.
						SearchResultObject oj = (SearchResultObject) response;
						if(oj != null){
							String str = "搜索poi\n";
							if(oj.data != null){
								for(SearchResultObject.SearchResultData data : oj.data ){
									Log.i("SearchDemo", "title:" + data.title + ";" + data.address);
									str += data.address + "\n";
									MapTitle map = new MapTitle();
									map.state = 0;
									map.title = data.title;
									map.address = data.address;
									maplist.add(map);
								}
								// The adapter is rebuilt from the whole maplist once per response
								// that has data; an empty or failed search leaves the list as it
								// was.
								bindList();
							}
						}
					}
				});
				
				// Stops updates after the first usable fix, and nulling the manager tells
				// onDestroy there is nothing left to remove.
				locationManager.removeUpdates(this);
				locationManager = null;
			}
			
		}
		
	};
	
	/**
	 * Creates a new adapter on every call, binds it to the list view and loads all of maplist into
	 * it, replacing whatever the view showed before.
	 */
	public void bindList(){
		final V1Adapter<MapTitle> data = new V1Adapter<MapTitle>(CurrContext, R.layout.map_item);
		data.bindTo((ListView) __.get(R.id.listview));
		data.bindListener(new V1Adapter.V1AdapterListener<MapTitle>() {

			@Override
			public void Item_View(ViewHolder view, MapTitle src, int position) {
				/* 绑定数据 */
				data.viewBinding.set(view.convertView, src);
				
				// Rows with state 1 show the xuanzhong drawable on the "勾" view and all others
				// show dark_dot.
				if (src.state == 1) {
					view.setImageResource("勾", R.drawable.xuanzhong);
				}else {
					view.setImageResource("勾", R.drawable.dark_dot);
				}
				
			}

			@Override
			public void Item_Click(ViewHolder view, MapTitle src, int position) {
				// Keeps a single selection: every row is reset to 0 before the tapped one is set
				// to 1.
				for (MapTitle m : data.getList()) {
					m.state = 0;
				}
				src.state = 1;
				data.notifyDataSetChanged();
				Intent intent =new Intent();
				intent.putExtra("city",src.title+"");
				// The caller gets the POI title, not its address, under "city", and matches on
				// result code 3.
				setResult(3, intent);
				finish();
			}
		});
		data.add(maplist);
		data.notifyDataSetChanged();
		
	}

	@Override
    protected void onPause() {
     super.onPause();
    }

	@Override
	protected void onDestroy() {
		// 还没定到位置就离开：取消定位监听
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
		super.onDestroy();
	}

	
}
