/*
 * Base for order-list fragments: it inflates fragment_order, sets up a pull-from-top list with
 * item clicks, and leaves fetching to the subclass's initData. A subclass passes the response text
 * to parseData, which refills beans in place and shows either the list or the tag view. The
 * refresh_after_delete_dinggou broadcast triggers a reload through the same initData. The receiver
 * is registered in onCreateView and unregistered in onDestroy.
 */
package com.auto.fabestcare.activities.circle.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.adapter.SellOrderConfirmatioInforAdapter;
import com.auto.fabestcare.bean.SellOrderConfirmatioInforBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.UserUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	protected PullToRefreshListView mPListView;
	protected ListView mListView;
	protected Context context;

	/**
	 * One instance for the fragment's whole life; nothing here clears it between requests.
	 */
	protected RequestParams params = new RequestParams();
	/**
	 * This same list object is handed to the adapter, so parseData must refill it in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	protected List<SellOrderConfirmatioInforBean> beans = new ArrayList<SellOrderConfirmatioInforBean>();
	protected SellOrderConfirmatioInforAdapter adapter;

	protected UserUtil userUtil;

	protected AsyncHttpClient mAsyncHttpClient;

	/**
	 * Shown instead of the list when the server answers with any code other than 1.
	 */
	protected TextView tag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.fragment_order, null);
		context = getActivity();
		IntentFilter out = new IntentFilter();
		out.addAction("refresh_after_delete_dinggou");
		getActivity().registerReceiver(receiver, out);
		// initView ends by calling initData, so the first load starts before the view is even
		// returned.
		initView(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	// 刷新动作
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refresh_after_delete_dinggou".equals(intent.getAction())) {
				// After an order is deleted elsewhere, this puts the list into its refreshing
				// state as if the user had pulled from the top, and reloads it.
				mPListView.setRefreshing(true);
				initData();
			}
		}
	};

	/**
	 * Order matters here: every view field and the HTTP client are assigned before initData runs
	 * at the end, because subclasses' initData and parseData rely on them.
	 */
	protected void initView(View v) {
		userUtil = UserUtil.getUserUtil(getActivity());
		mAsyncHttpClient = CustomerHttpClient.getInstance();
		mPListView = (PullToRefreshListView) v.findViewById(R.id.listView_order);
		tag = (TextView) v.findViewById(R.id.tag);
		// 设置仅仅从顶部刷新
		mPListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The list stays scrollable while it is refreshing, including during the refresh forced by
		// the delete broadcast.
		mPListView.setScrollingWhileRefreshingEnabled(true);
		mPListView.setOnRefreshListener(this);
		mListView = mPListView.getRefreshableView();
		registerForContextMenu(mListView);
		mPListView.setOnItemClickListener(this);
		initData();
	}

	protected abstract void initData();

	/**
	 * Expects a body like {"code":1,"content":[...]}; a missing code reads as 0 and shows the
	 * error view, and each missing item field becomes "" through optString. Text that is not JSON
	 * is only logged, leaving the views as they were.
	 */
	protected void parseData(String content) {
		try {
			JSONObject object = new JSONObject(content);
			int code = object.optInt("code");
			if (code == 1) {
				// Cleared first so a reload replaces the rows instead of appending duplicates.
				beans.clear();
				JSONArray array = object.optJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					SellOrderConfirmatioInforBean bean = new SellOrderConfirmatioInforBean();
					JSONObject o = array.optJSONObject(i);
					bean.id = o.optString("id");
					bean.order_sn = o.optString("order_sn");
					bean.user_name = o.optString("user_name");
					bean.sell_id = o.optString("sell_id");
					bean.sell_type = o.optString("sell_type");
					bean.nums = o.optString("nums");
					bean.pay_status = o.optString("pay_status");
					bean.appoint_money = o.optString("appoint_money");
					bean.get_car_time = o.optString("get_car_time");
					bean.ctime = o.optString("ctime");
					bean.notes = o.optString("notes");
					bean.face_url = o.optString("face_url");
					bean.name = o.optString("name");
					bean.shopname = o.optString("shopname");
					bean.dg_addr_str = o.optString("dg_addr_str");
					bean.address = o.optString("address");
					bean.tel = o.optString("tel");
					beans.add(bean);
				}
				tag.setVisibility(View.GONE);
				mPListView.setVisibility(View.VISIBLE);
				// The adapter is built on the first successful parse; later parses only notify it,
				// since it already holds the beans list.
				if (adapter == null) {
					adapter = new SellOrderConfirmatioInforAdapter(getActivity(), beans);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else { // 错误数据
				tag.setVisibility(View.VISIBLE);
				mPListView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
