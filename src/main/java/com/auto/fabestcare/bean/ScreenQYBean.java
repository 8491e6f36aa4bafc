/*
 * Groups a region name with its list of provinces; isCheck starts false.
 */
package com.auto.fabestcare.bean;

import java.util.List;

public class ScreenQYBean {
	public String name;//地区名称
	public boolean isCheck = false;
	public List<ScreenShengBean> shengBenas;

}
