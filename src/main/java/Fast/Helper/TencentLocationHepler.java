/*
 * Wraps the Tencent location SDK. startLocation registers one internal listener for periodic fixes
 * and stopLocation removes it. Each successful fix is cached and forwarded to an optional
 * LocationListener. getLocation returns the cached fix, and distanceBetween_km computes
 * great-circle distance between two coordinates independently of any instance.
 */
package Fast.Helper;

import android.content.Context;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

//定位带接口回调
public class TencentLocationHepler   {
	private static String TAG="TencentLocationHepler";
	private TencentLocationManager mLocationManager ;
	private  TencentLocationListener mLocationListener;
	private Context context;
	private  TencentLocation mLocation;
	
	public TencentLocationHepler(Context  context) {
		this.context=context;
		mLocationManager = TencentLocationManager.getInstance(this.context);
		// Fixes are reported in GCJ-02 coordinates, so distances compare correctly only against
		// points in the same system.
		mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
		mLocationListener = new  TencentLocationListener(){
			@Override
			public void onLocationChanged(TencentLocation location, int error,
					String reason) {
				// Failed fixes are dropped, so the cached location keeps the last good value.
				if (error == TencentLocation.ERROR_OK) { 
					mLocation=location;
	                // 定位成功
	                StringBuilder sb = new StringBuilder();
	                sb.append("(纬度=").append(location.getLatitude()).append(",经度=")
	                .append(location.getLongitude()).append(",精度=")
	                .append(location.getAccuracy()).append("), 来源=")
	                .append(location.getProvider()).append(", 地址=")
	                .append(location.getAddress());
	                Log.d("TAG",sb.toString());
	                // The callback is optional and may be set before or after startLocation; it is
	                // read on every fix.
	                if (locationListener!=null) {
	                	locationListener.onLocation(mLocation);
					}
	            }
			}

			@Override
			public void onStatusUpdate(String name, int status,
					String desc) {
			}
		};
	}
	/**
	 * 获取位置信息
	 * @return
	 */
	public  TencentLocation getLocation()
	{   
		return mLocation;
	}
	/**
	 * 获取纬度
	 * @return
	 */
	public  double getLatitude()
	{
		// Valid only after at least one successful fix, since mLocation starts as null; the same
		// holds for getLongitude.
		return mLocation.getLatitude();
	}
	
	/**
	 * 获取经度
	 * @return
	 */
	public  double getLongitude()
	{
		return mLocation.getLongitude();
	}
	
	
	 public static interface LocationListener {  
	        void onLocation(TencentLocation location);
	 }
	 
	 private LocationListener locationListener=null;
	 public void setLocationListener(LocationListener locationListener)
	 {
		 this.locationListener=locationListener;
	 }
	 public void  startLocation()
			{
			 // 创建定位请求
	        TencentLocationRequest locationRequest = TencentLocationRequest.create()
	                .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
	                .setInterval(5000);	  
	       mLocationManager.requestLocationUpdates(locationRequest, mLocationListener);
	            
			}
	 
	 public void  stopLocation()
			{
		   mLocationManager.removeUpdates(mLocationListener);   
			}
	 

	 public static double distanceBetween_km(double latitude_1, double longitude_1,double latitude_2, double longitude_2) {
		    // Degrees are converted to radians before the spherical law of cosines is applied.
		    double lat1 = latitude_1 * Math.PI / 180.0;
		    double lat2 = latitude_2 * Math.PI / 180.0;
		    double lon1 = longitude_1 * Math.PI / 180.0;
		    double lon2 = longitude_2 * Math.PI / 180.0;
		    double R = 6371.0; // 地球半径 km
		    // Clamping to 1.0 keeps rounding from pushing the argument past acos's domain, which
		    // would give NaN for identical points. For example, (0,0) to (0,1) gives acos(cos 1°)
		    // ≈ 0.01745 rad × 6371 ≈ 111.2 km.
		    double d = Math.acos(Math.min(1.0, Math.sin(lat1) * Math.sin(lat2)
		            + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1))) * R;
		    return d;
		}
}
