/*
 * Opens the detail screen of the merchant bound at construction, passed as the extra merchant;
 * putExtra only accepts a MerchantNewBean that is Serializable or Parcelable.
 */
package com.auto.fabestcare.fragments;

import android.content.Intent;
import android.view.View;

import com.auto.fabestcare.activities.MerchantInforActivity;
import com.auto.fabestcare.bean.MerchantNewBean;

class MerchantContentClickListener implements View.OnClickListener {
	final DiscoverFragment fragment;
	final MerchantNewBean merchant;

	MerchantContentClickListener(DiscoverFragment fragment, MerchantNewBean merchant) {
		this.fragment = fragment;
		this.merchant = merchant;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context, MerchantInforActivity.class);
		intent.putExtra("merchant", merchant);
		fragment.startActivity(intent);
	}
}
