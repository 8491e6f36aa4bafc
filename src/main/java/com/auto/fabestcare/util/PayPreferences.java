/*
 * Stores the order id, order number and pay type of the payment in progress, one key each, through
 * one shared instance.
 */
package com.auto.fabestcare.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 正在支付的订单，存在"pay.data"里
 */
public class PayPreferences {
	private static PayPreferences instance;
	private SharedPreferences sp;

	private PayPreferences(Context context) {
		sp = context.getSharedPreferences("pay.data", Context.MODE_PRIVATE);
	}

	public static synchronized PayPreferences getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds no activity; commit() writes
			// each value synchronously.
			instance = new PayPreferences(context.getApplicationContext());
		}
		return instance;
	}

	public void setOrderId(String orderId) {
		sp.edit().putString("orderId", orderId).commit();
	}

	public void setOrderSn(String orderSn) {
		sp.edit().putString("orderSn", orderSn).commit();
	}

	public void setPayType(int payType) {
		sp.edit().putInt("payType", payType).commit();
	}
}
