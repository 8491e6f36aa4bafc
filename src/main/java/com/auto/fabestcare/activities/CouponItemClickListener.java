/*
 * Copies the tapped coupon's code into the activity's shared couponstr field, then shows a loading
 * dialog and starts the activity's UseCouponTask.
 */
package com.auto.fabestcare.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * Uses the tapped coupon for the order.
 */
class CouponItemClickListener implements AdapterView.OnItemClickListener {
	final CouponActivity activity;

	CouponItemClickListener(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes counponlist directly, so the list must be in the order the adapter
		// shows.
		activity.couponstr = activity.counponlist.get(position).bonus_sn;
		activity.showLoading("加载中", null);
		activity.new UseCouponTask(activity).execute();
	}
}
