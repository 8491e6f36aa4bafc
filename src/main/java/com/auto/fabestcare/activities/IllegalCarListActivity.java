/*
 * Shows the vehicles saved for violation queries in a list and lets the user add another.
 * initViews loads the stored entries once through IllegalQueryLoader. That same list backs both
 * the IllegalCarAdapter and the item click listener, so adapter positions match the listener's
 * entries. The add button opens IllegalActivity and closes this screen.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.IllegalCarAdapter;
import com.auto.fabestcare.bean.IllegalQueryEntity;
import com.auto.fabestcare.views.LoadingDialog;
import com.umeng.message.PushAgent;
import data.IllegalQueryLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IllegalCarListActivity extends Activity implements OnClickListener {
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView addView;
	private ListView listView;
	/**
	 * The adapter and the loading dialog are public, so code outside the class can reach them.
	 */
	public IllegalCarAdapter adapter;

	public LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegalist);
		PushAgent.getInstance(this).onAppStart();
		initViews();

	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(R.string.illegal);
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				finish();
			}
		});

		loadingDialog = LoadingDialog.create(this);
		loadingDialog.setLoadingText("正在加载中...");
		loadingDialog.setCanceledOnTouchOutside(false);

		IllegalQueryLoader illegalQueryLoader = new IllegalQueryLoader(this);
		// Loaded only from onCreate, so entries saved while this screen stays open appear only
		// after it is recreated.
		ArrayList<IllegalQueryEntity> itemList = illegalQueryLoader.load();

		for (IllegalQueryEntity entity : itemList) {
			String enther = entity.getCity();
			String en = entity.getCar_code();
			String et = entity.getEngineno();
			String cl = entity.classno;
		}

		listView = (ListView) findViewById(R.id.lv);
		addView = (TextView) findViewById(R.id.add_tv);
		addView.setVisibility(View.VISIBLE);

		adapter = new IllegalCarAdapter(this, itemList);
		listView.setAdapter(adapter);
		// The listener receives the same list object as the adapter, which keeps click positions
		// and rows in step.
		listView.setOnItemClickListener(new IllegalCarItemClickListener(this, itemList));
		addView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IllegalCarListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IllegalCarListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		IllegalCarListActivity.this.overridePendingTransition(0, R.anim.zoom_out_again);
	}

	@Override
	public void onClick(View v) {
		// Only addView is registered with this listener, so any click here means add. It opens the
		// query form and finishes this list, so pressing back from the form does not return here.
		startActivity(new Intent(this, IllegalActivity.class));
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		finish();
	}
}
