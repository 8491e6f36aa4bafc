/*
 * Receives the goods-list response for GoodsActivity, closes its dialog and parses the body. An
 * AllGoods result replaces the activity's goods and then either creates the adapter on the first
 * load or hands the new data to the existing one. A String result is shown as a toast.
 */
package com.auto.fabestcare.activities.shop;

import com.auto.fabestcare.adapters.GoodsAdapter;
import com.auto.fabestcare.bean.AllGoods;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.ToastUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Shows the loaded goods list; a refused request shows the server's message.
 */
class GoodsListCallback extends TextHttpResponseHandler {
	final GoodsActivity activity;

	GoodsListCallback(GoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		activity.cancleDialog();
		Object o = DataParser.getGoods(responseString);
		if (o instanceof String) {
			ToastUtil.showToast((String) o, activity);
		} else if (o instanceof AllGoods) {
			activity.goods = (AllGoods) o;
			// Later loads reuse the same adapter through setData instead of setting a new one on
			// the list view.
			if (activity.adapter == null) {
				activity.adapter = new GoodsAdapter(activity, activity.goods.getData());
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.setData(activity.goods.getData());
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Every failure shows the same fixed message, whatever the status.
		activity.cancleDialog();
		ToastUtil.showToast("数据加载失败", activity);
	}
}
