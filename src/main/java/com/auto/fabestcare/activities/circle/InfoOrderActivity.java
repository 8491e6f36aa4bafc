/*
 * Shows the information confirmation orders in four tabs, each backed by its own fragment in a
 * ViewPager. The user type from UserUtil selects one of two fragment sets and label lists: types
 * "1" and "6" get the 4S fragments with "待填写" as the first tab, and every other type gets the ZH
 * fragments with "待确认". The tab strip follows the pager through onPageSelected, which calls
 * changeLayout to move the pager and tell TabAdapter which tab to highlight.
 */
package com.auto.fabestcare.activities.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.fragment.Fragment4SFour;
import com.auto.fabestcare.activities.circle.fragment.Fragment4SOne;
import com.auto.fabestcare.activities.circle.fragment.Fragment4SThree;
import com.auto.fabestcare.activities.circle.fragment.Fragment4STwo;
import com.auto.fabestcare.activities.circle.fragment.FragmentZHFour;
import com.auto.fabestcare.activities.circle.fragment.FragmentZHOne;
import com.auto.fabestcare.activities.circle.fragment.FragmentZHThree;
import com.auto.fabestcare.activities.circle.fragment.FragmentZHTwo;
import com.auto.fabestcare.activities.loan.adapter.TabAdapter;
import com.auto.fabestcare.activities.loan.adapter.ViewPagerFragmentAdapter;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InfoOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView title_name;
    private LinearLayout lin_back;
    /**
     * Tab labels in page order; this list and yw_mFragments both hold four entries, and they must
     * stay in the same order.
     */
    private List<String> yw_names = new ArrayList<String>();

    private ViewPager yw_vp;
    private RecyclerView yw_tab_ly;
    private TabAdapter yw_adapter;

    /**
     * One fragment per tab, filled in initView according to the user type.
     */
    public Fragment[] yw_mFragments = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_order);
        initView();
    }

    private void initView() {
        title_name = (TextView) findViewById(R.id.title_name);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);

        title_name.setText("信息确认单");

        lin_back.setVisibility(View.VISIBLE);
        lin_back.setOnClickListener(this);

        // User types "1" and "6" take the else branch; the same test is repeated below to choose
        // the fragments, so the two checks must stay in agreement.
        if (!UserUtil.getUserUtil(this).getResUserType().equals("1") && !UserUtil.getUserUtil(this).getResUserType().equals("6")) {
            yw_names.add("待确认");
            yw_names.add("待付订金");
            yw_names.add("已完成");
            yw_names.add("已取消");
        } else {
            yw_names.add("待填写");
            yw_names.add("待付订金");
            yw_names.add("已完成");
            yw_names.add("已取消");
        }

        yw_tab_ly = (RecyclerView) findViewById(R.id.tab_lv);
        // Four columns lay out all four tab labels in one row.
        yw_tab_ly.setLayoutManager(new GridLayoutManager(this, 4));   //设置横向四个tab
        yw_vp = (ViewPager) findViewById(R.id.vp);
        // With four pages, an offscreen limit of three keeps every fragment alive once created, so
        // switching tabs does not rebuild any of them.
        yw_vp.setOffscreenPageLimit(3); //设置预加载  三个fragment
        yw_vp.addOnPageChangeListener(this);
        if (!UserUtil.getUserUtil(this).getResUserType().equals("1") && !UserUtil.getUserUtil(this).getResUserType().equals("6")) {
            yw_mFragments[0] = new FragmentZHOne();
            yw_mFragments[1] = new FragmentZHTwo();
            yw_mFragments[2] = new FragmentZHThree();
            yw_mFragments[3] = new FragmentZHFour();
        } else {
            yw_mFragments[0] = new Fragment4SOne();
            yw_mFragments[1] = new Fragment4STwo();
            yw_mFragments[2] = new Fragment4SThree();
            yw_mFragments[3] = new Fragment4SFour();
        }

        yw_vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), yw_mFragments));

        // TabAdapter receives the pager together with the labels.
        yw_adapter = new TabAdapter(this, yw_names, yw_vp);
        yw_tab_ly.setAdapter(yw_adapter);
    }

    @Override
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                this.finish();
                break;
        }
    }

    /**
     * Jumps to the page without animation, then refreshes the tab highlight; onPageSelected calls
     * it after each swipe.
     */
    public void changeLayout(int position) {
        yw_vp.setCurrentItem(position, false);
        changeBottomBar(position);
    }

    private void changeBottomBar(int position) {
        // Stores the selected index, then notifyDataSetChanged rebinds the tabs so the new
        // highlight is drawn.
        yw_adapter.setClickPosition(position);
        yw_adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        changeLayout(position);
    }

}
