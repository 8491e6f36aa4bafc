/*
 * Shows a pull-to-refresh list of forum entries, with a no-network panel shown in its place when
 * offline. onCreateView inflates the layout, finds the views and wires listeners, then sets up
 * refresh from the top. It then fills the list with a fixed string array only if the network is
 * up. refreshList repeats that same online check and adapter setup, and the list and panel are
 * always shown opposite to each other.
 */
package com.auto.fabestcare.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.NetworkUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BbsListFragment extends Fragment {

	private Context context;
	private PullToRefreshListView listView;
	private TextView titleView;
	private LinearLayout backButton;
	private RelativeLayout noNetworkLayout;
	private Button retryButton;
	private ImageView imageView;
	private int selectedIndex = 0;
	/**
	 * These three fixed strings are the only data the adapter ever shows.
	 */
	private String[] sampleItems = {"aa" , "bb" , "cc"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragment = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_bbslist, null);
		context = fragment.getContext();
		Drawable drawable = getResources().getDrawable(R.color.white);
		fragment.setBackgroundDrawable(drawable);
		initViews(fragment);
		// Runs after initViews because it uses listView, which initViews looks up.
		configurePullToRefresh();

		// On success the list is shown and the panel hidden; offline gives the reverse, so only
		// one is visible.
		if (NetworkUtils.isNetworkAvailable(context)) {
			listView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
			listView.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1,
					sampleItems));
		} else {
			noNetworkLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		return fragment;
	}

	private void configurePullToRefresh() {
		// Only the top edge can be pulled to refresh; loading more at the bottom is off.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setScrollingWhileRefreshingEnabled(true);
		// Labels are applied to the start (header) loading layout only, which matches the
		// PULL_FROM_START mode.
		ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(true,
				false);
		loadingLayout.setPullLabel("下拉刷新...");
		loadingLayout.setRefreshingLabel("正在刷新...");
		loadingLayout.setReleaseLabel("放开以刷新...");

		listView.setOnRefreshListener(new BbsRefreshListener(this));
		listView.setOnItemClickListener(new BbsItemClickListener(this));
		// The context menu is registered on the inner ListView that the pull-to-refresh wrapper
		// holds.
		registerForContextMenu(listView.getRefreshableView());
	}

	private void initViews(View fragment) {
		listView = (PullToRefreshListView) fragment
				.findViewById(R.id.bbs_listView);
		titleView = (TextView) fragment.findViewById(R.id.title_name);
		titleView.setText("保养学院精选");
		backButton = (LinearLayout) fragment.findViewById(R.id.back);
		noNetworkLayout = (RelativeLayout) fragment
				.findViewById(R.id.default_noNetWork);
		retryButton = (Button) fragment.findViewById(R.id.default_btn);
		imageView = (ImageView) fragment.findViewById(R.id.imageView);
		imageView.setVisibility(View.VISIBLE);
		// Listeners are bound only after every view they touch has been found above.
		bindListeners();
	}

	/**
	 * A fresh adapter is built on each call, so the list always resets to the three sample items.
	 */
	public void refreshList() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			/** 有网络 */
			listView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
			listView.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1,
					sampleItems));
		} else {
			/** 网络不可用 */
			noNetworkLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		imageView.setOnClickListener(new ListImageClickListener(this));
		backButton.setOnClickListener(new ListBackClickListener(this));
		retryButton.setOnClickListener(new ListRetryClickListener(this));
	}
}
