/*
 * Shows a paged, pull-to-refresh list of cars for sale fetched from a remote endpoint. The list
 * can be narrowed by brand, series, type, district, status and a search keyword. Every load goes
 * through getSellCarData, which sends the current sellPage and each non-empty filter;
 * parseSellCarData then replaces the list on page 0 or appends to it on later pages. Filters
 * arrive from a broadcast sent by the filter screen, from the search box, or are wiped by
 * pull-down. Search and filters each clear the other. A second broadcast reloads page 0 after a
 * deletion, and both publishing and opening details are gated on login and the user's resource
 * type.
 */
package com.auto.fabestcare.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.LoginActivity;
import com.auto.fabestcare.activities.MainTabActivity;
import com.auto.fabestcare.activities.circle.authentication.AuthenticationActivity;
import com.auto.fabestcare.activities.circle.sell.SellDetailsActivity;
import com.auto.fabestcare.activities.circle.sell.SellReleaseSelectActivity;
import com.auto.fabestcare.activities.circle.sell.SellScreenActivity;
import com.auto.fabestcare.adapters.SellCarAdapter;
import com.auto.fabestcare.bean.ResSellCarBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.ClearEditText;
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

public class SellCarFragment extends Fragment implements
		TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView sell_lv;
	private ListView sell_listView;
	private TextView mSubmit, mScreen,title_name;
	/**
	 * 
	 * 车源
	 */
	private int sellPage = 0;
	private SellCarAdapter sellAdapter;
	/**
	 * Current filters. An empty string means "not set", and that filter's parameter is then left
	 * out of the request.
	 */
	private String car_brand = "", car_series = "", car_type = "",
			address = "", auto_type = "", car_status = "",car_district="";
	/**
	 * Backing list shared with the adapter. It is changed in place, so notifyDataSetChanged picks
	 * up new rows without a new adapter.
	 */
	private List<ResSellCarBean> sellBeans = new ArrayList<ResSellCarBean>();
	private UserUtil userUtil;

	private Context context;

