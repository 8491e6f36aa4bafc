/*
 * Followed entry: name, count, sn, avatar URL and address, all Strings.
 */
package com.auto.fabestcare.bean;

public class AttentionBean {

	public String name;
	public String sum;//多少个
	public String sn;
	public String face_url;//头像
	public String addr_str;//地址

}
