package com.auto.fabestcare.bean;

/**
 * One goods entry of the bao/xin lists of HomeGoodsBeans.
 */
public class HomeGoodsBean {
	public String id;
	public String name;
	public String main_img;
	public String zhifu_name;
	public int is_empty;
}
