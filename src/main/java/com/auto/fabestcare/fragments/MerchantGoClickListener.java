/*
 * Takes the last location kept by UILApplication and hands it, with the merchant, to a
 * NativeDialog; the fragment's application context must be a UILApplication or the cast fails.
 */
package com.auto.fabestcare.fragments;

import android.view.View;

import com.auto.fabestcare.activities.UILApplication;
import com.auto.fabestcare.bean.MerchantNewBean;
import com.auto.fabestcare.views.NativeDialog;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

/**
 * Offers navigation from the last known location to the merchant.
 */
class MerchantGoClickListener implements View.OnClickListener {
	final DiscoverFragment fragment;
	final MerchantNewBean merchant;

	MerchantGoClickListener(DiscoverFragment fragment, MerchantNewBean merchant) {
		this.fragment = fragment;
		this.merchant = merchant;
	}

	@Override
	public void onClick(View v) {
		BDLocation location = ((UILApplication) fragment.context.getApplicationContext()).getmBDlotion();
		NativeDialog dialog = new NativeDialog(fragment.context);
		// With no stored location yet, a null start point is passed and NativeDialog has to handle
		// it.
		dialog.setParams(location == null ? null
				: new LatLng(location.getLatitude(), location.getLongitude()), merchant);
		dialog.show();
	}
}
