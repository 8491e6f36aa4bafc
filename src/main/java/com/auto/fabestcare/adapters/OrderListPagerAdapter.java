/*
 * Pages a fixed array of fragments: a position indexes the array directly and the page count is
 * the array's length.
 */
package com.auto.fabestcare.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class OrderListPagerAdapter extends FragmentPagerAdapter {
	
	private Fragment[] fragments;
	
	public OrderListPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

}
