/*
 * Pulling down the forum list reloads it through refreshList, then ends the pull animation as soon
 * as that call returns.
 */
package com.auto.fabestcare.fragments;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BbsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final BbsListFragment fragment;

	BbsRefreshListener(BbsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.refreshList();
		refreshView.onRefreshComplete();
	}
}
