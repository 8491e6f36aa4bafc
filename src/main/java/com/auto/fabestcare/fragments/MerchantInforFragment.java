/*
 * Shows one merchant's profile as read-only text and fills it when the host calls setinfoContent
 * with a MerchantInforBean. onCreateView inflates the layout and binds every text view, so
 * setinfoContent works only after the view has been created. Tapping the phone field opens the
 * dialer with the text that field currently shows. Resume and pause report the start and end of a
 * page view to the analytics agent.
 */
package com.auto.fabestcare.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.MerchantInforBean;
import com.auto.fabestcare.views.XRTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * 商家信息Fragment
 * 
 */
public class MerchantInforFragment extends Fragment {

	private TextView shop_company_name;
	private TextView shop_aptitude;
	private TextView shop_floor_area;
	private TextView shop_workers;
	private TextView shop_location_count;
	private TextView shop_service;
	private TextView shop_surroundings;
	private TextView shop_tel;
	private XRTextView shop_description;//商家信息：简介

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root's layout attributes are not resolved
		// against the container.
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_merchantinfor, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		this.shop_aptitude=(TextView) view.findViewById(R.id.shop_aptitude);
		this.shop_floor_area=(TextView) view.findViewById(R.id.shop_floor_area);
		this.shop_workers=(TextView) view.findViewById(R.id.shop_workers);
		this.shop_location_count=(TextView) view.findViewById(R.id.shop_location_count);
		this.shop_service=(TextView) view.findViewById(R.id.shop_service);
		this.shop_surroundings=(TextView) view.findViewById(R.id.shop_surroundings);
		this.shop_tel=(TextView) view.findViewById(R.id.shop_tel);
		this.shop_company_name=(TextView) view.findViewById(R.id.shop_company_name);
		this.shop_tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read from the view at tap time. It is whatever setinfoContent last
				// wrote there, which is the placeholder text when tel was null.
				Uri uri = Uri.parse("tel:"+MerchantInforFragment.this.shop_tel.getText().toString().trim());
				Intent it = new Intent(Intent.ACTION_DIAL,uri);
				MerchantInforFragment.this.startActivity(it);
			}
		});
		this.shop_description=(XRTextView) view.findViewById(R.id.shop_description);
	}
	
	/**
	 * 为View控件设置内容
	 */
	public void setinfoContent(MerchantInforBean infor){
		// Every field except the company name follows one rule. A null value shows the placeholder
		// in this null-content colour, and any other value, including an empty string, shows as it
		// is in black. For example, workers null gives the grey placeholder, while workers "12"
		// gives "12" in black.
		int nullcolor=getResources().getColor(R.color.nullcontentcolor);
		this.shop_company_name.setText(infor.company_name);
		this.shop_aptitude.setText(infor.aptitude==null?"商家未填写":infor.aptitude);
		this.shop_aptitude.setTextColor(infor.aptitude==null?nullcolor:Color.BLACK);
		this.shop_floor_area.setText(infor.floor_area==null?"商家未填写":infor.floor_area);
		this.shop_floor_area.setTextColor(infor.floor_area==null?nullcolor:Color.BLACK);
		this.shop_workers.setText(infor.workers==null?"商家未填写":infor.workers);
		this.shop_workers.setTextColor(infor.workers==null?nullcolor:Color.BLACK);
		this.shop_location_count.setText(infor.location_count==null?"商家未填写":infor.location_count);
		this.shop_location_count.setTextColor(infor.location_count==null?nullcolor:Color.BLACK);
		this.shop_service.setText(infor.service==null?"商家未填写":infor.service);
		this.shop_service.setTextColor(infor.service==null?nullcolor:Color.BLACK);
		this.shop_surroundings.setText(infor.surroundings==null?"商家未填写":infor.surroundings);
		this.shop_surroundings.setTextColor(infor.surroundings==null?nullcolor:Color.BLACK);
		this.shop_tel.setText(infor.tel==null?"商家未填写":infor.tel);
		this.shop_tel.setTextColor(infor.tel==null?nullcolor:Color.BLACK);
		// Two full-width spaces are put before a present description to indent its first line. The
		// placeholder gets no indent.
		this.shop_description.setText(infor.description==null?"商家未填写":"　　"+infor.description);
		this.shop_description.setTextColor(infor.description==null?nullcolor:Color.BLACK);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visible period counts
		// as one page view.
		MobclickAgent.onPageStart("MainScreen"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); 
	}
}
