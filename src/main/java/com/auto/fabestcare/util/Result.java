/*
 * Pulls only resultStatus out of an Alipay result string.
 */
package com.auto.fabestcare.util;

/**
 * 支付宝返回的结果串，如 resultStatus={9000};memo={};result={...}
 */
public class Result {
	public String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				// "resultStatus={9000}" gives "9000"; without that part the field stays null.
				resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
			}
		}
	}
}
