/*
 * A ProgressDialog made by a factory that sets the message, cancelability and cancel listener in
 * one call. create is the same factory under another name, and setLoadingText changes the message
 * afterwards.
 */
package com.auto.fabestcare.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 旧版页面的加载框
 */
public class LoadingDialog2 extends ProgressDialog {

	public LoadingDialog2(Context context) {
		super(context);
	}

	public static LoadingDialog2 createDialog(Context context, String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog2 dialog = new LoadingDialog2(context);
		dialog.setMessage(message);
		// The dialog is only built here, not shown; the caller must call show.
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	public static LoadingDialog2 create(Context context, String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		return createDialog(context, message, cancelable, cancelListener);
	}

	public void setLoadingText(String text) {
		setMessage(text);
	}
}
