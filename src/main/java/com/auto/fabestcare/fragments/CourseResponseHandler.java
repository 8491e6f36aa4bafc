/*
 * Receives one page of courses for CourseFragment. loadMore decides whether the page is appended
 * to courseItems or replaces them, and count updates totalPages; the adapter is told to redraw
 * afterwards.
 */
package com.auto.fabestcare.fragments;

import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.bean.CourseBean;
import com.auto.fabestcare.util.ToastUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Adds the loaded page of courses; a fresh load replaces the list. count is the number of pages.
 */
class CourseResponseHandler extends TextHttpResponseHandler {
	final CourseFragment fragment;
	final boolean loadMore;

	CourseResponseHandler(CourseFragment fragment, boolean loadMore) {
		this.fragment = fragment;
		this.loadMore = loadMore;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		fragment.refreshList.onRefreshComplete();
		CourseBean bean = JSON.parseObject(responseString, CourseBean.class);
		if (!loadMore) {
			fragment.courseItems.clear();
		}
		if (bean.list != null) {
			fragment.courseItems.addAll(bean.list);
		}
		fragment.totalPages = Integer.parseInt(bean.count);
		fragment.courseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		fragment.refreshList.onRefreshComplete();
		if (loadMore) {
			// Undoes the currentPage++ of a pull-up, so the next pull-up asks for the same page
			// again; a failed fresh load leaves currentPage as it is.
			fragment.currentPage--;
		}
		ToastUtil.showToast("数据加载失败，请重试", fragment.context);
	}
}
