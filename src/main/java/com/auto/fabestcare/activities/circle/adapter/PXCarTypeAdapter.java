/*
 * Binds TypeBean entries of parallel-import car types to circleseries_item2 rows, showing each
 * type's name and guide price. A ViewHolder kept in the row tag saves the two view lookups on
 * recycled rows.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.TypeBean;

import java.util.List;

/**
 * 平行进口车车型: name and guide price of each type.
 */
public class PXCarTypeAdapter extends BaseAdapter {
	private List<TypeBean> list;
	private LayoutInflater mInflater;

	public PXCarTypeAdapter(List<TypeBean> list, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.circleseries_item2, parent, false);
			vh.name = (TextView) convertView.findViewById(R.id.tv_circleseriesitem2);
			vh.mPrice = (TextView) convertView.findViewById(R.id.tv_price_circleseriesitem);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(list.get(position).name);
		// market_price is placed unchanged inside the 指导价 and 万元 label, so it is read as tens of
		// thousands of yuan; for example, 35.8 is shown as 指导价：35.8万元.
		vh.mPrice.setText("指导价：" + list.get(position).market_price + "万元");
		return convertView;
	}

	/**
	 * Holds the name and price views of one row.
	 */
	static class ViewHolder {
		TextView name;
		TextView mPrice;
	}
}
