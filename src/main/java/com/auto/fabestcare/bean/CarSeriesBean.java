/*
 * Pairs a name with a list of SeriesBean entries.
 */
package com.auto.fabestcare.bean;

import java.util.List;

public class CarSeriesBean {
	public String name;
	public List<SeriesBean> list;
}
