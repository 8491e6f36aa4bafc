/*
 * Supplies a three-page pager where each page is a GuideFragment created with its own index 0, 1
 * or 2.
 */
package com.auto.fabestcare.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.auto.fabestcare.fragments.GuideFragment;

public class MainAdapter extends FragmentPagerAdapter {

	private int mCount = 3;

	public MainAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Positions 0 to 2 pass their own position; any other position falls through and gets page
	 * index 1.
	 */
	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return GuideFragment.newInstance(position);
		case 1:
			return GuideFragment.newInstance(position);
		case 2:
			return GuideFragment.newInstance(position);
		}
		int i = position + 1;
		return GuideFragment.newInstance(1);
	}

	@Override
	public int getCount() {
		return mCount;
	}
}
