package com.auto.fabestcare.fragments;

import android.view.View;

import com.auto.fabestcare.activities.BbsActivity;

/**
 * Steps back in the page, or back to the list when there is no earlier page.
 */
class BbsBackClickListener implements View.OnClickListener {
	final BbsContentFragment fragment;

	BbsBackClickListener(BbsContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.goBack()) {
			((BbsActivity) fragment.getActivity()).showFragment(0);
		}
	}
}
