/*
 * Lists exterior colour names from a String array in colorin_item rows, the same layout the
 * interior colour list uses. The array length sets the row count, and each row shows the name at
 * its index.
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
 * 外观颜色: one row per exterior colour name, drawn like the interior colour rows.
 */
public class ColorAdapter extends BaseAdapter {
	private String[] nameColors;
	private LayoutInflater mInflater;

	public ColorAdapter(String[] nameColors, Context context) {
		this.nameColors = nameColors;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return nameColors.length;
	}

	@Override
	public Object getItem(int position) {
		return nameColors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.colorin_item, parent, false);
		}
		// Only the first row shows the top divider line. Visibility is set on every bind because a
		// recycled view may move between positions: a view first drawn at 0 and reused at 3 must
		// hide the line again.
		convertView.findViewById(R.id.line_one_innamecolor).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tv_innamecolor)).setText(nameColors[position]);
		return convertView;
	}
}
