/*
 * Handles taps on GoodsActivity's goods list by reading the tapped entry from the activity's
 * loaded goods. Sold-out entries (is_empty 2) only show a toast. Others store their id, name and
 * main image in GoodsUtil, where GoodsInfoActivity reads them, and open that screen with request
 * 1058.
 */
package com.auto.fabestcare.activities.shop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.auto.fabestcare.bean.AllGoods;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.ToastUtil;

/**
 * Opens the tapped goods in GoodsInfoActivity (request 1058); sold-out goods only show a toast.
 */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	final GoodsActivity activity;

	GoodsItemClickListener(GoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on activity.goods still holding the list the adapter is showing.
		AllGoods.Goods goods = activity.goods.getData().get(position);
		if (goods.getIs_empty() == 2) {
			ToastUtil.showToast("此产品已经售完，请选择其他商品", activity);
		} else {
			// Clears any sold-out toast that may still be showing.
			ToastUtil.cancleToast();
			GoodsUtil.getGoodsUtil(activity).setGoodsId(goods.getId());
			GoodsUtil.getGoodsUtil(activity).setGoodsName(goods.getName());
			GoodsUtil.getGoodsUtil(activity).setGoodsImage(goods.getMain_img());
			activity.startActivityForResult(new Intent(activity, GoodsInfoActivity.class), 1058);
		}
	}
}
