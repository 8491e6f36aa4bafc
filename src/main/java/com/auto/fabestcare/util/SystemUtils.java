/*
 * Converts dp to pixels, rounded to nearest (2 dp at density 2 gives 4), and hides the soft
 * keyboard of the window owning the given token.
 */
package com.auto.fabestcare.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hint(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0);
	}
}
