/*
 * Parses an Alipay result string through Result, adding nothing of its own.
 */
package com.auto.fabestcare.util;

public class AlipayResult extends Result {

	public AlipayResult(String rawResult) {
		super(rawResult);
	}
}
