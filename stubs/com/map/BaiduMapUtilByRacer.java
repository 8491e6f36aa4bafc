// Stand-in for the BaiduMapUtilByRacer helper library: adds a marker with a drawable icon to a BaiduMap.
package com.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class BaiduMapUtilByRacer {
	public static Marker showMarkerByResource(double lat, double lon, int resourceId,
			BaiduMap baiduMap, int distance, boolean isMoveTo) {
		LatLng point = new LatLng(lat, lon);
		Marker marker = baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(resourceId)));
		if (isMoveTo) {
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
		return marker;
	}
}
