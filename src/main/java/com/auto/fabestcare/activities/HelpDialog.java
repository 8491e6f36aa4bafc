/*
 * A themed Dialog whose setLayout sets a layout resource as the dialog's content view.
 */
package com.auto.fabestcare.activities;

import android.app.Dialog;
import android.content.Context;

/**
 * 帮助说明对话框
 */
public class HelpDialog extends Dialog {

	public HelpDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setLayout(int layoutResID) {
		setContentView(layoutResID);
	}
}
