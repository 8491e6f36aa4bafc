/*
 * Shows the current user's quotes, fetched with list type buyOrders, in a list that refreshes only
 * by pulling down. loadDatas posts the user's phone to the server, and parseData rebuilds the
 * whole beans list from the JSON reply on every load, so there is no paging. The adapter is
 * created on the first reply and updated with the same list afterwards. Tapping a row passes the
 * selected bean itself to DeltailInforActivity.
 */
package com.auto.fabestcare.activities.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.adapter.BuyNormalOfferDetalisAdapter;
import com.auto.fabestcare.activities.circle.buy.DeltailInforActivity;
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

/**
 * 我的报价
 */
public class MyQuotedPriceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private ListView mListView;

	public PullToRefreshListView mPListView;
	private LinearLayout mBack;
	private TextView mTitle;
	/**
	 * Replaced as a whole by each parseData call; row clicks index into it.
	 */
	private List<BuyNormalOfferDetatlisBean> beans = new ArrayList<BuyNormalOfferDetatlisBean>();
	private BuyNormalOfferDetalisAdapter mBuyNormalOfferDetalisAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buynormalofferdetails);

		initViews();
		initListView();
	}

	private void initListView() {
		// Pull from start only, which matches the single full reload done by loadDatas.
		mPListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPListView.setScrollingWhileRefreshingEnabled(true);
		mPListView.setOnRefreshListener(this);
		mListView = mPListView.getRefreshableView();

		// Need to use the Actual ListView when registering for Context Menu
		registerForContextMenu(mListView);

		mPListView.setOnItemClickListener(this);

		// The first load runs on creation with no dialog; either callback stops the refresh
		// header.
		loadDatas();
	}

	private void initViews() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText("我的报价");

		mPListView = (PullToRefreshListView) findViewById(R.id.listView_buynormalofferdetails);
	}

	public void loadDatas() {
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.add("list_type", "buyOrders");
		mRequestParams.add("u_name", UserUtil.getUserUtil(this).getPhone());
		AsyncHttpClient mAsyncHttpClient = CustomerHttpClient.getInstance();
		mAsyncHttpClient.post(this,
				"http://shop.example/c_resource/orderLists",
				mRequestParams, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						mPListView.onRefreshComplete();
						parseData(responseString);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mPListView.onRefreshComplete();
						ToastUtil.showToast("数据加载失败，请重试",
								MyQuotedPriceActivity.this);
					}
				});
	}

	protected void parseData(String responseString) {

		// Cleared before parsing, so a reply whose code is not 1 ends with an empty list handed to
		// the adapter.
		beans.clear();
		try {
			JSONObject mJsonObject = new JSONObject(responseString);
			int code = mJsonObject.optInt("code");
			if (code == 1) {
				JSONArray mJsonArray = mJsonObject.optJSONArray("content");
				for (int i = 0; i < mJsonArray.length(); i++) {
					BuyNormalOfferDetatlisBean bean = new BuyNormalOfferDetatlisBean();
					JSONObject obj = mJsonArray.optJSONObject(i);
					bean.shopname = obj.optString("shopname");
					bean.addr_str = obj.optString("addr_str");
					bean.address = obj.optString("address");
					bean.staff_name = obj.optString("name");
					bean.user_name = obj.optString("user_name");
					bean.b_name = obj.optString("b_name");
					bean.is_yewu = obj.optString("is_yewu");
					bean.staff_tel = obj.optString("tel");
					bean.face_url = obj.optString("face_url");
					bean.id = obj.optString("id");
					bean.order_sn = obj.optString("order_sn");
					bean.buy_id = obj.optString("buy_id");
					bean.market = obj.optString("market");
					bean.price_type = obj.optString("price_type");
					bean.add_price = obj.optString("add_price");
					bean.final_price = obj.optString("final_price");
					bean.price = obj.optString("price");
					bean.expiry_date = obj.optString("expiry_date");
					bean.over_time = obj.optString("over_time");
					bean.ctime = obj.optString("ctime");
					bean.notes = obj.optString("notes");
					bean.car_district = obj.optString("car_district");
					bean.time_status = obj.optInt("time_status");
					bean.is_sell = obj.optInt("is_sell");
					JSONObject car_img = obj.optJSONObject("car_img");
					if (car_img != null) {
						// Reads keys car_imgs0 to car_imgs8 in order and stops at the first empty
						// one, since optString returns an empty string for a missing key; if only
						// car_imgs0 and car_imgs1 are set, two URLs are kept.
						for (int j = 0; j < 9; j++) {
							String url = car_img.optString("car_imgs" + j);
							if (url.isEmpty()) {
								break;
							}
							bean.imgs.add(url);
						}
					}
					beans.add(bean);
				}

				// Both branches create or update the adapter the same way, so the list view shows
				// beans whatever the code.
				if (mBuyNormalOfferDetalisAdapter == null) {
					mBuyNormalOfferDetalisAdapter = new BuyNormalOfferDetalisAdapter(
							MyQuotedPriceActivity.this, beans, false);
					mPListView.setAdapter(mBuyNormalOfferDetalisAdapter);
				} else {
					mBuyNormalOfferDetalisAdapter.updateAdapter(beans, false);
				}
			} else {
				if (mBuyNormalOfferDetalisAdapter == null) {
					mBuyNormalOfferDetalisAdapter = new BuyNormalOfferDetalisAdapter(
							MyQuotedPriceActivity.this, beans, false);
					mPListView.setAdapter(mBuyNormalOfferDetalisAdapter);
				} else {
					mBuyNormalOfferDetalisAdapter.updateAdapter(beans, false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void mOnClick(View v) {
		// Only the back bar is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.lin_back:
			finish();

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(MyQuotedPriceActivity.this, DeltailInforActivity.class);
		// The position is one ahead of the bean index, so position 1 selects beans.get(0); the
		// whole bean is sent as an extra.
		intent.putExtra("bean", beans.get(position - 1));
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads everything; parseData clears the old rows first.
		loadDatas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

}
