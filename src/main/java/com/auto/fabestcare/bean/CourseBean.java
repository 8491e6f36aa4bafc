/*
 * Paged course result holding a count string and its item list.
 */
package com.auto.fabestcare.bean;

import java.util.List;

public class CourseBean {
	public String count="";
	public List<Course_itemBean> list = null;
	@Override
	public String toString() {
		return "CourseBean [count=" + count + ", list=" + list + "]";
	}
	
}
