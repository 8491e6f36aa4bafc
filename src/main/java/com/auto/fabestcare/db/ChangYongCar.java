/*
 * Names the changyong_carBrand table and its columns; ID maps to the brand_id column.
 */
package com.auto.fabestcare.db;

public class ChangYongCar {
	public static final String TABLE_NAME = "changyong_carBrand";

	public static final String ID = "brand_id";
	public static final String NAME = "name";
	public static final String LOGO_URL = "logo_url";
}
