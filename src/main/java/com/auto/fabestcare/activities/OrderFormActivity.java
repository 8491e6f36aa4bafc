/*
 * Shows the signed-in user's orders: a load task fetches them by user id, then fills the count
 * text and the list adapter. Network availability chooses between the content layout and the
 * no-network layout, both in onCreate and on each connectivity broadcast, and every check that
 * finds a connection starts a fresh load. One loading dialog is created on first use and reused
 * after that, and a child activity's result code can trigger a reload or close the screen.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import api.ApiClient;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.OrderAdapter;
import com.auto.fabestcare.bean.OrderItemBean;
import com.auto.fabestcare.util.BaseAsyncTask;
import com.auto.fabestcare.util.NetWorkReceiverX;
import com.auto.fabestcare.util.NetworkUtils;
import com.auto.fabestcare.util.UserSession;
import com.auto.fabestcare.views.LoadingDialog2;

import java.util.List;

public class OrderFormActivity extends Activity {
	private TextView orderNumberText;
	private ListView orderListView;
	private TextView phoneText;
	public LoadingDialog2 loadingDialog;
	private RelativeLayout noNetworkLayout;
	private LinearLayout okNetworkLayout;
	private NetWork networkReceiver;
	private Button btn;
	private ImageView iconView;
	private LinearLayout backLayout;
	private TextView titleText;
	private OrderItemBean selectedOrder;

	public void setSelectedOrder(OrderItemBean selectedOrder) {
		this.selectedOrder = selectedOrder;
	}
	
	public OrderItemBean pickOrder(OrderItemBean orderItemBean){
		return orderItemBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_orderfrom);
		// initViews must run before bindListeners and the layout switch below, because those use
		// the view fields it assigns; swapping the order would throw NullPointerException.
		initViews();
		bindListeners();
		if (NetworkUtils.isNetworkAvailable(this)) {
			new OrderLoadTask(OrderFormActivity.this).execute();
			okNetworkLayout.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
		} else {
			okNetworkLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
		// 注册广播接收器
		networkReceiver = new NetWork(OrderFormActivity.this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy; every CONNECTIVITY_ACTION broadcast
		// reruns the check in onReceive, which can start another load.
		OrderFormActivity.this.registerReceiver(networkReceiver, intentFilter);
	}
	
	private void bindListeners() {
		iconView.setOnClickListener(new BackRetryClickListener(this));
		backLayout.setOnClickListener(new BackClickListener(this));
	}

	private void initViews() {
		noNetworkLayout = (RelativeLayout) findViewById(R.id.default_noNetWork);
		btn = (Button) findViewById(R.id.default_btn);
		okNetworkLayout = (LinearLayout) findViewById(R.id.default_okNetWork);
		iconView = (ImageView) findViewById(R.id.imageView);
		// The icon starts hidden, yet bindListeners still gives it a click listener.
		iconView.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.title_name);
		backLayout = (LinearLayout)findViewById(R.id.back);
		orderNumberText = (TextView)findViewById(R.id.orderfrom_number);
		orderListView = (ListView)findViewById(R.id.orderfrom_listView);
		phoneText = (TextView)findViewById(R.id.orderfrom_phone);
		btn.setOnClickListener(new RetryClickListener(this));
		phoneText.setOnClickListener( new PhoneClickListener(this));
		titleText.setText(R.string.orderlist);
	}

	class OrderLoadTask extends BaseAsyncTask<Void, Void, Object> {
		
		public OrderLoadTask(Context context) {			
			super(context);
		}
		
		@Override
		protected Object doTask(Void... params) throws Exception {
			// The user id from UserSession goes straight into the query string, followed by a
			// fixed banben parameter.
			return ApiClient.fetch("ordersforuser?user_id=" + 
					UserSession.getInstance(OrderFormActivity.this).getUserId() + 
					"&banben=128");
		}
		
		@Override
		protected void onTaskResult(Object result) {
			if (null == OrderFormActivity.this)
				return;
			// A null result hides any showing loading dialog and leaves the views as they are.
			if (null == result) {
				hideLoading();
				return;
			}
			// The result is cast unchecked to a list of orders; a non-null result of any other
			// type throws ClassCastException here.
			@SuppressWarnings("unchecked")
			List<OrderItemBean> olb = (List<OrderItemBean>)result;
			// With 3 orders the text reads "订单数量：   3", and the adapter and the click listener
			// both get the same list, so a clicked position indexes the same order the row shows.
			int sizeInt = olb.size();
			// An empty list changes the count text and clears the adapter, so no rows from an
			// earlier load stay in the list.
			if (sizeInt == 0){
				orderNumberText.setText(R.string.orderFromFragment_MeiYouDiDan);
				orderListView.setAdapter(null);
			}else{
			orderNumberText.setText("订单数量：   "+ sizeInt);
			orderListView.setAdapter(new OrderAdapter(OrderFormActivity.this, olb));
			orderListView.setOnItemClickListener(new OrderItemClickListener(this, olb));
			}
			// The loading dialog is hidden on every path, so the "刷新中" dialog opened in
			// onActivityResult goes away once a result arrives.
			hideLoading();
		}
		
	}
	
	public class NetWork extends NetWorkReceiverX {

		public NetWork(Context context) {
			super(context);
		}

		@Override
		protected void onReceive(Intent intent) {
			// Each broadcast that finds a connection starts a new load even if one is already
			// running; every load that finishes resets the adapter.
			if (NetworkUtils.isNetworkAvailable(OrderFormActivity.this)) {
				new OrderLoadTask(OrderFormActivity.this).execute();
				okNetworkLayout.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
			} else {
				okNetworkLayout.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  // The page name "MainScreen" must match the onPageEnd call in onPause so the pair is
	  // recorded as one visit.
	  MobclickAgent.onPageStart("MainScreen");
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd("MainScreen");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播接收器
		OrderFormActivity.this.unregisterReceiver(networkReceiver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is ignored: result code 1020 reloads with a loading dialog, 1021
		// finishes, and any other code does nothing.
		if(resultCode==1020){
			new OrderLoadTask(OrderFormActivity.this).execute();
			showLoading("刷新中", null);
		}
	if(resultCode==1021){
	    this.finish();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			 // The dialog is hidden before finish so it closes along with the activity; returning
			 // true stops the default back handling.
			 hideLoading();
			 finish();
			 return true;
		}
		 return super.onKeyDown(keyCode, event);
	}
	
	public void showLoading(String message, final DialogInterface.OnCancelListener listener) {
		// The cancel listener is used only when the dialog is first created, and later calls
		// change only its message.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog2.createDialog(this, message, false, listener);
		} else {
			loadingDialog.setMessage(message);
		}
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}
	
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// The dialog is left cancelable after this, and a later showLoading reuses it in that
			// state.
			loadingDialog.setCancelable(true);
			loadingDialog.cancel();
		}
	 }
	
}
