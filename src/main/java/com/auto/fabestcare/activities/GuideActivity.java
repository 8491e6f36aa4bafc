/*
 * Sets up the guide layout and fills its ViewPager with a MainAdapter over the support fragment
 * manager; the number and content of pages are left to that adapter.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.MainAdapter;

/**
 * 首次启动的引导页，每页一个 GuideFragment
 */
public class GuideActivity extends FragmentActivity {

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
		viewPager.setAdapter(new MainAdapter(getSupportFragmentManager()));
	}
}
