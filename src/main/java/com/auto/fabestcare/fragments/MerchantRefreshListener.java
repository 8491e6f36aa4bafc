/*
 * Pulling the merchant list calls loadCityShops; the pull stays open here, and
 * CityShopsResponseHandler ends it on success and on failure.
 */
package com.auto.fabestcare.fragments;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MerchantRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final DiscoverFragment fragment;

	MerchantRefreshListener(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadCityShops();
	}
}
