/*
 * Holds the state of one goods order across screens in the private preferences file goods.data. It
 * covers the order type, id, serial, sign and origin, plus the chosen goods' id, name, sort name,
 * image, count, check value, prices and coupon use. All access goes through one lazily created
 * instance. Each setter writes a single key and commits at once, and each getter returns a fixed
 * default when its key is absent. clearAll wipes every key, so the next order starts from those
 * defaults.
 */
package com.auto.fabestcare.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GoodsUtil {
	/**
	 * This single editor is shared by all setters; commit() writes synchronously on the calling
	 * thread, and its result is ignored.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private static GoodsUtil goodsUtil;
	/**
	 * A value callers can store with setOrderType; when nothing has been stored, getOrderType
	 * returns 0 instead.
	 */
	public static final int TYPE_SHOP = 1;

	private GoodsUtil(Context context) {
		sp = context.getSharedPreferences("goods.data", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * The context from the first call fixes the preferences file; contexts passed later are
	 * ignored.
	 */
	public static GoodsUtil getGoodsUtil(Context context) {

		if (goodsUtil == null) {
			goodsUtil = new GoodsUtil(context);
		}
		return goodsUtil;
	}

	public int getOrderType() {
		return sp.getInt("ordertype", 0);
	}

	public void setOrderType(int orderType) {
		editor.putInt("ordertype", orderType);
		editor.commit();
	}

	public String getOrderId() {
		return sp.getString("orderId", "");
	}

	public void setOrderOrderId(String orderId) {
		editor.putString("orderId", orderId);
		editor.commit();
	}

	public String getSign() {
		return sp.getString("sign", "");
	}

	public void setSign(String sign) {
		editor.putString("sign", sign);
		editor.commit();
	}

	public String getOrderSn() {
		return sp.getString("orderSn", "");
	}

	public void setOrderOrderSn(String orderSn) {
		editor.putString("orderSn", orderSn);
		editor.commit();
	}

	public String getFrom() {
		return sp.getString("From", "");
	}

	public void setFrom(String from) {
		editor.putString("From", from);
		editor.commit();
	}

	public void setGoodsId(String goodId) {
		editor.putString("GoodsId", goodId);
		editor.commit();
	}

	public String getGoodsId() {
		return sp.getString("GoodsId", "");
	}

	public void setGoodsName(String goodsName) {
		editor.putString("GoodsName", goodsName);
		editor.commit();
	}

	public String getGoodsName() {
		return sp.getString("GoodsName", "");
	}

	public void setGoodsSortName(String sortName) {
		editor.putString("GoodsSortName", sortName);
		editor.commit();
	}

	public String getGoodsSortName() {
		return sp.getString("GoodsSortName", "");
	}


	public void setGoodsImage(String goodsImage) {
		editor.putString("GoodsImage", goodsImage);
		editor.commit();
	}

	public String getGoodsImage() {
		return sp.getString("GoodsImage", "");
	}

	public void setGoodsCount(String count) {
		editor.putString("GoodsCount", count);
		editor.commit();
	}

	/**
	 * The default is "1" rather than empty, so a reader sees a count of one before any count has
	 * been saved.
	 */
	public String getGoodsCount() {
		return sp.getString("GoodsCount", "1");
	}

	public void setGoodsCheck(String check) {
		editor.putString("GoodsCheck", check);
		editor.commit();
	}

	public String getGoodsCheck() {
		return sp.getString("GoodsCheck", "");
	}

	public void setGoodsPrice(String price) {
		editor.putString("GoodsPrice", price);
		editor.commit();
	}

	public String getGoodsPrice() {
		return sp.getString("GoodsPrice", "");
	}

	public void setGoodsAllPrice(String allPrice) {
		editor.putString("GoodsAllPrice", allPrice);
		editor.commit();
	}

	public String getGoodsAllPrice() {
		return sp.getString("GoodsAllPrice", "");
	}

	public void setUseCoupon(boolean isUseCoupon) {
		editor.putBoolean("UseCoupon", isUseCoupon);
		editor.commit();
	}

	/**
	 * The value is stored as a primitive boolean but returned boxed; an absent key reads as false.
	 */
	public Boolean getUseCoupon() {
		return sp.getBoolean("UseCoupon", false);
	}

	public void setUseCouponAllPrice(String UseCouponAllPrice) {
		editor.putString("UseCouponAllPrice", UseCouponAllPrice);
		editor.commit();
	}

	public String getUseCouponAllPrice() {
		return sp.getString("UseCouponAllPrice", "");
	}

	/**
	 * Removes every key in goods.data in one commit. Afterwards getOrderType gives 0,
	 * getGoodsCount gives "1", getUseCoupon gives false and the other getters give empty strings.
	 */
	public void clearAll() {
		editor.clear();
		editor.commit();
	}
}
