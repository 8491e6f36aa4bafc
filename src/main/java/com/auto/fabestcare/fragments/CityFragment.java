/*
 * Lists the cities of one province for the hosting ProvinceCityActivity. The activity supplies the
 * data through setCities, which must run after onCreateView because it uses the views set up
 * there. Tapping a row broadcasts the chosen City on the "com.auto400.city" action, finishes the
 * host activity and resets its static currentPage to 0.
 */
package com.auto.fabestcare.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.ProvinceCityActivity;
import com.auto.fabestcare.bean.City;

import java.util.List;

public class CityFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private TextView titleView;
	private LinearLayout backButton;
	private ListView listView;
	private TextView tipView;
	private List<City> cities;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_city_list, null);
		// Holds the activity itself, which onItemClick later casts to ProvinceCityActivity.
		context = getActivity();
		initViews(root);
		return root;
	}

	private void initViews(View root) {
		titleView = (TextView) root.findViewById(R.id.title_name);
		titleView.setText("选择查询地—城市");
		backButton = (LinearLayout) root.findViewById(R.id.back);
		backButton.setOnClickListener(new CityBackClickListener(this));
		listView = (ListView) root.findViewById(R.id.lv_1ist);
		tipView = (TextView) root.findViewById(R.id.list_tip);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Receivers registered for "com.auto400.city" get the tapped City as a Parcelable extra
		// under "city".
		Intent intent = new Intent("com.auto400.city");
		intent.putExtra("city", cities.get(position));
		context.sendBroadcast(intent);
		((ProvinceCityActivity) context).finish();
		// Resets the activity's static page index, so the next time the picker opens it starts on
		// page 0.
		ProvinceCityActivity.currentPage = 0;
	}

	/**
	 * Precondition: hotList must not be null, and the views must already exist.
	 */
	public void setCities(List<City> hotList) {
		this.cities = hotList;
		// With 12 cities, for example, the tip shows the count 12 followed by the rest of the
		// message.
		tipView.setText("已开通了" + cities.size() + "个城市，其他城市将陆续开放");
		listView.setAdapter(new CityListAdapter());
	}

	/**
	 * Reads the fragment's cities list directly, so setCities must assign it before this adapter
	 * is set.
	 */
	class CityListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cities.size();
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
			ViewHolder holder = null;
			// New rows are inflated once and keep their TextView in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.city_list_item,
						null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.txt_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(cities.get(position).city_name);
			return convertView;
		}

		class ViewHolder {
			public TextView nameView;
		}
	}
}
