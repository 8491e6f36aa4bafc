/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. The map starts at the
 * last location held by the application, and a broadcast receiver refreshes that location and the
 * user's marker when it changes. Each map tap, pan or list choice goes through moveMapTo, which
 * recenters the map and reverse-geocodes the point; a keyword typed in the search field runs a POI
 * search in the user's city instead. Both kinds of result fill the POI list through
 * showPoiResults, and tapping an entry ends the activity with RESULT_OK and the place's position,
 * name and address. The animateOnLocate flag stops the locate button's own camera move from
 * starting a second reverse geocode when that move finishes.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import map.LocationAdapter;
import map.LocationInfo;
import map.MapHelper;
import map.PoiAdapter;
import com.auto.fabestcare.R;
import com.auto.fabestcare.util.NetworkUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.List;

/**
 * 选择我的定位
 */
public class SelectMyLoctionActivity extends MainBaseActivity implements MainBaseActivity.ActivityCallbacks {

	ImageView loadingView;
	private LinearLayout mainLayout;
	EditText searchEdit;
	private ListView cityPoiListView;
	ListView poiListView;
	private MapView mapView;
	private BaiduMap baiduMap;
	private Marker myMarker = null;
	private ImageButton locateButton;
	private PoiAdapter poiAdapter;
	private LocationAdapter cityPoiAdapter;
	LocationInfo myLocation;
	private OnLotionChange locationReceiver;
	List<PoiInfo> poiList;
	/**
	 * Static, so it is shared by every instance; switchPanel back to the main panel and onDestroy
	 * clear it.
	 */
	static List<LocationInfo> locations;
	double selectedLat = -1;
	double selectedLng = -1;
	private static final int SHOW_LIST = 1;
	static Animation loadingAnimation = null;
	/**
	 * 30 000 ms: how long the loading image may spin before it is hidden even if no results
	 * arrive.
	 */
	private static final int LOADING_TIMEOUT_MS = 1000 * 30;
    public static final int MODE_ALL = 0;

    @Override
	public void setContentLayout() {
		super.inflateContent(R.layout.mapview_location_poi_new, contentLayout);
	}
	
	@Override
	public void setupViews() {
		setTitleText("地点选择"); // 设置标题栏
		setBackVisibility(View.VISIBLE);
		setCallbacks(this);
		
		locateButton = (ImageButton) findViewById(R.id.ibMLLocate); // 定位
		searchEdit = (EditText) findViewById(R.id.etMLCityPoi); // 搜索栏
		poiListView = (ListView) findViewById(R.id.lvPoiList);
		cityPoiListView = (ListView) findViewById(R.id.lvMLCityPoi);
		loadingView = (ImageView) findViewById(R.id.ivMLPLoading); // 加载图片
		mainLayout = (LinearLayout) findViewById(R.id.llMLMain); // 地图界面
		
		mapView = (MapView) findViewById(R.id.mMapView);
		MapHelper.setupMapView(mapView, true, true);
		
		// baiduMap has to be set before syncLocation, because showMyMarker draws on it.
		baiduMap = mapView.getMap();
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);
		baiduMap.setOnMapClickListener(mapClickListener);
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		baiduMap.setMyLocationEnabled(true);

		syncLocation();
		bindListeners(); // 注册监听器
		
		// 与百度定位结果进行匹配
		locationReceiver = new OnLotionChange();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.auto.fabestcare.LoctionChange");
		// Each LoctionChange broadcast makes the application's current location the new position
		// and redraws the marker.
		registerReceiver(locationReceiver, filter);
		
