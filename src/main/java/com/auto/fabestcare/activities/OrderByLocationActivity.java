/*
 * Lets the user pick a merchant city and then a district, and returns the combined text to the
 * caller. The city list comes from one string array. Picking city i loads the district array at
 * areaArrayIds[i] into the second list, which is created on the first pick and refreshed after
 * that. The last saved city and district from UserSession prefill the labels, and confirm saves
 * the new pair back there before returning it with result code 2.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserSession;

// 按地区派单
public class OrderByLocationActivity extends Activity implements OnClickListener,
		android.widget.AdapterView.OnItemClickListener {

	private LinearLayout backLayout;
	private TextView titleView;
	private TextView confirmView;
	private ListView cityListView, areaListView;
	private String[] cityNames, areaNames;
	private TextView cityTextView, areaTextView;
	private String selectedCity, selectedArea;
	private AreaAdapter areaAdapter;
	private CityAdapter cityAdapter;
	/**
	 * Indexed by city position, so its order and length must match R.array.cityName; the city at
	 * position 2 reads the district array at index 2.
	 */
	public int[] areaArrayIds = { R.array.北京市, R.array.天津市, R.array.廊坊市,
			R.array.唐山市, R.array.保定市, R.array.德州市, R.array.济南市, R.array.重庆市,
			R.array.成都市, R.array.东营市, };;
	/**
	 * The district adapter is created on the first city pick, because areaNames is still null
	 * until then.
	 */
	private boolean isFirstArea = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderby);
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("商家地区");
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		confirmView = (TextView) findViewById(R.id.add_tv);
		confirmView.setText("确定");
		confirmView.setVisibility(View.VISIBLE);

		cityTextView = (TextView) findViewById(R.id.city_tv);
		areaTextView = (TextView) findViewById(R.id.area_tv);
		cityListView = (ListView) findViewById(R.id.lv_1ist1);
		areaListView = (ListView) findViewById(R.id.lv_1ist2);

		cityAdapter = new CityAdapter();
		cityListView.setAdapter(cityAdapter);

		selectedCity = UserSession.getInstance(this).getCity();
		selectedArea = UserSession.getInstance(this).getArea();
		if (!selectedCity.equals("") && !selectedArea.equals("")) {
			cityTextView.setText(selectedCity);
			areaTextView.setText(selectedArea);
		}

		confirmView.setOnClickListener(this);
		cityListView.setOnItemClickListener(this);
		areaListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		switch (paramAdapterView.getId()) {
		case R.id.lv_1ist1:
			// A new city clears the district, so confirm needs a fresh district pick after every
			// city change.
			selectedCity = cityNames[paramInt];
			cityTextView.setText(selectedCity);
			selectedArea = "";
			areaTextView.setText("辖区");
			areaNames = getResources().getStringArray(areaArrayIds[paramInt]);
			if (isFirstArea) {
				isFirstArea = false;
				areaAdapter = new AreaAdapter();
				areaListView.setAdapter(areaAdapter);
				areaListView.setVisibility(View.VISIBLE);
			} else {
				areaAdapter.notifyDataSetChanged();
			}
			// Scrolls the district list back to the top for the new city.
			areaListView.setSelection(0);
			break;
		case R.id.lv_1ist2:
			selectedArea = areaNames[paramInt];
			areaTextView.setText(selectedArea);
			break;
		}
	}

	@Override
	public void onClick(View paramView) {

		// Both a city and a district must be chosen; the first missing one is reported and nothing
		// is saved.
		if (selectedCity == null || selectedCity.equals("")) {
			ToastUtil.showToast("请选择查询城市", this);
			return;
		} else if (selectedArea == null || selectedArea.equals("")) {
			ToastUtil.showToast("请选城市辖区", this);
			return;
		}

		UserSession.getInstance(this).setCity(selectedCity);
		UserSession.getInstance(this).setArea(selectedArea);

		// Plain concatenation with no separator: city A and district B give AB under the extra
		// cityarea.
		String city = selectedCity + selectedArea;
		// Reuses the launching intent as the result data and answers with code 2, which the caller
		// has to check for.
		Intent data = getIntent();
		data.putExtra("cityarea", city);
		setResult(2, data);
		finish();
	}

	class CityAdapter extends BaseAdapter {

		public CityAdapter() {
			// cityNames is filled when this adapter is built, so the adapter must exist before the
			// city list is counted or clicked.
			cityNames = getResources().getStringArray(R.array.cityName);
		}

		@Override
		public int getCount() {
			return cityNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(OrderByLocationActivity.this,
					R.layout.orderby_list_item, null);
			TextView titleView = (TextView) view.findViewById(R.id.txt_name);
			titleView.setText(cityNames[position]);
			return view;
		}
	}

	class AreaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the current areaNames, so after notifyDataSetChanged the list shows the newly
			// picked city's districts.
			return areaNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(OrderByLocationActivity.this,
					R.layout.orderby_list_item, null);
			TextView titleView = (TextView) view.findViewById(R.id.txt_name);
			titleView.setText(areaNames[position]);
			return view;
		}

	}
}
