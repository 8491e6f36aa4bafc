package com.auto.fabestcare.bean;

public class SeckillItemBean {
	public long goods_id;//商品id
	public double dz_price;//底值
	/**
	 * A value of 0 means the limit covers the whole platform; any larger value is the purchase
	 * limit.
	 */
	public int is_xg;//是否限购  0为全平台  大于为  限购多少
	public int xg_num;
	public int flag;// 0秒杀结束1为正在秒杀2为秒杀未开始 3 移除秒杀倒计时
	public int bfb;//百分比
	public double shop_price;//底值
	public String name;// 商品名称
	public String main_img;//商品图片
	public long left_time;//距秒杀开始的剩余时间
	
	/**
	 * toString leaves out left_time.
	 */
	@Override
	public String toString() {
		return "SeckillItemBean [goods_id=" + goods_id + ", dz_price=" + dz_price + ", is_xg=" + is_xg + ", xg_num="
				+ xg_num + ", flag=" + flag + ", bfb=" + bfb + ", shop_price=" + shop_price + ", name=" + name
				+ ", main_img=" + main_img + "]";
	}
	
	
}
