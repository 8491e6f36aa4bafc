/*
 * Holds service data as two nested lists of ServicesBean_taocan, a list of Services_itemBean and a
 * list of id strings, each behind a getter and setter; all stay null until set.
 */
package com.auto.fabestcare.bean;

import java.util.List;

public class ServicesBean {

	private List<List<ServicesBean_taocan>> lvqing;

	private List<Services_itemBean> ServicesItemsGood;
	private List<String> ids;
	private List<List<ServicesBean_taocan>> taocan;
	
	public List<List<ServicesBean_taocan>> getLvqing() {
		return lvqing;
	}
	public void setLvqing(List<List<ServicesBean_taocan>> lvqing) {
		this.lvqing = lvqing;
	}
	public List<Services_itemBean> getServicesItemsGood() {
		return ServicesItemsGood;
	}
	public void setServicesItemsGood(List<Services_itemBean> servicesItemsGood) {
		// The parameter starts lowercase and the field uppercase, so this assigns the field
		// without needing this.
		ServicesItemsGood = servicesItemsGood;
	}
	@Override
	public String toString() {
		return "ServicesBean [ServicesItemsGood=" + ServicesItemsGood + ", ids=" + ids + ", taocan=" + taocan
				+ ", lvqing=" + lvqing + "]";
	}
	public List<String> getIds() {
		return ids;
	}
	public void setIds(List<String> ids) {
		this.ids = ids;
	}
	public List<List<ServicesBean_taocan>> getTaocan() {
		return taocan;
	}
	public void setTaocan(List<List<ServicesBean_taocan>> taocan) {
		this.taocan = taocan;
	}


			
			
}
