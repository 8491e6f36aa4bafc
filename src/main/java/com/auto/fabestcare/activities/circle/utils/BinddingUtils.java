/*
 * Holds the fixed option labels for several pickers: qualification need, store car or store
 * invoice, invoice type, mailing time and date range. Each getter builds its array on first call
 * and caches it in a public field, so later calls return the same array. Every list ends with the
 * "不限" (no limit) choice. The int constants number the picker kinds from 0 to 5.
 */
package com.auto.fabestcare.activities.circle.utils;

public class BinddingUtils {
	
	public static final int PRODICTIONDATE = 0;
	public static final int QUALIFIED = 1;
	public static final int CARSHOP = 2;
	public static final int TICKETTYPE = 3;
	public static final int MAILDATE = 4;
	public static final int DATE = 5;
	/**
	 * The field is public and is filled only while null, so an array assigned by a caller is
	 * returned unchanged.
	 */
	public String[] qualifieds;

	public String[] getQualified() {
		if (qualifieds==null) {
			qualifieds=new String[3];
			qualifieds[0]="匹配成功后需要";
			qualifieds[1]="匹配成功后不需要";
			qualifieds[2]="不限";
		}
		return qualifieds;
	}

	
	public String[] carshops;
	
	/**
	 * Options are: store car with store invoice (balance paid at the 4S store), store invoice
	 * only, store car only, and no limit.
	 */
	public String[] getCarShop() {
		if (carshops==null) {
			carshops=new String[4];
			carshops[0]="店车店票(尾款进4S店)";
			carshops[1]="只店票";
			carshops[2]="只店车";
			carshops[3]="不限";
		}
		return carshops;
	}
	
	public String[] tickettypes;

	/**
	 * 票的类型
	 * @return
	 */
	public String[] getTypeTypes() {
		if (tickettypes==null) {
			tickettypes=new String[3];
			tickettypes[0]="普票";
			tickettypes[1]="增票";
			tickettypes[2]="不限";
		}
		return tickettypes;
	}
	public String[] maildates;
	/**
	 * 邮寄方式
	 * @return
	 */
	public String[] getMailDate() {
		if (maildates==null) {
			maildates=new String[5];
			maildates[0]="随车";
			maildates[1]="后寄(3-7)天";
			maildates[2]="后寄(15天以内)";
			maildates[3]="后寄15天以上";
			maildates[4]="不限";
		}
		return maildates;
	}
	
	
	public String[] datas;
	/**
	 * 获得日期范围的选项
	 */
	public String[] getData() {
		if (datas==null) {
			datas=new String[5];
			datas[0]="3个月以内";
			datas[1]="6个月以内";
			datas[2]="1年以内";
			datas[3]="库存(1-3)年";
			datas[4]="不限";
		}
		return datas;
	}

}
