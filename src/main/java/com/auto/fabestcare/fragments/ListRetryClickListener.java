/*
 * The retry view on the forum list reloads it with the same refreshList call.
 */
package com.auto.fabestcare.fragments;

import android.view.View;

class ListRetryClickListener implements View.OnClickListener {
	final BbsListFragment fragment;

	ListRetryClickListener(BbsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.refreshList();
	}
}
