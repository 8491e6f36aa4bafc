/*
 * Pages through a list of image paths in a ViewPager. It starts at a chosen index and keeps a
 * one-based counter such as 3/5 in step as the user swipes, and clicking the back bar closes it.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.views.BaseActivity;

import java.util.List;

public class PhotoPreviewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager photo_vp;
	private List<String> imgs;
	private int position;
	private TextView title_tv, num_tv;
	private LinearLayout title_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview_pager);
		// Both values come from the launching intent. The list must be present because initView
		// calls size() on it, and position defaults to 0.
		imgs = getIntent().getStringArrayListExtra("photo_path");
		position = getIntent().getIntExtra("position", 0);
		initView();
	}

	private void initView() {
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_ll.setVisibility(View.VISIBLE);
		title_tv = (TextView) findViewById(R.id.title_name);
		num_tv = (TextView) findViewById(R.id.num_tv);
		photo_vp = (ViewPager) findViewById(R.id.photo_vp);
		title_tv.setText("查看");
		title_ll.setOnClickListener(this);
		photo_vp.setOnPageChangeListener(this);
		photo_vp.setAdapter(new PhotoPreviewPagerAdapter(imgs, this));
		// Sets the counter directly before moving the pager to the start page, e.g. position 2
		// with five images shows 3/5.
		num_tv.setText((position + 1) + "/" + imgs.size());
		photo_vp.setCurrentItem(position);
	}

	@Override
	public void mOnClick(View v) {
		// The back bar is the only view this class registers a click listener on, so any click
		// here closes the screen.
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Converts the zero-based page index to the one-based counter on every page change.
		num_tv.setText((arg0 + 1) + "/" + imgs.size());
	}

}
