/*
 * Sends the back arrow through the activity's onBackPressed, so any back-key handling there also
 * applies to clicks.
 */
package com.auto.fabestcare.activities;

import android.view.View;

class ForgetBackClickListener implements View.OnClickListener {
	final ForgetActivity activity;

	ForgetBackClickListener(ForgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
