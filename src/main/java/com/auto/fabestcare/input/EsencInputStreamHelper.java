/*
 * Wraps a response stream in the decompressor its declared content encoding names, or returns it
 * unchanged.
 */
package com.auto.fabestcare.input;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 按响应声明的编码解开数据流；不认识的编码原样返回
 */
public class EsencInputStreamHelper {

	public static InputStream getInputStream(String encoding, InputStream in) throws IOException {
		if (encoding == null) {
			return in;
		}
		// Trimming, lower-casing and contains accept forms such as "GZIP" or "x-gzip"; gzip wins
		// if both names appear.
		String name = encoding.trim().toLowerCase();
		if (name.contains("gzip")) {
			return new GZIPInputStream(in);
		}
		if (name.contains("deflate")) {
			return new InflaterInputStream(in);
		}
		return in;
	}
}
