package com.auto.fabestcare.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.auto.fabestcare.activities.BbsActivity;

/**
 * Opens the tapped entry on the content page; the entry's text is the address it loads.
 */
class BbsItemClickListener implements AdapterView.OnItemClickListener {
	final BbsListFragment fragment;

	BbsItemClickListener(BbsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BbsActivity activity = (BbsActivity) fragment.getActivity();
		activity.setCurrentTag(String.valueOf(parent.getItemAtPosition(position)));
		activity.showFragment(1);
		activity.refreshContent();
	}
}
