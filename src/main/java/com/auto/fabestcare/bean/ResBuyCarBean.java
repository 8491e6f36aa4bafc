package com.auto.fabestcare.bean;

public class ResBuyCarBean {
	public String user_name;//销售联系人
	public String name;//忙音 或者 购车需求名称
	public String shop_name;//商家公司名称
	public String phone;//联系人电话
	public String face_url;//联系人头像或者 商家头像
	/**
	 * type decides how the shared fields read: name, face_url, id and market_price change meaning,
	 * and ctime applies to type 1 while over_time applies to type 2.
	 */
	public String type;//1 代表商家购车需求 2代表单个购车
	/**
	 * hide is a string flag, so compare it with "1" or "2", not as a number.
	 */
	public String hide;//代表是否显示 电话 1 显示  2 不显示；
	public String id;//购车需求id 或者单个车的id
	public String car_color_name;//外观颜色名称
	public String inner_colour;//内饰颜色吗名称
	public String buy_sn;//购车单号
	public String addr_str;//商户地址
	public String carname;//所属车型'
	public String seriesname;
	public String brandname;//品牌
	public String market_price;//指导价 或者 市场价格
	public String ctime;//时间， 商家购车需求里
	public String over_time;//过期时间， 单个购车里
	public String codes;//需要购买总数
	public String counts;//可购数量
	public String pass_counts;//已购数量
	public String notes;//备注
	public String status;//购车需求的状态
	public String is_deposit;//是否已缴纳或存订金
	public String pay_status;
	public String appoint_money;
	public String pay_money;
	public String brand_id;
	public String series_id;
	
	/**
	 * have is the only int field and is 0 when never set.
	 */
	public int have;//是否存在车

	/**
	 * toString lists every field except brand_id and series_id.
	 */
	@Override
	public String toString() {
		return "ResBuyCarBean [user_name=" + user_name + ", name=" + name + ", shop_name=" + shop_name + ", phone="
				+ phone + ", face_url=" + face_url + ", type=" + type + ", hide=" + hide + ", id=" + id
				+ ", car_color_name=" + car_color_name + ", inner_colour=" + inner_colour + ", buy_sn=" + buy_sn
				+ ", addr_str=" + addr_str + ", carname=" + carname + ", seriesname=" + seriesname + ", brandname="
				+ brandname + ", market_price=" + market_price + ", ctime=" + ctime + ", over_time=" + over_time
				+ ", codes=" + codes + ", counts=" + counts + ", pass_counts=" + pass_counts + ", notes=" + notes
				+ ", status=" + status + ", is_deposit=" + is_deposit + ", pay_status=" + pay_status
				+ ", appoint_money=" + appoint_money + ", pay_money=" + pay_money + ", have=" + have + "]";
	}



}
