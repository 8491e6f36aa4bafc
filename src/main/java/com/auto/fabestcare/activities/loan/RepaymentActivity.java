/*
 * Shows repayment orders as three pages in a ViewPager, with a fixed three-column tab row above
 * it. Tab names and fragments are matched by index, in the order pending, in progress and repaid.
 * onPageSelected goes through changeLayout, which moves the pager without animation and asks
 * TabAdapter to highlight the matching tab.
 */
package com.auto.fabestcare.activities.loan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.adapter.TabAdapter;
import com.auto.fabestcare.activities.loan.adapter.ViewPagerFragmentAdapter;
import com.auto.fabestcare.activities.loan.fragment.MyCallCarOrderFragmentEight;
import com.auto.fabestcare.activities.loan.fragment.RepaymentOneFragment;
import com.auto.fabestcare.activities.loan.fragment.RepaymentTwoFragment;
import com.auto.fabestcare.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RepaymentActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView title_name;
    private LinearLayout lin_back;
    private RecyclerView tab_ly;
    private List<String> names = new ArrayList<>();
    /**
     * Index 0 holds MyCallCarOrderFragmentEight, paired with the first tab label.
     */
    public Fragment[] mFragments = new Fragment[3];
    private TabAdapter adapter;
    private ViewPager vp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        title_name = findViewById(R.id.title_name);
        lin_back = findViewById(R.id.lin_back);
        // The title uses the same order-list text as the loan order screen.
        title_name.setText("订单列表");
        lin_back.setVisibility(View.VISIBLE);

        names.add("待还款");
        names.add("还款中");
        names.add("已还款");
        tab_ly = findViewById(R.id.tab_lv);
        // Three columns for three names puts all tabs in one row that does not scroll.
        tab_ly.setLayoutManager(new GridLayoutManager(this, 3));

        vp = findViewById(R.id.vp);
        // A limit of 2 keeps all three pages attached wherever the user is.
        vp.setOffscreenPageLimit(2);
        vp.addOnPageChangeListener(this);

        mFragments[0] = new MyCallCarOrderFragmentEight();
        mFragments[1] = new RepaymentOneFragment();
        mFragments[2] = new RepaymentTwoFragment();

        vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragments));
        // TabAdapter receives the names and the pager; unlike YWTabAdapter it is not given the
        // RecyclerView.
        adapter = new TabAdapter(this, names, vp);
        tab_ly.setAdapter(adapter);

        lin_back.setOnClickListener(this);
    }



    /**
     * Public entry point for switching pages; false skips the scroll animation.
     */
    public void changeLayout(int position) {
        vp.setCurrentItem(position, false);
        changeBottomBar(position);
    }

    /**
     * Records the selected index in the adapter and redraws every tab.
     */
    private void changeBottomBar(int position) {
        adapter.setClickPosition(position);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        changeLayout(position);
    }

}
