/*
 * Shows a String array of day counts as item_day rows and adds the 天 suffix only when binding, so
 * the array holds bare numbers and getItem returns them without the suffix.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;

/**
 * 天数选择: one row per day count, shown as "N天".
 */
public class DayAdapter extends BaseAdapter {
	private String[] days;
	private LayoutInflater mInflater;

	public DayAdapter(String[] days, Context context) {
		this.days = days;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return days.length;
	}

	@Override
	public Object getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_day, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_day_text)).setText(days[position] + "天");
		return convertView;
	}
}
