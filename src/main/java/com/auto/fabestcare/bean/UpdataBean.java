/*
 * Plain holder of update details; every field is public and starts at its default.
 */
package com.auto.fabestcare.bean;

public class UpdataBean {
	public boolean constraint;//false 非强制更新
	public int version;
	public String img;
	public String downurl;
	public long fsize;
	
	public String turnUrl;
}
