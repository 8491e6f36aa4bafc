/*
 * Response base whose constructor sets status to 1 and msg to the failure text until parsing
 * overwrites them.
 */
package com.auto.fabestcare.bean;

public class BaseBean {

	public int status;

	public String msg;

	public BaseBean() {
		super();
		status = 1;
		msg = "失败";
	}

	public String order_sn;

}
