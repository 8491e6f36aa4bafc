/*
 * Instantiates payment helpers from a class name by reflection; the car-res constants name the
 * same two classes as the normal ones.
 */
package com.auto.fabestcare.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 按类名用反射造出支付类
 */
public class PayUtilFactory {
	public static final String NormalZFBPayClassName = "com.auto.fabestcare.util.PayUtils";
	public static final String NormalWXPayClassName = "com.auto.fabestcare.util.WXPayutils";
	public static final String carResZFBPayClassName = NormalZFBPayClassName;
	public static final String carResWXPayClassName = NormalWXPayClassName;

	public static BasePayUtil creatZFBPayUtil(Context context, String body, String price,
			String orderNum, String sign, String className) {
		try {
			// The named class needs a public constructor taking a Context and four Strings; a
			// missing class, a missing constructor or a failed call is rethrown unchecked.
			return (BasePayUtil) Class.forName(className)
					.getConstructor(Context.class, String.class, String.class, String.class, String.class)
					.newInstance(context, body, price, orderNum, sign);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static BasePayUtil creatWXPayUtil(Context context, RequestParams params, String className) {
		try {
			// Here the constructor must take a Context and RequestParams.
			return (BasePayUtil) Class.forName(className)
					.getConstructor(Context.class, RequestParams.class)
					.newInstance(context, params);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
