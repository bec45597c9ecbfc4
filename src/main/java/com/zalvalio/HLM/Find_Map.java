/*
 * Shows the logged-in user's store as a marker on a map. On init it hides both title items, makes
 * the left button close the screen, and requests the store record by the user's store id. When the
 * response state is 0, the info JSON string is parsed into the store detail type that the store
 * profile screen also uses. The map is then zoomed to level 12. If both coordinates are present,
 * old markers are cleared and one marker is placed at the store and moved into view.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.TencentLocationHepler;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.TencentMapView;

import android.content.Intent;
import android.view.View;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class Find_Map extends BaseActivity {
	private TencentMapView mMapView;
	private TencentLocationHepler Location;
	TencentLocationManager locationManager;
	TencentLocationRequest request;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.map);
		__.get(R.id.righttitle).setVisibility(View.GONE);
		__.get(R.id.title).setVisibility(View.GONE);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The store id from the saved login record is concatenated with an empty string, so it
		// becomes text for the query parameter.
		getStoreInfoById(User_Common.getVerify(CurrContext).store_id+"");
	}

	@Override
	protected void _OnResume() {
	}
	public void getStoreInfoById(String store_id){
		// The progress dialog opened here is hidden in the listener's finish callback, not in
		// success.
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		new Connect(CurrContext).get(CommonUtily.url+"/Store/getStoreInfoById?store_id="+store_id, new Connect.HttpListener() {
			
			@Override
			public void success(String result) {
				Find_MengDian_ZiLiao.toreInfo storeInfo=new Find_MengDian_ZiLiao.toreInfo();
				JsonHelper.JSON(storeInfo, result);
				if (storeInfo.state==0) {
					Find_MengDian_ZiLiao.toreInfo.Info info=new Find_MengDian_ZiLiao.toreInfo.Info();
					// The response carries the store fields as a JSON string in info, so a second
					// parse fills the detail object.
					JsonHelper.JSON(info, storeInfo.info);
					mMapView=(TencentMapView) __.get(R.id.mapviewOverlay);
					mMapView.showMapZoom(12);
					request = TencentLocationRequest.create();
					request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
					// 门店没有经纬度时不标注
					if (CommonUtily.isNull(info.latitude) || CommonUtily.isNull(info.longitude)) {
						return;
					}
					// Clearing before adding leaves exactly one marker on the map.
					mMapView.clearMarkers();
					// Coordinates arrive as strings and must be numeric text such as "31.23";
					// parseDouble throws NumberFormatException on anything else.
					mMapView.addMarker(Double.parseDouble(info.latitude), Double.parseDouble(info.longitude));
					mMapView.moveMarker(Double.parseDouble(info.latitude), Double.parseDouble(info.longitude));
				}
			}
			
			@Override
			public void progress(int progress, int max) {
				
			}
			
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}
			
			@Override
			public void fail(int code, String message) {
				
			}
		});
	}
}
