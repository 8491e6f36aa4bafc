package com.auto.fabestcare.fragments;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling down reloads the first page; pulling up loads the next page until the last one.
 */
class CourseRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final CourseFragment fragment;

	CourseRefreshListener(CourseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.currentPage = 1;
		fragment.loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.currentPage++;
		if (!fragment.loadMore()) {
			fragment.loadData(true);
		}
	}
}
