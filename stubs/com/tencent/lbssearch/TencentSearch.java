// Stand-in for the Tencent LBS search SDK's TencentSearch (com.tencent.lbssearch): answers later on the main looper with places laid around the requested point, within its radius, named after the keyword.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Answers each search later on the main looper with five made-up places at fixed bearings and
 * fractions of the radius, named keyword plus place; the real SDK queries Tencent's web service
 * instead.
 */
public class TencentSearch {
	// 本替身自带的地点：名称，方位角（度），占半径的比例
	private static final String[] NAMES = { "人民医院", "妇幼保健院", "中心公园", "购物广场", "地铁站" };
	private static final int[] BEARINGS = { 0, 72, 144, 216, 288 };
	private static final double[] SHARES = { 0.15, 0.3, 0.5, 0.7, 0.9 };

	public TencentSearch(Context context) {
	}

	public void search(final SearchParam param, final HttpResponseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (param == null || param.boundary == null || param.boundary.point == null) {
					listener.onFailure(400, null, "缺少搜索范围", null);
					return;
				}
				listener.onSuccess(200, null, nearby(param));
			}
		});
	}

	static SearchResultObject nearby(SearchParam param) {
		String keyword = param.keyword == null ? "" : param.keyword;
		Location center = param.boundary.point;
		int r = param.boundary.r;
		SearchResultObject result = new SearchResultObject();
		result.data = new ArrayList<SearchResultObject.SearchResultData>();
		for (int i = 0; i < NAMES.length; i++) {
			double distance = r * SHARES[i];
			double bearing = Math.toRadians(BEARINGS[i]);
			double lat = center.lat + distance * Math.cos(bearing) / 111320.0;
			double lng = center.lng + distance * Math.sin(bearing) / (111320.0 * Math.cos(Math.toRadians(center.lat)));
			SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
			data.title = keyword + NAMES[i];
			data.address = String.format(Locale.US, "%s%s（%.5f,%.5f，距中心%d米）", keyword, NAMES[i], lat, lng, Math.round(distance));
			result.data.add(data);
		}
		return result;
	}
}
