/*
 * Serializable car choice whose String fields start empty. isSelect is stored as text and starts
 * as "false".
 */
package com.auto.fabestcare.bean;

import java.io.Serializable;

public class CarBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 8502706820090766507L;
	public String id = "";
	public String brand = "";
	public String picurl = "";
	public String series = "";
	public String type = "";
	public String isSelect = "false";
	public String seriesid = "";

	@Override
	public String toString() {
		return "CarBean [id=" + id + ", brand=" + brand + ", picurl=" + picurl
				+ ", series=" + series + ", type=" + type + ", isSelect="
				+ isSelect + "]";
	}

}
