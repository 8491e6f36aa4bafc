/*
 * Back on the forum list finishes the whole hosting activity rather than switching fragments.
 */
package com.auto.fabestcare.fragments;

import android.view.View;

class ListBackClickListener implements View.OnClickListener {
	final BbsListFragment fragment;

	ListBackClickListener(BbsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
