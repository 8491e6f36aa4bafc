package com.auto.fabestcare.fragments;

import com.auto.fabestcare.util.ToastUtil;

/**
 * Ends the pull-up once every page is loaded.
 */
class CourseLoadEndRunnable implements Runnable {
	final CourseFragment fragment;

	CourseLoadEndRunnable(CourseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshList.onRefreshComplete();
		ToastUtil.showToast("没有更多数据", fragment.context);
	}
}
