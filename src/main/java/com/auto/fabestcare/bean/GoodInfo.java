/*
 * Mutable holder for one goods response: an integer code and message, an Info record with the
 * item's own attributes, a TaoCan record with two string lists, and a separate url string. Nothing
 * here validates or converts values. Every attribute in Info except lunbo and is_empty is kept as
 * a raw String, so any numeric use needs parsing by the caller. Info and TaoCan are non-static
 * inner classes, so each instance is tied to an enclosing GoodInfo and is created through one, as
 * in outer.new Info(). Setters store the given references directly and getters return them
 * unchanged.
 */
package com.auto.fabestcare.bean;

import java.util.List;

public class GoodInfo {
	/**
	 * Kept apart from the code/msg/data/taocan group: it is declared first, is never printed by
	 * toString, and stays null until setUrl is called.
	 */
	private String url;
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	private int code;
	private String msg;
	/**
	 * Null until setData is called. getData returns exactly the Info reference that was set, so
	 * changes made through it are visible to every reader of this GoodInfo.
	 */
	private Info data;
	/**
	 * Null until setTaocan is called. toString prints it in Object's default form because TaoCan
	 * does not override toString.
	 */
	private TaoCan taocan;
	public void setCode(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
	public void setData(Info data) {
		this.data = data;
	}
	public Info getData() {
		return data;
	}
	public void setTaocan(TaoCan taocan) {
		this.taocan = taocan;
	}
	public TaoCan getTaocan() {
		return taocan;
	}
	
	/**
	 * Each of code, msg, data and taocan appears twice, once from the field and once through its
	 * getter, so each pair always matches. data and taocan print as class@hash because neither
	 * inner class overrides toString. The trailing hashCode() and super.toString() parts come from
	 * Object, so two GoodInfo objects with equal content still give different strings. url is left
	 * out.
	 */
	@Override
	public String toString() {
		return "GoodInfo [code=" + code + ", msg=" + msg + ", data=" + data
				+ ", taocan=" + taocan + ", getCode()=" + getCode()
				+ ", getMsg()=" + getMsg() + ", getData()=" + getData()
				+ ", getTaocan()=" + getTaocan() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	
	/**
	 * Flat record of one goods item. As an inner class rather than a static nested one, it holds
	 * an implicit reference to the GoodInfo that created it, and code outside GoodInfo cannot
	 * construct it without such an instance. There is no constructor taking values. Fields start
	 * null, is_empty starts at 0, and each field is filled separately through its setter.
	 */
	public class Info{
		private String id;
		private String shop_id;
		private String sn;
		private String sn_style;
		private String sn_color;
		private String sn_size;
		private String brand_id;
		private String supplier_id;
		private String name;
		private String alias;
		private String color;
		private String size;
		private String goods_classes_id;
		private String sort;
		private String reserves;
		private String weight;
		/**
		 * Prices, like the counts and dates below, are stored as text, so comparing or summing
		 * them needs parsing first. A non-numeric string is accepted here without complaint.
		 */
		private String market_price;
		private String shop_price;
		private String change_type;
		private String type;
		private String box_goods_type;
		private String keywords;
		private String description;
		private String show_img;
		private String main_img;
		private String goods_description;
		private String quality;
		private String clean;
		private String sale_service;
		private String create_userid;
		private String create_date;
		private String update_userid;
		private String update_date;
		private String first_show_date;
		private String new_show_date;
		private String click_count;
		private String show;
		private String collect;
		private String comment_count;
		private String comment_star;
		private String sales;
		private String parent_id;
		private String is_bao;
		private String del;
		/**
		 * The only collection field in Info. It is null until setLunbo is called, so callers must
		 * check for null before iterating.
		 */
		private List<String> lunbo;
		/**
		 * The one primitive field in Info, so it reads as 0 rather than null when never set.
		 */
		private int is_empty;
		public int getIs_empty() {
			return is_empty;
		}
		public void setIs_empty(int is_empty) {
			this.is_empty = is_empty;
		}
		/**
		 * Returns the stored list itself, so adding to or clearing the result changes this Info's
		 * contents.
		 */
		public List<String> getLunbo() {
			return lunbo;
		}
		public void setLunbo(List<String> lunbo) {
			this.lunbo = lunbo;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getId() {
			return id;
		}
		public void setShop_id(String shop_id) {
			this.shop_id = shop_id;
		}
		public String getShop_id() {
			return shop_id;
		}
		public void setSn(String sn) {
			this.sn = sn;
		}
		public String getSn() {
			return sn;
		}
		public void setSn_style(String sn_style) {
			this.sn_style = sn_style;
		}
		public String getSn_style() {
			return sn_style;
		}
		public void setSn_color(String sn_color) {
			this.sn_color = sn_color;
		}
		public String getSn_color() {
			return sn_color;
		}
		public void setSn_size(String sn_size) {
			this.sn_size = sn_size;
		}
		public String getSn_size() {
			return sn_size;
		}
		public void setBrand_id(String brand_id) {
			this.brand_id = brand_id;
		}
		public String getBrand_id() {
			return brand_id;
		}
		public void setSupplier_id(String supplier_id) {
			this.supplier_id = supplier_id;
		}
		public String getSupplier_id() {
			return supplier_id;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}	
		public void setAlias(String alias) {
			this.alias = alias;
		}
		public String getAlias() {
			return alias;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public String getColor() {
			return color;
		}
		public void setSize(String size) {
			this.size = size;
		}
		public String getSize() {
			return size;
		}
		public void setGoods_classes_id(String goods_classes_id) {
			this.goods_classes_id = goods_classes_id;
		}
		public String getGoods_classes_id() {
			return goods_classes_id;
		}
		public void setSort(String sort) {
			this.sort = sort;
		}
		public String getSort() {
			return sort;
		}
		public void setReserves(String reserves) {
			this.reserves = reserves;
		}
		public String getReserves() {
			return reserves;
		}
		public void setWeight(String weight) {
			this.weight = weight;
		}
		public String getWeight() {
			return weight;
		}
		public void setMarket_price(String market_price) {
			this.market_price = market_price;
		}
		public String getMarket_price() {
			return market_price;
		}
		public void setShop_price(String shop_price) {
			this.shop_price = shop_price;
		}
		public String getShop_price() {
			return shop_price;
		}
		public void setChange_type(String change_type) {
			this.change_type = change_type;
		}
		public String getChange_type() {
			return change_type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getType() {
			return type;
		}
		public void setBox_goods_type(String box_goods_type) {
			this.box_goods_type = box_goods_type;
		}
		public String getBox_goods_type() {
			return box_goods_type;
		}
		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}
		public String getKeywords() {
			return keywords;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getDescription() {
			return description;
		}
		public void setShow_img(String show_img) {
			this.show_img = show_img;
		}
		public String getShow_img() {
			return show_img;
		}
		public void setMain_img(String main_img) {
			this.main_img = main_img;
		}
		public String getMain_img() {
			return main_img;
		}
		public void setGoods_description(String goods_description) {
			this.goods_description = goods_description;
		}
		public String getGoods_description() {
			return goods_description;
		}
		public void setQuality(String quality) {
			this.quality = quality;
		}
		public String getQuality() {
			return quality;
		}
		public void setClean(String clean) {
			this.clean = clean;
		}
		public String getClean() {
			return clean;
		}
		public void setSale_service(String sale_service) {
			this.sale_service = sale_service;
		}
		public String getSale_service() {
			return sale_service;
		}
		public void setCreate_userid(String create_userid) {
			this.create_userid = create_userid;
		}
		public String getCreate_userid() {
			return create_userid;
		}
		public void setCreate_date(String create_date) {
			this.create_date = create_date;
		}
		public String getCreate_date() {
			return create_date;
		}
		public void setUpdate_userid(String update_userid) {
			this.update_userid = update_userid;
		}
		public String getUpdate_userid() {
			return update_userid;
		}
		public void setUpdate_date(String update_date) {
			this.update_date = update_date;
		}
		public String getUpdate_date() {
			return update_date;
		}
		public void setFirst_show_date(String first_show_date) {
			this.first_show_date = first_show_date;
		}
		public String getFirst_show_date() {
			return first_show_date;
		}
		public void setNew_show_date(String new_show_date) {
			this.new_show_date = new_show_date;
		}
		public String getNew_show_date() {
			return new_show_date;
		}
		public void setClick_count(String click_count) {
			this.click_count = click_count;
		}
		public String getClick_count() {
			return click_count;
		}
		public void setShow(String show) {
			this.show = show;
		}
		public String getShow() {
			return show;
		}
		public void setCollect(String collect) {
			this.collect = collect;
		}
		public String getCollect() {
			return collect;
		}
		public void setComment_count(String comment_count) {
			this.comment_count = comment_count;
		}
		public String getComment_count() {
			return comment_count;
		}
		public void setComment_star(String comment_star) {
			this.comment_star = comment_star;
		}
		public String getComment_star() {
			return comment_star;
		}
		public void setSales(String sales) {
			this.sales = sales;
		}
		public String getSales() {
			return sales;
		}
		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}
		public String getParent_id() {
			return parent_id;
		}
		public void setIs_bao(String is_bao) {
			this.is_bao = is_bao;
		}
		public String getIs_bao() {
			return is_bao;
		}
		public void setDel(String del) {
			this.del = del;
		}
		public String getDel() {
			return del;
		}//这些都是data里面的数
	}
	/**
	 * Holds two string lists. The accessors are named getName/setName and getPrice/setPrice, but
	 * the fields are names and prices. A tool that finds properties by accessor name sees name and
	 * price, while one that binds by field name sees names and prices. Like Info, it is an inner
	 * class tied to an enclosing GoodInfo.
	 */
	public class TaoCan{
		private List<String> names;
		private List<String> prices;
		/**
		 * Stores the caller's list reference in names without copying, so later changes to that
		 * list show through getName.
		 */
		public void setName(List<String> name) {
			this.names = name;
		}
		public List<String> getName() {
			return names;
		}
		public void setPrice(List<String> price) {
			this.prices = price;
		}
		public List<String> getPrice() {
			return prices;
		}
	}//这,taocan 里面
}
