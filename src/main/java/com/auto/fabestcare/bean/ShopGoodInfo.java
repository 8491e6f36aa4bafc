/*
 * Carries a server reply: an int status code, a message, a nested Data record and text fields for
 * dingdans, fukuans, pay_name and sign. Fields are private and reached through setter and getter
 * pairs with no defaults, so unset Strings and data stay null and code stays 0. Data is an inner
 * class holding one goods line plus the order it belongs to, all as String fields, most with
 * accessors. The outer toString nests Data's own toString output.
 */
package com.auto.fabestcare.bean;

public class ShopGoodInfo{
	private int code;
	private String msg;
	private Data data;
	private String dingdans;
	private String fukuans;
	private String pay_name;
	/**
	 * Held as text through getSign and setSign; nothing in this class reads or checks it.
	 */
	private String sign;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/*
	 * 判定 1 表示可购车
	 * {"code":1,"msg":"该商品已添加到购物车","data":23328,"dingdans":"无订单","fukuans":"无支付"}  
	 * 错误判断of
	  {"code":4,"msg":"该商品已添加到购物车"}*/
	public void setCode(int code){
		this.code = code;
	}
	/**
	 * Returns 0 when setCode was never called, since an int field defaults to zero; the sample
	 * replies above use 1 and 4, so 0 matches neither.
	 */
	public int getCode(){
		return this.code;
	}
	public void setMsg(String msg){
		this.msg = msg;
	}
	public String getMsg(){
		return this.msg;
	}
	/**
	 * Stores the reference as given, so later changes to that Data object show through getData and
	 * toString.
	 */
	public void setData(Data data){
		this.data = data;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	/**
	 * Null until setData runs; calling a Data getter on the result before then throws a
	 * NullPointerException.
	 */
	public Data getData(){
		return this.data;
	}
	public void setDingdans(String dingdans){
		this.dingdans = dingdans;
	}
	public String getDingdans(){
		return this.dingdans;
	}
	public void setFukuans(String fukuans){
		this.fukuans = fukuans;
	}
	public String getFukuans(){
		return this.fukuans;
	}

	/**
	 * A non-static inner class: every Data holds a reference to an enclosing ShopGoodInfo, so code
	 * outside must create one as outer.new Data(), and a Data cannot be built on its own.
	 */
	public class Data{
		
		 /**
		  * Every field is a String, prices and counts included, so callers parse them before doing
		  * arithmetic; unset ones are null.
		  */
		 private String id;
		 private String order_id;
		 private String goods_id;
		 private String is_server;
		 private String sn_style;
		 private String sn_color;
		 private String sn;
		 private String name;
		 private String color;
		 private String size;
		 private String shop_price;
		 private String market_price;
		 private String rebate_price;
		 private String paid_price;
		 private String goods_count;
		 private String goods_img;
		 private String goods_type;
		 private String parent_id;
		 private String ploy_type;
		 private String ploy_id;
		 private String refund_count;
		 private String barter_count;
		 private String points;
		 private String is_bao;

		/**
		 * kahao and is_chongzhi are public with no accessors and are missing from toString, unlike
		 * the private fields around them.
		 */
		public String kahao;

		public String is_chongzhi;

		 /**
		  * From here the fields carry order-level data such as number, status, shipping, payment
		  * and consignee, while the fields above carry one goods line.
		  */
		 private String order_sn;
		 private String order_status;
		 private String shipping_status;
		 private String pay_status;
		 private String consignee;
		 private String address;
		 private String contact_phone;
		 private String create_time;
		 private String money_paid;
		 private String captcha;
		 private String is_comment;
		/**
		 * Setters in Data assign the value as given with no checks, so empty or null text is kept
		 * as is.
		 */
		public void setOrder_sn(String order_sn){
		this.order_sn = order_sn;
		}
		public String getOrder_sn(){
		return this.order_sn;
		}
		public void setOrder_status(String order_status){
		this.order_status = order_status;
		}
		public String getOrder_status(){
		return this.order_status;
		}
		public void setShipping_status(String shipping_status){
		this.shipping_status = shipping_status;
		}
		public String getShipping_status(){
		return this.shipping_status;
		}
		public void setPay_status(String pay_status){
		this.pay_status = pay_status;
		}
		public String getPay_status(){
		return this.pay_status;
		}
		public void setConsignee(String consignee){
		this.consignee = consignee;
		}
		public String getConsignee(){
		return this.consignee;
		}
		public void setContact_phone(String contact_phone){
		this.contact_phone = contact_phone;
		}
		public String getContact_phone(){
		return this.contact_phone;
		}
		public void setCreate_time(String create_time){
		this.create_time = create_time;
		}
		public String getCreate_time(){
		return this.create_time;
		}

		public void setMoney_paid(String money_paid){
		this.money_paid = money_paid;
		}
		public String getMoney_paid(){
		return this.money_paid;
		}
		public void setCaptcha(String captcha){
		this.captcha = captcha;
		}
		public String getCaptcha(){
		return this.captcha;
		}
		public void setIs_comment(String is_comment){
		this.is_comment = is_comment;
		}
		public String getIs_comment(){
		return this.is_comment;
		}

		public void setAddress(String address){
			this.address = address;
		}
		public String getAddress(){
			return this.address;
		}



		public void setId(String id) {
			this.id = id;
		}
		public String getId() {
			return this.id;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		public String getOrder_id() {
			return this.order_id;
		}
		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
		public String getGoods_id() {
			return this.goods_id;
		}
		public void setIs_server(String is_server) {
			this.is_server = is_server;
		}
		public String getIs_server() {
			return this.is_server;
		}
		public void setSn_style(String sn_style) {
			this.sn_style = sn_style;
		}
		public String getSn_style() {
			return this.sn_style;
		}
		public void setSn_color(String sn_color) {
			this.sn_color = sn_color;
		}
		public String getSn_color() {
			return this.sn_color;
		}
		public void setSn(String sn) {
			this.sn = sn;
		}
		public String getSn() {
			return this.sn;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getName() {
			return this.name;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public String getColor() {
			return this.color;
		}
		public void setSize(String size) {
			this.size = size;
		}
		public String getSize() {
			return this.size;
		}
		public void setShop_price(String shop_price) {
			this.shop_price = shop_price;
		}
		public String getShop_price() {
			return this.shop_price;
		}
		public void setMarket_price(String market_price) {
			this.market_price = market_price;
		}
		public String getMarket_price() {
			return this.market_price;
		}
		public void setRebate_price(String rebate_price) {
			this.rebate_price = rebate_price;
		}
		public String getRebate_price() {
			return this.rebate_price;
		}
		public void setPaid_price(String paid_price) {
			this.paid_price = paid_price;
		}
		public String getPaid_price() {
			return this.paid_price;
		}
		public void setGoods_count(String goods_count) {
			this.goods_count = goods_count;
		}
		public String getGoods_count() {
			return this.goods_count;
		}
		public void setGoods_img(String goods_img) {
			this.goods_img = goods_img;
		}
		public String getGoods_img() {
			return this.goods_img;
		}
		public void setGoods_type(String goods_type) {
			this.goods_type = goods_type;
		}
		public String getGoods_type() {
			return this.goods_type;
		}
		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}
		public String getParent_id() {
			return this.parent_id;
		}
		public void setPloy_type(String ploy_type) {
			this.ploy_type = ploy_type;
		}
		public String getPloy_type() {
			return this.ploy_type;
		}
		public void setPloy_id(String ploy_id) {
			this.ploy_id = ploy_id;
		}
		public String getPloy_id() {
			return this.ploy_id;
		}
		public void setRefund_count(String refund_count) {
			this.refund_count = refund_count;
		}
		public String getRefund_count() {
			return this.refund_count;
		}
		public void setBarter_count(String barter_count) {
			this.barter_count = barter_count;
		}
		public String getBarter_count() {
			return this.barter_count;
		}
		public void setPoints(String points) {
			this.points = points;
		}
		public String getPoints() {
			return this.points;
		}
		public void setIs_bao(String is_bao) {
			this.is_bao = is_bao;
		}
		public String getIs_bao() {
			return this.is_bao;
		}
		@Override
		public String toString() {
			// Prints the order-level fields first, then the goods fields; kahao and is_chongzhi
			// are not included.
			return "Data [order_sn=" + order_sn + ", order_status=" + order_status + ", shipping_status="
					+ shipping_status + ", pay_status=" + pay_status + ", consignee=" + consignee + ", contact_phone="
					+ contact_phone + ", create_time=" + create_time + ", money_paid=" + money_paid + ", captcha="
					+ captcha + ", is_comment=" + is_comment + ", address=" + address + ", id=" + id + ", order_id="
					+ order_id + ", goods_id=" + goods_id + ", is_server=" + is_server + ", sn_style=" + sn_style
					+ ", sn_color=" + sn_color + ", sn=" + sn + ", name=" + name + ", color=" + color + ", size=" + size
					+ ", shop_price=" + shop_price + ", market_price=" + market_price + ", rebate_price=" + rebate_price
					+ ", paid_price=" + paid_price + ", goods_count=" + goods_count + ", goods_img=" + goods_img
					+ ", goods_type=" + goods_type + ", parent_id=" + parent_id + ", ploy_type=" + ploy_type
					+ ", ploy_id=" + ploy_id + ", refund_count=" + refund_count + ", barter_count=" + barter_count
					+ ", points=" + points + ", is_bao=" + is_bao + "]";
		}

	
	}

	@Override
	public String toString() {
		// Nested data prints through Data.toString, or as null when unset; sign is left out, so
		// printed objects never show it.
		return "ShopGoodInfo [code=" + code + ", msg=" + msg + ", data=" + data + ", dingdans=" + dingdans
				+ ", fukuans=" + fukuans + ", pay_name=" + pay_name + "]";
	}
	
	

}
