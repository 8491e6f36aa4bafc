/*
 * Back on the city list asks the host to show page 0; the fragment's context must be a
 * ProvinceCityActivity or the cast fails.
 */
package com.auto.fabestcare.fragments;

import android.view.View;

import com.auto.fabestcare.activities.ProvinceCityActivity;

/**
 * Back from the cities to the provinces.
 */
class CityBackClickListener implements View.OnClickListener {
	final CityFragment fragment;

	CityBackClickListener(CityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		((ProvinceCityActivity) fragment.context).showPage(0);
	}
}
