/*
 * Lists the merchants of the chosen shop city both as a pull-to-refresh list and as markers on a
 * Baidu map, and lets the user filter, call, navigate to, open or pick a merchant; picking one
 * returns it to the caller with result code 1057. Data starts from the list and location cached on
 * the application and is replaced by getDatas, whose success handler resets the selection, parses
 * the response, rebuilds the search index on a single-thread executor, refreshes the adapter,
 * rebuilds markers and recenters the map. Typed text is searched on that same executor, and the
 * filtered list comes back through handler to the adapter. Each merchant marker carries its index
 * into mShopsBean under "postion", with -100 for the user's own marker, and now/old track the
 * selected index. Broadcast receivers refetch on a city change and move the user's marker on a
 * location change; onDestroy unregisters them.
 */
package com.auto.fabestcare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.MerchantNewAdapter;
import com.auto.fabestcare.bean.MerchantNewBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.pinyin.SearchAPI;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.NativeDialog;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.map.BaiduMapUtilByRacer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class ShopsActivity extends MainBaseActivity implements BaiduMap.OnMarkerClickListener,
PullToRefreshBase.OnRefreshListener<ListView>,MerchantNewAdapter.MyClickListener{
	private PullToRefreshListView mListView;
	private ListView actualListView;
	private Button mListButton;
	private Button mMapButton;
	private MapView mMapView;
	private EditText mSearchs;
	/**
	 * Full merchant list; marker indices, mListMarker and now/old all index into this list.
	 */
	private List<MerchantNewBean> mShopsBean;
	/**
	 * List the adapter shows; it starts as the same reference as mShopsBean and is replaced by
	 * each search result, so adapter positions index into it.
	 */
	private List<MerchantNewBean> mSortShopsBean;
	private MerchantNewAdapter mMerchantNewAdapter ;
	/**
	 * Markers added in the same order as mShopsBean, so entry i belongs to merchant i as long as
	 * the map and this list are cleared together.
	 */
	private List<Marker> mListMarker;
	private LinearLayout mLinList;
	private LinearLayout mButtonsLin;
	private Marker mMyNowMark;
	private FrameLayout mLinMap;
	BaiduMap mBaiduMap;
	private LinearLayout back;
	public boolean isFrist = false;
	private BDLocation mBDLocation;
	private LinearLayout mChangeCity;
	private TextView mCity;
	private SDKReceiver mReceiver;
	private OnLotionChange mOnLotionChange;
	/**
	 * addMarker stops adding markers as soon as this is true.
	 */
	private boolean isLoading = false;
	/**
	 * Index of the selected merchant marker, -1 when none; old holds the previous selection so
	 * changeMarke can restore its normal icon.
	 */
	private int now = -1;
	private int old = -1;
	private BitmapDescriptor bitmap;
	private BitmapDescriptor bitmapCheck;
	/**
	 * True while the bottom shop card is visible, so the slide-in animation plays only when the
	 * card first appears.
	 */
	public 	boolean isShowAddress = false;
	private CityReceive receive = new CityReceive();
	/**
	 * Written by mCreate on the executor thread and read on the UI thread in afterTextChanged,
	 * hence volatile.
	 */
	private volatile SearchAPI mSearchAPI;
	/**
	 * One worker thread runs index builds and searches in submission order, so a search queued
	 * after mCreate sees the new index.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor(); 
	private NativeDialog dNativeDialog;
	
	@Override
	public void initLayout() {
		// Location and shop list are reused from the application so the screen can show data
		// before any request finishes.
		mBDLocation = ((UILApplication)getApplication()).getmBDlotion();
		mShopsBean =((UILApplication)getApplicationContext()).getShopsBean();

		mSortShopsBean = mShopsBean;
		setBar(View.GONE);
		setContent(R.layout.activity_shops_new,LINEARLAYOUT);

		// Registered here and unregistered in onDestroy; a city change triggers onCityChanges.
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.auto.fabestcare.cityChange");
        registerReceiver(receive, filter);

	}
	@Override
	protected void onPause() {
		// The MapView is given the activity's pause and resume calls as the map SDK requires.
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	public void initViews() {
		
		mListButton = (Button) findViewById(R.id.shops_list);
		mListButton.setOnClickListener(this);
		
		mMapButton = (Button) findViewById(R.id.shops_map);
		mMapButton.setOnClickListener(this);
		
		mSearchs = (EditText) findViewById(R.id.shops_searchs_et);
		mMapView = (MapView) findViewById(R.id.shops_mapView);
		
		mLinList = (LinearLayout) findViewById(R.id.shops_lin);
		mListView = (PullToRefreshListView) findViewById(R.id.shops_lv);
		mListView.setOnRefreshListener(this);
		
		actualListView = mListView.getRefreshableView();
		registerForContextMenu(actualListView);
		mLinMap = (FrameLayout) findViewById(R.id.shops_linmap);
		
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false); 
		mBaiduMap.setOnMarkerClickListener(this);
		mButtonsLin = (LinearLayout) findViewById(R.id.shops_buttons);
		back = (LinearLayout) findViewById(R.id.shops_lin_back);
		back.setOnClickListener(this);
		mSearchs.addTextChangedListener(new TextWatcher() {
			
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// No search is queued until the index exists; the text goes into the volatile
				// intputString, so several quick edits queue several runs that each read the
				// latest text.
				if(mShopsBean != null && mSearchAPI != null){
		        	intputString = s.toString();
		        	executor.execute(mSerCh);
		        }
			
			}
		});
		initMap();
		initUp();
		mChangeCity = (LinearLayout) findViewById(R.id.shops_changeCity);
		mChangeCity.setOnClickListener(this);
		mCity = (TextView) findViewById(R.id.shops_changeCity_textView);
	}
	private ImageView shop_map_icon;
	private TextView shop_map_name;
	private RatingBar shop_map_rat;
	private TextView shop_map_fen;
	private TextView shop_map_phone;
	private TextView shop_map_distence;
	private LinearLayout shop_map_phone_go;
	public LinearLayout shop_item_ll;
	private LinearLayout navigation_ll;
	private Button shop_map_content;
	private Button shop_map_go;
	private ImageView tj_im ;
	private void initUp() {
		shop_item_ll = (LinearLayout) findViewById(R.id.shop_item_ll);
		shop_map_icon = (ImageView) findViewById(R.id.shop_map_icon);
		tj_im = (ImageView) findViewById(R.id.tj_im);
		shop_map_name = (TextView) findViewById(R.id.shop_map_name);
		shop_map_rat = (RatingBar) findViewById(R.id.shop_map_rat);
		shop_map_fen = (TextView) findViewById(R.id.shop_map_fen);
		shop_map_phone = (TextView) findViewById(R.id.shop_map_phone);
		shop_map_distence = (TextView) findViewById(R.id.shop_map_distence);
		shop_map_phone_go = (LinearLayout) findViewById(R.id.shop_map_phone_go);
		navigation_ll = (LinearLayout) findViewById(R.id.navigation_ll);
		shop_map_content = (Button) findViewById(R.id.shop_map_content);
		shop_map_go = (Button) findViewById(R.id.shop_map_go);
		navigation_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// now is set by onMarkerClick and indexes the full list, matching the marker's
				// stored position.
				startBikingNavi(mShopsBean.get(now));
			}
		});
		
	}
	
	/**
	 * Does nothing while mBDLocation is null; the dialog is created once and reused.
	 */
	public void startBikingNavi(MerchantNewBean dMerchantNewBean) {
		if(dNativeDialog == null){
			dNativeDialog = new NativeDialog(this);
		}
		// The dialog is created even when there is no location, but it is shown only once a
		// location is known.
		if(mBDLocation == null){
			return;
		}
		LatLng mSatrt = new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude());
		dNativeDialog.setParams(mSatrt,dMerchantNewBean);
		dNativeDialog.show();
    }
	
	private void initMap() {
		
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		
		mBaiduMap.setMyLocationEnabled(true);
		// Default zoom 15 before setMapCenter positions the map on real data.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(15).build()));

	}
	
	@Override
	public void initDatas() {
		
		mListMarker = new ArrayList<Marker>();
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding_new);
		bitmapCheck = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcodingcheck_new);
	
		mCity.setText(UserUtil.getUserUtil(this).getShopCity());
	
		// With no cached list the data is fetched; otherwise the index is built in the background
		// while markers and the adapter are set up at once.
		if(mSortShopsBean == null){
		getDatas();
		}else{
			executor.execute(mCreate);
			addMarker();
			setMapCenter();
			mMerchantNewAdapter = new MerchantNewAdapter(this, mSortShopsBean,  this);
			actualListView.setAdapter(mMerchantNewAdapter);
		}
		mOnLotionChange = new OnLotionChange();
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.auto.fabestcare.LoctionChange");
        registerReceiver(mOnLotionChange, filter);
	}
	
	public void setMapCenter(){
		 //设置中心点
        if(!UserUtil.getUserUtil(this).getCity().equals(UserUtil.getUserUtil(this).getShopCity()) && mSortShopsBean.size() != 0 || (mBDLocation == null && mSortShopsBean.size() != 0)){
            LatLng point = new LatLng(Double.parseDouble(mSortShopsBean.get(0).wng), Double.parseDouble(mSortShopsBean.get(0).lng));
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(point)
                    .zoom(10)
                    .build();
           MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);

        }else if(mBDLocation != null){
	        	  LatLng point = new LatLng(mBDLocation.getLatitude(),mBDLocation.getLongitude());
	        	  MapStatus mMapStatus = new MapStatus.Builder()
	        	  .target(point)
	        	  .zoom(15)
	        	  .build();
	        	  
	        	  MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
	        	  mBaiduMap.setMapStatus(mMapStatusUpdate);

        }
         // The user marker is re-added in every case once a location exists, because addMarker
         // clears the whole map.
         if(mBDLocation != null){
        	 addMyNowMarker(mBDLocation.getLatitude(),mBDLocation.getLongitude());
         }
	}
	@Override
	public void OnClickListener(View view) {
		switch (view.getId()) {
		case R.id.shops_lin_back:
			finish();
			break;
		case R.id.shops_list:
		
			mButtonsLin.setBackgroundResource(R.drawable.btn_shop_list_new);
			mLinList.setVisibility(View.VISIBLE);
			mLinMap.setVisibility(View.GONE);
			
			isShowAddress = false;

			mListButton.setTextColor(getResources().getColor(R.color.yellow));
			mMapButton
					.setTextColor(getResources().getColor(R.color.text_black));

			// Only the icon is reset; now keeps its value, so the next marker click treats it as
			// old.
			claerSingleMarker();
			
			
			mListButton
			.setTextColor(getResources().getColor(R.color.yellow));
			mMapButton
					.setTextColor(getResources().getColor(R.color.text_black));
			shop_item_ll.setVisibility(View.VISIBLE);
			
			break;
		case R.id.shops_map:
			mListButton.setTextColor(getResources().getColor(R.color.text_black));
			mMapButton.setTextColor(getResources().getColor(R.color.yellow));
			
			mLinList.setVisibility(View.GONE);
			mLinMap.setVisibility(View.VISIBLE);
			mListButton
			.setTextColor(getResources().getColor(R.color.text_black));
			mMapButton
					.setTextColor(getResources().getColor(R.color.yellow));
			mButtonsLin.setBackgroundResource(R.drawable.btn_shop_map_new);
			 shop_item_ll.setVisibility(View.GONE);
			break;
		// ChangeCityActivity is started without a result; the new city arrives through the
		// cityChange broadcast.
		case R.id.shops_changeCity:
			Intent intent = new Intent();
			intent.setClass(this, ChangeCityActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		} 	
			
	}
	public void claerSingleMarker(){
		if(now != -1){
			Marker marker = mListMarker.get(now);
			marker.setIcon(bitmap);
		}
	}
	@Override
	public void AdapteronClickSelect(int postion) {
		Intent intent = new Intent();
		intent.putExtra("merchant",mSortShopsBean.get(postion));
		setResult(1057, intent);
		finish();
	}
	@Override
	public void AdapteronClickShopInfo(int postion) {
		Intent intent = new Intent(this, MerchantInforActivity.class);
		intent.putExtra("merchant",mSortShopsBean.get(postion));
		intent.putExtra("code", 1);
		// Request 1056 is matched in onActivityResult, which passes a 1057 result from the detail
		// screen on to this activity's caller.
		startActivityForResult(intent,1056);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1056 &&  resultCode == 1057){
			Intent intent = new Intent();
			// Relays the merchant chosen on the detail screen and closes, so the caller gets the
			// same result as a direct pick.
			intent.putExtra("merchant", data.getSerializableExtra("merchant") );
			setResult(1057, intent);
			finish();
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing the field fires afterTextChanged, which may queue a search on the old index
		// before getDatas replaces the data.
		mSearchs.setText("");
		getDatas();
	}
	
	public void getDatas(){
		RequestParams params = new RequestParams();
		params.put("city_name", UserUtil.getUserUtil(this).getShopCity());
			mAsyncHttpClient.get(this,"http://shop.example/appsnew/city_shop_new",params,new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				// Marker indices from the previous list are no longer valid, so the selection is
				// reset and the shop card hidden.
				now = -1;
				old = -1;
				if(shop_item_ll != null){
					isShowAddress = false;
					shop_item_ll.setVisibility(View.GONE);
				}
				// Setting the index to null stops typed text from searching the old list until
				// mCreate builds the new one.
				mSearchAPI = null;
				mListView.onRefreshComplete();
				// Map overlays and mListMarker are emptied together so the markers addMarker
				// creates line up with the new mShopsBean.
				mBaiduMap.clear();
				mListMarker.clear();
				mShopsBean = DataParser.parseShops_new(responseString);
				mSortShopsBean = mShopsBean;
				executor.execute(mCreate);
				if(mMerchantNewAdapter == null){
					mMerchantNewAdapter = new MerchantNewAdapter(ShopsActivity.this, mSortShopsBean, ShopsActivity.this);
					actualListView.setAdapter(mMerchantNewAdapter);
				}else{
					mMerchantNewAdapter.updateListView(mSortShopsBean);
				}
				
				mCity.setText(UserUtil.getUserUtil(ShopsActivity.this).getShopCity());
				addMarker();
				setMapCenter();
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// On failure the previous list, markers and index stay in place.
				mListView.onRefreshComplete();
				ToastUtil.showToast("获取数据失败", ShopsActivity.this);
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// -100 marks the user's own marker; clicking it changes nothing.
		if(((Integer) marker.getExtraInfo().get("postion")) != -100){
			final	MerchantNewBean bean = mShopsBean.get((Integer) marker.getExtraInfo().get("postion"));
		    if(!isShowAddress){
		    	isShowAddress = true;
		    	shop_item_ll.setVisibility(View.VISIBLE);
		    	shop_item_ll.startAnimation(AnimationUtils.loadAnimation(ShopsActivity.this, R.anim.slide_in_from_bottom));
		    }
		    imageLoader.displayImage(bean.logo, shop_map_icon, MerchantNewAdapter.options,null);
			shop_map_name.setText(bean.name);
			float average = bean.average;
			// average is shown as a percentage and divided by 20 for the stars, so 90 gives a
			// rating of 4.5.
			shop_map_rat.setRating(average / 20);
			shop_map_fen.setText(bean.average + "%");
			shop_map_phone.setText(bean.tel);
			if(bean.is_tj){
				tj_im.setVisibility(View.VISIBLE);
			}else{
				tj_im.setVisibility(View.GONE);
			}
			double distance = bean.distance;
			// Under 1000 meters the rounded meter count is shown; otherwise kilometers with two
			// decimals, dropping them when both are zero. Example: 1500 gives "1.50", 2000 gives
			// "2.00", whose "00" switches to formatWholeNumber and shows "2".
			if(distance < 1000){
				shop_map_distence.setText(String.valueOf(Math.round(distance))+"米");
			}else{
				String s = formatTwoDecimals(distance/1000);
				int index = s.indexOf(".");
				if(s.substring(index + 1, index + 3).matches("00")){
					shop_map_distence.setText(formatWholeNumber(distance/1000)+"公里");
				}
				else{
					shop_map_distence.setText(formatTwoDecimals(distance/1000)+"公里");
				}
			}
			
			 // The listeners are replaced on every click so each one acts on the bean of the
			 // marker clicked last.
			 shop_map_phone_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phoneNum = bean.tel;
					Uri uri = Uri.parse("tel:" + phoneNum);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			});
			 
			 shop_map_content.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopsActivity.this, MerchantInforActivity.class);
					intent.putExtra("merchant",bean);
					intent.putExtra("code", 1);
					startActivityForResult(intent,1056);
				}
			});
			 shop_map_go.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("merchant",bean);
						setResult(1057, intent);
						finish();
					}
				});
			 // The previous selection moves to old before now changes, so changeMarke can swap the
			 // two icons.
			 old = now;
			 now = ((Integer) marker.getExtraInfo().get("postion"));
			 changeMarke();
				
		}
		
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}
	
	public void addMarker(){
		// Clearing the map also removes the user's marker, so callers call setMapCenter afterwards
		// to add it again; mListMarker is not cleared here.
		mBaiduMap.clear();
		if(mShopsBean == null || this == null){
			return;
		}else{
			for (int i = 0; i < mShopsBean.size(); i++) {
				  if(isLoading){
					  
					  return;
				  }
				  Marker marker = null;
				  // The currently selected index keeps its checked icon when markers are rebuilt.
				  if(i == now){
					  LatLng point = new LatLng(Float.parseFloat(mShopsBean.get(i).wng), Float.parseFloat(mShopsBean.get(i).lng));
					  OverlayOptions option = new MarkerOptions().position(point).icon(bitmapCheck);
					  marker = (Marker) mBaiduMap.addOverlay(option);
					  Bundle bundle = new Bundle();
				      bundle.putString("name", mShopsBean.get(i).name);
				      bundle.putInt("postion", i);
				      marker.setExtraInfo(bundle);
						  
				  }

				  else{
					  LatLng point = new LatLng(Float.parseFloat(mShopsBean.get(i).wng), Float.parseFloat(mShopsBean.get(i).lng));
					  OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                       marker = (Marker) mBaiduMap.addOverlay(option);
                      Bundle bundle = new Bundle();
					  bundle.putString("name", mShopsBean.get(i).name);
					  bundle.putInt("postion", i);
					  marker.setExtraInfo(bundle);  
				  }
				  
				  mListMarker.add(marker);
		  
		}
		  
	  }
	}
	
	public void addMyNowMarker(double lat,double lon){
		// The old user marker is removed first so only one exists at a time.
		if(mMyNowMark != null){
			mMyNowMark.remove();
		}
		    mMyNowMark = BaiduMapUtilByRacer.showMarkerByResource(lat, lon, R.drawable.point, mBaiduMap, 0,false);
			Bundle bundle = new Bundle();
			bundle.putInt("postion", -100);
			mMyNowMark.setExtraInfo(bundle);
	}

	public void changeMarke(){
		  // An index outside mListMarker is caught here and reported with a toast instead of
		  // crashing.
		  try{
	        	if(old != -1){
	        		Marker marker = mListMarker.get(old);
	        		marker.setIcon(bitmap);
	        	}
	        	if(now != -1){
	        		Marker marker = mListMarker.get(now);
	        		marker.setIcon(bitmapCheck);
	        	}
        
	        }catch (Exception e) {
	        	ToastUtil.showToast("数据异常请联系示例汽车客服", this);
			}
  }
	
	@Override
	public void onDestroy() {
		// Every step runs in one try block, so an exception in one step skips the rest of the
		// cleanup; shutdownNow interrupts any search still running.
		try{
			if (mAsyncHttpClient != null) {
				mAsyncHttpClient.cancelRequests(ShopsActivity.this, true);
			}
			unregisterReceiver(mOnLotionChange);
			unregisterReceiver(mReceiver);
			unregisterReceiver(receive);
			mAsyncHttpClient.cancelRequests(this, true);
			 mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
			executor.shutdownNow();
		}catch (Exception e) {
		}
		super.onDestroy();
	}
	private ImageLoader imageLoader = ImageLoader.getInstance();
	class CityReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			 if("com.auto.fabestcare.cityChange".equals(intent.getAction())){
				 onCityChanges();
	        }
			
		}
		
	}
	
	public class OnLotionChange extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			 if("com.auto.fabestcare.LoctionChange".equals(intent.getAction())){
				 // Only the user marker moves; the map is not recentered on a location update.
				 mBDLocation = ((UILApplication)ShopsActivity.this.getApplication()).getmBDlotion();
				 if(mBDLocation != null){
					 addMyNowMarker(mBDLocation.getLatitude(),mBDLocation.getLongitude());
				 }
	        }
		}
		
	}
	public class SDKReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
            } else if (s.equals("network error")) {
            }
        }
    }
	
	   //输入地点
		public volatile String intputString = null;
		public Runnable mSerCh = new Runnable() {
			@Override
			public void run() {
				// The volatile field is read once into a local so the null check and the call use
				// the same index.
				SearchAPI searchAPI = mSearchAPI;
				if(searchAPI != null){
					searchAPI.serch(intputString);
				}
			}
		};
	
	    public Runnable mCreate = new Runnable() {
		  @Override
		  public void run() {
		 	 // The index is built on the executor from the current full list, with handler as the
		 	 // channel for results.
		 	 mSearchAPI = new SearchAPI(mShopsBean,-1,handler);
		  }
	    };
		/**
		 * Created while the activity is built on the main thread, so results are handled there;
		 * each message's obj replaces the displayed list.
		 */
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				mSortShopsBean = (List<MerchantNewBean>) msg.obj;
	        	mMerchantNewAdapter.updateListView(mSortShopsBean);
			}
		};
	
	
    public String formatTwoDecimals(double e) {
		// Pattern "#.00" always gives exactly two fraction digits, so 1.5 becomes "1.50".
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(e);
	}
    
    public String formatWholeNumber(double myRating) {
		// Pattern "#" rounds to a whole number with no decimal point, so 2.004 becomes "2".
		DecimalFormat df = new DecimalFormat("#");
		return df.format(myRating);
	}
    
    public void onCityChanges(){
    	// The pending request is cancelled first so a response for the previous city cannot
    	// replace the new city's data.
    	mAsyncHttpClient.cancelRequests(this, true);
    	getDatas();
    }
	
}
