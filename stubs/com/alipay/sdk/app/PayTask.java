// Stand-in for Alipay SDK's PayTask: no Alipay here, so every payment ends as cancelled by the user (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	public String pay(String orderInfo) {
		return pay(orderInfo, true);
	}
}
