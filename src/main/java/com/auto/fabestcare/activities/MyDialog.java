package com.auto.fabestcare.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 自定义内容的对话框，关闭时可一并关闭所属界面
 */
public class MyDialog extends Dialog {

	private Context context;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void setDialogView(View view) {
		setContentView(view);
	}

	/**
	 * Cancels the dialog; with finish true the activity that opened it closes too.
	 */
	public void cancelAndFinish(boolean finish) {
		cancel();
		if (finish) {
			((Activity) context).finish();
		}
	}
}
