/*
 * Lists one shop's cars for sale, paged and pull-to-refresh, for the shop named by the "sn" extra
 * and titled with the "name" extra. Pull-down resets page to 0 and pull-up increments it, and both
 * then call initData. initData posts sn and page and passes the reply to parseSellCarData, which
 * fills sellBeans, the list the adapter shows. When a later page fails, comes back empty, or
 * returns a code other than 1, page is decremented, so the next pull-up asks for the same page
 * again.
 */
package com.auto.fabestcare.activities.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.sell.SellDetailsActivity;
import com.auto.fabestcare.adapters.SellCarAdapter;
import com.auto.fabestcare.bean.ResSellCarBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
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

public class ShopSellCarActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private LinearLayout mBack, search_ll;
	private TextView mTitle;
	private PullToRefreshListView sell_lv;
	private ListView sell_listView;
	/**
	 * Zero-based page index sent as "pages"; 0 means the first page, and its reply replaces the
	 * list instead of extending it.
	 */
	private int page = 0;
	/**
	 * The adapter is built on this same list instance, so parsing changes it in place and then
	 * calls notifyDataSetChanged instead of building a new list.
	 */
	private List<ResSellCarBean> sellBeans = new ArrayList<ResSellCarBean>();
	private SellCarAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellcar);
		initView();
		initData();
	}

	private void initView() {
		mBack = (LinearLayout)findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.title_name);
		mTitle.setText(getIntent().getStringExtra("name"));
		
		search_ll = (LinearLayout)findViewById(R.id.search_ll);
		search_ll.setVisibility(View.GONE);
		
		sell_lv = (PullToRefreshListView)findViewById(R.id.sell_lv);
		sell_lv.setMode(PullToRefreshBase.Mode.BOTH);
		sell_lv.setScrollingWhileRefreshingEnabled(true);
		sell_listView = sell_lv.getRefreshableView();
		registerForContextMenu(sell_listView);
		sell_lv.setOnRefreshListener(this);
		sell_listView.setOnItemClickListener(this);
	}

	private void initData() {
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("sn", getIntent().getStringExtra("sn"));
		params.put("pages", page);
		client.post("http://shop.example/c_resource/sjxq", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The dialog and refresh spinner are closed before parsing, so a JSON error caught
				// in parseSellCarData still leaves the list usable.
				cancleDialog();
				sell_lv.onRefreshComplete();
				parseSellCarData(responseString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.showToast("网络请求失败", ShopSellCarActivity.this);
				// Undoes the increment from onPullUpToRefresh: with page at 2, a failed request
				// puts it back to 1, and the next pull-up requests 2 again.
				if (page > 0)
					page--;
				cancleDialog();
				sell_lv.onRefreshComplete();
			}
		});
		
	}
	
	public void parseSellCarData (String content) {
		try {
			JSONObject object = new JSONObject(content);
			int code = object.optInt("code");
			// The list is cleared before the code is checked, so a first-page reply with a code
			// other than 1 leaves the list empty.
			if (page == 0)
				sellBeans.clear();
			if (code == 1) {
				JSONArray array = object.optJSONArray("content");
				// An empty later page means there is no more data; rolling page back keeps the
				// next pull-up on the last page that was actually loaded.
				if (array.length() == 0 && page > 0)
					page--;
				for(int i = 0; i < array.length(); i++) {
					JSONObject sellCar = array.optJSONObject(i);
					ResSellCarBean bean = new ResSellCarBean();
					bean.id = sellCar.optString("id");
					bean.colour = sellCar.optString("colour");
					bean.inner_colour = sellCar.optString("inner_colour");
					bean.car_district = sellCar.optString("car_district");
					bean.final_price = sellCar.optString("final_price");
					// The list's market_price is filled from the server's "price" key.
					bean.market_price = sellCar.optString("price");
					bean.brand_id = sellCar.optString("brand_id");
					bean.series_id = sellCar.optString("series_id");
					// carinfo is "brand+series+car"
					String[] strs = sellCar.optString("carinfo").split("\\+");
					// For "A+B" the split gives two parts, so seriesname is "B" and carname falls
					// back to ""; an empty carinfo gives one empty part, so brandname is "".
					bean.brandname = strs[0];
					bean.seriesname = strs.length > 1 ? strs[1] : "";
					bean.carname = strs.length > 2 ? strs[2] : "";
					bean.send_time = sellCar.optString("ctime");
					bean.market = sellCar.optString("market");
					bean.price_type = sellCar.optString("price_type");
					bean.add_price = sellCar.optString("add_price");
					bean.type = sellCar.optString("type");
					bean.order_type = sellCar.optString("order_type");
					bean.pay_status = sellCar.optString("pay_status");
					bean.appoint_money = sellCar.optString("appoint_money");
					bean.is_px = sellCar.optString("is_px");
					sellBeans.add(bean);
				}
			} else if (page > 0)
				page--;
			// The adapter is built on the first reply only; later replies just notify it, since it
			// already holds sellBeans.
			if (adapter == null) {
				adapter = new SellCarAdapter(ShopSellCarActivity.this,sellBeans, true);
				sell_listView.setAdapter(adapter);
			}
			else
				adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last-updated label shows the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(ShopSellCarActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Resetting to 0 makes parseSellCarData clear the list instead of appending the reply to
		// it.
		page = 0;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(ShopSellCarActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Incremented before the request; initData's failure path and the empty or failing parse
		// paths decrement it again.
		page++;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position 0 is the pull-to-refresh header
		if (position >= 1) {
			intent.setClass(ShopSellCarActivity.this,
					SellDetailsActivity.class);
			// List positions are offset by the header: position 1 maps to sellBeans index 0.
			intent.putExtra("id", sellBeans.get(position-1).id);
			startActivity(intent);
		}
	}

}
