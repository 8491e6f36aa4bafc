package com.auto.fabestcare.activities;

import android.os.Bundle;

import com.auto.fabestcare.util.UserUtil;

/**
 * 旧订单详情的评价：评价界面，评价成功后以 1023 返回
 */
public class ReviewEditActivity extends EvaluationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// EvaluationActivity sets the flag to "1" only when this review is accepted.
		UserUtil.getUserUtil(this).setIsPingJia("0");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		if ("1".equals(UserUtil.getUserUtil(this).getIsPingJia())) {
			setResult(1023);
		}
		super.finish();
	}
}
