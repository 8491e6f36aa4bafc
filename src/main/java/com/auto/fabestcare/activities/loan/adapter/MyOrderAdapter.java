/*
 * Shows one order per row, with its serial number, status text and creation time, reusing rows
 * through a ViewHolder kept in the view tag. The car name line appears only when the order's
 * numeric status is at least 4 and car_str holds real text; otherwise it is hidden.
 */
package com.auto.fabestcare.activities.loan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.bean.YEWUBean;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter{

	private Context context;
	private List<YEWUBean> beans;

	public MyOrderAdapter(Context context, List<YEWUBean> beans){
		this.context = context;
		this.beans = beans;
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.repayment_item, null);
			holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
			holder.car_name = (TextView) convertView.findViewById(R.id.car_name);
			holder.auth_status = (TextView) convertView.findViewById(R.id.auth_status);
			holder.creat_time = (TextView) convertView.findViewById(R.id.creat_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.order_num.setText(beans.get(position).sn);
		holder.auth_status.setText(beans.get(position).status_str);
		holder.creat_time.setText(beans.get(position).ctime);
		// status is parsed on every bind, and a null or non-numeric value throws
		// NumberFormatException. For example, status "4" with car_str "X" shows X, while status
		// "3" hides the line whatever car_str holds.
		if(Integer.parseInt(beans.get(position).status)>=4){
			if(!TextUtils.isEmpty(beans.get(position).car_str)&&!"null".equals(beans.get(position).car_str)){
				holder.car_name.setVisibility(View.VISIBLE);
				holder.car_name.setText(beans.get(position).car_str);
			}else{
				holder.car_name.setVisibility(View.GONE);
			}
		}else{
			// The line is hidden explicitly because a recycled row may have shown it for an
			// earlier order.
			holder.car_name.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		public TextView order_num;
		public TextView auth_status;
		public TextView creat_time;
		public TextView car_name;
	}
}
