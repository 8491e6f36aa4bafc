/*
 * Binds one order per row in the shared repayment_item layout, showing its serial number, status
 * text, creation time and car_str with no condition on status. Rows are reused through a
 * ViewHolder kept in the view tag.
 */
package com.auto.fabestcare.activities.loan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.bean.YEWUBean;

import java.util.List;

public class RepaymentAdapter extends BaseAdapter{

	private Context context;
	private List<YEWUBean> beans;

	public RepaymentAdapter(Context context, List<YEWUBean> beans){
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
		// car_name is never hidden here, so an empty car_str shows as a blank line and a literal
		// "null" is shown as text.
		holder.car_name.setText(beans.get(position).car_str);
		return convertView;
	}

	class ViewHolder{
		public TextView order_num;
		public TextView auth_status;
		public TextView creat_time;
		public TextView car_name;
	}
}
