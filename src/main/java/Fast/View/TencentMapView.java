/*
 * Extends the Tencent raster MapView to track a route. Each added marker's position is appended to
 * a pending PolylineOptions, and the returned Marker is kept in a list in insertion order.
 * showLine and show_S_To_E act on what has been collected so far, so markers must be added before
 * either is called. clearMarkers starts both collections over and removes the map's overlays.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.beltadex.R;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单封装腾讯地图
 * 
 */
public class TencentMapView extends MapView {

	/**
	 * Collects every marker position in add order; it reaches the map only when showLine is
	 * called.
	 */
	private PolylineOptions polyline = new PolylineOptions();
	private List<Marker> markes = new ArrayList<Marker>();

	public TencentMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TencentMapView(Context context) {
		super(context);
	}

	// 清除所有覆盖物
	public void clearMarkers() {
		// Both collections are replaced before the overlays are cleared, so later addMarker calls
		// begin a new route.
		polyline = new PolylineOptions();
		markes = new ArrayList<Marker>();
		getMap().clearAllOverlays();
	}

	// 显示路线
	public void showLine() {
		getMap().addPolyline(polyline);
	}

	// 显示地图放大缩小
	public void showMapZoom(int level) {
		getMap().setZoom(level);
	}

	// 显示起点和终点字样
	public void show_S_To_E() {
		show_S_To_E("开始", "结束");
	}

	// 显示起点和终点字样
	public void show_S_To_E(String start, String end) {
		// Index 0 gets the start title and the last index gets the end title. With three markers,
		// indexes 0 and 2 are labelled and 1 is skipped. With one marker, only the start branch
		// runs because it is tested first.
		int index = 0;
		for (Marker item : markes) {
			if (index == 0) {
				item.setTitle(start);
				item.showInfoWindow();
			} else if (index + 1 == markes.size()) {
				item.setTitle(end);
				item.showInfoWindow();
			}
			index++;
		}
	}

	// 添加覆盖物的方法
	public Marker addMarker(double Latitude, double Longitude) {
		return this.addMarker(Latitude, Longitude, R.drawable.fast_view_tencentmapview_marker_location);
	}
	// 添加覆盖物并使用自定义的图片,资源id为Drawable目录下的资源ID
	public Marker addMarker(double Latitude, double Longitude, int drawable_id) {
		// The resource is decoded into a new Bitmap on every call, even for a repeated id.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable_id);
		return this.addMarker(Latitude, Longitude, BitmapDescriptorFactory.fromBitmap(bitmap));	
	}
	// 添加覆盖物并使用自定义的图片
	public Marker addMarker(double Latitude, double Longitude, BitmapDescriptor bitmapDescriptor) {
		LatLng latLng = new LatLng(Latitude, Longitude);
		// The point joins the route before the marker is created, so the route order follows the
		// call order.
		polyline.add(latLng);
		MarkerOptions option = new MarkerOptions();
		option.position(latLng);
		option.icon(bitmapDescriptor);
		Marker mk = getMap().addMarker(option);
		markes.add(mk);
		return mk;
	}

	/**
	 * 移动地图的方法
	 * 
	 * @param Latitude
	 *            纬度
	 * @param Longitude
	 *            经度
	 */
	public void moveMarker(double Latitude, double Longitude) {
		LatLng latLng = new LatLng(Latitude, Longitude);
		getMap().animateTo(latLng);
	}

}
