/*
 * Shows the logged-in user's store profile. On init it sets the title and wires the back, dial and
 * map buttons, then fetches the store record. A response with state 0 is parsed twice, first the
 * envelope and then its info JSON string, into the nested toreInfo types. The parsed Info then
 * drives the bound views, the avatar, a QR code of the store number, the private-message button,
 * the verified badge, the member count, the poster banner and a map marker. The banner depends on
 * posters_pics being split from the response before showBanner runs.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.BarCodeHepler;
import Fast.Helper.JsonHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.TencentLocationHepler;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.BannerView;
import Fast.View.TencentMapView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.Marker;

public class Find_MengDian_ZiLiao extends BaseActivity {
	private TencentMapView mMapView; // 地图控件
	private TencentLocationHepler Location;
	TencentLocationManager locationManager;
	TencentLocationRequest request;
	/**
	 * Filled by splitting the response's posters_pics on commas; showBanner iterates it, so it
	 * must be assigned first.
	 */
	private String[] posters_pics;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.find_mengdian_ziliao);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(R.id.title, "门店资料");
		__.get("打电话").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number prefilled from the view keyed
				// telephone; the user still places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+__.getText("telephone")));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
			}
		});
		//地图
		__.get("地图").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No extras are passed because Find_Map fetches the store record again by the
				// saved store id.
				startActivity(new Intent(CurrContext,Find_Map.class));
			}
		});
		getStoreInfoById(User_Common.getVerify(CurrContext).store_id+"");
	}

	// 轮播图
	private void showBanner() {
		BannerView slider1 = (BannerView) __.get(R.id.slider1);
		slider1.setCircleActiveColor("#fc7791");
		slider1.setCircleInActiveColor("#f3f3f3");
		slider1.setBannerEvent(new BannerView.BannerEvent() {

			@Override
			public void Item_Click(View view, int postion) {
			}
		});
		// Each entry is appended to the server base URL, so "a.jpg,b.jpg" adds two images:
		// CommonUtily.url + "a.jpg" and CommonUtily.url + "b.jpg".
		for (int i = 0; i < posters_pics.length; i++) {
			slider1.addImageUrl(CommonUtily.url + posters_pics[i]);
		}
		// Called once, after all URLs are added, so the banner refreshes with the full list.
		slider1.notifyDataSetChanged();
	}
	public void getStoreInfoById(String store_id){
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		new Connect(CurrContext).get(CommonUtily.url+"/Store/getStoreInfoById?store_id="+store_id, new Connect.HttpListener() {
			
			@Override
			public void success(String result) {
				toreInfo storeInfo=new toreInfo();
				JsonHelper.JSON(storeInfo, result);
				if (storeInfo.state==0) {
					// Declared final because the private-message click listener captures it to
					// pass the store name.
					final toreInfo.Info info=new toreInfo.Info();
					JsonHelper.JSON(info, storeInfo.info);
					viewBinding.set(CurrView, info);
					imageHelper.setImageViewTask(__.getImage("头像"), CommonUtily.url+info.head_pic);
					// The dip2px result for 200 is truncated to an int and used as the QR bitmap
					// size.
					int size = (int) MobileHelper.dip2px(CurrContext, 200);
					// The QR code encodes store_no.
					Bitmap bitmap = BarCodeHepler.createQRCode(info.store_no, size);
					__.getImage("二维码").setImageBitmap(bitmap);
					__.get("私信").setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent details = new Intent(CurrContext, KongJian_SiXin.class);
							// The private-message screen receives state "1" and the store name.
							details.putExtra("state", "1");
							details.putExtra("name",info.name);
							startActivity(details);
						}
					});
					// An empty posters_pics still yields one empty entry, so the banner receives
					// the bare base URL once.
					posters_pics=info.posters_pics.split(",");
					// Only the value 2 shows the verified badge; any other value hides it.
					if (info.is_attestation==2) {
						__.get("是否认证").setVisibility(View.VISIBLE);
					}else {
						__.get("是否认证").setVisibility(View.GONE);
					}
					// The count is prefixed with the label text, so member_count "35" shows as
					// "会员35".
					__.setText("会员数", "会员"+info.member_count);
					// Must follow the split above because showBanner reads posters_pics.
					showBanner();
					mMapView=(TencentMapView) __.get(R.id.mapviewOverlay);
					mMapView.showMapZoom(12);
					request = TencentLocationRequest.create();
					request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
					mMapView.clearMarkers();
					// Here the coordinates are parsed with no emptiness check, so the response
					// must carry numeric latitude and longitude text.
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

	@Override
	protected void _OnResume() {
	}
	
	//定位
		public class Location implements TencentLocationListener{

			@Override
			public void onStatusUpdate(String arg0, int arg1, String arg2) {
				
			}

			@Override
			public void onLocationChanged(TencentLocation loc, int error, String reason) {
				mMapView.clearMarkers();
				Marker mark; 
				mark = mMapView.addMarker(loc.getLatitude(), loc.getLongitude());
				mark.setTitle("9999");
				mark.setSnippet("6666");
				mark.showInfoWindow();
				mMapView.moveMarker(loc.getLatitude(), loc.getLongitude());
			}
		}
	/**
	 * Envelope of the store response: state 0 marks success, and info holds the store fields as a
	 * JSON string that is parsed into Info.
	 */
	public static class toreInfo {
		public int state;
		public String info;
		/**
		 * Store fields filled by field-name JSON mapping; coordinates and member count stay text,
		 * and is_attestation is an int compared with 2.
		 */
		public static class Info{
			public String name;
			public String telephone;
			public String head_pic;
			public String latitude;
			public String longitude;
			public String address;
			public String introduce;
			public String store_no;
			public int is_attestation;
			public String member_count;
			public String posters_pics;
		}
	}
}
