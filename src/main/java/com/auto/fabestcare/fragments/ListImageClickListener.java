/*
 * Reloads the forum list through refreshList, the same call the retry view and the pull-to-refresh
 * use.
 */
package com.auto.fabestcare.fragments;

import android.view.View;

/**
 * The title bar's refresh image.
 */
class ListImageClickListener implements View.OnClickListener {
	final BbsListFragment fragment;

	ListImageClickListener(BbsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.refreshList();
	}
}
