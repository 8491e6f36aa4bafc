/*
 * Lists the car listings the current user has published, loaded page by page from the
 * carsReleaseLists endpoint and shown through SellCarAdapter in a pull-to-refresh list. Pull-down
 * resets page to 0 and pull-up advances it; parseSellCarData appends each page to beans, or clears
 * beans first when page is 0. The title button toggles a management mode that filters beans down
 * to entries whose codes is "1", lets the user tick them, and posts the adapter's selected ids to
 * upOrders, after which the list reloads from page 0. A broadcast from SellDetailsActivity also
 * forces a reload from the first page.
 */
package com.auto.fabestcare.activities.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.sell.SellDetailsActivity;
import com.auto.fabestcare.adapters.SellCarAdapter;
import com.auto.fabestcare.bean.ResSellCarBean;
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
 * 我发布的车源
 */
public class MySellCarActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private TextView title_tv, save;
	private LinearLayout title_ll;
	private PullToRefreshListView res_lv;
	private ListView mListView;
	private SellCarAdapter sellAdapter;
	/**
	 * Every loaded page accumulates here; the list is cleared only when a page-0 response arrives.
	 */
	private List<ResSellCarBean> beans = new ArrayList<ResSellCarBean>();
	/**
	 * Zero-based page index sent as "pages". It moves back by one when a later page fails or
	 * returns no data, so the next pull-up asks for that same page again.
	 */
	private int page = 0;
	private UserUtil userUtil;
	private RefreshReceiver receiver = new RefreshReceiver();
	private RelativeLayout manager_rl, ok_rl;
	private TextView tag_tv;
	private CheckBox check_all;
	/**
	 * True while the management layout is active; it decides whether item clicks index into
	 * overTime_beans or into beans.
	 */
	private boolean isUpdates = false;

	/**
	 * Rebuilt on every entry into management mode from the entries of beans whose codes is "1";
	 * the adapter shows this list while the mode is on.
	 */
	private List<ResSellCarBean> overTime_beans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyorsell);
		userUtil = UserUtil.getUserUtil(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_carList_from_SellDetailsActivity_delete");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity does.
		registerReceiver(receiver, filter);
		initView();
	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_name);
		save = (TextView) findViewById(R.id.save);
		save.setVisibility(View.VISIBLE);
		tag_tv = (TextView) findViewById(R.id.tag_tv);
		tag_tv.setText("暂无车源信息");
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_ll.setVisibility(View.VISIBLE);
		title_ll.setOnClickListener(this);
		save.setOnClickListener(this);
		res_lv = (PullToRefreshListView) findViewById(R.id.res_lv);
		// BOTH enables pull-down for a reload and pull-up for the next page; management mode
		// switches to DISABLED so paging can't change beans while a subset is shown.
		res_lv.setMode(PullToRefreshBase.Mode.BOTH);
		res_lv.setScrollingWhileRefreshingEnabled(true);
		mListView = res_lv.getRefreshableView();
		registerForContextMenu(mListView);
		res_lv.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		title_tv.setText("我发布的车源");
		save.setText("管理");

		// 管理布局
		manager_rl = (RelativeLayout) findViewById(R.id.manager_rl);
		ok_rl = (RelativeLayout) findViewById(R.id.ok_rl);
		ok_rl.setOnClickListener(this);
		check_all = (CheckBox) findViewById(R.id.check_all);
		check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking select-all sets the flag on every bean in the filtered list, then
				// redraws so each row's check state follows.
				for (int i = 0; i < overTime_beans.size(); i++) {
					overTime_beans.get(i).isUpdates = isChecked;
				}
				sellAdapter.notifyDataSetChanged();
			}
		});

		getSellCarData();
		// The request is asynchronous, so the loading dialog shown here is dismissed by
		// cancleDialog in whichever callback runs.
		showDialog();
	}

	public void getSellCarData() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("rel_type", "sellCars");
		params.put("pages", page);
		params.put("user_name", userUtil.getPhone());
		client.post("http://api.example/c_resource/carsReleaseLists", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				cancleDialog();
				res_lv.onRefreshComplete();
				parseSellCarData(arg2);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				res_lv.onRefreshComplete();
				// Undoes the page++ from onPullUpToRefresh so a retry requests the same page; page
				// 0 is never taken below zero.
				if (page > 0) {
					page--;
				}
				ToastUtil.showToast("数据请求失败，请重试", MySellCarActivity.this);
				cancleDialog();
			}
		});
	}

	public void parseSellCarData(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			int code = obj.optInt("code");
			// A first-page response leaves management mode and drops old entries before the code
			// is checked, so a page-0 answer with no data ends with an empty list and the
			// placeholder text.
			if (page == 0) {
				isUpdates = false;
				setTitleName("管理");
				beans.clear();
			}
			if (code == 1) {
				JSONArray arr = obj.optJSONArray("content");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject objItem = arr.optJSONObject(i);
					ResSellCarBean bean = new ResSellCarBean();
					bean.id = objItem.optString("id");
					bean.colour = objItem.optString("colour");
					bean.inner_colour = objItem.optString("inner_colour");
					bean.car_district = objItem.optString("car_district");
					bean.final_price = objItem.optString("final_price");
					bean.market_price = objItem.optString("price");
					// carinfo is split on literal plus signs into brand, series and model, and
					// missing parts become empty strings. For example, "A+B" gives brand A, series
					// B and an empty model.
					String[] strs = objItem.optString("carinfo").split("\\+");
					bean.brandname = strs[0];
					bean.seriesname = strs.length > 1 ? strs[1] : "";
					bean.carname = strs.length > 2 ? strs[2] : "";
					bean.send_time = objItem.optString("ctime");
					bean.market = objItem.optString("market");
					bean.price_type = objItem.optString("price_type");
					bean.add_price = objItem.optString("add_price");
					bean.type = objItem.optString("type");
					bean.order_type = objItem.optString("order_type");
					bean.pay_status = objItem.optString("pay_status");
					bean.appoint_money = objItem.optString("appoint_money");
					bean.codes = objItem.optString("codes");
					beans.add(bean);
				}
			} else {
				// On a later page, a code other than 1 means nothing more was returned: page goes
				// back by one, for example from 3 to 2, and a toast says there is no more data.
				if(page != 0){
					page--;
					ToastUtil.showToast("没有更多数据", this);
				}
			}
			// The adapter is created on the first response; later responses only refresh it with
			// the current mode and the whole accumulated list.
			if (sellAdapter == null) {
				sellAdapter = new SellCarAdapter(this, beans, true);
				res_lv.setAdapter(sellAdapter);
			} else {
				sellAdapter.updateLayout(isUpdates);
				sellAdapter.updateDate(beans);
			}
			
			// With no entries, the list is hidden and tag_tv shows the empty-state text set in
			// initView.
			if (beans.size() == 0) {
				tag_tv.setVisibility(View.VISIBLE);
				res_lv.setVisibility(View.GONE);
			} else {
				tag_tv.setVisibility(View.GONE);
				res_lv.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void mOnClick(View view) {
		switch (view.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.save:
			updates();
			break;
		case R.id.ok_rl:
			// Posts only when the adapter holds at least one selected id; otherwise a toast asks
			// the user to pick entries.
			if (sellAdapter.ids.size() > 0) {
				updateTime();
			} else {
				ToastUtil.showToast("请选择上架信息", this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 管理
	 */
	private void updates() {
		// There is nothing to manage until the first response has created the adapter.
		if (sellAdapter == null) {
			return;
		}
		// The button's own text serves as the mode flag. While it reads the manage label, a tap
		// enters the mode; otherwise a tap leaves it and restores the full list.
		if ("管理".equals(save.getText().toString())) {
			isUpdates = true;
			check_all.setChecked(false);
			manager_rl.setVisibility(View.VISIBLE);
			sellAdapter.updateLayout(isUpdates);
			res_lv.setMode(PullToRefreshBase.Mode.DISABLED);
			overTime_beans = new ArrayList<ResSellCarBean>();
			for (int i = 0; i < beans.size(); i++) {
				if ("1".equals(beans.get(i).codes)) {
					overTime_beans.add(beans.get(i));
				}
			}
			sellAdapter.updateDate(overTime_beans);
			setTitleName("取消");
		} else {
			manager_rl.setVisibility(View.GONE);
			isUpdates = false;
			res_lv.setMode(PullToRefreshBase.Mode.BOTH);
			sellAdapter.updateLayout(isUpdates);
			sellAdapter.updateDate(beans);
			setTitleName("管理");
		}
	}

	/**
	 * 上架
	 */
	public void updateTime() {
		showDialog();
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("list_type", "sellCars");
		// The adapter's collection of ticked ids is sent as order_id.
		mRequestParams.put("order_id", sellAdapter.ids);
		AsyncHttpClient mAsyncHttpClient = CustomerHttpClient.getInstance();
		mAsyncHttpClient.post(this, "http://api.example/c_resource/upOrders", mRequestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				cancleDialog();
				try {
					JSONObject obj = new JSONObject(arg2);
					int code = obj.optInt("code");
					// On success the screen leaves management mode and reloads from page 0, which
					// replaces beans with fresh data.
					if (code == 1) {
						isUpdates = false;
						sellAdapter.updateLayout(isUpdates);
						manager_rl.setVisibility(View.GONE);
						res_lv.setMode(PullToRefreshBase.Mode.BOTH);
						setTitleName("管理");
						page = 0;
						getSellCarData();
						ToastUtil.showToast("上架成功", MySellCarActivity.this);
					} else {
						ToastUtil.showToast("上架失败，请重试", MySellCarActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("请求失败，请重试", MySellCarActivity.this);
			}
		});
	}
	
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Another screen broadcasts this action; reloading from page 0 with the refresh
			// indicator shown replaces the whole list.
			if ("refresh_carList_from_SellDetailsActivity_delete".equals(intent.getAction())) {
				page = 0;
				res_lv.setRefreshing(true);
				getSellCarData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The pull header's last-updated label is set to the current date and time before the
		// request starts.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		page = 0;
		getSellCarData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Advances to the next page; onFailure or an empty answer moves it back.
		page++;
		getSellCarData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		intent.setClass(this, SellDetailsActivity.class);
		// The position is reduced by one to index the list currently shown: overTime_beans in
		// management mode, beans otherwise.
		intent.putExtra("id", (isUpdates && overTime_beans != null ? overTime_beans : beans).get(arg2 - 1).id);
		startActivity(intent);
	}

	public void setTitleName(String name) {
		save.setText(name);
	}
}
