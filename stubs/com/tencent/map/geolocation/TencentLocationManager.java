// Stand-in for the Tencent location SDK's TencentLocationManager (com.tencent.map.geolocation): posts one fix on the main looper to a listener that is still registered. The fix comes from the system property hlm.location = "lat,lng,city,address".
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class TencentLocationManager {
	public static final int COORDINATE_TYPE_GCJ02 = 1;

	private static final String DEFAULT_LOCATION = "22.543096,114.057865,深圳市,广东省深圳市福田区深南大道";
	private static TencentLocationManager instance = null;

	private final List<TencentLocationListener> listeners = new ArrayList<TencentLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int coordinateType = COORDINATE_TYPE_GCJ02;

	private TencentLocationManager() {
	}

	public static TencentLocationManager getInstance(Context context) {
		if (instance == null) instance = new TencentLocationManager();
		return instance;
	}

	public void setCoordinateType(int coordinateType) {
		this.coordinateType = coordinateType;
	}

	/**
	 * Posts one fix and ignores the request, unlike the real SDK, which keeps sending fixes at the
	 * request's interval until removeUpdates.
	 */
	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 已移除的监听不再回调
				if (listeners.contains(listener)) {
					listener.onLocationChanged(new Fix(System.getProperty("hlm.location", DEFAULT_LOCATION)), TencentLocation.ERROR_OK, "OK");
				}
			}
		});
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		listeners.remove(listener);
	}

	private static class Fix implements TencentLocation {
		private final double latitude;
		private final double longitude;
		private final String city;
		private final String address;

		Fix(String setting) {
			String[] parts = setting.split(",", 4);
			latitude = Double.parseDouble(parts[0].trim());
			longitude = Double.parseDouble(parts[1].trim());
			city = parts[2].trim();
			address = parts[3].trim();
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		/**
		 * A fixed accuracy, not the measured one the real SDK gives.
		 */
		public float getAccuracy() {
			return 30f;
		}

		public String getProvider() {
			return "network";
		}

		public String getAddress() {
			return address;
		}

		public String getCity() {
			return city;
		}
	}
}
