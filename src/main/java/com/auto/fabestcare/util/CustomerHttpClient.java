package com.auto.fabestcare.util;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.client.HttpClient;

/**
 * One AsyncHttpClient for the whole app; getHttpClient hands out the Apache client it wraps.
 */
public class CustomerHttpClient {
	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getInstance() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(20 * 1000);
		}
		return client;
	}

	public static HttpClient getHttpClient() {
		return getInstance().getHttpClient();
	}
}
