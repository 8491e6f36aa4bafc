/*
 * Verification profile whose String fields start empty rather than null. It is served as numbered
 * rows: getStrName(n) gives the label and getStr(n) the matching value, for n from 1 to 7.
 */
package com.auto.fabestcare.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthBean implements Serializable {
	public String name = "";
	public String id = "";
	public String shop_name = "";
	public int shop_type = 0;
	public String shop_address = "";
	public String deta_address = "";
	public String phone2 = "";
	public String main_brand = "";
	public String uptype = "";
	public String invite_num = "";
	public String type = "";
	public String img_card = "";
	public String province = "";
	public String city = "";
	public String district = "";
	public String is_yewu = "";
	public String is_pass = "";
	public Map<Integer, String> photos = new HashMap<Integer, String>();
	public Map<Integer, String> strs = new HashMap<Integer, String>();

	/**
	 * strs is rebuilt on every call. Row 3 is filled only for shop_type 1, 2, 5 or 6, so any other
	 * type, or any num outside 1 to 7, returns null.
	 */
	public String getStr(int num) {
		strs.clear();
		strs.put(1, name);
		strs.put(2, shop_name);
		if (shop_type == 1) {
			strs.put(3, "4S店商家");
		} else if (shop_type == 2) {
			strs.put(3, "综合经销商");
		} else if (shop_type == 5) {
			strs.put(3, "综合普通员工");
		} else if (shop_type == 6) {
			strs.put(3, "4S普通员工");
		}
		strs.put(4, shop_address);
		strs.put(5, deta_address);
		strs.put(6, phone2);
		strs.put(7, main_brand);
		return strs.get(num);
	}

	private List<String> nameStrs = new ArrayList<String>();

	/**
	 * The label is read at index num - 1, so num must be 1 to 7. Any other value throws
	 * IndexOutOfBoundsException.
	 */
	public String getStrName(int num) {
		nameStrs.clear();
		nameStrs.add("姓名");
		nameStrs.add("公司名称");
		nameStrs.add("公司性质");
		nameStrs.add("所在地区");
		nameStrs.add("街道地址");
		nameStrs.add("联系电话");
		nameStrs.add("主营品牌");
		return nameStrs.get(num - 1);
	}

}
