/*
 * Holds one page of goods. data stays null until set. Each Goods carries an id, name, main picture
 * address and stock flag, all behind getters and setters.
 */
package com.auto.fabestcare.bean;

import java.util.ArrayList;

/**
 * One page of goods: {"status":0,"data":[Goods]}.
 */
public class AllGoods {
	private ArrayList<Goods> data;

	public ArrayList<Goods> getData() {
		return data;
	}
	public void setData(ArrayList<Goods> data) {
		this.data = data;
	}

	/**
	 * is_empty 2 means sold out.
	 */
	public static class Goods {
		private String id;
		private String name;
		private String main_img;
		/**
		 * An int, so an unset value stays 0, which GoodsAdaper treats as in stock like any value
		 * other than 2.
		 */
		private int is_empty;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getMain_img() {
			return main_img;
		}
		public void setMain_img(String main_img) {
			this.main_img = main_img;
		}
		public int getIs_empty() {
			return is_empty;
		}
		public void setIs_empty(int is_empty) {
			this.is_empty = is_empty;
		}
	}
}
