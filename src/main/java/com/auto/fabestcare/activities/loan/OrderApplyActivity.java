/*
 * Hosts the three loan-application pages in a ViewPager, with a tab row above it that both drives
 * and mirrors the page. initView creates the three fragments in mFragments, gives that array to
 * the pager adapter, opens the page named by the "position" extra and marks its tab. A tab tap
 * only moves the pager; the pager's onPageSelected then moves the highlight, so the selection
 * always flows through the pager.
 */
package com.auto.fabestcare.activities.loan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.adapter.ViewPagerFragmentAdapter;
import com.auto.fabestcare.activities.loan.fragment.ApplyOneFragment;
import com.auto.fabestcare.activities.loan.fragment.ApplyThreeFragment;
import com.auto.fabestcare.activities.loan.fragment.ApplyTwoFragment;
import com.auto.fabestcare.views.BaseActivity;

/**
 * 提车贷---申请资料：三页分别提交申请资料、协议与付款凭证。"position" 为打开的页，"id" 为修改的订单
 */
public class OrderApplyActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private TextView title_name;
	private LinearLayout lin_back;
	/**
	 * Index i of tabs matches page i of the pager, and onPageSelected relies on that order.
	 */
	private TextView[] tabs = new TextView[3];
	private ViewPager apply_vp;
	/**
	 * The adapters of pages 1 and 2 reach their fragments through this array.
	 */
	public Fragment[] mFragments = new Fragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_apply);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("提交资料");
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);
		tabs[0] = (TextView) findViewById(R.id.apply_tab_one);
		tabs[1] = (TextView) findViewById(R.id.apply_tab_two);
		tabs[2] = (TextView) findViewById(R.id.apply_tab_three);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		mFragments[0] = new ApplyOneFragment();
		mFragments[1] = new ApplyTwoFragment();
		mFragments[2] = new ApplyThreeFragment();
		apply_vp = (ViewPager) findViewById(R.id.apply_vp);
		// A limit of 2 keeps both other pages alive from any page, so all three fragment views
		// stay created and what was entered on them survives switching tabs.
		apply_vp.setOffscreenPageLimit(2);
		apply_vp.addOnPageChangeListener(this);
		apply_vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragments));
		// Defaults to the first page when the extra is missing.
		int position = getIntent().getIntExtra("position", 0);
		apply_vp.setCurrentItem(position);
		// When the opening page is 0, the pager already shows it and sends no onPageSelected, so
		// this direct call is what marks the first tab.
		onPageSelected(position);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.apply_tab_one:
			apply_vp.setCurrentItem(0);
			break;
		case R.id.apply_tab_two:
			apply_vp.setCurrentItem(1);
			break;
		case R.id.apply_tab_three:
			apply_vp.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Selects only the tab whose index equals the page; for example, page 1 selects tabs[1] and
	 * clears tabs[0] and tabs[2].
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
	}
}
