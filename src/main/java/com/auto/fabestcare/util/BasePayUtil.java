/*
 * Base for the payment helpers: subclasses start a payment in pay(), and the outcome reaches
 * handler on the main thread. A result message becomes code 0 or 1, which showPayResult sends to
 * WXPayEntryActivity as the "code" extra.
 */
package com.auto.fabestcare.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.auto.fabestcare.wxapi.WXPayEntryActivity;

/**
 * 支付的共同部分。handler收到1(支付宝结果串)或3(微信下单失败)后打开支付结果页，
 * 支付页用请求码1070接它的结果。
 */
public abstract class BasePayUtil {
	protected static final int SDK_PAY_FLAG = 1;
	protected static final int PAY_FAILED = 3;

	protected Context context;

	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// A null raw string or one without resultStatus leaves the status null, which
				// counts as failure.
				Result result = new Result((String) msg.obj);
				// 判断resultStatus 为“9000”则代表支付成功
				showPayResult(TextUtils.equals(result.resultStatus, "9000") ? 0 : 1);
				break;
			case PAY_FAILED:
				showPayResult(1);
				break;
			}
		}
	};

	public BasePayUtil(Context context) {
		this.context = context;
	}

	public abstract void pay();

	/**
	 * code 0 支付成功，1 支付失败
	 */
	protected void showPayResult(int code) {
		Intent intent = new Intent(context, WXPayEntryActivity.class);
		intent.putExtra("code", code);
		((Activity) context).startActivityForResult(intent, 1070);
	}
}
