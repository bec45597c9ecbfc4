// Stand-in for the Tencent location SDK's TencentLocationRequest (com.tencent.map.geolocation): what a request asks for.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
	public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

	private int requestLevel = 0;
	private long interval = 10000;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}

	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}
}
