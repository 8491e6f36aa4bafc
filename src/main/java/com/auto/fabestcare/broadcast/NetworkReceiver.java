/*
 * Reacts to a broadcast by asking the home tab to request its data again once a network is
 * available.
 */
package com.auto.fabestcare.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.auto.fabestcare.activities.MainTabActivity;
import com.auto.fabestcare.fragments.HomeFragment;
import com.auto.fabestcare.util.NetworkUtils;

/**
 * 网络连上时让首页重新请求数据
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Fragment home = MainTabActivity.mFragments == null ? null : MainTabActivity.mFragments[0];
		// Slot 0 must hold a HomeFragment that is still attached to an activity; instanceof also
		// rejects a null slot.
		if (NetworkUtils.isNetworkAvailable(context) && home instanceof HomeFragment && home.getActivity() != null) {
			((HomeFragment) home).networkAgain();
		}
	}
}
