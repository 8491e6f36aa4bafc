/*
 * Shows messages through one reused static toast built from R.layout.toast_layout, centred and
 * long. Repeated calls replace the text of that toast instead of creating new ones.
 */
package com.auto.fabestcare.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.auto.fabestcare.R;

public class ToastUtil {
	private static Toast mToast;

	public static void showToast(String text, Context context) {
		// Only the first call inflates the layout and sets the gravity; later calls just update
		// the text and duration.
		if (mToast == null) {
			mToast = new Toast(context.getApplicationContext());
			View view = View.inflate(context, R.layout.toast_layout, null);
			mToast.setView(view);
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}

	public static void cancleToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
