/*
 * Builds a confirm dialog showing the item name and price; confirming starts an Alipay payment,
 * and cancelling only closes the dialog.
 */
package com.auto.fabestcare.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 旧版支付页的支付宝确认框；确认后支付宝的结果串以1交给调用者的handler
 */
public class PayDialogHelper {

	public static Dialog create(final Activity activity, final Handler handler, String title,
			final String name, final String price, final String orderSn) {
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(name + "\n支付金额：" + price + "元")
				.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BasePayUtil payUtil = new PayUtils(activity, name, price, orderSn, "");
						// Swapping in the caller's handler sends the result to it instead of
						// opening the result screen; the sign passed is empty.
						payUtil.handler = handler;
						payUtil.pay();
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}
}
