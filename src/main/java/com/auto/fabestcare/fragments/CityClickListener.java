package com.auto.fabestcare.fragments;

import android.content.Intent;
import android.view.View;

import com.auto.fabestcare.activities.OrderByLocationActivity;

/**
 * Opens the city choice; the chosen city shows when the fragment resumes.
 */
class CityClickListener implements View.OnClickListener {
	final DiscoverFragment fragment;

	CityClickListener(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.context, OrderByLocationActivity.class));
	}
}
