/*
 * Serializable order detail built only from String fields. Every field starts as the empty string
 * except invoice_status, which starts as "1", and sign, which stays null until assigned.
 */
package com.auto.fabestcare.bean;

import java.io.Serializable;

public class OrderItemBean implements Serializable {
	public String id = "";
	public String send_bonus_ploy_id = "";
	public String is_del = "";
	public String captcha = "";
	public String create_time = "";
	public String order_sn = "";
	public String order_status = "";
	public String money_paid = "";
	public String name = "";
	public String goods_id = "";
	public String goods_class_id = "";
	public String goods_img = "";
	public String is_bao = "";
	public String destine_time = "";
	public String address = "";
	public String shop_name = "";
	public String shop_tel = "";
	public String pinpai = "";
	public String chexi = "";
	public String chexing = "";
	public String pay_status = "";
	public String goods_amount = "";
	public String invoice_title = "";
	/**
	 * The one non-empty default, so a freshly created item already carries "1" here.
	 */
	public String invoice_status = "1";
	public String is_comments = "";
	public String bonus_id = "";
	public String is_dj = "";
	public String nums = "";
	public String sign;

	/**
	 * Covers the fields down to is_comments. bonus_id, is_dj, nums and sign are not printed.
	 */
	@Override
	public String toString() {
		return "OrderItemBean [id=" + id + ", send_bonus_ploy_id="
				+ send_bonus_ploy_id + ", is_del=" + is_del + ", captcha="
				+ captcha + ", create_time=" + create_time + ", order_sn="
				+ order_sn + ", order_status=" + order_status + ", money_paid="
				+ money_paid + ", name=" + name + ", goods_id=" + goods_id
				+ ", goods_class_id=" + goods_class_id + ", goods_img="
				+ goods_img + ", is_bao=" + is_bao + ", destine_time="
				+ destine_time + ", address=" + address + ", shop_name="
				+ shop_name + ", shop_tel=" + shop_tel + ", pinpai=" + pinpai
				+ ", chexi=" + chexi + ", chexing=" + chexing + ", pay_status="
				+ pay_status + ", goods_amount=" + goods_amount
				+ ", invoice_title=" + invoice_title + ", invoice_status="
				+ invoice_status + ", is_comments=" + is_comments + "]";
	}

}
