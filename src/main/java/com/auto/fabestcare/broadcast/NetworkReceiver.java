package com.auto.fabestcare.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.auto.fabestcare.R;
import com.auto.fabestcare.fragments.HomeFragment;
import com.auto.fabestcare.util.NetworkUtils;

/**
 * 网络连上时让首页重新请求数据
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isNetworkAvailable(context) && context instanceof FragmentActivity) {
			Fragment home = ((FragmentActivity) context).getSupportFragmentManager()
					.findFragmentById(R.id.fragmenthome);
			if (home instanceof HomeFragment) {
				((HomeFragment) home).networkAgain();
			}
		}
	}
}
