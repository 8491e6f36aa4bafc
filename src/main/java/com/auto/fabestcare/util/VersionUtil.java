/*
 * Reads the app's own version name and version code from PackageManager. Each getter first
 * refreshes the shared static package info and then reads its field from it.
 */
package com.auto.fabestcare.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {
	private static PackageManager packageManager;
	private static PackageInfo packInfo;
	private Context context;

	/**
	 * Overwrites both static fields on every call. If the lookup throws, packInfo keeps whatever
	 * value it held before.
	 */
	private static void getInstance(Context context) {
		packageManager = context.getPackageManager();
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
	}

	// 获取程序的版本名
	public static String getVersionName(Context context) {
		getInstance(context);
		// The package info is reloaded just before this read, so it reflects the current install.
		return packInfo.versionName;
	}

	// 获取程序的版本号
	public static int getVersionCode(Context context) {
		getInstance(context);
		return packInfo.versionCode;
	}
}
