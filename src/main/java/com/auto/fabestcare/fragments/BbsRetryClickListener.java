/*
 * A tap on the forum content page's retry view hands off to loadContentIfOnline.
 */
package com.auto.fabestcare.fragments;

import android.view.View;

class BbsRetryClickListener implements View.OnClickListener {
	final BbsContentFragment fragment;

	BbsRetryClickListener(BbsContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadContentIfOnline();
	}
}
