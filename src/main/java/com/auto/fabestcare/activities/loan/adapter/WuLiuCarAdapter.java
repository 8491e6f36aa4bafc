/*
 * Fills a BaseAdapter list with CarBean entries, one row per car: brand, series and model on one
 * line, then the VIN, then the exterior and interior colours. Rows are recycled through the ViewH
 * holder stored as the view tag, so findViewById runs only when a row is first inflated.
 */
package com.auto.fabestcare.activities.loan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.bean.CarBean;

import java.util.List;

public class WuLiuCarAdapter extends BaseAdapter {
	private Context context;
	private List<CarBean> beans;

	public WuLiuCarAdapter(Context context, List<CarBean> beans) {
		super();
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows can only be reached by position, because getItem returns null and getItemId returns
		// 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewH vh = null;
		if (convertView == null) {
			vh = new ViewH();
			convertView = View.inflate(context, R.layout.wl_car_item, null);
			vh.car_name = (TextView) convertView.findViewById(R.id.car_name);
			vh.car_idNum = (TextView) convertView.findViewById(R.id.car_idNum);
			vh.car_color = (TextView) convertView.findViewById(R.id.car_color);
			convertView.setTag(vh);
		} else {
			vh = (ViewH) convertView.getTag();
		}
		// String concatenation prints a null field as the text null. For example, a car with no
		// series shows "BrandX null ModelY".
		vh.car_name.setText(beans.get(position).brand + " "
				+ beans.get(position).series + " " + beans.get(position).types);
		vh.car_idNum.setText("车架号：" + beans.get(position).vin);
		vh.car_color.setText("外观:" + beans.get(position).colour + "   内饰："
				+ beans.get(position).inner_colour);
		return convertView;
	}

	class ViewH {
		public TextView car_name;
		public TextView car_idNum;
		public TextView car_color;
	}

}
