/*
 * Dismisses the coupon activity's dialog on click; the activity stays open and no result is set.
 */
package com.auto.fabestcare.activities;

import android.view.View;

class CouponDialogOkListener implements View.OnClickListener {
	final CouponActivity activity;

	CouponDialogOkListener(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
