/*
 * Lets the user choose an address on a Baidu map and return it as text to the calling activity.
 * Views, the geocoder and two broadcast receivers are set up in initViews, and the map is then
 * centred on the application's stored location in initData. Geocoder callbacks move the map and
 * place a result marker, or write a resolved address into the edit box. A location-change
 * broadcast redraws the current-location marker. The confirm button hands the edit box text back,
 * and onDestroy releases the geocoder, both receivers and the map view.
 */
package com.auto.fabestcare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import maptools.MapHelper;

/**
 * The base class delivers layout, view, data and click callbacks, and the geocoder delivers its
 * results here through OnGetGeoCoderResultListener.
 */
public class SelectMyLoctionActivity3 extends MainBaseActivity implements
		MainBaseActivity.ActivityCallbacks, OnGetGeoCoderResultListener {
	MapView mapView;
	BaiduMap baiduMap;
	private BDLocation location;
	EditText addressEdit;
	private SDKReceiver sdkReceiver;
	private Marker locationMarker;
	private Marker resultMarker;
	private BitmapDescriptor markerIcon;
	private OnLotionChange locationReceiver;
	private Button confirmButton;
	double latitude;
	double longitude;

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_selectmyloction_new, baseLayout);
	}

	@Override
	public void initViews() {
		mapView = (MapView) findViewById(R.id.activity_selectmap_new);
		baiduMap = mapView.getMap();
		MapHelper.initMapView(mapView, true, true);
		baiduMap.setMyLocationEnabled(true);
		// Fixed zoom level 15 applies until initData can centre on a known location.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		baiduMap.setMyLocationEnabled(true);
		confirmButton = (Button) findViewById(R.id.activity_selectbutton_new);
		confirmButton.setOnClickListener(this);
		// Both kinds of geocoder result are delivered to this activity's onGetGeoCodeResult and
		// onGetReverseGeoCodeResult.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		baiduMap.setOnMapClickListener(new MapClickListener(this));
		// The receiver registered here must be unregistered in onDestroy, which does so together
		// with locationReceiver.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		sdkReceiver = new SDKReceiver();
		registerReceiver(sdkReceiver, iFilter);
		addressEdit = (EditText) findViewById(R.id.activity_selecteditText_new);
		addressEdit.addTextChangedListener(new AddressTextWatcher(this));
		locationReceiver = new OnLotionChange();
		// This action string must match the one checked in OnLotionChange.onReceive, or location
		// updates are ignored.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.auto.fabestcare.LoctionChange");
		registerReceiver(locationReceiver, intentFilter);
	}

	@Override
	public void initData() {
		setTitleText("地点选择");
		setTitleBarStyle(0);
		setActivityCallbacks(this);
		// The application may not yet hold a location; in that case the map keeps the default zoom
		// and shows no location marker.
		location = ((UILApplication) getApplicationContext()).getLocation();
		if (location != null) {
			showLocationMarker(location.getLatitude(), location.getLongitude());
			LatLng center = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate status = MapStatusUpdateFactory
					.newMapStatus((new MapStatus.Builder()).target(center)
							.zoom(15).build());
			baiduMap.setMapStatus(status);
		}
		// Only showResultMarker uses markerIcon, so a geocode result must not arrive before this
		// line has run.
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_gcoding_new);
	}

	@Override
	public void closeActivity() {
		finish();
	}

	@Override
	public void onEmptyEvent() {

	}

	@Override
	public void OnClickListener(View view) {
		switch (view.getId()) {
		case R.id.activity_selectbutton_new:
			// An empty edit box ends nothing; the user gets a toast and stays on the map.
			if (!TextUtils.isEmpty(addressEdit.getText().toString())) {
				Intent intent = new Intent();
				intent.putExtra("loction", addressEdit.getText().toString());
				// The caller must check result code 1067 and read the address from the "loction"
				// extra.
				setResult(1067, intent);
				finish();
			} else {
				ToastUtil.showToast("请填写您的地址", this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed result is ignored, leaving the map and markers unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

		} else {
			// The map is re-centred on the geocoded point, and the single result marker is then
			// moved there.
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
			String strInfo = String.format("纬度：%f 经度：%f",
					result.getLocation().latitude,
					result.getLocation().longitude);
			showResultMarker(result.getLocation().latitude,
					result.getLocation().longitude);
			Log.e("aaa", strInfo);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed reverse lookup keeps whatever text the user already typed.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		} else {
			// setText also notifies the AddressTextWatcher attached in initViews.
			addressEdit.setText(result.getAddress());
			Log.e("aaa", result.getAddress());
		}
	}

	/**
	 * Dispatches on the action of the two SDK broadcasts registered in initViews.
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String s = intent.getAction();
			if (s.equals("permission check error")) {

			} else if (s.equals("network error")) {

			}
		}
	}

	/**
	 * Only one location marker exists at a time: the old one is removed before MapHelper adds the
	 * new one.
	 */
	public void showLocationMarker(double latitude, double longitude) {
		if (locationMarker != null) {
			locationMarker.remove();
		}
		locationMarker = MapHelper.addMarker(latitude, longitude,
				R.drawable.point, baiduMap, 0, false);
	}

	/**
	 * Keeps at most one result marker in the same way, drawn with markerIcon.
	 */
	public void showResultMarker(double latitude, double longitude) {
		if (resultMarker != null) {
			resultMarker.remove();
		}
		LatLng localLatLng = new LatLng(latitude, longitude);
		MarkerOptions localMarkerOptions = new MarkerOptions().position(localLatLng).icon(markerIcon);
		resultMarker = (Marker) baiduMap.addOverlay(localMarkerOptions);
	}

	/**
	 * Stays null until initViews runs, which is why onDestroy checks it first.
	 */
	GeoCoder geoCoder = null;

	public class OnLotionChange extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.auto.fabestcare.LoctionChange".equals(intent.getAction())) {
				// Each broadcast re-reads the location from the application instead of from the
				// intent.
				location = ((UILApplication) getApplication()).getLocation();
				if (location != null) {
					showLocationMarker(location.getLatitude(), location.getLongitude());
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		// unregisterReceiver throws if a receiver was never registered; the catch makes sure
		// super.onDestroy still runs.
		try {
			unregisterReceiver(locationReceiver);
			unregisterReceiver(sdkReceiver);
			// Location display is switched off before the map view is destroyed and dropped.
			baiduMap.setMyLocationEnabled(false);
			mapView.onDestroy();
			mapView = null;
		} catch (Exception e) {

		}
		super.onDestroy();
	}

}
