package com.auto.fabestcare.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the dialer with the number shown in the clicked text.
 */
class PhoneClickListener implements View.OnClickListener {
	final OrderFormActivity activity;

	PhoneClickListener(OrderFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("tel:" + ((TextView) v).getText().toString().trim());
		activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
	}
}
