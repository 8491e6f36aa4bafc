/*
 * Map taps and POI taps follow the same path: the result marker goes to the point, then the
 * activity's shared geoCoder is asked for the address at that point.
 */
package com.auto.fabestcare.activities;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * Marks the tapped point and looks up its address, which fills the address box.
 */
class MapClickListener implements BaiduMap.OnMapClickListener {
	final SelectMyLoctionActivity3 activity;

	MapClickListener(SelectMyLoctionActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(LatLng point) {
		activity.showResultMarker(point.latitude, point.longitude);
		activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// A POI tap reuses onMapClick with the POI's position, so it is marked and looked up
		// exactly like a plain map tap.
		onMapClick(poi.getPosition());
		return false;
	}
}
