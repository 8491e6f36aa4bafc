/*
 * Pairs a name with a list of TypeBean entries.
 */
package com.auto.fabestcare.bean;

import java.util.List;

public class CarTypeBean {
	public String name;
	public List<TypeBean> list;
}
