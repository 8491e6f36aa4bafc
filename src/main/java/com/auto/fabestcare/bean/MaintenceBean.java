/*
 * Holds maintenance options. The name and price strings default to empty, the nested string lists
 * stay null until assigned, and default_baoyang starts at 0.
 */
package com.auto.fabestcare.bean;

import java.util.List;

public class MaintenceBean {
	public boolean has_dabao = false;
	public String djName = "";//大保
	public String djPrice = "";//大保
	public String ktPrice = "";//空调价格
	public String ktName = "";////空调
	public String kqPrice = "";//空气价格
	public String kqName = "";////空气
	public List<List<String>> taocan;//小保的套餐
	public List<List<String>> taocanInfo;//小保的套餐 简介
	public List<List<String>> lvqing;//滤清器
	public List<String> urls;//图片引导村
	public int default_baoyang;
	/**
	 * Prints only has_dabao, djName, djPrice, taocan and lvqing.
	 */
	@Override
	public String toString() {
		return "MaintenceBean [has_dabao=" + has_dabao + ", djName=" + djName
				+ ", djPrice=" + djPrice + ", taocan=" + taocan + ", lvqing="
				+ lvqing + "]";
	}
}
