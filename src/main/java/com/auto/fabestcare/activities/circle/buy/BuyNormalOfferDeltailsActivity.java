/*
 * Shows a pull-to-refresh list of the offers made on one buy order, whose id comes from the "id"
 * extra. onCreate reads the extras, registers a receiver for "refresh_after_delete_baojia" and
 * builds the views, and initListView then starts the first load. loadDatas posts the order id, and
 * on success parseData rebuilds the shared beans list, works out onlyOneBuy and creates or updates
 * the adapter. The same load runs again on a pull-down or when the broadcast arrives. Tapping a
 * row opens DeltailInforActivity with that offer, but only when the current user's phone matches
 * the offer's b_name or user_name.
 */
package com.auto.fabestcare.activities.circle.buy;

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
import com.auto.fabestcare.activities.circle.adapter.BuyNormalOfferDetalisAdapter;
import com.auto.fabestcare.bean.BuyNormalOfferDetatlisBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyNormalOfferDeltailsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	//初始化
	private	LinearLayout mBack;
	private	TextView mTitle;
	public	PullToRefreshListView mPListView;
	private	ListView mListView;
	private BuyNormalOfferDetalisAdapter mBuyNormalOfferDetalisAdapter;
	private	AsyncHttpClient mAsyncHttpClient;
	private	String		order_id;
	/**
	 * Taken from the "is_deposit" extra. It is forwarded to the detail screen and compared with
	 * "1" in parseData.
	 */
	public String is_deposit = "";
	/**
	 * Recomputed on every successful parse and handed to the adapter. It reaches the detail screen
	 * only when the user matches b_name.
	 */
	private	boolean		onlyOneBuy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//变量初始化
		order_id	=	getIntent().getStringExtra("id");
		// May be null if the extra is absent. The later "1".equals check treats null as not a
		// deposit order.
		is_deposit	=	getIntent().getStringExtra("is_deposit");
		mAsyncHttpClient	=CustomerHttpClient.getInstance();
		setContentView(R.layout.activity_buynormalofferdetails);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_after_delete_baojia");
		// Registered here and unregistered in onDestroy, so the pair follows the activity's
		// lifetime.
		registerReceiver(receiver, intentFilter);
		// Must run before initListView, because mPListView is only assigned inside initViews.
		initViews();
		initListView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消注册广播
		unregisterReceiver(receiver);
	}
	
	/*初始化listview*/
	private	void initListView(){
		// Only pull-from-start is enabled, which is why onPullUpToRefresh below can stay empty.
		mPListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPListView.setScrollingWhileRefreshingEnabled(true);	
		mPListView.setOnRefreshListener(mOnRefreshListener2);
		mListView = mPListView.getRefreshableView();
		registerForContextMenu(mListView);
		// Shows the refresh indicator for the first load. Both loadDatas callbacks call
		// onRefreshComplete to hide it again.
		mPListView.setRefreshing(true);
		loadDatas();
		mPListView.setOnItemClickListener(this);
	}
	
	/*初始化页面*/
	private void initViews(){
		//返回
		mBack	=	(LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		//标题
		mTitle	=	(TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.buynormalofferDetalis));
		//listview
		mPListView=(PullToRefreshListView) findViewById(R.id.listView_buynormalofferdetails);
	}
	
	/**
	 * 列表点击的item
	 */
	@Override
	public	void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent	=	new Intent();
		intent.setClass(this,DeltailInforActivity.class);
		// position counts the list's header row, so the first offer at position 1 reads
		// beans.get(0).
		intent.putExtra("bean", beans.get(position - 1));
		intent.putExtra("is_deposit", is_deposit);
		// b_name is checked first, so a user matching both fields also gets the onlyOneBuy flag.
		if (beans.get(position - 1).b_name.equals(UserUtil.getUserUtil(this).getPhone())) {
			intent.putExtra("onlyOneBuy", onlyOneBuy);
			startActivity(intent);
		} else if (beans.get(position - 1).user_name.equals(UserUtil.getUserUtil(this).getPhone())) {
			startActivity(intent);
		} else {
			ToastUtil.showToast("只有寻车人才可查看别人的报价", BuyNormalOfferDeltailsActivity.this);
		}
	}
	
	/*实现OnClickListener*/
	@Override
	public void	mOnClick(View v){
		switch(v.getId()){
			case	R.id.lin_back:
				finish();
				break;
		}
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
			loadDatas();
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		
		}
	};
	
	
	/*请求网络，获取报价列表*/
	public void loadDatas() {
		//参数
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.add("list_type", "buyOrders");
		mRequestParams.add("order_id", order_id);
		mAsyncHttpClient.post(this, "http://shop.carmarket.example/c_resource/orderLists", mRequestParams, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Stops the spinner before parsing, so it stops even if parsing throws.
				mPListView.onRefreshComplete();
				parseData(responseString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				mPListView.onRefreshComplete();
				ToastUtil.showToast("数据加载失败，请重试", BuyNormalOfferDeltailsActivity.this);
			}
		});
	}
	
	/**
	 * Filled only by parseData and read by position in onItemClick. It is cleared at the start of
	 * each parse.
	 */
	private List<BuyNormalOfferDetatlisBean>	beans	= new ArrayList<BuyNormalOfferDetatlisBean>();
	/*解析json数据*/
	protected void parseData(String json) {
		// Cleared before the code check, so a response whose code is not 1 leaves the list empty.
		beans.clear();
		try {
			BuyNormalOfferDetatlisBean bean;
			JSONObject root = new JSONObject(json);
			int code = root.optInt("code");
			// Only code 1 fills the list. Any other code still pushes the now-empty list to the
			// adapter.
			if (code == 1) {
				JSONArray mArray = root.optJSONArray("content");
				for (int i =0; i < mArray.length(); i++) {
					JSONObject mobj = mArray.optJSONObject(i);
					bean = new BuyNormalOfferDetatlisBean();
					bean.shopname	= mobj.optString("shopname");
					bean.addr_str	= mobj.optString("addr_str");
					bean.address	= mobj.optString("address");
					bean.staff_name	= mobj.optString("name");
					bean.user_name	= mobj.optString("user_name");
					bean.b_name		= mobj.optString("b_name");
					bean.staff_tel	= mobj.optString("tel");
					bean.face_url	= mobj.optString("face_url");
					bean.is_yewu	= mobj.optString("is_yewu");
					bean.id			= mobj.optString("id");
					bean.order_sn	= mobj.optString("order_sn");
					bean.buy_id		= mobj.optString("buy_id");
					bean.market		= mobj.optString("market");
					bean.price_type	= mobj.optString("price_type");
					bean.add_price	= mobj.optString("add_price");
					bean.final_price= mobj.optString("final_price");
					bean.price		= mobj.optString("price");
					bean.expiry_date= mobj.optString("expiry_date");
					bean.over_time	= mobj.optString("over_time");
					bean.ctime		= mobj.optString("ctime");
					bean.notes		= mobj.optString("notes");
					bean.car_district= mobj.optString("car_district");
					bean.registration= mobj.optString("registration");
					bean.is_deposit= mobj.optString("is_deposit");
					bean.time_status= mobj.optInt("time_status");
					bean.is_sell = mobj.optInt("is_sell");
					JSONObject modCarImg = mobj.optJSONObject("car_img");
					if (modCarImg != null) {
						// Reads keys car_imgs0 to car_imgs8 and stops at the first empty or
						// missing one. For example, if car_imgs0 and car_imgs1 are set and
						// car_imgs2 is absent, two images are added even when car_imgs3 exists.
						for (int j = 0; j < 9; j++) {
							String carImgs = modCarImg.optString("car_imgs" + j);
							if (carImgs.isEmpty()) {
								break;
							}
							bean.imgs.add(carImgs);
						}
					}
					beans.add(bean);
				}
				
				// 保证金订单中只要有一条报价的is_sell不为0，就标记onlyOneBuy
				onlyOneBuy = false;
				// For a deposit order with is_sell values 0, 0, 2, the loop stops at the third
				// offer and sets onlyOneBuy to true. For any other is_deposit value it stays
				// false.
				if ("1".equals(is_deposit)) {
					for (int i = 0; i < beans.size(); i++) {
						if (beans.get(i).is_sell != 0) {
							onlyOneBuy = true;
							break;
						}
					}
				}
				// The adapter is created on the first parse and only updated afterwards, so
				// setAdapter runs once.
				if (mBuyNormalOfferDetalisAdapter == null) {
					mBuyNormalOfferDetalisAdapter = new BuyNormalOfferDetalisAdapter(this, beans, onlyOneBuy);
					mPListView.setAdapter(mBuyNormalOfferDetalisAdapter);
				} else {
					mBuyNormalOfferDetalisAdapter.updateAdapter(beans, onlyOneBuy);
				}
			} else {
				if (mBuyNormalOfferDetalisAdapter == null) {
					mBuyNormalOfferDetalisAdapter = new BuyNormalOfferDetalisAdapter(this, beans, onlyOneBuy);
					mPListView.setAdapter(mBuyNormalOfferDetalisAdapter);
				} else {
					mBuyNormalOfferDetalisAdapter.updateAdapter(beans, onlyOneBuy);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Offers parsed before the JSON error stay in beans and are shown. If no adapter
			// exists yet, nothing is displayed.
			if (mBuyNormalOfferDetalisAdapter != null) {
				mBuyNormalOfferDetalisAdapter.updateAdapter(beans, onlyOneBuy);
			}
		}
	}
	
	private RefreshReceiver receiver = new RefreshReceiver();
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads the list when another screen broadcasts that an offer was deleted.
			if ("refresh_after_delete_baojia".equals(action)) {
				loadDatas();
			}
		}
	}
}
