/*
 * Reuses the coupon screen for an old order: the order passed as "itemBean" has its id copied into
 * the intent as "order_id" before the parent's onCreate runs, so the id is already in the intent
 * when that onCreate reads its extras.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;

import com.auto.fabestcare.bean.OrderItemBean;

/**
 * 旧订单支付界面的选择优惠券：优惠券界面，订单取自 "itemBean"。结果码同 CouponActivity（1005/1006/1007）
 */
public class UseCouponActivity extends CouponActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		OrderItemBean item = (OrderItemBean) getIntent().getSerializableExtra("itemBean");
		getIntent().putExtra("order_id", item.id);
		super.onCreate(savedInstanceState);
	}
}
