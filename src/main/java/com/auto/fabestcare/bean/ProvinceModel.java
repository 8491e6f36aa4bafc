/*
 * Plain holder of a province name and id; toString prints both.
 */
package com.auto.fabestcare.bean;

public class ProvinceModel {
	/**
	 * 省名称
	 */
	public String name;
	/**
	 * 省的id
	 */
	public String id;

	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", id=" + id +"]";
	}

}
