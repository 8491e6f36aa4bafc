/*
 * Shows the user's saved cars from the local database and decides what tapping a car does, based
 * on the "code" and "sort" extras in the launching intent. The list is reloaded on every resume
 * and whenever a car-added broadcast arrives. If there are no cars, a separate add-car layout
 * replaces the list. Both that layout and a list footer open the add-car screen. The broadcast
 * receiver is registered while the views are set up and unregistered in onDestroy.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.CarListAdapter;
import com.auto.fabestcare.bean.CarBean;
import com.auto.fabestcare.bean.IntentCode;
import com.auto.fabestcare.db.DAO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车列表
 */
public class CarListActivity extends Activity {

	private RefreshBroadcastReciver receiver = new RefreshBroadcastReciver();
	private ListView carList;
	/**
	 * Shared by the item-click listener, canShowCarList and the receiver, and replaced wholesale
	 * on each reload.
	 */
	private ArrayList<CarBean> carBeans;
	private CarListAdapter adapter;
	private LinearLayout car_add_ll;// 添加第一个车的layout布局
	private LinearLayout title_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carlist_new);
		PushAgent.getInstance(this).onAppStart();
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_name)).setText(R.string.mycar);
		this.title_ll = (LinearLayout) findViewById(R.id.lin_back);
		this.title_ll.setVisibility(View.VISIBLE);
		this.title_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarListActivity.this.finish();
				overridePendingTransition( 0 , R.anim.zoom_out_again);
			}
		});

		// 根据启动来源决定点击车后的跳转方式
		Intent i = getIntent();
		// Both extras default to -1 when absent and are captured once by the click listener below.
		final int tag = i.getIntExtra("code", -1);
		final int type_tag = i.getIntExtra("sort", -1);
		carList = (ListView) findViewById(R.id.add_car_list);
		car_add_ll = (LinearLayout) findViewById(R.id.add_car_ll);
		View v = View.inflate(CarListActivity.this,
				R.layout.car_list_footer_new, null);

		// 这个方法必须在setAdapter之前调用
		carList.addFooterView(v);

		// 注册广播, 刷新列表
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.auto400.caradd");
		registerReceiver(receiver, intentFilter);

		carList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer occupies the position just past the last car, so with 3 cars a tap at
				// position 3 fails this check and is ignored here.
				if (position < carBeans.size()) {
					Intent intent = new Intent();
					intent.setClass(CarListActivity.this, MaintenanceActivity.class);
					intent.putExtra(IntentCode.CAR_TAG, (Serializable) carBeans
							.get(position));
					// The code check wins over sort. The chosen car goes back to the caller with
					// result code 2 instead of opening a new screen, and the finish below delivers
					// it.
					if (tag == 1048) {
						// 选中的车作为结果返回给调用页面
						setResult(2, intent);
					} else if(type_tag == 1064){
						intent.putExtra("sort", 1064);
						CarListActivity.this.startActivity(intent);
					} else if(type_tag == 1063){
						intent.putExtra("sort", 1063);
						CarListActivity.this.startActivity(intent);
					} else {
						intent.putExtra(IntentCode.CAR_CODE_TAG, IntentCode.CAR_CODE);
						CarListActivity.this.startActivity(intent);
					}
					// Runs after every branch, so this screen never stays under the opened screen.
					CarListActivity.this.finish();
				}
			}
		});

		// Shown only when the database holds no cars; it does the same thing as the footer's add
		// button.
		car_add_ll.setOnClickListener(new View.OnClickListener() {// 点击添加车
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(CarListActivity.this,
								CarAddActivity.class);
						CarListActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					}
				});

		// This local shadows the field and refers to the button inside the footer view, not the
		// empty-state layout.
		LinearLayout car_add_ll = (LinearLayout) v
				.findViewById(R.id.car_add_ll);
		car_add_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CarListActivity.this, CarAddActivity.class);
				CarListActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});

	}

	/**
	 * 判断车汽车List界面是现实车还是添加车子的界面
	 */
	public void canShowCarList() {
		// A null or empty result hides the list. The adapter is kept, so a later non-empty load
		// updates it rather than creating a new one.
		DAO helper = new DAO(CarListActivity.this);
		carBeans = helper.getCarList();
		if (carBeans != null && carBeans.size() > 0) {
			carList.setVisibility(View.VISIBLE);
			car_add_ll.setVisibility(View.GONE);
			if(adapter==null){
				adapter = new CarListAdapter(CarListActivity.this, carBeans);
				carList.setAdapter(adapter);
			}else{
				adapter.updataCar(carBeans);
			}
		} else {
			carList.setVisibility(View.GONE);
			car_add_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 以广播的形式刷新列表
	 */
	private class RefreshBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds a fresh adapter but does not switch list and empty-state visibility;
			// canShowCarList on resume handles that.
			if (intent.getAction().equals("com.auto400.caradd")) {// 刷新列表广播
				DAO helper = new DAO(context);
				carBeans = helper.getCarList();
				adapter = new CarListAdapter(CarListActivity.this, carBeans);
				carList.setAdapter(adapter);
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CarListActivity"); //统计页面
		MobclickAgent.onResume(this);       // 统计时长
		// Reloading here picks up cars added while the add-car screen was in front.
		canShowCarList();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CarListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit animation as the title back button.
		overridePendingTransition( 0 , R.anim.zoom_out_again);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		/**
		 * 解除广播
		 */
		unregisterReceiver(receiver);
	}

}