private String  sell_search ="";//搜索关键字
private ClearEditText search_et;//搜索框
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View root = View.inflate(context, R.layout.activity_sellcar, null);
		userUtil = UserUtil.getUserUtil(context);
		// Listens for the deletion broadcast from the details screen. The registration is undone
		// in onDestroy on the same context.
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("refresh_carList_from_SellDetailsActivity_delete");
		context.registerReceiver(receiver2, filter2);
		
		initView(root);
		return root;
	}

	private void initView(View root) {
		title_name=(TextView)root.findViewById(R.id.title_name);
		title_name.setText("车源");
		 mSubmit = (TextView)root.findViewById(R.id.save);
		 mSubmit.setText("发布");
		 mSubmit.setVisibility(View.VISIBLE);
		
		search_et = (ClearEditText)root.findViewById(R.id.search_et);
		search_et.setOnEditorActionListener(this);
		
		mScreen = (TextView)root.findViewById(R.id.cancle);
		mScreen.setText("筛选");
		mScreen.setVisibility(View.VISIBLE);
		
		sell_lv = (PullToRefreshListView) root
				.findViewById(R.id.sell_lv);
		// In both-directions mode, pull-down reloads page 0 and pull-up loads the next page.
		sell_lv.setMode(PullToRefreshBase.Mode.BOTH);
		
		/* 车源重新刷新 */
		sell_lv.setScrollingWhileRefreshingEnabled(true);
		
		sell_listView = sell_lv.getRefreshableView();
		registerForContextMenu(sell_listView);
		sell_lv.setOnRefreshListener(this);
		mScreen.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		sell_listView.setOnItemClickListener(this);

		// Receives the choices made on the filter screen; handled by SellFilterReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.auto.fabestcare.sellscreen");
		context.registerReceiver(receiver, filter);
		// The first load runs with all filters empty and page 0.
		getSellCarData();
	}
	
	/**
	 * Builds a POST from sellPage and the non-empty filters, then hands the response body to
	 * parseSellCarData.
	 */
	public void getSellCarData() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("rel_type", "sellCars");
		params.put("pages", sellPage);
		if (!this.car_brand.isEmpty()) {
			params.put("brand_id", car_brand);
		}
		if (!this.car_series.isEmpty()) {
			params.put("series_id", car_series);
		}
		if (!this.car_type.isEmpty()) {
			params.put("type_id", car_type);
		}
		if (!this.address.isEmpty()) {
			params.put("dis_id", address);
		}
		if (!this.car_district.isEmpty()) {
			params.put("car_district", car_district);
		}
		if (!this.auto_type.isEmpty()) {
			params.put("type", auto_type);
		}
		if (!this.car_status.isEmpty()) {
			params.put("car_status", car_status);
		}
		if(!this.sell_search.isEmpty()){
			params.put("search_str",sell_search);
		}
		client.post("http://api.example/c_resource/carsReleaseLists", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						System.out.println(arg2);
						// The refresh indicator is stopped before parsing, so it ends even if the
						// body cannot be parsed.
						sell_lv.onRefreshComplete();
						parseSellCarData(arg2);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						sell_lv.onRefreshComplete();
						// Undoes the pull-up increment so the next pull-up requests the same page
						// again; page 0 is never taken below zero.
						if (sellPage > 0) {
							sellPage--;
						}
						ToastUtil.showToast("数据请求失败，请重试", context);
					}
				});
	}
	
	
	public void parseSellCarData(String content) {
		try {
			JSONObject object = new JSONObject(content);
			int code = object.optInt("code");
			// The clear happens before the code is checked. A page-0 reply with code 2 therefore
			// empties the list and shows the "no matching data" toast.
			if (sellPage == 0) {
				sellBeans.clear();
			}
			// Code 1 carries rows in "content". Code 2 means nothing matches the filters, and any
			// other code is reported as "no more data".
			if (code == 1) {
				JSONArray array = object.optJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject sobj = array.optJSONObject(i);
					ResSellCarBean bean = new ResSellCarBean();
					bean.id = sobj.optString("id");
					bean.colour = sobj.optString("colour");
					bean.inner_colour = sobj.optString("inner_colour");
					bean.car_district = sobj.optString("car_district");
					bean.final_price = sobj.optString("final_price");
					bean.market_price = sobj.optString("price");
					bean.brand_id = sobj.optString("brand_id");
					bean.series_id = sobj.optString("series_id");
					String info = sobj.optString("carinfo");
					// carinfo is brand, series and model joined by a literal '+'; missing parts
					// become empty. For example, "A+B" gives brand A, series B and an empty car
					// name.
					String[] item = info.split("\\+");
					bean.brandname = item[0];
					bean.seriesname = item.length > 1 ? item[1] : "";
					bean.carname = item.length > 2 ? item[2] : "";
					bean.send_time = sobj.optString("ctime");
					bean.market = sobj.optString("market");
					bean.price_type = sobj.optString("price_type");
					bean.add_price = sobj.optString("add_price");
					bean.type = sobj.optString("type");
					bean.order_type = sobj.optString("order_type");
					bean.pay_status = sobj.optString("pay_status");
					bean.appoint_money = sobj.optString("appoint_money");
					bean.is_px = sobj.optString("is_px");
					sellBeans.add(bean);
				}
			} else if (code == 2) {
				ToastUtil.showToast("没有符合条件的数据", context);
			} else {
				ToastUtil.showToast("没有更多数据", context);
			}
			// The adapter is created on the first reply and only notified after that, since it
			// holds the same list.
			if (sellAdapter == null) {
				sellAdapter = new SellCarAdapter(context, sellBeans);
				sell_listView.setAdapter(sellAdapter);
			} else {
				sellAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast("数据请求失败，请重试", context);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.cancle: // 筛选
			intent.setClass(context, SellScreenActivity.class);
			startActivity(intent);
			break;
		case R.id.save:
			// Publishing needs login first. An empty resource type sends the user to
			// authentication. Only types "1" and "6" may open the release screen, and any other
			// type gets the "4S-related users only" toast.
			if (userUtil.isLoad()) {
				if (userUtil.getResUserType().equals("")) {
					ToastUtil.showToast("发布车源需先完成信息认证", context);
					intent.setClass(context,AuthenticationActivity.class);
					startActivity(intent);
				} else {
					if(("1".equals(userUtil.getResUserType()))||("6".equals(userUtil.getResUserType()))){
						intent.setClass(context,  SellReleaseSelectActivity.class);
						startActivity(intent);
					}else{
						ToastUtil.showToast("仅限4S相关用户发布", context);
					}
				}
			} else {
				ToastUtil.showToast("请先登录/注册好快保账号", context);
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/* 车源筛选结果通知 */
	class SellFilterReceiver extends BroadcastReceiver {
		/**
		 * Applies the filter screen's result. It switches the host tab to index 3, copies seven
		 * filter values from the "data" bundle, clears the search keyword and box so they don't
		 * combine with the filters, and reloads from page 0.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			// The host activity must be MainTabActivity.
			if ("com.auto.fabestcare.sellscreen".equals(intent.getAction())) {
				((MainTabActivity) getActivity()).mChangeLayout(3);
				
			Bundle bundle=intent.getBundleExtra("data");
			
			car_brand = bundle.getString("car_brand");
			car_series = bundle.getString("car_series");
			car_type = bundle.getString("car_type");
			address = bundle.getString("address");

			auto_type = bundle.getString("auto_type");
			car_status = bundle.getString("car_status");
			car_district = bundle.getString("car_district");
			
			sell_search ="";
			search_et.setText("");
			
			sellPage = 0;
			getSellCarData();
			}	
		}
	}

	private SellFilterReceiver receiver = new SellFilterReceiver();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Viewing details needs login and a non-empty resource type. Unlike publishing, any
		// non-empty type is accepted.
		if (userUtil.isLoad()) {
			if (userUtil.getResUserType().equals("")) {
				ToastUtil.showToast("查看车源详情需先完成信息认证", context);
				intent.setClass(context,AuthenticationActivity.class);
				startActivity(intent);
			} else {
				// Position 0 is skipped and position n maps to sellBeans[n-1]. This matches the
				// header row the pull-to-refresh list puts before the data.
				if(position>=1){
					intent.setClass(context, SellDetailsActivity.class);
					intent.putExtra("id", sellBeans.get(position-1).id);
				startActivity(intent);
				}
			}
		} else {
			ToastUtil.showToast("请先登录/注册好快保账号", context);
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last-updated label is set to the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pull-down is a full reset: page 0, every filter cleared, and the search text cleared
		// too.
		sellPage = 0;
		car_brand = "";
		car_series = "";
		car_type = "";
		address = "";
		auto_type = "";
		car_status = "";
		car_district = "";
		sell_search ="";
		search_et.setText("");
		getSellCarData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Moves to the next page; onFailure steps it back if the request fails.
		sellPage++;
		getSellCarData();
	}

	/**
	 * Reloads page 0 with the current filters when a details screen broadcasts that a car was
	 * deleted.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("refresh_carList_from_SellDetailsActivity_delete".equals(intent
					.getAction())) {
				sellPage = 0;
				getSellCarData();
			}
		}
	}

	private RefreshReceiver receiver2 = new RefreshReceiver();

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is handled. Any other action returns false so default
		// editor handling continues.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) { 

	    	  InputMethodManager manager = ((InputMethodManager) search_et.getContext().getSystemService(
        Activity.INPUT_METHOD_SERVICE));
// Hides the soft keyboard using the window token of whatever view currently has focus in the host
// activity.
manager.hideSoftInputFromWindow(((Activity)context)
                             .getCurrentFocus()
               .getWindowToken(),
     InputMethodManager.HIDE_NOT_ALWAYS); 
	    	  // The keyword replaces all filters. Every filter is cleared and paging restarts at 0
	    	  // before the request.
	    	  sell_search = search_et.getText().toString().trim();
	  			sellPage = 0;
	  			car_brand = "";
	  			car_series = "";
	  			car_type = "";
	  			address = "";
	  			auto_type = "";
	  			car_status = "";
	  			car_district = "";
	  			getSellCarData(); 
	  			return true;
	   }
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers were registered on this same activity context during view creation, so
		// both are removed here.
		context.unregisterReceiver(receiver);
		context.unregisterReceiver(receiver2);
	}
}