		// With a network and a known location, the map is moved to the user and the list is
		// swapped for the loading image until the reverse geocode answers.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (myLocation != null) {
				if (animateOnLocate) {
					moveMapTo(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), true);
					// 先隐藏列表，显示加载
					if (loadingView != null && loadingView.getVisibility() == View.GONE) {
						loadingHandler.sendEmptyMessageDelayed(SHOW_LIST, 0);
					}
				} else
					animateOnLocate = true;
			}
		}
	}

	// Handles the loading animation and POI list visibility
	Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is the timeout that SHOW_LIST schedules; showPoiResults also hides the
			// image as soon as results arrive.
			case 0:
				if (loadingView != null) {
					loadingView.clearAnimation();
					loadingView.setVisibility(View.GONE);
				}
				break;
			case SHOW_LIST:
				loadingAnimation = AnimationUtils.loadAnimation(SelectMyLoctionActivity.this, R.anim.dialog_loading_animation);
				// Show loading image
				poiListView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingView.startAnimation(loadingAnimation);
				// The timeout is posted only when the image really is showing.
				if (loadingView != null && loadingView.getVisibility() == View.VISIBLE)
					loadingHandler.sendEmptyMessageDelayed(0, LOADING_TIMEOUT_MS);
				break;
			}
		}
	};

    @Override
    public void onNoLocation() {

    }

    @Override
    public void onLocationReady() {

    }

    @Override
    public void OnClickListener(View view) {

    }

    // 地图点击监听
	BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			// Returning false after recentering on the tapped POI.
			moveMapTo(poi.getPosition(), true);
			return false;
		}

		@Override
		public void onMapClick(LatLng point) {
			moveMapTo(point, true);
		}
	};
	
    
    
    /**
     * False only between a locate-button tap and the next finished map move; that move then skips
     * moveMapTo and sets the flag back to true.
     */
    boolean animateOnLocate = true;
	// 地图状态监听
	BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			if (animateOnLocate) {
				// Every finished pan or zoom re-geocodes the new map center, which keeps the POI
				// list in step with the map.
				moveMapTo(mapStatus.target, true);
			} else
				animateOnLocate = true;
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {}
	};
	
	// 定位
	public void syncLocation() {
		BDLocation bdLocation = ((UILApplication) getApplicationContext()).getLocation();
		// A null location leaves myLocation as it was, and no marker is drawn until one is known.
		updateLocation(bdLocation);

		if (myLocation != null) {
			showMyMarker(true);
		}
	}
	
	
	/**
	 * Search POI in the user's current city, using the keyword in
	 * searchEdit
	 */
	public void searchPoi() {
		// Without a network or a location the search field is cleared; otherwise the trimmed text
		// is searched as a keyword in the user's city, starting from result page 0.
		if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast("请检查您的网络设置", this);
            searchEdit.setText("");
			return;
		}
		if (myLocation == null) { // 定位还未完成
			ToastUtil.showToast("定位中请稍等", this);
			searchEdit.setText("");
		} else
			MapHelper.searchInCity(myLocation.getCity(), searchEdit.getText().toString().trim(), 0, new OnGetPoiSearchResultListener() {
				@Override
				public void onGetPoiResult(PoiResult result) {
					// A failed or empty search leaves the current list untouched.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
						return;
					showPoiResults(result.getAllPoi(), 0);
				}

				@Override
				public void onGetPoiDetailResult(PoiDetailResult result) {
				}
	        });
	}
	
	public void moveMapTo(LatLng point, boolean smooth) {
		if (baiduMap != null) {
			LatLng target = baiduMap.getMapStatus().target;
			// The camera moves only when the point differs exactly from the current center, but
			// the reverse geocode below runs every time.
			if (target == null || target.latitude != point.latitude || target.longitude != point.longitude) {
				if (smooth)
					baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
				else
					baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
			}
		}
		MapHelper.reverseGeoCode(point.latitude, point.longitude, new OnGetGeoCoderResultListener(){
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
					return;
				// The POIs near the point replace the list, with where set to 0.
				showPoiResults(result.getPoiList(), 0);
			}});
	}
	
	private void bindListeners() {
		searchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchPanel(1);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Only non-empty text starts a search, so clearing the field does not wipe the map
				// or search again.
				if (s.toString() != null && !s.toString().equals("")) {
					// All overlays, the user's marker included, are removed before each keyword
					// search.
					baiduMap.clear();
					searchPoi();
				}
			}
		});

		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				syncLocation();
				
				if (myLocation == null) { // 未定位
					ToastUtil.showToast("定位中请稍等", SelectMyLoctionActivity.this);
				} else { // 点击定位以后与地图同步
					// The flag is cleared before the move so the status-change listener does not
					// geocode the same point again.
					animateOnLocate = false;
					moveMapTo(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), true);
					if (!searchEdit.getText().toString().equals(""))
						searchEdit.setText("");
					searchPoi();
				}
			}
		});

		// 地址监听器
		poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks are ignored until a location is known.
                if (myLocation == null) { // 未定位
                    return;
                }
				PoiInfo poiInfo = (PoiInfo) parent.getItemAtPosition(position);
				
				Intent resultdata = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("latlng", poiInfo.location);
				bundle.putString("name", poiInfo.name);
				bundle.putString("address", poiInfo.address);
				// The address is sent under both "address" and "sp".
				bundle.putString("sp", poiInfo.address);
				resultdata.putExtras(bundle);
				setResult(Activity.RESULT_OK, resultdata);
				finish();
			}
		});
		
		// Cities POI list click listener
		cityPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocationInfo loc = (LocationInfo) parent.getItemAtPosition(position);
				if(loc != null){
					// The search runs on the current field text before the field is cleared below.
					searchPoi();
					moveMapTo(new LatLng(loc.getLatitude(), loc.getLongitude()), true);
					switchPanel(0);
					searchEdit.setText("");
				}
			}
		});
	}
	
	/**
	 * Switch between Main and City POI layouts
	 */
	final void switchPanel(int panel) {
		// 1 shows the city list in place of the map panel; any other value shows the map panel
		// again and empties the shared locations list.
		switch (panel) {
		case 1:
			mainLayout.setVisibility(View.GONE);
			cityPoiListView.setVisibility(View.VISIBLE);
			break;
		default:
			cityPoiListView.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			if (locations != null)
				locations.clear();
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	public void onBackPressed() {
		// Back first leaves the city list; only from the map panel does it close the activity.
		if (mainLayout.getVisibility() == View.GONE) {
			switchPanel(0);
		} else
			finish();
	}
	
	private void showPoiResults(List<PoiInfo> poiInfo, int where) {
		if (poiListView == null)
			return;
        // Results always stop the loading image and show the list, whether they come from a search
        // or from reverse geocoding.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
		poiListView.setVisibility(View.VISIBLE);
		// The adapter is created on the first results and reused after that, with later lists
		// passed to update.
		if (poiAdapter == null) {
			poiAdapter = new PoiAdapter(this, poiInfo);
			poiListView.setAdapter(poiAdapter);
		} else
			poiAdapter.update(poiInfo, where);
	}
	
	/**
	 * Show the city location list
	 */
	final void showCityResults() {
		// The adapter is bound to the static locations list, so changes to that list are shown
		// through notifyDataSetChanged.
		if (cityPoiAdapter == null) {
			cityPoiAdapter = new LocationAdapter(this, locations);
			cityPoiListView.setAdapter(cityPoiAdapter);
		} else
			cityPoiAdapter.notifyDataSetChanged();
		switchPanel(1);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered first so a late broadcast can't reach fields being set to
		// null below.
		unregisterReceiver(locationReceiver);
		myLocation = null;
		
		poiListView = null;
		cityPoiListView = null;
		
		locateButton.setImageBitmap(null);
		locateButton.setImageResource(0);
		locateButton = null;

		if (poiList != null) {
			poiList.clear();
			poiList = null;
		}
		poiAdapter = null;
		
		if (locations != null) {
			locations.clear();
			locations = null;
		}
		cityPoiAdapter = null;
		
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(false);
			baiduMap = null;
		}
		if (mapView != null) {
			mapView.destroyDrawingCache();
			// mapView.onDestroy is called before the reference is dropped, matching the onPause
			// and onResume calls made on the map view.
			mapView.onDestroy();
			mapView = null;
		}
		
		if (searchEdit != null) {
			searchEdit.setBackgroundResource(0);
			searchEdit = null;
		}
		
		myMarker = null;
		
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public void goBack() {
		finish();
	}

	// Updates the user's location
	public void updateLocation(BDLocation bdlocation) {
		if (bdlocation != null) {
			// A new LocationInfo is built on every call; speed, satellites and direction are
			// copied only for GPS fixes, address and operator only for network fixes.
			myLocation = new LocationInfo();
			myLocation.setProvince(bdlocation.getProvince());
			myLocation.setCity(bdlocation.getCity());
			myLocation.setDistrict(bdlocation.getDistrict());
			myLocation.setStreet(bdlocation.getStreet());
			myLocation.setLatitude(bdlocation.getLatitude());
			myLocation.setLongitude(bdlocation.getLongitude());
			myLocation.setTime(bdlocation.getTime());
			myLocation.setLocType(bdlocation.getLocType());
			myLocation.setRadius(bdlocation.getRadius());
			if (bdlocation.getLocType() == BDLocation.TypeGpsLocation) {
				myLocation.setSpeed(bdlocation.getSpeed());
				myLocation.setSatelliteNumber(bdlocation.getSatelliteNumber());
				myLocation.setDirection(bdlocation.getDirection());
			} else if (bdlocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				myLocation.setAddress(bdlocation.getAddrStr());
				myLocation.setOperators(bdlocation.getOperators());
			}
		}
		
		
	}
	
	public void showMyMarker(boolean centerMap) {
		// If a marker exists only that marker is removed; otherwise the whole map is cleared
		// before the first marker is drawn.
		if (myMarker != null)
			myMarker.remove();
		else
			baiduMap.clear();
		// Callers must make sure myLocation is non-null, since its coordinates are read here.
		myMarker = MapHelper.addMarker(myLocation.getLatitude(), myLocation.getLongitude(), R.drawable.point, baiduMap, 0, centerMap);
	}
	
	public class OnLotionChange extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.auto.fabestcare.LoctionChange".equals(action)) {
				BDLocation bdLocation = ((UILApplication) getApplication()).getLocation();
				updateLocation(bdLocation);
				if (myLocation != null) {
					// Passes false, where syncLocation passes true.
					showMyMarker(false);
				}
            }
			
		}
	}
}
