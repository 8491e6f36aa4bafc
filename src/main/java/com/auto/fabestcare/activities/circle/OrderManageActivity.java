/*
 * Shows two order lists as swipeable pages under a two-tab header and keeps the header in step
 * with the visible page. Tapping a tab calls clickLable to recolor the labels and show that tab's
 * underline, then moves the pager. Swiping instead reaches onPageSelected, which calls clickLable
 * with the new index, so both routes leave the header in the same state. The fragments list is
 * filled once in initView and read by index in PagerAda, so page 0 is PayFragment and page 1 is
 * UnPayFragment.
 */
package com.auto.fabestcare.activities.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.fragment.PayFragment;
import com.auto.fabestcare.activities.circle.fragment.UnPayFragment;
import com.auto.fabestcare.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderManageActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private LinearLayout lin_back, pay_ll, unPay_ll;
	private TextView title_name, lable_1, tag_1, lable_2, tag_2;
	private ViewPager vp;
	private PayFragment payFragment;
	private UnPayFragment unPayFragment;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Color ints resolved once in onCreate; red is the highlight for the selected tab label, black
	 * for the other.
	 */
	private int black, red;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermanage);
		black = getResources().getColor(R.color.black_222222);
		red = getResources().getColor(R.color.orange);
		initView();
	}

	private void initView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("订单管理");
		pay_ll = (LinearLayout) findViewById(R.id.pay_ll);
		unPay_ll = (LinearLayout) findViewById(R.id.unPay_ll);
		lable_1 = (TextView) findViewById(R.id.lable_1);
		tag_1 = (TextView) findViewById(R.id.tag_1);
		lable_2 = (TextView) findViewById(R.id.lable_2);
		tag_2 = (TextView) findViewById(R.id.tag_2);
		vp = (ViewPager) findViewById(R.id.vp);

		// Order of adding fixes the page indices that mOnClick and clickLable use: 0 for the paid
		// list, 1 for the unpaid list.
		payFragment = new PayFragment();
		unPayFragment = new UnPayFragment();
		fragments.add(payFragment);
		fragments.add(unPayFragment);
		// Set only after both fragments are in the list, because getCount and getItem read it
		// directly.
		vp.setAdapter(new PagerAda(getSupportFragmentManager()));
		lin_back.setOnClickListener(this);
		pay_ll.setOnClickListener(this);
		unPay_ll.setOnClickListener(this);
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.pay_ll:
			clickLable(0);
			vp.setCurrentItem(0);
			break;
		case R.id.unPay_ll:
			clickLable(1);
			vp.setCurrentItem(1);
			break;
		case R.id.lin_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Serves pages straight from the activity's fragments list, so its page count is the list
	 * size.
	 */
	class PagerAda extends FragmentPagerAdapter {

		public PagerAda(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	/**
	 * Only indices 0 and 1 change the header; any other value leaves labels and tags as they were.
	 */
	public void clickLable(int position) {
		if (position == 0) {
			lable_1.setTextColor(red);
			lable_2.setTextColor(black);
			tag_1.setVisibility(View.VISIBLE);
			tag_2.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			lable_1.setTextColor(black);
			lable_2.setTextColor(red);
			tag_1.setVisibility(View.INVISIBLE);
			tag_2.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Fires on swipes and also after setCurrentItem moves to a different page, so the header
	 * follows the pager however the page changed.
	 */
	@Override
	public void onPageSelected(int arg0) {
		clickLable(arg0);

	}

}
