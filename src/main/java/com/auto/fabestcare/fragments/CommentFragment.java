/*
 * Shows a merchant's rating summary: an average and four scores copied from a MerchantInforBean,
 * each shown as "0" when null or empty. The views are looked up during onCreateView, so
 * setinfoContent works only after the view has been created. Page start and end are reported to
 * analytics on resume and pause.
 */
package com.auto.fabestcare.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.MerchantInforBean;
import com.umeng.analytics.MobclickAgent;

/**
 * 评论Fragment
 */
public class CommentFragment extends Fragment {
    /**
     * These TextViews are filled by setinfoContent, one per rating field of the bean.
     */
    private TextView comment_trust;
    private TextView comment_professional, comment_serviceatt, commnet_values;
    private TextView comment_good;
    private TextView comment_average;
    private ProgressBar progress_one, progress_two, progress_three;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_comment, null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        comment_good = (TextView) v.findViewById(R.id.comment_good);
        comment_average = (TextView) v.findViewById(R.id.comment_average);
        comment_trust = (TextView) v.findViewById(R.id.comment_trust);
        comment_professional = (TextView) v.findViewById(R.id.comment_professional);
        comment_serviceatt = (TextView) v.findViewById(R.id.comment_serviceatt);
        commnet_values = (TextView) v.findViewById(R.id.commnet_values);

        progress_one = (ProgressBar) v.findViewById(R.id.progress_one);
        progress_two = (ProgressBar) v.findViewById(R.id.progress_two);
        progress_three = (ProgressBar) v.findViewById(R.id.progress_three);
    }

    /**
     * Maps each bean field to one TextView; for example, trust "4.5" shows 4.5, while trust null
     * or "" shows 0. The bean itself must not be null, since every field is read from it directly.
     */
    public void setinfoContent(MerchantInforBean bean){
        if (bean.average == null || "".equals(bean.average)) {
            comment_average.setText("0");
        } else {
            comment_average.setText(bean.average);
        }

        if (bean.trust == null || "".equals(bean.trust)) {
            comment_trust.setText("0");
        } else {
            comment_trust.setText(bean.trust);
        }
        if (bean.professional == null || "".equals(bean.professional)) {
            comment_professional.setText("0");
        } else {
            comment_professional.setText(bean.professional);
        }
        if (bean.serviceatt == null || "".equals(bean.serviceatt)) {
            comment_serviceatt.setText("0");
        } else {
            comment_serviceatt.setText(bean.serviceatt);
        }
        if (bean.values == null || "".equals(bean.values)) {
            commnet_values.setText("0");
        } else {
            commnet_values.setText(bean.values);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page as MainScreen, the same name BuyCarFragment uses, so both fragments are
        // counted under one page name.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

}
