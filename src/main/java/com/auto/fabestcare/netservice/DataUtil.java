/*
 * Joins request paths onto one base address; the three build methods give equal strings for the
 * same path, e.g. buildUrl2("x") equals buildUrlNew("x").
 */
package com.auto.fabestcare.netservice;

/**
 * DataService的地址拼接
 */
public class DataUtil {
	private static final String BASE_URL = "http://shop.example/";

	public static String buildUrlNew(String path) {
		return BASE_URL + path;
	}

	public static String buildUrl2(String path) {
		return BASE_URL + path;
	}

	public static String buildUrl20(String path) {
		return BASE_URL + path;
	}

	/** 后面由调用者接上 /签名/时间 */
	public static String buildPhoneCheckNumUrl(String phone) {
		return BASE_URL + "phonechecknum/" + phone;
	}
}
