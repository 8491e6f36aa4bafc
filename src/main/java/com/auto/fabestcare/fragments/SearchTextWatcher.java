/*
 * Refilters the discover fragment's merchants after every edit of the search box, passing the
 * whole current text; the two other hooks are left empty.
 */
package com.auto.fabestcare.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final DiscoverFragment fragment;

	SearchTextWatcher(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.filterMerchants(s.toString());
	}
}
