/*
 * Checks the activity's currentIndex when notified. Index 1 reloads the activity's own content;
 * every other index refreshes the list in fragments[0], which must be a BbsListFragment.
 */
package com.auto.fabestcare.activities;

import android.content.Context;
import android.content.Intent;

import com.auto.fabestcare.fragments.BbsListFragment;
import com.auto.fabestcare.util.NetWorkReceiverX;

/**
 * Called when the network is back: reloads the page that is showing.
 */
class NetworkChangeReceiver extends NetWorkReceiverX {
	final BbsActivity activity;

	NetworkChangeReceiver(Context context, BbsActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onReceive(Intent intent) {
		if (activity.currentIndex == 1) {
			activity.refreshContent();
		} else {
			((BbsListFragment) activity.fragments[0]).refreshList();
		}
	}
}
