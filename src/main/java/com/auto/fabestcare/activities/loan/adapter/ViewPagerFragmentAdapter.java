/*
 * Serves a fixed array of fragments to a ViewPager. getItem returns fs[i] for page i, and getCount
 * returns the array length as the page count.
 */
package com.auto.fabestcare.activities.loan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
	private Fragment[] fs;

	public ViewPagerFragmentAdapter(FragmentManager fm, Fragment[] fs) {
		super(fm);
		this.fs = fs;
	}

	@Override
	public Fragment getItem(int arg0) {
		return fs[arg0];
	}

	@Override
	public int getCount() {
		return fs.length;
	}
}
