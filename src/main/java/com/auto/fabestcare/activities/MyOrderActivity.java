/*
 * Pairs two tab labels with a two-page ViewPager of order fragments. Tab clicks only move the
 * pager, and onPageSelected is the only place tab highlighting changes, so swipes and clicks stay
 * in step. The fragment array is filled once in onCreate and handed to OrderListPagerAdapter.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.OrderListPagerAdapter;
import com.auto.fabestcare.fragments.CareOrderFragment;
import com.auto.fabestcare.fragments.SingleOrderFragment;
import com.auto.fabestcare.views.BaseActivity;

/**
 * 我的订单：保养订单与单品订单两页
 */
public class MyOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private TextView title_name;
	private LinearLayout lin_back;
	private TextView tab_care, tab_single;
	private ViewPager order_vp;
	/**
	 * Index 0 is the care order page and index 1 the single-item page; the tab clicks and
	 * onPageSelected use the same indices.
	 */
	private Fragment[] fragments = new Fragment[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的订单");
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		tab_care = (TextView) findViewById(R.id.order_tab_care);
		tab_single = (TextView) findViewById(R.id.order_tab_single);
		lin_back.setOnClickListener(this);
		tab_care.setOnClickListener(this);
		tab_single.setOnClickListener(this);
		fragments[0] = new CareOrderFragment();
		fragments[1] = new SingleOrderFragment();
		order_vp = (ViewPager) findViewById(R.id.order_vp);
		order_vp.addOnPageChangeListener(this);
		order_vp.setAdapter(new OrderListPagerAdapter(getSupportFragmentManager(), fragments));
		// Setting the adapter does not report the first page through the listener, so page 0 is
		// selected by hand to highlight the first tab at start.
		onPageSelected(0);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.order_tab_care:
			order_vp.setCurrentItem(0);
			break;
		case R.id.order_tab_single:
			order_vp.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		tab_care.setSelected(position == 0);
		tab_single.setSelected(position == 1);
	}
}
