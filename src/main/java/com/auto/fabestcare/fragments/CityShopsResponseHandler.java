/*
 * Handles the city merchants request for DiscoverFragment. Success parses the merchants, fills or
 * refreshes the list and redraws the map markers; failure only ends the loading states and shows a
 * toast. Both paths first hide the loading view and finish the pull-to-refresh.
 */
package com.auto.fabestcare.fragments;

import com.auto.fabestcare.adapters.MerchantAdapter;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.ToastUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Shows the city's merchants in the list and as map markers.
 */
class CityShopsResponseHandler extends TextHttpResponseHandler {
	final DiscoverFragment fragment;

	CityShopsResponseHandler(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		fragment.hideLoading();
		fragment.merchantList.onRefreshComplete();
		fragment.merchants = DataParser.parseShops_new(responseString);
		// The adapter is created on the first answer and reused after that, so later refreshes
		// only swap its data.
		if (fragment.merchantAdapter == null) {
			fragment.merchantAdapter = new MerchantAdapter(fragment.context, fragment.merchants);
			fragment.merchantList.setAdapter(fragment.merchantAdapter);
		} else {
			fragment.merchantAdapter.updateData(fragment.merchants);
		}
		// The markers are rebuilt in list order, so no old selection may stay.
		fragment.baiduMap.clear();
		fragment.markers.clear();
		// -1 is the no-marker value for both indexes, since 0 would point at the first new marker.
		fragment.selectedIndex = -1;
		fragment.previousIndex = -1;
		fragment.addMarkers();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		fragment.hideLoading();
		fragment.merchantList.onRefreshComplete();
		ToastUtil.showToast("数据加载失败", fragment.context);
	}
}
