/*
 * Shop record that sorts by distance in ascending order; wng and lng default to the text "0".
 */
package com.auto.fabestcare.bean;

import java.io.Serializable;

public class SpecialShopBean implements Comparable<SpecialShopBean>, Serializable{
	public String id;//门店id
	public String shopname;//门店名称
	public String img_front;//图片
	public String mobile;//联系电话
	public String addr_str;//地址
	public String wng = "0";//经度
	public String lng = "0";//纬度
	public String shop_type;//2 4s 1 普通
	public double distance;//距离
	public String address;//定位地址
	
	@Override
	public int compareTo(SpecialShopBean another) {
		// A null argument returns -1; for distances 1.5 against 3.0 the result is -1, for 3.0
		// against 1.5 it is 1, and equal distances give 0.
		if(another!=null){
			if(distance>another.distance){//正序 
				return 1;
			}else if(distance==another.distance){
				return 0;
			}
		}
		return -1;
	}
	
	
}
