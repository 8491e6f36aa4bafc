/*
 * Turns OrderItemBean entries into rows showing the labelled order number and creation time, plus
 * one status line picked from the order and payment codes. Rows are inflated from listview_item,
 * and their three TextViews are cached in a ViewHolder tag for reuse.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.OrderItemBean;

import java.util.List;

/**
 * 保养订单: number, creation time and payment state of each order (order_status 6 is
 * cancelled; pay_status 1 unpaid, 2 paying, 3 paid).
 */
public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<OrderItemBean> list;

	public OrderAdapter(Context context, List<OrderItemBean> list) {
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
			convertView = View.inflate(context, R.layout.listview_item, null);
			vh.orderNumber = (TextView) convertView.findViewById(R.id.orderfrom_ordernumber);
			vh.orderstate = (TextView) convertView.findViewById(R.id.orderfrom_orderstata);
			vh.orderTime = (TextView) convertView.findViewById(R.id.orderfrom_ordertime);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		OrderItemBean order = list.get(position);
		vh.orderNumber.setText("订单号：   " + order.order_sn);
		vh.orderTime.setText("下单时间：   " + order.create_time);
		// order_status is checked first, so a cancelled order shows 订单已取消 whatever its pay_status.
		// Putting the constant first in each equals lets null codes fall through without an
		// exception.
		if ("6".equals(order.order_status)) {
			vh.orderstate.setText("订单已取消");
		} else if ("1".equals(order.pay_status)) {
			vh.orderstate.setText("付款状态：   未付款");
		} else if ("2".equals(order.pay_status)) {
			vh.orderstate.setText("付款状态：   付款中");
		} else if ("3".equals(order.pay_status)) {
			vh.orderstate.setText("付款状态：   已付款");
		} else {
			// Any other pay_status, null included, clears the text so a recycled row does not keep
			// a previous order's status.
			vh.orderstate.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the three TextViews so recycled rows skip the id lookups.
	 */
	static class ViewHolder {
		TextView orderNumber;
		TextView orderTime;
		TextView orderstate;
	}
}
