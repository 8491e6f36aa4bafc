/*
 * Hashes a byte array with MD5 and hex-encodes the 16-byte digest.
 */
package com.auto.fabestcare.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 32位小写十六进制摘要，出错时为null
	 */
	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(buffer);
			byte[] md = digest.digest();
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				// High nibble first: a byte 0x3c gives "3c" and -1 gives "ff", since the mask
				// drops the sign bits.
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
