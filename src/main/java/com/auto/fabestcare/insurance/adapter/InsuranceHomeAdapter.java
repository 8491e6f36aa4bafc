/*
 * Feeds a list with the names of the insurance products on offer, one name per row, reusing row
 * views the list hands back.
 */
package com.auto.fabestcare.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;

/**
 * 保险首页: the insurance products on offer; row 0 is the cancer cover.
 */
public class InsuranceHomeAdapter extends BaseAdapter {
	/**
	 * getCount, getItem and getView all index this array, so adding a product means adding its
	 * name here.
	 */
	private String[] names = new String[] { "防癌险" };
	private LayoutInflater mInflater;

	public InsuranceHomeAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot false lets the list add the row itself while the parent still supplies
			// layout params.
			convertView = mInflater.inflate(R.layout.item_insurance_home, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_insurance_home_name)).setText(names[position]);
		return convertView;
	}
}
