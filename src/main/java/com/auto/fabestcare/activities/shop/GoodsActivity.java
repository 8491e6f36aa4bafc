/*
 * Shows the goods of one category in a list. The layout and back button are set up first, then
 * item clicks are wired and the goods request is sent, tagged with this activity. When the
 * activity is destroyed, that request is cancelled. A child screen opened with request code 1058
 * that returns 1050 makes this screen pass 1050 up and close.
 */
package com.auto.fabestcare.activities.shop;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MainBaseActivity;
import com.auto.fabestcare.adapters.GoodsAdapter;
import com.auto.fabestcare.bean.AllGoods;
import com.auto.fabestcare.util.AccountManager;

import java.util.ArrayList;

public class GoodsActivity extends MainBaseActivity implements MainBaseActivity.BaseActivityCallback{

	ListView listView;
	AllGoods goods;
	GoodsAdapter adapter;

	@Override
	public void initContentView() {
		setContentLayout(R.layout.activity_goods_new, titleBar);
		setTitleVisibility(View.GONE);
	}

	@Override
	public void initView() {
		setTitle(getIntent().getStringExtra("name"));
		setBackVisibility(View.VISIBLE);
		setCallback(this);
		listView=(ListView) findViewById(R.id.activity_goods_listView);
	}

	@Override
	public void initListener() {
		listView.setOnItemClickListener(new GoodsItemClickListener(this));
		loadGoodsList();
	}

	private void loadGoodsList(){
		showProgress(true,null);
		// The category id comes from the "id" intent extra; a missing extra makes Java append the
		// text "null".
		String url="http://store.example/appsnew//zp_list?class_id="+getIntent().getStringExtra("id");
		requestManager.request(this, url, new GoodsListCallback(this));
	}

	@Override
	public void OnClickListener(View v) {

	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onRetry() {

	}

	@Override
	protected void onDestroy() {
		if(requestManager!=null){
			// Drops any requests still tagged with this activity before teardown.
			requestManager.cancelRequests(this, true);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1058){
			if(resultCode==1050){
				// Forwards 1050 to this activity's own caller, so the result travels up a chain of
				// screens.
				setResult(1050);
				finish();
			}
		}
		// Any other result reloads the list once, unless it was already refreshed
		if(requestCode==1058){
			if(resultCode!=1050){
				if(!AccountManager.getInstance(this).isRefreshed()){
					// While adapter is still null nothing reloads and the refreshed flag stays
					// unset.
					if(adapter!=null){
						// Emptying the adapter first clears the visible list while the new request
						// runs.
						adapter.setData(new ArrayList<>());
						loadGoodsList();
						AccountManager.getInstance(this).setRefreshed(true);
					}
				}
			}
		}
	}
}
