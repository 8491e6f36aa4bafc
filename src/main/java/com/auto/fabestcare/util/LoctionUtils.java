/*
 * Runs a repeating location client. Every fix updates the static latitude and longitude, but only
 * fixes that carry a city name reach the caller's callback. endLoction does nothing unless
 * startLoction has run first.
 */
package com.auto.fabestcare.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LoctionUtils {

	/**
	 * Static, so shared by every instance; the value is 0 until the first fix arrives.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	LocationClient mLocClient;
	MyLocationListenner myLocationListenner;
	onGetLoction mOnGetLoction;
	Context mcContext;

	public void startLoction(Context context, onGetLoction onGetLoction) {
		myLocationListenner = new MyLocationListenner();

		mcContext = context;
		mOnGetLoction = onGetLoction;

		// The context is cast to Activity, so a non-Activity context throws ClassCastException
		// here.
		mLocClient = new LocationClient((Activity) context);
		mLocClient.registerLocationListener(myLocationListenner);
		LocationClientOption Myoption = new LocationClientOption();
		Myoption.setOpenGps(true);
		Myoption.setCoorType("bd09ll");
		// Requests a fix every 5000 ms until endLoction stops the client.
		Myoption.setScanSpan(5000);

		Myoption.setAddrType("all");

		mLocClient.setLocOption(Myoption);
		mLocClient.start();
	}

	public void endLoction() {
		// mcContext is set only by startLoction, so stopping is skipped when no client was
		// started.
		if (mcContext != null) {
			mLocClient.stop();
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			if (mOnGetLoction != null) {
				if (!TextUtils.isEmpty(location.getCity())) {
					mOnGetLoction.onReceiveLocation(location);
				}

			}
		}

	}

	public interface onGetLoction {
		public void onReceiveLocation(BDLocation location);
	}

}
