/*
 * Feeds a sticky-header list of LocationCity entries: getView fills each row with the city name,
 * and getHeaderId and getHeaderView group rows by the first character of head and label each
 * group. Both view methods inflate a layout only when no view is recycled, and keep the single
 * TextView as the view's tag so later binds skip findViewById.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.LocationCity;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 城市列表, grouped under each city's head letter. The list must be sorted by head.
 */
public class ChangeCityAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private Context context;
	private List<LocationCity> list;

	public ChangeCityAdapter(Context context, List<LocationCity> list) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(list.get(position).name);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The char widens to long, so a head starting with 'B' gives header id 66. Rows with the
		// same id share one header only while they are adjacent. An empty head makes charAt(0)
		// throw.
		return list.get(position).head.charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView header;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.car_brand_layout_header_new, parent, false);
			header = (TextView) convertView.findViewById(R.id.tv_header);
			convertView.setTag(header);
		} else {
			header = (TextView) convertView.getTag();
		}
		// The header shows the whole head string of the row at position, not just the character
		// the id came from. Rows in one group should therefore carry identical head text.
		header.setText(list.get(position).head);
		return convertView;
	}
}
