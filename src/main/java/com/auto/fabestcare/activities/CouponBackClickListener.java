package com.auto.fabestcare.activities;

import android.view.View;

/**
 * Leaves without a coupon, with the same result 1005 as the back key.
 */
class CouponBackClickListener implements View.OnClickListener {
	final CouponActivity activity;

	CouponBackClickListener(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(1005);
		activity.finish();
	}
}
