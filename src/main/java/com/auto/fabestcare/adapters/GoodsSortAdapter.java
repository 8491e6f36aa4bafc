/*
 * Shows first-level goods categories whose row backgrounds follow each GoodsSortBean's isCheck
 * flag. onChange moves that flag to one position and redraws. The selection lives in the beans
 * themselves, so it stays on the list objects the caller passed in.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.GoodsSortBean;

import java.util.List;

/**
 * 一级分类: the checked category is drawn on white, the others on grey.
 */
public class GoodsSortAdapter extends BaseAdapter {
	private List<GoodsSortBean> list;
	private Context context;

	public GoodsSortAdapter(List<GoodsSortBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Checks the category at position and unchecks all others.
	 */
	public void onChange(int position) {
		for (int i = 0; i < list.size(); i++) {
			// Every entry is rewritten, so a position outside the list leaves nothing checked.
			list.get(i).isCheck = i == position;
		}
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_sort, parent, false);
			name = (TextView) convertView.findViewById(R.id.item_goods_sort_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(list.get(position).name);
		// Both colours are set on each bind so a recycled row cannot keep the white of a
		// previously checked category. 0xfff0f0f0 is an opaque light grey.
		convertView.setBackgroundColor(list.get(position).isCheck ? Color.WHITE : 0xfff0f0f0);
		return convertView;
	}
}
