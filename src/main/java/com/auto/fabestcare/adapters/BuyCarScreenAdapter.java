/*
 * Serves one region filter list that holds either ScreenQYBean regions or ScreenShengBean
 * provinces, with the same city_list_item row for both. The element type is checked for each row:
 * in a region list the checked region is red, and in a province list every row is black.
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
import com.auto.fabestcare.bean.ScreenQYBean;
import com.auto.fabestcare.bean.ScreenShengBean;

import java.util.List;

/**
 * 地区筛选: lists regions (ScreenQYBean, the checked one in red) or their provinces
 * (ScreenShengBean).
 */
public class BuyCarScreenAdapter extends BaseAdapter {
	private Context context;
	private List<?> list;

	public BuyCarScreenAdapter(Context context, List<?> list) {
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
		// The row's name view is stored as its tag in place of a holder.
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		Object o = list.get(position);
		if (o instanceof ScreenQYBean) {
			name.setText(((ScreenQYBean) o).name);
			// The colour is set on every bind, so a recycled red row turns black again for an
			// unchecked region.
			name.setTextColor(((ScreenQYBean) o).isCheck ? Color.RED : Color.BLACK);
		} else {
			name.setText(((ScreenShengBean) o).name);
			name.setTextColor(Color.BLACK);
		}
		return convertView;
	}
}
