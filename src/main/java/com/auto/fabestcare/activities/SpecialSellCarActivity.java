/*
 * Lists cars for sale in the flash-sale area page by page, with pull-down reload, pull-up paging
 * and keyword search. Each of these paths sets sellPage and sell_search, then calls
 * getSellCarData, which posts them and hands the reply to parseSellCarData. That method appends
 * rows to sellBeans, the list the adapter shares, or replaces them when sellPage is 0. After a
 * failed request or an end-of-data reply, sellPage steps back so the next pull-up asks for the
 * same page again. Tapping a row needs a login and a non-empty resource user type before it opens
 * the sell details.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.authentication.AuthenticationActivity;
import com.auto.fabestcare.activities.circle.sell.SellDetailsActivity;
import com.auto.fabestcare.adapters.SpecialSellCarAdapter;
import com.auto.fabestcare.bean.ResSellCarBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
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

/**
 * 秒杀专区卖车列表界面
 *
 */
public class SpecialSellCarActivity extends BaseActivity implements TextView.OnEditorActionListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	
	
	private TextView title_name;
	private LinearLayout title_ll;
	private ClearEditText search_et;
	private PullToRefreshListView sell_lv;
	
	private ListView sell_listView;
	/**
	 * Passed to the adapter by reference, so parseSellCarData changes it in place and then
	 * notifies the adapter instead of building a new list.
	 */
	private List<ResSellCarBean> 	sellBeans = new ArrayList<ResSellCarBean>();
	private SpecialSellCarAdapter sellAdapter;
	private Context context;
	//当前页数
	private int sellPage =0;
	//筛选数据
	private String sell_search = "";
	private UserUtil userUtil;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = SpecialSellCarActivity.this;
		userUtil = UserUtil.getUserUtil(context);
		setContentView(R.layout.activity_speciall_sellcar);
		initView();
	}
	private void initView() {
		title_name =(TextView)findViewById(R.id.title_name);
		title_name.setText("秒杀专区");
		
		search_et =(ClearEditText)findViewById(R.id.search_et);
		search_et.setOnEditorActionListener(this);
		
		sell_lv =(PullToRefreshListView)findViewById(R.id.sell_lv);
		// BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
		// page, through the OnRefreshListener2 callbacks.
		sell_lv.setMode(PullToRefreshBase.Mode.BOTH);
		sell_lv.setScrollingWhileRefreshingEnabled(true);
		sell_listView = sell_lv.getRefreshableView();
		this.registerForContextMenu(sell_listView);
		sell_lv.setOnRefreshListener(this);
		sell_listView.setOnItemClickListener(this);
		
		title_ll =(LinearLayout)findViewById(R.id.lin_back);
		title_ll.setVisibility(View.VISIBLE);
		title_ll.setOnClickListener(this);
		
		// The first load asks for page 0 with no search filter.
		getSellCarData();
	}
	/**
	 * 初始化view
	 * 
	 * @param view
	 */
	private void initView(View view) {
		title_name =(TextView)view.findViewById(R.id.title_name);
		title_name.setText("秒杀专区");
		
		search_et =(ClearEditText)view.findViewById(R.id.search_et);
		search_et.setOnEditorActionListener(this);
		
		sell_lv =(PullToRefreshListView)view.findViewById(R.id.sell_lv);
		sell_lv.setMode(PullToRefreshBase.Mode.BOTH);
		sell_lv.setScrollingWhileRefreshingEnabled(true);
		sell_listView = sell_lv.getRefreshableView();
		this.registerForContextMenu(sell_listView);
		sell_lv.setOnRefreshListener(this);
		sell_listView.setOnItemClickListener(this);
		getSellCarData();
	}
	
	/**
	 * 获取主数据
	 */
	public void getSellCarData() {
		// Posts rel_type sellCars, the current page and order_type 3. search_str is sent only when
		// sell_search is non-empty, so an empty string means no filter. Both callbacks stop the
		// refresh animation before doing anything else.
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("rel_type", "sellCars");
		params.put("pages", sellPage);
		params.put("order_type", "3");
		if (!sell_search.isEmpty()) {
			params.put("search_str", sell_search);
		}
		client.post("http://shop.example/c_resource/carsReleaseListsnew", params,
				new TextHttpResponseHandler() {
	
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						sell_lv.onRefreshComplete();
						parseSellCarData(responseString);
					}
	
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						sell_lv.onRefreshComplete();
						// Undoes the increment made by onPullUpToRefresh, so the failed page is
						// requested again; a failed page 0 stays at 0.
						if (sellPage > 0) {
							sellPage--;
						}
						ToastUtil.showToast("数据请求失败，请重试", context);
					}
				});
	}
	
	
	/**
	 * 出售车辆数据分析
	 * @param responseString
	 */
	public void parseSellCarData(String responseString) {
		try {
			JSONObject object = new JSONObject(responseString);
			int code = object.optInt("code");
			if (code == 1) {
				// Page 0 means a reload or a new search, so the old rows are dropped; later pages
				// append. For example, pages 0 and 1 with 10 rows each leave 20 rows.
				if (sellPage == 0) {
					sellBeans.clear();
				}
				JSONArray array = object.optJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					ResSellCarBean sellCarBean = new ResSellCarBean();
					sellCarBean.id = jsonObject.optString("id");
					sellCarBean.colour = jsonObject.optString("colour");
					sellCarBean.inner_colour = jsonObject.optString("inner_colour");
					sellCarBean.car_district = jsonObject.optString("car_district");
					sellCarBean.final_price = jsonObject.optString("final_price");
					sellCarBean.market_price = jsonObject.optString("price");
					// carinfo holds brand, series and model joined by plus signs, escaped here
					// because + is a regex quantifier. Missing parts become empty, so "A+B" gives
					// brand A, series B and an empty model.
					String[] carinfo = jsonObject.optString("carinfo").split(
							"\\+");
					sellCarBean.brandname = carinfo[0];
					sellCarBean.seriesname = carinfo.length > 1 ? carinfo[1] : "";
					sellCarBean.carname = carinfo.length > 2 ? carinfo[2] : "";
					sellCarBean.send_time = jsonObject.optString("ctime");
					sellCarBean.market = jsonObject.optString("market");
					sellCarBean.price_type = jsonObject.optString("price_type");
					sellCarBean.add_price = jsonObject.optString("add_price");
					sellCarBean.type = jsonObject.optString("type");
					sellCarBean.nums = jsonObject.optString("nums");
					sellCarBean.count_down = jsonObject.optInt("count_down");
					sellCarBean.notes = jsonObject.optString("notes");
					sellBeans.add(sellCarBean);
				}
				// The adapter is created once around sellBeans; after that it is only notified.
				if (sellAdapter == null) {
					sellAdapter = new  SpecialSellCarAdapter(context,
							sellBeans);
					sell_listView.setAdapter(sellAdapter);
				} else {
					sellAdapter.notifyDataSetChanged();
				}
			} else if (code == 2) {
				// Code 2 empties the list and still notifies the adapter, so rows from an earlier
				// search disappear along with the toast.
				sellBeans.clear();
				if (sellAdapter == null) {
					sellAdapter = new  SpecialSellCarAdapter(context,
							sellBeans);
					sell_listView.setAdapter(sellAdapter);
				} else {
					sellAdapter.notifyDataSetChanged();
				}
				ToastUtil.showToast("没有符合条件的数据", context);
			} else {
				// Any other code means there is no further page and the counter steps back. For
				// example, a pull-up from page 2 to 3 that returns this code leaves sellPage at 2.
				if (sellPage > 0) {
					sellPage--;
				}
				ToastUtil.showToast("没有更多数据", context);
			}
		} catch (JSONException e) {
	
			e.printStackTrace();
			ToastUtil.showToast("数据请求失败，请重试", context);
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A pull-down also drops the current search, clearing both the filter and the search box,
		// then reloads page 0.
		sellPage = 0;
		sell_search ="";
		search_et.setText("");
		getSellCarData();
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Incremented before the request; the failure path and the no-more-data path undo it.
		sellPage++;
		getSellCarData();
	}


	/**
	 * 搜索框输入监听
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		// The search key stores the trimmed text, restarts at page 0 and reloads, and returning
		// true consumes the action; other actions return false so the editor handles them.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 判断是否是搜索键
			InputMethodManager imm = (InputMethodManager) search_et
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) context)
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
			sell_search = search_et.getText().toString().trim();
			sellPage = 0;
			getSellCarData();
			return true;
		}
		return false;
	}
	@Override
	public void mOnClick(View v) {
		// Closes the screen for any click routed here, such as the back layout given this listener
		// in initView.
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Users who are not logged in go to login. Logged-in users with an empty resource user
		// type go to authentication first. Only the remaining users reach the details.
		if (userUtil.isLoad()) {
			if (userUtil.getResUserType().equals("")) {
				ToastUtil.showToast("查看卖车详情需先完成信息认证", context);
				intent.setClass(context, AuthenticationActivity.class);
				startActivity(intent);
			} else {
				// Position 0 opens nothing, and row n maps to sellBeans index n - 1, so position 3
				// opens the third bean. form_special tells the details screen the request came
				// from this list.
				if (position >= 1) {
					intent.setClass(context, SellDetailsActivity.class);
					intent.putExtra("id", sellBeans.get(position - 1).id);
					intent.putExtra("form_special", true);
					startActivity(intent);
				}
			}
		} else {
			ToastUtil.showToast("请先登录/注册好快保账号", context);
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		}
	}
}
