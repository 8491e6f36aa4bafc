/*
 * ProgressDialog with a message setter and a static stamp for the latest request.
 */
package com.auto.fabestcare.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 违章查询的加载框；requestTime记下最近一次请求的时间，用来认出过时的结果
 */
public class LoadingDialog extends ProgressDialog {
	/**
	 * One static value shared by all dialogs; QueryTask compares its own stamp with it when an
	 * answer arrives.
	 */
	public static long requestTime;

	public LoadingDialog(Context context) {
		super(context);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}

	public void setLoadingText(String text) {
		setMessage(text);
	}
}
