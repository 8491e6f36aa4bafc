/*
 * Reaches the list screen through the AdapterView's context, which must be an OrderFormActivity.
 * It records the tapped order there and starts OrderItemActivity for a result with the order id as
 * "item_id". The task passed to the constructor is not kept.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.auto.fabestcare.bean.IntentCode;
import com.auto.fabestcare.bean.OrderItemBean;

import java.util.List;

/**
 * Opens the tapped order in OrderItemActivity; its results 1020 and 1021 come back to the list.
 */
class OrderItemClickListener implements AdapterView.OnItemClickListener {
	final List<OrderItemBean> orders;

	OrderItemClickListener(OrderFormActivity.OrderLoadTask task, List<OrderItemBean> orders) {
		this.orders = orders;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrderFormActivity activity = (OrderFormActivity) parent.getContext();
		// position indexes the list given at construction, so that must be the list the adapter
		// shows.
		OrderItemBean order = orders.get(position);
		activity.setSelectedOrder(order);
		Intent intent = new Intent(activity, OrderItemActivity.class);
		intent.putExtra("item_id", order.id);
		activity.startActivityForResult(intent, IntentCode.ORDERITEMACTIVITY);
	}
}
