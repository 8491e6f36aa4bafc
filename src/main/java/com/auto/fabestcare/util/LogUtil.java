/*
 * Both methods log only while the private flag is true; the flag starts false and has no setter.
 */
package com.auto.fabestcare.util;

import android.util.Log;

public class LogUtil {
	private static boolean flag = false;

	public static void setLog_i(String tag, String msg) {
		if (flag)
			Log.i(tag, msg);
	}

	public static void setLog_e(String msg) {
		if (flag)
			Log.e("aaa", msg);

	}
}
