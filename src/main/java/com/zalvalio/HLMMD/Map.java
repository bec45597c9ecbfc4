package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.TencentLocationHepler;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.TencentMapView;

import android.content.Intent;
import android.view.View;

import com.zalvalio.HLM.Find_MengDian_ZiLiao;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Common1;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.Marker;

/**
 * Shows the logged-in store's position as a single map marker.
 */
public class Map extends BaseActivity {
    TencentLocationRequest request;
    TencentLocationManager locationManager;

    @Override
    protected void _OnInit() {
    setContentView(R.layout.map);
        __.get(R.id.righttitle).setVisibility(View.GONE);
    __.get(R.id.title).setVisibility(View.GONE);
    __.get(R.id.left).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Map.this.finish();

        }
    });
        mMapView = (TencentMapView) __.get(R.id.mapviewOverlay);
        // Initial zoom is set before the store's coordinates arrive.
        mMapView.showMapZoom(12);

        // store_id comes from the saved record that login writes.
        getStoreInfoById(User_Common1.getVerify(CurrContext).store_id + "");
    }


    private TencentLocationHepler Location;
    private TencentMapView mMapView;

    /**
     * 获取门店信息
     */
    public void getStoreInfoById(String store_id) {
        UtilHelper.MessageShowPro("正在获取");
        Connect _ConnectCommon = new Connect(CurrContext);
        // store_id is appended to the query string as it is.
        _ConnectCommon.get(CommonUtily1.url + "/Store/getStoreInfoById?store_id=" + store_id, new Connect.HttpListener() {
            @Override
            public void success(String json) {
                Find_MengDian_ZiLiao.toreInfo state = new Find_MengDian_ZiLiao.toreInfo();
                JsonHelper.JSON(state, json);
                if (state.state == 0) {
                    Find_MengDian_ZiLiao.toreInfo.Info info = new Find_MengDian_ZiLiao.toreInfo.Info();
                    JsonHelper.JSON(info, state.info);
                    // 门店没有经纬度时不标注
                    if (CommonUtily1.isNull(info.latitude) || CommonUtily1.isNull(info.longitude)) {
                        return;
                    }
                    // Clears earlier markers so that repeated loads leave only one.
                    mMapView.clearMarkers();

                    // latitude and longitude arrive as strings and are parsed here, with latitude
                    // passed first.
                    Marker mark = mMapView.addMarker(Double.parseDouble(info
                                    .latitude),
                            Double.parseDouble(info.longitude));
                    mark.hideInfoWindow();

                    mMapView.moveMarker(Double.parseDouble(info.latitude), Double.parseDouble(info.longitude));

                }

            }

            @Override
            public void progress(int position, int total) {
            }

            @Override
            public void fail(int statusCode, String strMessage) {
            }

            @Override
            public void finish() {
                // The progress dialog is hidden here, including when the store has no coordinates
                // and success returns early.
                UtilHelper.MessageShowProHide();
            }
        });
    }


    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void _OnResume() {

    }

}
