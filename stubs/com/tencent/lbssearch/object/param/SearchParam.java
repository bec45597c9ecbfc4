// Stand-in for the Tencent LBS search SDK's SearchParam (com.tencent.lbssearch.object.param): a keyword search within a circle.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class SearchParam {
	public String keyword;
	public Nearby boundary;

	public SearchParam keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public SearchParam boundary(Nearby boundary) {
		this.boundary = boundary;
		return this;
	}

	public static class Nearby {
		public Location point;
		public int r;

		public Nearby point(Location point) {
			this.point = point;
			return this;
		}

		public Nearby r(int r) {
			this.r = r;
			return this;
		}
	}
}
