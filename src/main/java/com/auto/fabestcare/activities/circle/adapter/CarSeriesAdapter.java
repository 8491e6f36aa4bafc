/*
 * Shows each SeriesBean of a list as a single name line in an item_car_series row. Instead of a
 * holder class, the row's only TextView is stored as the view tag, so a recycled row needs no
 * lookup. The list is read by reference on every call, so it must not shrink without a redraw.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.SeriesBean;

import java.util.List;

/**
 * Lists the series of a brand by name.
 */
public class CarSeriesAdapter extends BaseAdapter {
	private List<SeriesBean> list;
	private LayoutInflater mInflater;

	public CarSeriesAdapter(List<SeriesBean> list, Context context) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_car_series, parent, false);
			name = (TextView) convertView.findViewById(R.id.item_car_series_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(list.get(position).name);
		return convertView;
	}
}
