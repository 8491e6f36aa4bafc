/*
 * Sends every non-empty edit of the address box as a forward geocode request on the activity's
 * shared geoCoder. The request is only started here.
 */
package com.auto.fabestcare.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.GeoCodeOption;

/**
 * Looks up the typed address in the current city; the answer moves the result marker.
 */
class AddressTextWatcher implements TextWatcher {
	final SelectMyLoctionActivity3 activity;

	AddressTextWatcher(SelectMyLoctionActivity3 activity) {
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
		// Empty text sends nothing, so clearing the box leaves the marker where it is.
		if (TextUtils.isEmpty(s.toString())) {
			return;
		}
		BDLocation location = ((UILApplication) activity.getApplication()).getLocation();
		// Without a stored location the city becomes an empty string rather than null, so the
		// option can still be built.
		String city = location == null ? "" : location.getCity();
		activity.geoCoder.geocode(new GeoCodeOption().city(city).address(s.toString()));
	}
}
