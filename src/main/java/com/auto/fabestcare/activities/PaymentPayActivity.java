/*
 * Builds the item bean and coupon flag from this screen's own extras and writes them into the
 * intent before super.onCreate runs, so they are in place during the parent's creation.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;

import com.auto.fabestcare.bean.OrderItemBean;

/**
 * 旧订单详情的去支付：订单支付界面，订单号 "orders_id"、金额 "orders_total"，"is_hasbonus" 为 1 时已用优惠券
 */
public class PaymentPayActivity extends OrderItemPayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		OrderItemBean item = new OrderItemBean();
		item.order_sn = getIntent().getStringExtra("orders_id");
		item.goods_amount = getIntent().getStringExtra("orders_total");
		// money_paid is set to the full goods amount.
		item.money_paid = item.goods_amount;
		getIntent().putExtra("itemBean", item);
		getIntent().putExtra("useCouponPrice", getIntent().getIntExtra("is_hasbonus", 0));
		super.onCreate(savedInstanceState);
	}
}
