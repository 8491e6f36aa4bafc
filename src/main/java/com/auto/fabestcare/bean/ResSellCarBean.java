package com.auto.fabestcare.bean;

/**
 * 出售车辆-------返回
 */
public class ResSellCarBean {
	public String id;//id
	/**
	 * All codes here are strings, so compare them as text, e.g. "0" or "1".
	 */
	public String order_type;//status订单类型(0门店订单1上门订车）
	public String brand_id;//品牌
	public String series_id;//型号
	public String carname;
	public String brandname;
	public String seriesname;
	public String send_time;	//   预计出售时间
	public String car_district;//车牌地区
	public String codes;//车牌地址
	public String inner_colour;//内饰颜色
	public String colour;//车辆颜色
	public String nums;//数量
	public String price_type;//是否包含过户费 （0：否 1：是）
	public String notes;//备注
	public String is_px;
	public String type;//0：车商购车需求 1：个人购币
	public String pay_status;// 是否已经支付预约金 0 未支付 1支付
	/**
	 * isUpdates starts false on every new instance; nothing in this class sets it.
	 */
	public boolean isUpdates=false;//是否刷新数据
	public String market;//市场价或者是指导价
	public String market_price;//我的出售接口返回有差别， 要跟上面的 market区分开
	public String final_price;//价格
	public String add_price;//加价
	public String appoint_money;//预约金
	public int count_down;

}
