package com.auto.fabestcare.activities;

import android.view.View;

/**
 * Reloads the order list through the activity's own network check.
 */
class BackRetryClickListener implements View.OnClickListener {
	final OrderFormActivity activity;

	BackRetryClickListener(OrderFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.new NetWork(activity).onReceive(null);
	}
}
