/*
 * Holds the address list of an address_list answer; data stays null unless something sets it.
 */
package com.auto.fabestcare.bean;

import java.util.List;

/**
 * Answer of address_list: {"status":0,"data":[Address]}.
 */
public class PersonAddressBean {
	private List<Address> data;

	public List<Address> getData() {
		return data;
	}
	public void setData(List<Address> data) {
		this.data = data;
	}
}
