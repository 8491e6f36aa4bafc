/*
 * Shows orders as rows with the order number, the creation time and a status label looked up from
 * a numeric order_status string. Rows are reused through a ViewHolder stored in each row's tag.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.OrderBean;
import com.auto.fabestcare.util.UserUtil;

import java.util.List;

public class OrderFromAdapter extends BaseAdapter {
	private Context context;
	private List<OrderBean> list;

	public OrderFromAdapter(Context context, List<OrderBean> list) {
		this.context = context;
		this.list = list;

	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_item, null);
			// 订单号
			viewHolder.orderNumber = (TextView) convertView
					.findViewById(R.id.orderfrom_ordernumber);
			// 订单状态
			viewHolder.orderstate = (TextView) convertView
					.findViewById(R.id.orderfrom_orderstata);
			// 订单时间
			viewHolder.orderTime = (TextView) convertView
					.findViewById(R.id.orderfrom_ordertime);
			convertView.setTag(viewHolder);
		}
		// Read from the tag on both paths, so a new row and a recycled row are bound the same way.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.orderNumber.setText("订单号：   " + list.get(position).order_sn);
		viewHolder.orderTime.setText("下单时间：   "
				+ list.get(position).create_time);
		// Each bound row writes its status into UserUtil, so the stored value is that of whichever
		// row was bound last, which depends on scrolling.
		UserUtil.getUserUtil(context).setOrderStatus(
				list.get(position).order_status);

		// order_status must be a decimal integer string or parseInt throws; values outside 1–8
		// leave the label as it was, so a recycled row keeps its earlier status text.
		switch (Integer.parseInt(list.get(position).order_status)) {
		case 1:
			viewHolder.orderstate.setText("订单状态：   待处理");
			break;
		case 2:
			viewHolder.orderstate.setText("订单状态：   已确认");
			break;
		case 3:
			viewHolder.orderstate.setText("订单状态：   库房处理中");
			break;
		case 4:
			viewHolder.orderstate.setText("订单状态："+"  已发货 ");
			break;
		case 5:
			viewHolder.orderstate.setText("订单状态：   订单完成");
			break;
		case 6:
			viewHolder.orderstate.setText("订单状态：   订单取消");
			break;
		case 7:
			viewHolder.orderstate.setText("订单状态："+"  无效");
			break;
		case 8:
			viewHolder.orderstate.setText("订单状态："+"  异常");
			break;

		default:
			break;
		}
		return convertView;
	}

	public class ViewHolder {
		TextView orderNumber;
		TextView orderTime;
		TextView orderstate;
	}
}
