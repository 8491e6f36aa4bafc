/*
 * Returns the shared CustomerHttpClient instance rather than creating a client.
 */
package com.auto.fabestcare.util;

import com.loopj.android.http.AsyncHttpClient;

public class HttpUtil {

	public static AsyncHttpClient getClient() {
		return CustomerHttpClient.getInstance();
	}
}
