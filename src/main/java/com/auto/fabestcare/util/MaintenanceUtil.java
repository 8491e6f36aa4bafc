/*
 * Holds a maintenance booking across screens in the private preferences file maintenance.data. It
 * stores the CarId, SeriesId, PinPai, CheXi, KuanShi and Input strings. It also stores three
 * flags, KongTiaoLvQing, KongQiLvQing and IsDriving, each paired with its own price string. The
 * rest is ShopId, MyLoction, Data, Time, TaoCanId, the maintenance price with and without coupon,
 * HcNum and Count. One lazily created instance, returned by getGoodsUtil, serves all callers.
 * Every setter writes one key and commits at once, and every getter returns false or an empty
 * string when its key is absent. This class has no method that removes keys, so values persist
 * until they are overwritten.
 */
package com.auto.fabestcare.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MaintenanceUtil {
	/**
	 * One editor is shared by every setter; commit() writes synchronously on the calling thread,
	 * and its result is ignored.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private static MaintenanceUtil maintenance;
	public static final int TYPE_SHOP = 1;

	private MaintenanceUtil(Context context) {
		sp = context.getSharedPreferences("maintenance.data", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Returns the single MaintenanceUtil instance, creating it on the first call; the first call's
	 * context fixes the file, and later contexts are ignored.
	 */
	public static MaintenanceUtil getGoodsUtil(Context context) {
		if (maintenance == null) {
			maintenance = new MaintenanceUtil(context);
		}
		return maintenance;
	}

	public String getCarId() {
		return sp.getString("CarId", "");
	}

	public void setCarId(String carId) {
		editor.putString("CarId", carId);
		editor.commit();
	}

	public String getSeriesId() {
		return sp.getString("SeriesId", "");
	}

	public void setSeriesId(String seriesid) {
		editor.putString("SeriesId", seriesid);
		editor.commit();
	}

	public String getPinPai() {
		return sp.getString("PinPai", "");
	}

	public void setPinPai(String pinPai) {
		editor.putString("PinPai", pinPai);
		editor.commit();
	}

	public String getCheXi() {
		return sp.getString("CheXi", "");
	}

	public void setCheXi(String cheXi) {
		editor.putString("CheXi", cheXi);
		editor.commit();
	}

	public String getKuanShi() {
		return sp.getString("KuanShi", "");
	}

	public void setKuanShi(String kuanshi) {
		editor.putString("KuanShi", kuanshi);
		editor.commit();
	}

	public String getInput() {
		return sp.getString("Input", "");
	}

	public void setInput(String input) {
		editor.putString("Input", input);
		editor.commit();
	}

	/**
	 * The flag and KongTiaoLvQingPrice are separate keys. Changing one never touches the other, so
	 * clearing the flag leaves the stored price in place.
	 */
	public boolean getIsKongTiaoLvQing() {
		return sp.getBoolean("KongTiaoLvQing", false);
	}

	public void setIsKongTiaoLvQing(boolean isKongTiaoLvQing) {
		editor.putBoolean("KongTiaoLvQing", isKongTiaoLvQing);
		editor.commit();
	}

	public String getKongTiaoLvQingPrice() {
		return sp.getString("KongTiaoLvQingPrice", "");
	}

	public void setKongTiaoLvQingPrice(String KongTiaoLvQingPrice) {
		editor.putString("KongTiaoLvQingPrice", KongTiaoLvQingPrice);
		editor.commit();
	}

	/**
	 * The same pairing holds here: KongQiLvQingPrice is stored separately and is not reset with
	 * the flag.
	 */
	public boolean getIsKongQiLvQing() {
		return sp.getBoolean("KongQiLvQing", false);
	}

	public void setIsKongQiLvQing(boolean isIskongQiLvQing) {
		editor.putBoolean("KongQiLvQing", isIskongQiLvQing);
		editor.commit();
	}

	public String getKongQiLvQingPrice() {
		return sp.getString("KongQiLvQingPrice", "");
	}

	public void setKongQiLvQingPrice(String kongQiLvQingPrice) {
		editor.putString("KongQiLvQingPrice", kongQiLvQingPrice);
		editor.commit();
	}


	public boolean getIsDriving() {
		return sp.getBoolean("IsDriving", false);
	}

	public void setIsDriving(boolean isDriving) {
		editor.putBoolean("IsDriving", isDriving);
		editor.commit();
	}

	/**
	 * Returns the price string stored for the IsDriving flag, not a boolean.
	 */
	public String getIsDrivingPrice() {
		return sp.getString("IsDrivingPrice", "");
	}

	public void setIsDrivingPrice(String isDrivingPrice) {
		editor.putString("IsDrivingPrice", isDrivingPrice);
		editor.commit();
	}


	public String getShopId() {
		return sp.getString("ShopId", "");
	}

	public void setShopId(String shopId) {
		editor.putString("ShopId", shopId);
		editor.commit();
	}

	public String getMyLoction() {
		return sp.getString("MyLoction", "");
	}

	public void setMyLoction(String myLoction) {
		editor.putString("MyLoction", myLoction);
		editor.commit();
	}



	public String getData() {
		return sp.getString("Data", "");
	}

	public void setData(String data) {
		editor.putString("Data", data);
		editor.commit();
	}

	public String getTime() {
		return sp.getString("Time", "");
	}

	public void setTime(String time) {
		editor.putString("Time", time);
		editor.commit();
	}

	public String getTaoCanId() {
		return sp.getString("TaoCanId", "");
	}

	public void setTaoCanId(String taocanId) {
		editor.putString("TaoCanId", taocanId);
		editor.commit();
	}

	public String getMaintencePrice() {
		return sp.getString("MaintencePrice", "");
	}

	public void setMaintencePrice(String maintencePrice) {
		editor.putString("MaintencePrice", maintencePrice);
		editor.commit();
	}

	/**
	 * Stored independently of MaintencePrice; no discount is computed here, so the caller supplies
	 * the finished value.
	 */
	public String getMaintenceUseCouponPrice() {
		return sp.getString("MaintenceUseCouponPrice", "");
	}

	public void setMaintenceUseCouponPrice(String maintenceUseCouponPrice) {
		editor.putString("MaintenceUseCouponPrice", maintenceUseCouponPrice);
		editor.commit();
	}

	public String getHcNum() {
		return sp.getString("HcNum", "");
	}

	public void setHcNum(String hc_mum) {
		editor.putString("HcNum", hc_mum);
		editor.commit();
	}

	/**
	 * Kept as a string, like every price here; nothing in this class parses or checks it.
	 */
	public String getCount() {
		return sp.getString("Count", "");
	}

	public void setCount(String mCount) {
		editor.putString("Count", mCount);
		editor.commit();
	}


}
