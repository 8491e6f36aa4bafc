/*
 * An int type that starts at 0 and a content string that starts null.
 */
package com.auto.fabestcare.bean;

public class PayOkBean {
	public int type;
	public String content;
}
