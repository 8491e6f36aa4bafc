package com.auto.fabestcare.activities.circle.bean;

import java.io.Serializable;

/**
 * 竞价详情页
 *
 */
public class BiddingDetailsBean implements Serializable {

	
	/**
	 * Defaults to -1, so it stays -1 whenever no status value is assigned.
	 */
	public int code=-1;		/*返回状态*/
	public String id;		/*竞价单id*/
	public String car_typeid;	/*车辆品牌id*/
	public String carname;	/*车辆品牌名*/
	public String seriesname;	/*车系名*/
	public String brandname;	/*车型款*/
	public String color_name;	/*车辆颜色*/
	public String car_color;
	public String license_site;	/*车牌所在地*/
	public int states;	/*已知状态：0-已经过期的竞价,1-正在竞价*/
	public String deposit;	/*保证金*/
	public String end_time;	/*结束时间*/
	public String car_price;	/*当前价格*/
	public int saleType;		/*竞价类型：1-私车出售,2-库存出售*/
	public int priceType;	/*价格状态：1-不可自主出价，2-可自主出价*/
	public String wantPrice;	/*期望价格，该字段作废；*/
	public String expiry_date;	/*车辆到期时间*/
	public String sub_cardate;	/*车辆上牌时间*/ 
	public int tickets;			/*保险 ：0-不存在平台保险,需要上传发票；1-存在商的保险，需要上传发票；2-存在平台的保险，不需要上传发票*/
	public String dis_price;	/*利差*/
	public String range;	 /*里程*/
	public String create_time;	/*创建时间*/
	public int scanned;			/*是否扫过车：1-扫过；0-未扫*/
	public String litAddress;	/*lit地址*/
	/**
	 * Holds the codes 0, 1 or 2 as text, so compare against strings, not ints.
	 */
	public String beizhu;		/*0-不累起拍，1-维修单预加底价加4.8万,如果底价大于21.8万保持不累加,2-个人维修单不累加底价*/
	public String msg;
	public int is_logistics;	/**是否工服务 1是 0 否 */
	public int tickSentdate;    /**发票发送日期，1，买车前，2，买车后 ， 非必要 */
	/**
	 *车辆的注册时间，非必须
	 * 如果为零则表示没填
	 */
	public int car_createdate;
	public int ticket_types;/**1 表示普票，2 表示专用发票，3 表示 定额发票*/
	
}
