package com.auto.fabestcare.fragments;

import android.view.View;

/**
 * The title bar's refresh image reloads the page.
 */
class ContentImageClickListener implements View.OnClickListener {
	final BbsContentFragment fragment;

	ContentImageClickListener(BbsContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.webView.reload();
	}
}
