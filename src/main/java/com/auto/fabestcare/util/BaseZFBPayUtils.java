/*
 * Starts an Alipay payment: pay() builds the order string from the constructor values plus the
 * subclass's notify path and body text, then calls PayTask on a new thread. The raw result string
 * is posted to handler as SDK_PAY_FLAG.
 */
package com.auto.fabestcare.util;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付：拼出订单串交给支付宝，结果串以SDK_PAY_FLAG交给handler
 */
public abstract class BaseZFBPayUtils extends BasePayUtil {
	private static final String BASE_URL = "http://shop.example/";
	private String body, price, orderNum, sign;

	public BaseZFBPayUtils(Context context, String body, String price, String orderNum, String sign) {
		super(context);
		this.body = body;
		this.price = price;
		this.orderNum = orderNum;
		this.sign = sign;
	}

	/** 相对于BASE_URL的异步通知地址 */
	public abstract String getNotify_url();

	public abstract String bodyString();

	@Override
	public void pay() {
		final String payInfo = getOrderInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask((Activity) context);
				String result = alipay.pay(payInfo, true);
				handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
			}
		}).start();
	}

	private String getOrderInfo() {
		String encodedSign = sign;
		try {
			// Only the sign is URL-encoded; if encoding fails the raw sign is sent. Other values
			// are quoted but not escaped.
			encodedSign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// notify_url joins BASE_URL and getNotify_url() with no separator, so getNotify_url()
		// supplies the path after the trailing slash.
		return "out_trade_no=\"" + orderNum + "\"&subject=\"" + body + "\"&body=\"" + bodyString()
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + BASE_URL + getNotify_url()
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"&sign=\"" + encodedSign + "\"&sign_type=\"RSA\"";
	}
}
