/*
 * Reads the trimmed coupon box into the activity's couponstr, then either shakes the box or hides
 * the keyboard, shows loading and starts CheckCouponTask.
 */
package com.auto.fabestcare.activities;

import android.text.TextUtils;
import android.view.View;

/**
 * Checks the typed coupon code; an empty box shakes instead.
 */
class CouponSubmitClickListener implements View.OnClickListener {
	final CouponActivity activity;

	CouponSubmitClickListener(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.couponstr = activity.couponInput.getText().toString().trim();
		// Because the text is trimmed first, a box holding only spaces counts as empty and sends
		// no request.
		if (TextUtils.isEmpty(activity.couponstr)) {
			activity.couponInput.startAnimation(CouponActivity.createShakeAnimation(3));
			return;
		}
		activity.hideKeyboard();
		activity.showLoading("加载中", null);
		activity.new CheckCouponTask(activity).execute();
	}
}
