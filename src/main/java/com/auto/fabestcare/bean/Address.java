/*
 * A data holder read and written through getters and setters. It is Serializable, so an instance
 * can be put whole into an Intent or Bundle extra. Every field is a private String except the
 * boolean check, and the default flag is a string code rather than a boolean.
 */
package com.auto.fabestcare.bean;

import java.io.Serializable;

/**
 * 收货地址。province/city/district hold region ids, p_name/c_name/d_name their names;
 * is_default "2" marks the default address, "1" (also for a new one from address_edit) any other.
 */
public class Address implements Serializable {
	private String id;
	private String consignee;
	private String province;
	private String city;
	private String district;
	private String p_name;
	private String c_name;
	private String d_name;
	private String address;
	private String contact_phone;
	private String zip_code;
	private String country;
	private String user_id;
	/**
	 * Starts as "1", so an Address built in code counts as non-default until setIs_default changes
	 * it.
	 */
	private String is_default = "1";
	/**
	 * Has a getter but no setter here, so it stays false unless something writes the field
	 * directly.
	 */
	private boolean check;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getP_name() {
		return p_name;
	}
	public void setP_name(String p_name) {
		this.p_name = p_name;
	}
	public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public String getD_name() {
		return d_name;
	}
	public void setD_name(String d_name) {
		this.d_name = d_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getContact_phone() {
		return contact_phone;
	}
	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	public String getZip_code() {
		return zip_code;
	}
	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}
	/**
	 * country and user_id have setters but no getters here, so their values are reachable only
	 * through the fields themselves, for example by serialization.
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getIs_default() {
		return is_default;
	}
	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
	public boolean isCheck() {
		return check;
	}
}
