/*
 * Lists the cars saved for violation lookup, binding each IllegalQueryEntity's plate code and city
 * into an item_illegal_car row. The row's TextViews are cached in a ViewHolder tag when it is
 * first inflated. The list is held by reference with no setter, so edits to it show after
 * notifyDataSetChanged is called on this adapter.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.IllegalQueryEntity;

import java.util.List;

/**
 * 违章查询车辆: plate and city of each stored car.
 */
public class IllegalCarAdapter extends BaseAdapter {
	private Context context;
	private List<IllegalQueryEntity> list;

	public IllegalCarAdapter(Context context, List<IllegalQueryEntity> list) {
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_illegal_car, parent, false);
			vh.code = (TextView) convertView.findViewById(R.id.item_illegal_car_code);
			vh.city = (TextView) convertView.findViewById(R.id.item_illegal_car_city);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both fields are rewritten on every bind, which keeps a recycled row from showing the
		// previous car.
		vh.code.setText(list.get(position).getCar_code());
		vh.city.setText(list.get(position).getCity());
		return convertView;
	}

	/**
	 * Holds the two TextViews found when the row was first inflated.
	 */
	static class ViewHolder {
		TextView code;
		TextView city;
	}
}
