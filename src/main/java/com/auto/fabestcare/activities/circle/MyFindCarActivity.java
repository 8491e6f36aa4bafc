/*
 * Shows the current user's posted car-search requests in a pull-to-refresh list that pages in both
 * directions. getBuyCarData posts the shared page counter and the user's phone to the server, and
 * parseBuyCarData turns the JSON reply into ResBuyCarBean items in buyBeans, which the adapter
 * reads directly. Pulling down and the delete broadcast both reset page to 0, so the list is
 * replaced. Pulling up increments page, so results are appended, and a failed or empty page rolls
 * the counter back. Tapping a row opens DetailsActivity for that item.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.buy.DetailsActivity;
import com.auto.fabestcare.adapters.BuyCarAdapter;
import com.auto.fabestcare.bean.ResBuyCarBean;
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
 * 我发布的寻车
 */
public class MyFindCarActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	private PullToRefreshListView res_lv;
	private ListView mListView;
	private LinearLayout title_ll;
	private TextView title_tv;
	private TextView tag_tv;
	private BuyCarAdapter buyAdapter;// 发布寻车适配器
	private List<ResBuyCarBean> buyBeans = new ArrayList<ResBuyCarBean>();
	private UserUtil userUtil;
	/**
	 * Zero-based page index sent with each request; 0 means the reply replaces buyBeans, and
	 * higher values append to it.
	 */
	private int page = 0;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws.
	 */
	private RefreshReceiver receiver = new RefreshReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyorsell);
		userUtil = UserUtil.getUserUtil(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_carList_from_DetailsActivity_delete");
        registerReceiver(receiver,intentFilter);
		initView();
	}

	private void initView() {

		tag_tv = (TextView) findViewById(R.id.tag_tv);

		title_tv = (TextView) findViewById(R.id.title_name);
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_ll.setVisibility(View.VISIBLE);
		title_ll.setOnClickListener(this);

		res_lv = (PullToRefreshListView) findViewById(R.id.res_lv);
		res_lv.setMode(PullToRefreshBase.Mode.BOTH);
		res_lv.setScrollingWhileRefreshingEnabled(true);
		mListView = res_lv.getRefreshableView();
		registerForContextMenu(mListView);
		res_lv.setOnRefreshListener(this);

		mListView.setOnItemClickListener(this);
		title_tv.setText("我发布的寻车");
		getBuyCarData();
		// The request is asynchronous, so the dialog appears before any reply arrives; both
		// response callbacks dismiss it.
		showDialog();
		
	}
	/**
	 * Reloads from the first page when another screen broadcasts that one of these items was
	 * deleted.
	 */
	class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(
			     "refresh_carList_from_DetailsActivity_delete".equals(intent.getAction())
			){		
				page = 0;
				// Shows the refresh header and reloads; page 0 makes that reload replace the list
				// instead of appending.
				res_lv.setRefreshing(true);
				getBuyCarData();
			}
			
		}
		
	}
	public void getBuyCarData() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("rel_type", "findCars");
		// page is read here and again in the callbacks, which undo a pull-up increment when the
		// load fails.
		params.put("pages", page);
		params.put("user_name", userUtil.getPhone());
		client.post("http://shop.example/c_resource/carsReleaseLists", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						res_lv.onRefreshComplete();
						cancleDialog();
						parseBuyCarData(responseString);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						cancleDialog();
						res_lv.onRefreshComplete();
						// Undoes the pull-up increment, so the next pull-up asks for the same page
						// again; for example, a failed page 2 leaves page at 1.
						if (page > 0)
							page--;
						ToastUtil.showToast("数据请求失败，请重试", MyFindCarActivity.this);
					}

				});
	}

	/**
	 * 解析我发布的寻车返回的json数据
	 * 
	 * @param jdata
	 */
	public void parseBuyCarData(String jdata) {
		try {
			JSONObject json = new JSONObject(jdata);
			int code = json.optInt("code");
			// The list is cleared before code is checked, so a first-page reply with a code other
			// than 1 leaves the list empty and shows tag_tv.
			if(page == 0){
				buyBeans.clear();
			}
			if (code == 1) {

				JSONArray array = json.optJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					ResBuyCarBean resBuyCarBean = new ResBuyCarBean();
					resBuyCarBean.id = object.optString("id");
					resBuyCarBean.car_color_name = object.optString("colour");
					// split takes a regex, hence the escaped plus; "A+B+C" gives brand A, series B
					// and model C, while "A" leaves series and model empty.
					String[] s = object.optString("carinfo").split("\\+");
					resBuyCarBean.brandname = s[0];
					resBuyCarBean.seriesname = s.length > 1 ? s[1] : "";
					resBuyCarBean.carname = s.length > 2 ? s[2] : "";
					resBuyCarBean.market_price = object.optString("price");
					resBuyCarBean.ctime = object.optString("ctime");
					resBuyCarBean.counts = object.optString("counts");
					resBuyCarBean.pass_counts = object.optString("pass_counts");
					resBuyCarBean.is_deposit = object.optString("is_deposit");
					resBuyCarBean.pay_status = object.optString("pay_status");
					resBuyCarBean.addr_str = object.optString("addr_str");
					resBuyCarBean.pay_money = object.optString("appoint_money");
					resBuyCarBean.type = object.optString("type");
					buyBeans.add(resBuyCarBean);
				}
			} else {
				// A code other than 1 on a later page is treated as the end of the data, and the
				// counter goes back one so that the next pull-up retries that page.
				if (page != 0) {
					page--;
					ToastUtil.showToast("没有更多数据", MyFindCarActivity.this);
				}
			}
			// The adapter is built once around buyBeans itself; later loads change that same list
			// and only need a change notification.
			if (buyAdapter == null) {
				buyAdapter = new BuyCarAdapter(MyFindCarActivity.this,
						buyBeans, true);
				res_lv.setAdapter(buyAdapter);
			} else {
				buyAdapter.notifyDataSetChanged();
			}
			// Swaps the list for the empty-state text when nothing is loaded.
			if (buyBeans.size() == 0) {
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
	public void mOnClick(View v) {

		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		page = 0;
		getBuyCarData();

	}

	// 上拉刷新
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Advances to the next page; the load's callbacks decrement it again if the page fails or
		// comes back empty.
		page++;
		getBuyCarData();

	

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Intent intent = new Intent();
		intent.setClass(this, DetailsActivity.class);
		// The click position is one ahead of the bean index here, so position 1 maps to
		// buyBeans.get(0).
		intent.putExtra("id", buyBeans.get(position - 1).id);
		intent.putExtra("counts", buyBeans.get(position - 1).counts);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}	
}
