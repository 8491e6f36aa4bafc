/*
 * Shows the loan order list as eight status pages in a ViewPager, with a horizontally scrolling
 * row of tab labels above it. Tab labels in yw_names and fragments in yw_mFragments are matched by
 * index, so both must keep the same order and length. A swipe triggers onPageSelected, which goes
 * through the public changeLayout to move the pager and tell YWTabAdapter which tab to highlight.
 * YWTabAdapter is given both the tab RecyclerView and the pager.
 */
package com.auto.fabestcare.activities.loan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.adapter.ViewPagerFragmentAdapter;
import com.auto.fabestcare.activities.loan.adapter.YWTabAdapter;
import com.auto.fabestcare.activities.loan.fragment.MyCallCarOrderFragmentFive;
import com.auto.fabestcare.activities.loan.fragment.MyCallCarOrderFragmentFour;
import com.auto.fabestcare.activities.loan.fragment.MyCallCarOrderFragmentNine;
import com.auto.fabestcare.activities.loan.fragment.MyCallCarOrderFragmentOne;
import com.auto.fabestcare.activities.loan.fragment.MyCallCarOrderFragmentSeven;
import com.auto.fabestcare.activities.loan.fragment.MyCallCarOrderFragmentSix;
import com.auto.fabestcare.activities.loan.fragment.MyCallCarOrderFragmentThree;
import com.auto.fabestcare.activities.loan.fragment.MyCallCarOrderFragmentTwo;
import com.auto.fabestcare.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提车贷---订单列表
 */
public class MyCallCarOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	private TextView title_name;
	private LinearLayout lin_back;
	private RecyclerView yw_tab_ly;
	private List<String> yw_names = new ArrayList<>();
	/**
	 * Eight slots, one per tab name; index 7, the last label, holds MyCallCarOrderFragmentNine.
	 */
	public Fragment[] yw_mFragments = new Fragment[8];
	private YWTabAdapter yw_adapter;
	private ViewPager yw_vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_callcar_order);
		initView();
	}

	private void initView() {
		title_name = (TextView)findViewById(R.id.title_name);
		lin_back = (LinearLayout)findViewById(R.id.lin_back);
		title_name.setText("订单列表");
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);
		yw_names.add("全部");
		yw_names.add("申请中");
		yw_names.add("待上传资料");
		yw_names.add("待审批");
		yw_names.add("待签约");
		yw_names.add("放款中");
		yw_names.add("已放款");
		yw_names.add("已关闭");

		yw_tab_ly = (RecyclerView) findViewById(R.id.tab_lv);
		// A single horizontal row, so the eight labels scroll sideways instead of wrapping.
		yw_tab_ly.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		
		yw_vp = (ViewPager) findViewById(R.id.vp);
		// A limit of 7 keeps all eight pages attached to the pager from any position.
		yw_vp.setOffscreenPageLimit(7);
		yw_vp.addOnPageChangeListener(this);
		
		yw_mFragments[0] = new MyCallCarOrderFragmentOne();
		yw_mFragments[1] = new MyCallCarOrderFragmentTwo();
		yw_mFragments[2] = new MyCallCarOrderFragmentThree();
		yw_mFragments[3] = new MyCallCarOrderFragmentFour();	
		yw_mFragments[4] = new MyCallCarOrderFragmentFive();	
		yw_mFragments[5] = new MyCallCarOrderFragmentSix();
		yw_mFragments[6] = new MyCallCarOrderFragmentSeven();
        yw_mFragments[7] = new MyCallCarOrderFragmentNine();
		// The fragments are created once here and handed to the adapter as an array.
		yw_vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(),
				yw_mFragments));
		
		yw_adapter = new YWTabAdapter(this,yw_names,yw_tab_ly,yw_vp);
		yw_tab_ly.setAdapter(yw_adapter);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		}
	}
	
	/**
	 * Passing false jumps without the scroll animation; when called from onPageSelected the pager
	 * is already on that item, so only the tab highlight changes.
	 */
	public void changeLayout(int position) {
		yw_vp.setCurrentItem(position, false);
		changeBottomBar(position);
	}

	/**
	 * Stores the highlighted index in the adapter and redraws all tab items.
	 */
	private void changeBottomBar(int position) {
		yw_adapter.setClickPosition(position);
		yw_adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Every swipe-driven page change also updates the tab strip through changeLayout.
	 */
	@Override
	public void onPageSelected(int position) {
		changeLayout(position);
	}

}
