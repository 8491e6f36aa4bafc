/*
 * Requests WeChat payment data over HTTP for the request parameters given to the constructor, then
 * passes the reply to the base class's parsing.
 */
package com.auto.fabestcare.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 微信支付
 */
public class WXPayutils extends BaseWXPayUtils {
	public WXPayutils(Context context, RequestParams rp) {
		super(context, rp);
	}
	@Override
	public void getData() {
		// Sends an asynchronous GET request. On success the response body goes to parseData; on
		// failure the handler receives an empty message whose what is 3.
		client.get("https://shop.example/androidwzf/wx_up", requestParams, new TextHttpResponseHandler() {		
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				parseData(responseString);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				handler.sendEmptyMessage(3);
			}
		});
	}
}
