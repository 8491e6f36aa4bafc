/*
 * Holds one order's detail data in public mutable fields, with no logic beyond a debug string. It
 * is Serializable, so a whole instance can go through Java serialization. Most values are strings,
 * even numeric codes such as status and price_type, so callers must compare or parse them
 * themselves.
 */
package com.auto.fabestcare.activities.circle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订购单详情页
 */
public class SellDetailsBean implements Serializable {

	public String user_name; // 联系人
	public String id;
	public String name; // 门店名称
	public String shop_name;
	public String address; // 门店地址
	public String phone; // 联系方式
	public String sell_sn; // 单编号
	public String sn;
	public String carname; // 车名称
	public String seriesname; // 车系名称
	public String brandname; // 车型名称
	public String brand_id;
	public String nums; // 订购数量
	public String sell_nums; // 已订数量
	/**
	 * Unlike the string counts around it, this is an int, so it reads 0 when never set.
	 */
	public int leftNum;	// 剩余数量
	public String colour; // 外观颜色
	public String inner_colour; // 内饰颜色
	public String price; // 建议价格
	public String status; // 状态 0为正在销售中，1表示未生效， 2表示售罄 3已结束 8待发布
	public String market; // 市场价
	public String price_type; // 如果等于1时为按建议价的自定义百分比 如果等于2 固定利差
	public String add_price; // 上涨幅度
	public String over_time; // 销售结束时间
	public String codes; // VIN码
	public String series_id;
	/**
	 * Starts as an empty string rather than null, so reads give text even when no value is
	 * assigned.
	 */
	public String sells_area="";
	public String notes="";
	public String type; // type= 1，表示自定义百分比 type=2 表示 固定利差
	public String face_url;
	public int is_dinggou; //是否为预订单，若为0则是外呼单，若为1则是预订单
	public String  pay_status;//支付状态,如果是1是有平台保证金 如果为2是没有的
	public String appoint_money; //保证金金额
	public String order_type; //如果订单类型是0是平台创建的， 1是其他创建的
	public String naledPirce;  //已支付价格
	public String type_id;
	public String car_district;
	public String is_px;		/*车系状态*/
	public String configure;	/*配置*/
	/**
	 * Starts as an empty list, so callers can add to it or iterate it without a null check.
	 */
	public List<String> imgs=new ArrayList<String>();;// 图片
	public String expiry_date;
	public int follow;

	
	
	public String hide;

	

	@Override
	public String toString() {
		// Builds one line by concatenation, and null fields print as "null". It leaves out sn,
		// brand_id, series_id, type_id, is_dinggou, expiry_date, follow and hide.
		return "SellDetailsBean [user_name=" + user_name + ", id=" + id
				+ ", name=" + name + ", shop_name=" + shop_name + ", address="
				+ address + ", phone=" + phone + ", sell_sn=" + sell_sn
				+ ", carname=" + carname + ", seriesname=" + seriesname
				+ ", brandname=" + brandname + ", nums=" + nums
				+ ", sell_nums=" + sell_nums + ", leftNum=" + leftNum
				+ ", colour=" + colour + ", inner_colour=" + inner_colour
				+ ", price=" + price + ", status=" + status + ", market="
				+ market + ", price_type=" + price_type + ", add_price="
				+ add_price + ", over_time=" + over_time + ", codes=" + codes
				+ ", sells_area=" + sells_area + ", notes=" + notes + ", type="
				+ type + ", face_url=" + face_url + ", pay_status="
				+ pay_status + ", appoint_money=" + appoint_money
				+ ", order_type=" + order_type + ", naledPirce=" + naledPirce
				+ ", car_district=" + car_district + ", is_px=" + is_px
				+ ", configure=" + configure + ", formality=" + formality
				+ ", imgs=" + imgs + "]";
	}

	/**
	 * Declared after toString, yet still printed there, since field order does not limit use
	 * within a class.
	 */
	public String formality; // 是否是现车现卖 0是现车现卖 1是定单
}
