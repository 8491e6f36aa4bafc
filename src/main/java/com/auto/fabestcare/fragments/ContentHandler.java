/*
 * Handler that keeps a reference to its BbsContentFragment.
 */
package com.auto.fabestcare.fragments;

import android.os.Handler;

class ContentHandler extends Handler {
	final BbsContentFragment fragment;

	ContentHandler(BbsContentFragment mFrfragment) {
		fragment = mFrfragment;
	}
}
