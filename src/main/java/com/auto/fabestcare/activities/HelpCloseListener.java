package com.auto.fabestcare.activities;

import android.view.View;

/**
 * Dismisses the given help dialog on click; the activity passed to the constructor is not kept.
 */
class HelpCloseListener implements View.OnClickListener {
	final HelpDialog dialog;

	HelpCloseListener(IllegalActivity activity, HelpDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
