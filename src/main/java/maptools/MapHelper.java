package maptools;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图工具：初始化地图控件、添加标记
 */
public class MapHelper {

	/**
	 * @param hideZoomControls 隐藏缩放按钮
	 * @param flat 关闭旋转、俯视手势和指南针
	 */
	public static void initMapView(MapView mapView, boolean hideZoomControls, boolean flat) {
		mapView.showZoomControls(!hideZoomControls);
		if (flat) {
			mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
			mapView.getMap().getUiSettings().setOverlookingGesturesEnabled(false);
			mapView.getMap().getUiSettings().setCompassEnabled(false);
		}
	}

	/**
	 * Adds a marker with the icon resource at the point; with center the map moves there too.
	 * zIndex is kept for the callers' signature; markers here are drawn in the order added.
	 */
	public static Marker addMarker(double latitude, double longitude, int iconRes,
			BaiduMap baiduMap, int zIndex, boolean center) {
		LatLng point = new LatLng(latitude, longitude);
		MarkerOptions options = new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(iconRes));
		if (center) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
		return (Marker) baiduMap.addOverlay(options);
	}
}
