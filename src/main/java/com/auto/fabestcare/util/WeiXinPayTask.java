/*
 * Wraps WXPayutils with an empty RequestParams and a caller-supplied handler.
 */
package com.auto.fabestcare.util;

import android.app.Activity;
import android.os.Handler;

import com.loopj.android.http.RequestParams;

/**
 * 旧版支付页的微信支付，失败时给调用者的handler发PAY_FAILED
 */
public class WeiXinPayTask extends WXPayutils {

	public WeiXinPayTask(Activity activity, Handler handler) {
		super(activity, new RequestParams());
		this.handler = handler;
	}

	public void pay(String body, String orderSn, String price) {
		// The three order fields go into requestParams before pay() calls getData.
		requestParams.put("order_sn", orderSn);
		requestParams.put("body", body);
		requestParams.put("total_fee", price);
		pay();
	}
}
