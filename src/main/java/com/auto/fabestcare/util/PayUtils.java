/*
 * Fills two hooks of BaseZFBPayUtils: a fixed relative notify path, and a body text taken from the
 * goods name saved in GoodsUtil.
 */
package com.auto.fabestcare.util;

import android.content.Context;

public class PayUtils extends BaseZFBPayUtils {

	public PayUtils(Context context, String body, String price, String orderNum, String sign) {
		super(context, body, price, orderNum, sign);
	}

	@Override
	public String getNotify_url() {
		return "Androidioszfb/notify";
	}

	@Override
	public String bodyString() {
		return GoodsUtil.getGoodsUtil(context).getGoodsName();
	}

}
