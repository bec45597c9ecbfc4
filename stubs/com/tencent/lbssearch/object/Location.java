// Stand-in for the Tencent LBS search SDK's Location (com.tencent.lbssearch.object): a point, set by chained calls.
package com.tencent.lbssearch.object;

public class Location {
	public float lat;
	public float lng;

	public Location lat(float lat) {
		this.lat = lat;
		return this;
	}

	public Location lng(float lng) {
		this.lng = lng;
		return this;
	}
}
