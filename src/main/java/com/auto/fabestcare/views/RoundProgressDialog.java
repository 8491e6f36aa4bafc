/*
 * A ProgressDialog whose getInstance builds a new dialog on each call, setting its message,
 * cancelability and cancel listener without showing it.
 */
package com.auto.fabestcare.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 转圈等待框
 */
public class RoundProgressDialog extends ProgressDialog {

	public RoundProgressDialog(Context context) {
		super(context);
	}

	public static RoundProgressDialog getInstance(Context context, String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		RoundProgressDialog dialog = new RoundProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
