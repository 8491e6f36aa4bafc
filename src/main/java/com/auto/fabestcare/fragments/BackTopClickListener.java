/*
 * Jumps the discover list straight back to its first row when the back-to-top view is tapped.
 */
package com.auto.fabestcare.fragments;

import android.view.View;

class BackTopClickListener implements View.OnClickListener {
	final DiscoverFragment fragment;

	BackTopClickListener(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.listView.setSelection(0);
	}
}
