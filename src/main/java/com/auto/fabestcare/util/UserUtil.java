/*
 * Stores the user's login details and assorted app settings in one private SharedPreferences file
 * named "user.data", through a single shared instance. Callers get that instance with getUserUtil
 * and then call paired setters and getters. Each setter writes one key through the shared editor
 * and commits it at once. Each getter reads its key and returns a fixed default when the key has
 * never been written.
 */
package com.auto.fabestcare.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 辅助类:用以记录和获取用户临时登陆信息以及其它存储信息
 */
public class UserUtil {
	/**
	 * Created lazily on the first getUserUtil call and kept for the life of the process.
	 */
	private static UserUtil userUtil;
	private SharedPreferences sp;
	/**
	 * A single editor, created in the constructor, is reused by every setter. Each setter puts one
	 * value and then calls commit(), which writes to disk synchronously; the boolean result of
	 * commit() is ignored.
	 */
	private SharedPreferences.Editor editor;
	
	private UserUtil(Context context){
		sp = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * Only the context passed on the very first call is used to open the preferences file.
	 * Contexts passed on later calls are ignored.
	 */
	public static UserUtil getUserUtil(Context context){
		if(userUtil == null){
			userUtil = new UserUtil(context);
		}
		return userUtil;
	}
	
	public void setOrderStatus(String status){
		editor.putString("status", status);
		editor.commit();
	}
	
	public String getOrderStatus(){
		// Returns "" when no order status has been saved.
		return sp.getString("status", "");
	}
	
	public String getIsPingJia(){
		// Returns the string "0" until a value is stored; the flag is text, not a boolean.
		return sp.getString("pingJia", "0");
	}
	
	public void setIsPingJia(String pingjia){
		editor.putString("pingJia", pingjia);
		editor.commit();
	}
	
	public void setCoupon(String coupon) {
		editor.putString("coupon", coupon);
		editor.commit();
	}
	
	public int  getCouponisInput() {
		// Returns 1 when the key is absent. The key is stored as an int, so it must only be
		// written through setCouponisInput.
		return sp.getInt("isInput", 1);
	}
	
	public void setCouponisInput(int isInput) {
		editor.putInt("isInput", isInput);
		editor.commit();
	}
	
	public String getCoupon(){
		return sp.getString("coupon", "");
		
	}
	
	public String getId(){
		return sp.getString("user_id", "");
	}
	
	public String getPrice(){
		return sp.getString("price", "");
	}
	
	public void setPrice(String price){
		editor.putString("price", price);
		editor.commit();
	}
	
	
	public void setId(String id){
		editor.putString("user_id", id);
		editor.commit();
	}
	
	public String getName(){
		return sp.getString("name", "");
	}
	
	public void setName(String name){
		editor.putString("name", name);
		editor.commit();
	}
	
	public boolean isLoad(){
		return sp.getBoolean("isLoad", false);
	}
	
	public void setLoad(boolean isLoad){
		editor.putBoolean("isLoad", isLoad);
		editor.commit();
	}
	
	public String getPhone(){
		return sp.getString("phone", "");
	}
	
	public void setPhone(String phone){
		editor.putString("phone", phone);
		editor.commit();
	}
	
	public void setPwd(String pwd){
		editor.putString("pwd", pwd);
		editor.commit();
	}
	
	public String getPwd(){
		return sp.getString("pwd", "");
	}
	
	/**
	 * 保存手机区号
	 * @param area
	 */
	public void setArea(String area) {
		editor.putString("area", area);
		editor.commit();
	}
	
	public String getArea(){
		return sp.getString("area", "");
	}
	
	
	/**
	 * 保存版本号
	 * @param version
	 */
	public void setVersion(String version){		
		editor.putString("version", version);
		editor.commit();
	}
	
	public String getVersion(){
		return sp.getString("version","");
	}
	
	/**
	 * 保存选中的城市
	 * @param city
	 */
	public void setCity(String city){
		editor.putString("city", city);
		editor.commit();
	}
	
	public String getCity(){
		return sp.getString("city", "");
	}
	
	public void setShopCity(String shopcity){
		editor.putString("shopcity", shopcity);
		editor.commit();
	}
	
	public String getShopCity(){
		// Unlike getCity, which falls back to "", this falls back to "北京市" when no shop city has
		// been saved.
		return sp.getString("shopcity", "北京市");
	}
	
	/**
	 * 记录是否第一次加载
	 * @param isFirst
	 */
	public void setFirstLoad(String isFirst){
		// The first-load flag lives under the key "ISFIRST_NEW", not under a key named after the
		// method.
		editor.putString("ISFIRST_NEW", isFirst);
		editor.commit();
	}
	
	public String geFirstLoad(){
		// Returns the string "true" on a fresh install, so callers compare text rather than a
		// boolean.
		return sp.getString("ISFIRST_NEW", "true");
	}
	
	
	/** 保存 用户类型 **/
	public void setResUserType(String type){
		editor.putString("resuser_type", type);
		editor.commit();
	}
	
	public String getResUserType(){
		return sp.getString("resuser_type", "");
	}
	
	/** 员工认证是否审核通过 **/
	public void setResUserIsPass(String isPass){
		editor.putString("resuser_isPass", isPass);
		editor.commit();
	}
	
	public String getResUserIsPass(){
		// Defaults to "0" until a review status is stored.
		return sp.getString("resuser_isPass", "0");
	}
	
	public void setIsYeWu(String isyewu){
		editor.putString("resuser_isyewu", isyewu);
		editor.commit();
	}
	
	public String getIsYeWu(){
		// Defaults to "0", the same as the other flag strings in this class.
		return sp.getString("resuser_isyewu", "0");
	}
	
	/** 保存 staff_id **/
	public void setResStaffId(String id){
		editor.putString("staff_id", id);
		editor.commit();
	}
	
	public String getResStaffId(){
		return sp.getString("staff_id", "");
	}
	
	/** 保存商户编码 **/
	public void setShopSn(String sn){
		editor.putString("shop_sn", sn);
		editor.commit();
	}
	
	public String getShopSn(){
		return sp.getString("shop_sn", "");
	}
	
	/** 保存 员工 认证上传类型 **/
	public void setResStaffUpType(String upType){
		editor.putString("upType", upType);
		editor.commit();
	}
	
	public String getResStaffUpType(){
		return sp.getString("upType", "");
	}
	
	/**
	 * 保存用户身份为商家还是普通用户
	 */
	public void setUserType(String type){
		editor.putString("user_type", type);
		editor.commit();
	}
	
	public String getUserType(){
		// Defaults to "pt" when no user type has been saved.
		return sp.getString("user_type", "pt");
	}
	
	public void setOnceCity(boolean once){
		editor.putBoolean("Once", once);
		editor.commit();
	}
	
	public boolean getOnceCity(){
		// Returns true until setOnceCity(false) is stored.
		return sp.getBoolean("Once", true);
	}
	
	/** 保存 用户头像 **/
	public void setUserHeadImg(String headImg){
		editor.putString("headImg", headImg);
		editor.commit();
	}

	public String getUserHeadImg(){
		return sp.getString("headImg", "");
	}
	
	/** 保存 普通用户端 认证对话框 是否显示 **/
	public void setPTAuthDialogShow(boolean once_show){
		editor.putBoolean("once_show", once_show);
		editor.commit();
	}
	
	public boolean getPTAuthDialogShow(){
		// Defaults to true, so the dialog counts as showable until it is explicitly turned off.
		return sp.getBoolean("once_show", true);
	}
	
	/** 保存 商家端 认证对话框 是否显示 **/
	public void setShopAuthDialogShow(boolean once_show_shop){
		editor.putBoolean("once_show_shop", once_show_shop);
		editor.commit();
	}
	
	public boolean getShopAuthDialogShow(){
		// Kept under its own key, separate from the regular-user flag "once_show", and also
		// defaults to true.
		return sp.getBoolean("once_show_shop", true);
	}
}
