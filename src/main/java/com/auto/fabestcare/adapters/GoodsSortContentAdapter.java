/*
 * Lists second-level categories by name. upData replaces the whole list and redraws. getCount
 * treats a null list as empty, so the ListView asks for no rows in that case.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.GoodsSortBean;

import java.util.List;

/**
 * 二级分类 of the chosen category; upData(null) empties the list.
 */
public class GoodsSortContentAdapter extends BaseAdapter {
	private List<GoodsSortBean> list;
	private Context context;

	public GoodsSortContentAdapter(List<GoodsSortBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Keeps the passed reference, null included, rather than copying it.
	 */
	public void upData(List<GoodsSortBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_sort_content, parent, false);
			name = (TextView) convertView.findViewById(R.id.item_goods_sort_content_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		// Unlike GoodsSortAdapter, this sets no background, so every row keeps the look of
		// item_goods_sort_content.
		name.setText(list.get(position).name);
		return convertView;
	}
}
