/*
 * Map helpers in two groups. Map setup and markers are passed straight to maptools.MapHelper with
 * the same arguments, while reverse geocoding and city keyword search are started here. Each
 * search call makes a new GeoCoder or PoiSearch, registers the caller's listener and then starts
 * the request. Results arrive only through that listener; nothing is returned.
 */
package map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * 地图工具（旧版）：地图控件与标记同 maptools.MapHelper，另有反地理编码与城市内检索
 */
public class MapHelper {

	public static void setupMapView(MapView mapView, boolean hideZoomControls, boolean flat) {
		maptools.MapHelper.initMapView(mapView, hideZoomControls, flat);
	}

	public static Marker addMarker(double latitude, double longitude, int iconRes,
			BaiduMap baiduMap, int zIndex, boolean center) {
		return maptools.MapHelper.addMarker(latitude, longitude, iconRes, baiduMap, zIndex, center);
	}

	/**
	 * The answer comes back through the listener.
	 */
	public static void reverseGeoCode(double latitude, double longitude,
			OnGetGeoCoderResultListener listener) {
		GeoCoder geoCoder = GeoCoder.newInstance();
		// The listener is registered before the request is started so the answer has somewhere to
		// go.
		geoCoder.setOnGetGeoCodeResultListener(listener);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
	}

	public static void searchInCity(String city, String keyword, int pageNum,
			OnGetPoiSearchResultListener listener) {
		PoiSearch poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(listener);
		// pageNum picks which page of the city's matches for the keyword comes back.
		poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(pageNum));
	}
}
