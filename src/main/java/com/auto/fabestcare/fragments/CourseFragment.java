/*
 * Shows a paged list of courses in a pull-to-refresh list and opens the tapped course in
 * FocusActivity. onCreateView builds the empty list and its adapter and wires up the list.
 * onActivityCreated then fetches the current page through the shared HTTP client and hands the
 * reply, with a flag for whether it is a load-more, to CourseResponseHandler. currentPage and
 * totalPages are the paging state that loadMore compares. The refresh and scroll listener classes
 * are given this fragment so they can reach that state and call its methods.
 */
package com.auto.fabestcare.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.FocusActivity;
import com.auto.fabestcare.adapters.CourseAdapter;
import com.auto.fabestcare.bean.Course_itemBean;
import com.auto.fabestcare.util.HttpUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	Context context;
	private ListView listView;
	public PullToRefreshListView refreshList;
	List<Course_itemBean> courseItems;
	CourseAdapter courseAdapter;
	ImageView backTop;

	/**
	 * 分页页码
	 */
	int currentPage = 1;
	/**
	 * Both start at 1, so loadMore reports more data until currentPage passes totalPages.
	 */
	int totalPages = 1;

	/**
	 * 标题
	 */
	private TextView titleName;

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_course_new, null);
		context = contentView.getContext();
		contentView.setBackgroundDrawable(getResources().getDrawable(
				R.color.white)); // 修改背景色
		// The client must be set here, before onActivityCreated calls loadData, which uses it.
		httpClient = HttpUtil.getClient();

		courseItems = new ArrayList<Course_itemBean>();
		// The adapter is built over courseItems, and onItemClick indexes the same list by
		// position, so both must see the same items.
		courseAdapter = new CourseAdapter(context, courseItems);

		initViews(contentView);
		setupListView();
		return contentView;
	};

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData(false);
	}

	protected void initViews(View contentView) {
		backTop = (ImageView) contentView.findViewById(R.id.back_top);
		backTop.setOnClickListener(this);

		refreshList = (PullToRefreshListView) contentView
				.findViewById(R.id.course_listView);
		titleName = (TextView) contentView.findViewById(R.id.title_name);
		titleName.setText(R.string.sholl);
	}

	boolean hasScrolled = false;

	public void setupListView() {
		// BOTH allows pulling down to refresh (header labels below) and pulling up to load more
		// (footer labels). Both gestures go to CourseRefreshListener.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		refreshList.setScrollingWhileRefreshingEnabled(true);

		com.handmark.pulltorefresh.library.ILoadingLayout header = refreshList.getLoadingLayoutProxy(
				true, false);
		header.setPullLabel("刷新...");
		header.setRefreshingLabel("正在刷新...");
		header.setReleaseLabel("放开刷新...");

		com.handmark.pulltorefresh.library.ILoadingLayout footer = refreshList.getLoadingLayoutProxy(
				false, true);
		footer.setPullLabel("加载更多...");
		footer.setRefreshingLabel("正在加载...");
		footer.setReleaseLabel("放开加载...");

		refreshList.setOnRefreshListener(new CourseRefreshListener(
				this));
		refreshList.setOnItemClickListener(this);
		refreshList
				.setOnScrollListener(new CourseScrollListener(this));
		// loadMore posts to listView and onClick scrolls it, so setupListView must have run before
		// either is used.
		listView = refreshList.getRefreshableView();
		registerForContextMenu(listView);
		refreshList.setAdapter(courseAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics page timing, which the matching onPageEnd in onPause closes.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");

	}

	private AsyncHttpClient httpClient;

	/**
	 * 加载数据
	 * 
	 * @param loadMore
	 *            是否加载更多
	 */
	public void loadData(final boolean loadMore) {
		// currentPage is sent as the page query parameter. loadMore only decides whether the list
		// has ended and never fetches.
		httpClient.get("http://shop.servicehub.example/appsnew/byxy?fid=25&&page=" + currentPage,
				new CourseResponseHandler(this, loadMore));
	}

	/**
	 * 加载更多
	 * 
	 * @return true 全部加载完成 false 继续加载数据
	 */
	public boolean loadMore() {
		// Example: currentPage 2 with totalPages 1 posts CourseLoadEndRunnable to the list's queue
		// and returns true. currentPage 1 with totalPages 1 returns false.
		if (currentPage > totalPages) {
			listView.post(new CourseLoadEndRunnable(this));
			return true;
		}
		return false;
	}

	private LinearLayout loadingLayout;
	private LinearLayout emptyLayout;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Until the first page arrives the list is empty, so a tap shows a wait message instead of
		// indexing into it.
		if (courseItems == null || courseItems.size() == 0) {
			ToastUtil.showToast("请稍等", getActivity());
			return;
		}
		Intent intent = new Intent();
		// The clicked position is 1 ahead of the index in courseItems (the refresh header), so
		// position 1 opens the first course.
		intent.putExtra("url",
				"http://www.servicehub.example/ycyd?id="
						+ courseItems.get(position - 1).id);
		intent.putExtra("name", "CourseFragment");
		intent.setClass(context, FocusActivity.class);
		context.startActivity(intent);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top:
			// Jumping to item 10 first keeps the smooth scroll to the top short, however far down
			// the list is. This only happens while hasScrolled is false.
			if (!hasScrolled) {
				listView.setSelection(10);
				listView.smoothScrollToPosition(0);
			}
			break;
		}
	}
}
