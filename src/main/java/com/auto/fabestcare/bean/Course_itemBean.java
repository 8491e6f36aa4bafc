/*
 * One course entry; every field defaults to an empty string rather than null.
 */
package com.auto.fabestcare.bean;

public class Course_itemBean {
	public String id="";
	public String title="";
	public String source_id="";
	public String create_time="";
	public String img="";
	public String browse="";
	@Override
	public String toString() {
		return "Course_itemBean [id=" + id + ", title=" + title
				+ ", source_id=" + source_id + "]";
	}

}
