/*
 * Order-confirmation response with a code string and an error message.
 */
package com.auto.fabestcare.bean;

public class CheckOrderBean {

	public String code;// 000000:表示确认成功
	public String errMsg;

}
