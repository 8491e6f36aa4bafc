/*
 * Small network helpers: one reports whether an active network is available, another gives the
 * device's Wi-Fi IPv4 address as dotted text.
 */
package com.auto.fabestcare.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class IPNetWorkUtils {
	public static boolean checkEnable(Context paramContext) {
		boolean i = false;
		NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext.getSystemService("connectivity"))
				.getActiveNetworkInfo();
		if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable()))
			i = true;
		return i;
	}

	/**
	 * The int holds the address low byte first, so the parts are emitted from the lowest byte up.
	 * For example, 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF keeps each part in 0..255, even
	 * for negative ints.
	 */
	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	/**
	 * Any exception returns null. When there is no Wi-Fi address, the int is 0 and the text is
	 * 0.0.0.0.
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int i = wifiInfo.getIpAddress();
			return int2ip(i);
		} catch (Exception ex) {
			return null;
		}
	}
}
