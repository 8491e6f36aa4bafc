/*
 * Opens the dialer with the merchant's number filled in; ACTION_DIAL only shows the number, so no
 * call permission is needed and the user still presses call.
 */
package com.auto.fabestcare.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.auto.fabestcare.bean.MerchantNewBean;

class MerchantPhoneClickListener implements View.OnClickListener {
	final DiscoverFragment fragment;
	final MerchantNewBean merchant;

	MerchantPhoneClickListener(DiscoverFragment fragment, MerchantNewBean merchant) {
		this.fragment = fragment;
		this.merchant = merchant;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchant.tel)));
	}
}
