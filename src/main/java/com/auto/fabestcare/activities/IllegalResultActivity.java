/*
 * Shows the violation records passed in the intent, with totals, and places a chosen record's
 * location on a map. initViews reads the records and plate code and fills the list and summary
 * through showRecords. It then sets up the map view and a geocoder whose callbacks return to this
 * activity. Tapping a row reveals the map and geocodes that record's area, and onGetGeoCodeResult
 * then marks and centers the spot. The map view's lifecycle is forwarded from onResume, onPause
 * and onDestroy, and back hides a visible map before it leaves the screen.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.IllegalRecordAdapter;
import com.auto.fabestcare.bean.IllegalRecord;
import com.auto.fabestcare.util.ToastUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.umeng.message.PushAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IllegalResultActivity extends Activity implements
		OnItemClickListener, OnGetGeoCoderResultListener {

	private LinearLayout backLayout;
	private TextView titleView;
	private TextView carCodeView;
	private TextView recordCountView;
	private TextView pointView;
	private TextView moneyView;
	private TextView noneView;
	private LinearLayout havingLayout;
	/**
	 * Filled from the intent, and list row positions index directly into it in onItemClick.
	 */
	private ArrayList<IllegalRecord> records;
	private ListView recordListView;

	// 百度地图相关
	private GeoCoder geoCoder = null;
	private BaiduMap baiduMap = null;
	MapView mapView = null;
	private UiSettings uiSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal_result);
		PushAgent.getInstance(this).onAppStart();
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(R.string.illegalResult);
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});

		carCodeView = (TextView) findViewById(R.id.car_code);
		recordCountView = (TextView) findViewById(R.id.illegal_num);
		pointView = (TextView) findViewById(R.id.illegal_point);
		moneyView = (TextView) findViewById(R.id.illegal_money);

		noneView = (TextView) findViewById(R.id.none_tv);
		havingLayout = (LinearLayout) findViewById(R.id.having_ll);

		recordListView = (ListView) findViewById(R.id.illegal_lv);

		Intent intent = getIntent();
		// Expects a parcelable list under "records" and the plate text under "car_code".
		records = intent.getParcelableArrayListExtra("records");
		System.out.println(records);
		String carCode = intent.getStringExtra("car_code");
		recordListView.setAdapter(new IllegalRecordAdapter(this, records));
		showRecords(records, carCode);
		recordListView.setOnItemClickListener(this);

		// 显示地图
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();

		uiSettings = baiduMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setOverlookingGesturesEnabled(false);
		uiSettings.setCompassEnabled(false);

		// Zoom level 18 is applied once here; later results only move the center through
		// newLatLng, so the zoom stays as set.
		MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(18);
		baiduMap.animateMapStatus(msUpdate);

		// 初始化搜索模块，注册事件监听
		geoCoder = GeoCoder.newInstance();
		// Forward geocode results arrive in onGetGeoCodeResult; the reverse callback has an empty
		// body.
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The tapped record's area is geocoded with an empty city string, and the answer arrives
		// asynchronously in onGetGeoCodeResult.
		mapView.setVisibility(View.VISIBLE);
		geoCoder.geocode(new GeoCodeOption().city("").address(
				records.get(paramInt).getArea()));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code shows a toast and leaves the map as it was. On success,
		// old overlays are cleared first so only one marker shows.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.showToast("抱歉，未能找到结果", this);
		} else {
			baiduMap.clear();
			baiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
					.icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.illegal_car)));
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	private void showRecords(ArrayList<IllegalRecord> records, String code) {

		// An empty list hides the summary block and shows the none text instead; the plate and
		// totals are set only when there are records.
		if (records.size() != 0) {
			carCodeView.setText(code);
			recordCountView.setText(String.valueOf(records.size()));
			int fen = 0, money = 0;
			for (IllegalRecord record : records) {
				// A record counts toward the totals only when both money and points are non-empty,
				// and each value must parse as an integer after trimming. For example, records
				// (200, 3) and (100, empty) give money 200 and points 3, while the count still
				// shows 2.
				if (!TextUtils.isEmpty(record.getMoney())) {
					if (!TextUtils.isEmpty(record.getFen())) {
						money = money + Integer.parseInt(record.getMoney().trim());
						fen = fen + Integer.parseInt(record.getFen().trim());
					}
				}
			}
			moneyView.setText(String.valueOf(money));
			pointView.setText(String.valueOf(fen));
		} else {
			noneView.setVisibility(View.VISIBLE);
			havingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view gets these lifecycle calls from the activity, and onDestroy also releases
		// the geocoder.
		mapView.onResume();
		MobclickAgent.onPageStart("IllegalResultActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("IllegalResultActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		geoCoder.destroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open map first, so a second press is needed to leave the screen.
		if (mapView.getVisibility() == View.VISIBLE) {
			mapView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			IllegalResultActivity.this.overridePendingTransition(0,
					R.anim.zoom_out_again);
		}
	}
}
