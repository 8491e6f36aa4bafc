package com.auto.fabestcare.activities;

import android.view.View;

/**
 * The no-network page's retry: loads the orders and switches the pages when a network is up.
 */
class RetryClickListener implements View.OnClickListener {
	final OrderFormActivity activity;

	RetryClickListener(OrderFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.new NetWork(activity).onReceive(null);
	}
}
