/*
 * Wraps one ServicesBean_miaoshu_content under goods_attributes, behind a getter, a setter and a
 * toString that prints it.
 */
package com.auto.fabestcare.bean;

public class ServicesBean_taocan {
	private ServicesBean_miaoshu_content goods_attributes;

	public ServicesBean_miaoshu_content getGoods_attributes() {
		return goods_attributes;
	}

	public void setGoods_attributes(ServicesBean_miaoshu_content goods_attributes) {
		this.goods_attributes = goods_attributes;
	}

	@Override
	public String toString() {
		return "ServicesBean_taocan [goods_attributes=" + goods_attributes + "]";
	}

}
