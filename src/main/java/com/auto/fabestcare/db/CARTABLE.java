/*
 * Names the "car" table and its columns as string constants; ISSELECT, unlike the others, holds
 * the value "false".
 */
package com.auto.fabestcare.db;

public class CARTABLE {
	public static final String TABLE_NAME = "car";

	public static final String ID = "id";
	public static final String BRAND = "brand";
	public static final String TYPE = "type";
	public static final String SERIES = "series";
	public static final String PICURL = "picurl";
	public static final String SERIESID = "seriesid";
	public static final String ISSELECT="false";
}
