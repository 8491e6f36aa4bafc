/*
 * Serializable wrapper for one list of ShopBean_item; serializing it works only if the list and
 * its items are serializable too, and the list is null until setList.
 */
package com.auto.fabestcare.bean;

import java.io.Serializable;
import java.util.List;

public class ShopBean implements Serializable {
	private List<ShopBean_item> list;

	
	@Override
	public String toString() {
		return "ShopBean [list=" + list + "]";
	}
public List<ShopBean_item> getList() {
		return list;
	}
	public void setList(List<ShopBean_item> list) {
		this.list = list;
	}



}
