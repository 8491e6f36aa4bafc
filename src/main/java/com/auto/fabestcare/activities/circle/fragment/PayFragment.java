/*
 * Lists the user's sell orders with pay_status 1. initData puts list_type, the user's phone as
 * u_name and the status into the shared params, then posts to orderLists. The reply goes to the
 * inherited parseData. Pull-down reruns initData; pull-up does nothing, so there is no paging.
 * Tapping a row opens SellOrderConfirmatioDetailsActivity with that order's bean.
 */
package com.auto.fabestcare.activities.circle.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.auto.fabestcare.activities.circle.base.BaseFragment;
import com.auto.fabestcare.activities.circle.sell.SellOrderConfirmatioDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class PayFragment extends BaseFragment {

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SellOrderConfirmatioDetailsActivity.class);
		// The row position runs one ahead of beans, so row 1 maps to beans.get(0).
		intent.putExtra("bean", beans.get(position - 1));
		startActivity(intent);
	}

	@Override
	protected void initData() {
		// params is an inherited field; put overwrites the same three keys on each refresh instead
		// of adding more.
		params.put("list_type", "sellOrders");
		params.put("u_name", userUtil.getPhone());
		params.put("pay_status", "1");

		mAsyncHttpClient.post("http://shop.example/c_resource/orderLists", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Both callbacks end the refresh, so the pull indicator stops whether the
						// request works or fails.
						mPListView.onRefreshComplete();
						parseData(responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mPListView.onRefreshComplete();
					}
				});
	}

}
