package com.auto.fabestcare.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full 11-digit number is checked with the server; CheckPhoneTask enables the code button for a
 * registered number and sends an unknown one to registration.
 */
class PhoneTextWatcher implements TextWatcher {
	final ForgetActivity activity;

	PhoneTextWatcher(ForgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.btn_check.setEnabled(false);
		if (s.length() == 11) {
			activity.new CheckPhoneTask(activity).execute(s.toString());
		}
	}
}
