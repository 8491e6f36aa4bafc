/*
 * Looks up the tapped row in the activity's provinces array by position, puts that entry in the
 * result intent and closes the activity.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the chosen plate prefix as "short_name" with result code 2.
 */
class ProvinceClickListener implements AdapterView.OnItemClickListener {
	final AddrActivity activity;

	ProvinceClickListener(AddrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// position indexes provinces directly, so the list must show the array in the same order.
		data.putExtra("short_name", activity.provinces[position]);
		activity.setResult(2, data);
		activity.finish();
	}
}
