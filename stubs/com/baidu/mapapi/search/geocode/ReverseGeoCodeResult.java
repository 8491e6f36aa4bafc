// Stand-in for Baidu search SDK's ReverseGeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	/**
	 * This stub always returns null, unlike the SDK.
	 */
	public String getAddress() {
		return null;
	}

	public List<PoiInfo> getPoiList() {
		return null;
	}
}
