/*
 * Response to saving an address: code, msg and id at the top, plus a DataBean with the stored
 * address fields.
 */
package com.auto.fabestcare.bean;

public class EditAddrBean {

	public EditAddrBean() {
		super();
	}

	@Override
	public String toString() {
		return "EditAddrBean [code=" + code + ", msg=" + msg + ", id=" + id
				+ ", data=" + data + "]";
	}

	public int code;
	public String msg;
	public String id;
	public DataBean data;

	/**
	 * DataBean is an inner, non-static class, so creating one needs an enclosing EditAddrBean
	 * instance. toString prints every field.
	 */
	public class DataBean {
		public String id;
		public String consignee;
		public String province;
		public String city;
		public String district;
		public String address;
		public String contact_phone;
		public String zip_code;
		public String country;
		public String user_id;

		public DataBean() {
			super();
		}

		@Override
		public String toString() {
			return "DataBean [id=" + id + ", consignee=" + consignee
					+ ", province=" + province + ", city=" + city
					+ ", district=" + district + ", address=" + address
					+ ", contact_phone=" + contact_phone + ", zip_code="
					+ zip_code + ", country=" + country + ", user_id="
					+ user_id + "]";
		}

	}
}
