/*
 * Tracks whether the course list is moving and fades a back-to-top view in or out as the first
 * visible row crosses index 10.
 */
package com.auto.fabestcare.fragments;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;

/**
 * Shows the back-to-top image below row 10; hasScrolled is true while the list moves.
 */
class CourseScrollListener implements AbsListView.OnScrollListener {
	final CourseFragment fragment;

	CourseScrollListener(CourseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		fragment.hasScrolled = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Checking the visibility first starts each fade only once per crossing, not on every
		// scroll event; e.g. scrolling from row 8 to 12 fades in once, when row 10 becomes first.
		if (firstVisibleItem >= 10) {
			if (fragment.backTop.getVisibility() == View.GONE) {
				AlphaAnimation anima = new AlphaAnimation(0, 1);
				anima.setDuration(1000);
				fragment.backTop.setVisibility(View.VISIBLE);
				fragment.backTop.startAnimation(anima);
			}
		} else {
			if (fragment.backTop.getVisibility() == View.VISIBLE) {
				AlphaAnimation anima = new AlphaAnimation(1, 0);
				anima.setDuration(1000);
				fragment.backTop.setVisibility(View.GONE);
				fragment.backTop.startAnimation(anima);
			}
		}
	}
}
