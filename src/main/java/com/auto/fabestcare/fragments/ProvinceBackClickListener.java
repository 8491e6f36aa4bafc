/*
 * Back on the province list sets the static ProvinceCityActivity.currentPage, which outlives any
 * one activity, to 0 and then closes the activity.
 */
package com.auto.fabestcare.fragments;

import android.view.View;

import com.auto.fabestcare.activities.ProvinceCityActivity;

class ProvinceBackClickListener implements View.OnClickListener {
	final ProvinceFragmnet fragment;

	ProvinceBackClickListener(ProvinceFragmnet fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ProvinceCityActivity.currentPage = 0;
		fragment.getActivity().finish();
	}
}
