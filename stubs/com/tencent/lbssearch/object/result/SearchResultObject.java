// Stand-in for the Tencent LBS search SDK's SearchResultObject (com.tencent.lbssearch.object.result): the places found.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

import java.util.List;

public class SearchResultObject extends BaseObject {
	public List<SearchResultData> data;

	public static class SearchResultData {
		public String title;
		public String address;
	}
}
