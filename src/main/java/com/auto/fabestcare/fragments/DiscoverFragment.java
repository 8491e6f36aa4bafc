/*
 * Finds merchants in the user's city and shows them as a pull-to-refresh list and as markers on a
 * Baidu map, with a slide-up panel for the merchant whose marker is tapped. onCreateView runs
 * initViews before initMap because initMap uses the map found in initViews. initMap then starts
 * location so the first fix centres the map. loadCityShops requests the city's shops for
 * CityShopsResponseHandler, and addMarkers places one marker per merchant in list order, storing
 * its index so onMarkerClick can find the merchant. selectedIndex and previousIndex track the
 * highlighted marker, and destroyed plus a null mapView stop map work after onDestroy.
 */
package com.auto.fabestcare.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.MerchantAdapter;
import com.auto.fabestcare.bean.MerchantNewBean;
import com.auto.fabestcare.util.HttpUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserSession;
import com.auto.fabestcare.views.ClearEditText;
import com.auto.fabestcare.views.DataCache;
import com.auto.fabestcare.views.LoadingDialog2;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener, BaiduMap.OnMarkerClickListener {
	LocationClient locationClient;
	MapView mapView;
	BaiduMap baiduMap;
	public LinearLayout merchantInfoLayout;
	public LoadingDialog2 loadingDialog;

	/**
	 * 商家列表控件
	 */
	PullToRefreshListView merchantList;
	ListView listView;
	private ImageView backTop;
	/**
	 * 商家列表
	 */
	List<MerchantNewBean> merchants;
	/**
	 * 搜索输入框
	 */
	ClearEditText searchEditText;
	Context context;
	private DataCache shopCache;
	MerchantAdapter merchantAdapter;

	/**
	 * 切换
	 */
	private Button shopListButton;
	private Button shopMapButton;
	private LinearLayout shopSwitchLayout;
	private FrameLayout mapItemLayout;

	/**
	 * 当前用户城市
	 */
	UserSession cityManager;

	/**
	 * 商家信息浮层
	 */
	private ImageView merchantLogo;
	private TextView merchantName;
	private RatingBar merchantRating;
	private TextView merchantScore;
	private TextView merchantPhone;
	private TextView merchantDistance;
	private TextView cityText;
	private LinearLayout cityLayout;
	private LinearLayout phoneLayout;
	private Button contentButton;// 查看商家按钮
	private Button goButton;// 前往按钮
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_discover_new, null);
		context = getActivity();
		initViews(contentView);
		initMap();
		return contentView;
	}

	/**
	 * Starts true and follows onHiddenChanged. loadCityShops shows the loading dialog only when
	 * this is false.
	 */
	private boolean hidden = true;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
	}

	private void initMap() {
		// The receiver registered here is unregistered in onDestroy.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		sdkReceiver = new SDKReceiver();
		context.registerReceiver(sdkReceiver, iFilter);

		// 开启定位功能
		baiduMap.setMyLocationEnabled(true);

		// 初始缩放级别
		MapStatusUpdate mapstatusUpdate = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(15).build());
		baiduMap.setMapStatus(mapstatusUpdate);

		// 定位参数
		locationClient = new LocationClient(context);
		// locationListener acts only on the first fix it gets; later fixes leave the map alone.
		locationClient.registerLocationListener(locationListener);
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// bd09ll requests Baidu-style latitude and longitude.
		option.setCoorType("bd09ll"); // 设置坐标类型

		// 设置参数
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * 初始化页面
	 * 
	 * @param contentView
	 */
	private void initViews(View contentView) {
		shopCache = DataCache.getInstance();

		cityManager = UserSession.getInstance(context);

		mapView = (MapView) contentView.findViewById(R.id.bmapView);
		// baiduMap must be set here before initMap, which enables location and sets the zoom on
		// it.
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);// 隐藏缩放条
		baiduMap.setOnMarkerClickListener(this);
		// markers is filled in merchant order, so updateMarkerIcons and resetSelectedMarker fetch
		// a merchant's marker by its list index.
		markers = new ArrayList<Marker>();// marker图标
		normalMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_new);
		selectedMarkerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcodingcheck_new);
		// 切换
		shopListButton = (Button) contentView.findViewById(R.id.shop_list);
		shopMapButton = (Button) contentView.findViewById(R.id.shop_map);
		shopSwitchLayout = (LinearLayout) contentView.findViewById(R.id.shop_ll);
		merchantInfoLayout = (LinearLayout) contentView
				.findViewById(R.id.shop_item_ll);
		mapItemLayout = (FrameLayout) contentView.findViewById(R.id.shop_item_map);
		shopListButton.setOnClickListener(this);
		shopMapButton.setOnClickListener(this);
		// 列表
		merchantList = (PullToRefreshListView) contentView
				.findViewById(R.id.shop_lv);
		merchantList.setOnScrollListener(this);
		backTop = (ImageView) contentView.findViewById(R.id.back_top);
		searchEditText = (ClearEditText) contentView.findViewById(R.id.search_et);
		// 浮层
		merchantLogo = (ImageView) contentView.findViewById(R.id.shop_map_icon);
		merchantName = (TextView) contentView.findViewById(R.id.shop_map_name);
		merchantRating = (RatingBar) contentView.findViewById(R.id.shop_map_rat);
		merchantScore = (TextView) contentView.findViewById(R.id.shop_map_fen);
		merchantPhone = (TextView) contentView.findViewById(R.id.shop_map_phone);
		merchantDistance = (TextView) contentView.findViewById(R.id.shop_map_distence);
		phoneLayout = (LinearLayout) contentView.findViewById(R.id.shop_map_phone_go);
		contentButton = (Button) contentView.findViewById(R.id.shop_map_content);// 查看按钮
		goButton = (Button) contentView.findViewById(R.id.shop_map_go);// 前往按钮

		cityText = (TextView) contentView.findViewById(R.id.city_tv);
		cityLayout = (LinearLayout) contentView.findViewById(R.id.city_ll);
		// 事件
		cityText.setText(cityManager.getCityName());
		cityLayout.setOnClickListener(new CityClickListener(this));
		backTop.setOnClickListener(new BackTopClickListener(this));
		merchantList
				.setOnRefreshListener(new MerchantRefreshListener(this));
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));

		listView = merchantList.getRefreshableView();
		registerForContextMenu(listView);
	}

	@Override
	public void onResume() {
		super.onResume();
		cityText.setText(cityManager.getCityName());
	}

	/**
	 * filterMerchants posts its result here, so the adapter update runs on this handler's thread
	 * rather than inside the caller.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			merchantAdapter.updateData((List<MerchantNewBean>) msg.obj);
		};
	};

	/**
	 * 过滤搜索
	 * 
	 * @param keyword
	 */
	void filterMerchants(String keyword) {
		List<MerchantNewBean> resultMerchants = new ArrayList<MerchantNewBean>();
		// Before any shops have loaded there is nothing to filter, so no message is sent.
		if (merchants == null)
			return;
		if (TextUtils.isEmpty(keyword)) {
			// An empty keyword hands the full merchants list itself to the adapter, not a copy.
			resultMerchants = merchants;
		} else {
			resultMerchants.clear();
			for (MerchantNewBean merchant : merchants) {
				// Name and address are joined and both sides upper-cased, so "st" matches "ST" in
				// a name or "St" in an address. A match can also span the join: name "AB" with
				// address "CD" matches "BC".
				String key = new StringBuilder(String.valueOf(merchant.name)).append(
						merchant.address).toString();
				if (key.toUpperCase().indexOf(
						keyword.toString().toUpperCase()) != -1) {
					resultMerchants.add(merchant);
				}
			}
		}
		Message msg = Message.obtain();
		msg.obj = resultMerchants;
		handler.sendMessage(msg);
	}

	/**
	 * 地图上的标记
	 */
	List<Marker> markers;

	public void addMarkers() {
		if (merchants == null || this == null)
			return;
		for (int i = 0; i < merchants.size(); i++) {
			// Checked for each marker so a loop still running after onDestroy stops before
			// touching the destroyed map.
			if (destroyed)
				return;
			Marker marker;
			// The selected merchant gets the highlighted icon and the map recentres on it at zoom
			// 15; every other merchant gets the normal icon.
			if (i == selectedIndex) {
				// wng is passed as latitude and lng as longitude, following the LatLng argument
				// order.
				LatLng point = new LatLng(Float.parseFloat(merchants.get(i).wng),
                        Float.parseFloat(merchants.get(i).lng));
				 MarkerOptions options = new
				 MarkerOptions().position(point).icon(selectedMarkerIcon);
				marker = (Marker) baiduMap.addOverlay(options);
				Bundle bundle = new Bundle();
				bundle.putString("name", merchants.get(i).company_name);
				// The key "postion" must match what onMarkerClick reads back to map a marker to
				// its merchant index.
				bundle.putInt("postion", i);
				marker.setExtraInfo(bundle);
				MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(15).build());
				baiduMap.setMapStatus(msu);
			} else {
				LatLng point = new LatLng(Float.parseFloat(merchants.get(i).wng),
                        Float.parseFloat(merchants.get(i).lng));
				MarkerOptions options = new MarkerOptions().position(point).icon(normalMarkerIcon);
				marker = (Marker) baiduMap.addOverlay(options);
				Bundle bundle = new Bundle();
				bundle.putString("name", merchants.get(i).company_name);
				bundle.putInt("postion", i);
				marker.setExtraInfo(bundle);
			}
		
			markers.add(marker);
		}
	}

	public void updateMarkerIcons() {
		try {
			// The old marker returns to the normal icon before the new one is highlighted, and -1
			// skips either step. An index outside markers lands in the catch and shows an error
			// toast.
			if (previousIndex != -1)
				markers.get(previousIndex).setIcon(
						normalMarkerIcon);
			if (selectedIndex != -1)
				markers.get(selectedIndex).setIcon(
						selectedMarkerIcon);
		} catch (Exception e) {
			ToastUtil.showToast("数据异常请联系车安达客服", context);
		}
	}

	private BitmapDescriptor selectedMarkerIcon;
	private BitmapDescriptor normalMarkerIcon;

	/**
	 * 加载商家列表与地图
	 */
	public void loadCityShops() {
		// A hidden fragment loads without the dialog.
		if (!hidden)
			showLoading();
		AsyncHttpClient httpClient = HttpUtil.getClient();
		RequestParams paramaq = new RequestParams();
		// The city is read from the session at request time, so the request follows the current
		// city.
		paramaq.put("city_name", UserSession.getInstance(context)
				.getCityName());
		httpClient.get("http://shop.servicehub.example/appsnew/city_shop",
				paramaq, new CityShopsResponseHandler(
						this));
	}

	private SDKReceiver sdkReceiver;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onDestroy() {
		try {
			// Set first so addMarkers stops even if a later teardown step throws. The empty catch
			// still lets super.onDestroy run.
			destroyed = true;
			context.unregisterReceiver(sdkReceiver);
			locationClient.stop();
			baiduMap.setMyLocationEnabled(false);
			mapView.onDestroy();
			// A null mapView also makes LocationReceiver ignore fixes that arrive after teardown.
			mapView = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	boolean isScrolling = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			isScrolling = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			isScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScrolling = true;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The back-to-top button fades in over one second once item 10 is the first visible row,
		// and fades out below that. The visibility checks keep repeated scroll events from
		// restarting the animation.
		if (firstVisibleItem >= 10) {
			if (backTop.getVisibility() == View.GONE) {
				backTop.setEnabled(true);
				AlphaAnimation anima = new AlphaAnimation(0, 1);
				anima.setDuration(1000);
				backTop.setVisibility(View.VISIBLE);
				backTop.startAnimation(anima);
			}
		} else {
			if (backTop.getVisibility() == View.VISIBLE) {
				backTop.setEnabled(false);
				AlphaAnimation anima = new AlphaAnimation(1, 0);
				anima.setDuration(1000);
				backTop.setVisibility(View.GONE);
				backTop.startAnimation(anima);
			}
		}
	}

	private boolean destroyed = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_list:
			shopSwitchLayout.setBackgroundResource(R.drawable.btn_shop_list_new);
			mapItemLayout.setVisibility(View.GONE);
			shopListButton.setTextColor(getResources().getColor(R.color.white)); // 设置文字颜色
			shopMapButton.setTextColor(getResources().getColor(R.color.btn_blue)); // 设置文字颜色
			// Clearing this makes the next marker tap slide the panel in again.
			merchantPanelShown = false;
			merchantInfoLayout.setVisibility(View.GONE);
			resetSelectedMarker();
			break;
		case R.id.shop_map:
			shopSwitchLayout.setBackgroundResource(R.drawable.btn_shop_map_new);
			shopListButton.setTextColor(getResources().getColor(R.color.btn_blue));
			shopMapButton.setTextColor(getResources().getColor(R.color.white));
			mapItemLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void resetSelectedMarker() {
		// Only the icon is reset and selectedIndex keeps its value. The next tap moves it to
		// previousIndex, which gets the normal icon again.
		if (selectedIndex != -1)
			markers.get(selectedIndex).setIcon(
					normalMarkerIcon);
	}

	/**
	 * Merchant indexes, with -1 meaning no marker.
	 */
	int selectedIndex = -1;
	int previousIndex = -1;
	public boolean merchantPanelShown = false;

	/**
	 * 监听地图标记点击
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Bundle bundle = marker.getExtraInfo();
		int index = (Integer) bundle.get("postion");
		final MerchantNewBean merchant = merchants.get(index);
		// The panel slides in only on the first tap after it was hidden; later taps just refresh
		// its contents.
		if (!merchantPanelShown) {
			merchantPanelShown = true;
			merchantInfoLayout.setVisibility(View.VISIBLE);
			merchantInfoLayout.startAnimation(AnimationUtils.loadAnimation(
					context, R.anim.slide_in_from_bottom));
		}
		LatLng point = new LatLng(Double.parseDouble(merchant.wng),
                Double.parseDouble(merchant.lng));
		
		MapStatusUpdate cu = MapStatusUpdateFactory.newLatLng(point);
		baiduMap.animateMapStatus(cu);
		imageLoader.displayImage(merchant.logo,
				merchantLogo, MerchantAdapter.imageOptions,
				null);
		merchantName.setText(merchant.company_name);
		float star = merchant.average;
		// average is scaled by 20, so 90 gives a rating of 4.5 and the text "90%".
		merchantRating.setRating(star / 20);
		merchantScore.setText((new StringBuilder(String
				.valueOf(merchant.average))).append("%").toString());
		merchantPhone.setText(merchant.tel);
		double distence = merchant.distance;
		// Under 1000 m the distance shows rounded metres, e.g. 456.7 becomes "457米". Otherwise it
		// shows kilometres with two decimals, which are dropped when both are zero. So 2000 gives
		// "2.00" and then "2公里", while 2500 gives "2.50公里".
		if (distence < 1000) {
			merchantDistance.setText((new StringBuilder(String
					.valueOf(String.valueOf(Math.round(distence))))).append("米")
					.toString());
		} else {
			String twoDistence = formatTwoDecimals(distence / 1000);
			int indexNum = twoDistence.indexOf(".");
			// "#.00" always yields two digits after the point, so this substring is exactly the
			// fractional part.
			String str = twoDistence.substring(indexNum + 1, indexNum + 3);
			if (str.matches("00")) {
				merchantDistance.setText((new StringBuilder(
						String.valueOf(formatInteger(distence / 1000)))).append(
						"公里").toString());
			} else {
				merchantDistance.setText((new StringBuilder(
						String.valueOf(formatTwoDecimals(distence / 1000)))).append(
						"公里").toString());
			}
		}
		
		// The listeners are replaced on every tap so the panel buttons act on the merchant now
		// shown.
		phoneLayout.setOnClickListener(new MerchantPhoneClickListener(this, merchant));

		contentButton.setOnClickListener(new MerchantContentClickListener(this, merchant));
		goButton.setOnClickListener(new MerchantGoClickListener(this, merchant));
		// previousIndex takes the old selection so updateMarkerIcons can swap the two icons.
		previousIndex = selectedIndex;
		selectedIndex = (Integer) marker.getExtraInfo().get("postion");
		updateMarkerIcons();
		return false;
	}

	/**
	 * 保留两位小数
	 */
	public String formatTwoDecimals(double Star) {
		// "#.00" forces two decimals and omits a zero integer part, so 1.5 gives "1.50" and 0.5
		// gives ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(Star);
	}

	/**
	 * 取整
	 */
	public String formatInteger(double Start) {
		// "#" rounds to a whole number with DecimalFormat's default half-even rounding, so 2.5
		// gives "2" and 3.5 gives "4".
		DecimalFormat df = new DecimalFormat("#");
		return df.format(Start);
	}

	/**
	 * 隐藏加载动画
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.setCancelable(true);
			loadingDialog.cancel();
		}
	}

	/**
	 * 显示加载动画
	 */
	public void showLoading() {
		// The dialog is built once and reused, with later calls only resetting its text. show is
		// skipped when the dialog is already up, so repeated loads don't stack dialogs.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog2.createDialog(context, "加载中", true,
					null);
			loadingDialog.setCanceledOnTouchOutside(false);
		} else {
			loadingDialog.setLoadingText("加载中");
		}
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	public boolean locationReceived = false;
	public LocationReceiver locationListener = new LocationReceiver();

	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// locationReceived lets only the first fix set the location dot and recentre the map,
			// so later fixes never move it.
			if (location != null && mapView != null && !locationReceived) {
				locationReceived = true;
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);

				LatLng point = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate cu = MapStatusUpdateFactory.newLatLng(point);
				baiduMap.animateMapStatus(cu);
			}
		}

		public void handleLocation(BDLocation location) {
		}
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
			} else if (s
					.equals("network error")) {
			}
		}
	}

}
