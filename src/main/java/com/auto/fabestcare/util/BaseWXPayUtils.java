/*
 * Starts a WeChat payment: pay() only calls the subclass's getData, and parseData turns a prepay
 * JSON reply into a PayReq, registers the app under the reply's appid and sends the request to
 * WeChat. Failures are reported through the inherited handler as PAY_FAILED, which opens the
 * result screen with code 1.
 */
package com.auto.fabestcare.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付：getData向服务器取预支付单，parseData把它交给微信；失败时handler收到PAY_FAILED
 */
public abstract class BaseWXPayUtils extends BasePayUtil {
	/**
	 * The app-wide client from CustomerHttpClient, not one per payment.
	 */
	protected AsyncHttpClient client = CustomerHttpClient.getInstance();
	protected RequestParams requestParams;

	public BaseWXPayUtils(Context context, RequestParams rp) {
		super(context);
		this.requestParams = rp;
	}

	public abstract void getData();

	@Override
	public void pay() {
		getData();
	}

	/**
	 * 预支付单为微信的字段：appid, partnerid, prepayid, package, noncestr, timestamp, sign
	 */
	protected void parseData(String response) {
		try {
			JSONObject object = new JSONObject(response);
			PayReq req = new PayReq();
			req.appId = object.getString("appid");
			req.partnerId = object.getString("partnerid");
			req.prepayId = object.getString("prepayid");
			req.packageValue = object.getString("package");
			req.nonceStr = object.getString("noncestr");
			req.timeStamp = object.getString("timestamp");
			req.sign = object.getString("sign");
			IWXAPI api = WXAPIFactory.createWXAPI(context, null);
			api.registerApp(req.appId);
			// A true return posts nothing here, so this class never reports success itself.
			if (!api.sendReq(req)) {
				handler.sendEmptyMessage(PAY_FAILED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(PAY_FAILED);
		}
	}
}
