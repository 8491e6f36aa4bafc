package com.auto.fabestcare.adapters;

import android.content.Context;

import com.auto.fabestcare.bean.AllGoods;

import java.util.List;

/**
 * 商品列表 of the goods screen: the rows of GoodsAdaper, refilled through setData.
 */
public class GoodsAdapter extends GoodsAdaper {

	public GoodsAdapter(Context context, List<AllGoods.Goods> list) {
		super(context, list);
	}

	public void setData(List<AllGoods.Goods> list) {
		onChange(list);
	}
}
