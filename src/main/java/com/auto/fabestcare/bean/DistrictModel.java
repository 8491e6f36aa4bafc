/*
 * Public name and id fields for one district, both shown by toString.
 */
package com.auto.fabestcare.bean;

/**
 * 区县实体
 */
public class DistrictModel {
	public String name;

	public String id;

	@Override
	public String toString() {
		return "DistrictModel [name=" + name + ", id=" + id + "]";
	}
}
