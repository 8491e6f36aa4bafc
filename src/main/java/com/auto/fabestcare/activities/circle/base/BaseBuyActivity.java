/*
 * Keeps one shared flag, isPXJKC, in step with two broadcast actions: each receiver copies the
 * intent's isPXJKC extra into that field, so the last broadcast of either kind wins. Both
 * receivers are created and registered together on the first onResume and unregistered together in
 * onDestroy.
 */
package com.auto.fabestcare.activities.circle.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.auto.fabestcare.views.BaseActivity;

public abstract class BaseBuyActivity extends BaseActivity {

	/**
	 * Starts false, and also becomes false whenever a received intent lacks the extra.
	 */
	public boolean isPXJKC = false;

	public MyBroadCast mMyBroadCast;

	public MyPXBroadCast mPXMyBroadCast;

	@Override
	protected void onResume() {
		super.onResume();
		// Registered once and kept while paused: the car pickers opened on top send these.
		if (mMyBroadCast != null) {
			return;
		}
		mMyBroadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter("com.auto.fabestcare.circle");
		registerReceiver(mMyBroadCast, filter);

		mPXMyBroadCast = new MyPXBroadCast();
		IntentFilter filter1 = new IntentFilter("com.auto.fabestcare.circle.PX");
		registerReceiver(mPXMyBroadCast, filter1);
	}

	@Override
	protected void onDestroy() {
		// Checking one receiver covers both because onResume always creates them as a pair, and
		// unregistering a receiver that was never registered would throw IllegalArgumentException.
		if (mMyBroadCast != null) {
			unregisterReceiver(mMyBroadCast);
			unregisterReceiver(mPXMyBroadCast);
		}
		super.onDestroy();
	}

	public class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.auto.fabestcare.circle".equals(intent.getAction())) {
				isPXJKC = intent.getBooleanExtra("isPXJKC", false);
			}
		}
	}

	public class MyPXBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.auto.fabestcare.circle.PX".equals(intent.getAction())) {
				isPXJKC = intent.getBooleanExtra("isPXJKC", false);
			}
		}
	}
}
