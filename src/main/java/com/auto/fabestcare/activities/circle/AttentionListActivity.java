/*
 * Shows the current user's followed shops in a pull-to-refresh list and opens a shop's detail
 * screen when a row is tapped. initView wires the list in both pull directions and triggers the
 * first load. Each load posts the user's shop serial and a page number, then parses the JSON reply
 * into beans. The page field is shared state: pull-down resets it, pull-up advances it, and the
 * response handlers roll it back when a later page fails. The adapter wraps the same beans list,
 * so refreshing the view only needs a data-changed notification.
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
import com.auto.fabestcare.activities.circle.adapter.AttentionAdapter;
import com.auto.fabestcare.bean.AttentionBean;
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

public class AttentionListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView attention_lv;
	private ListView listView;
	/**
	 * One-based page number sent as "pages". It is changed before each request and stepped back on
	 * failure, so it always names the last page that loaded successfully.
	 */
	private int page = 1;
	private AttentionAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter. Rows change by clearing or appending here
	 * and then notifying the adapter.
	 */
	private List<AttentionBean> beans = new ArrayList<AttentionBean>();
	private TextView mTitle;
	private LinearLayout mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		initView();
	}

	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText("我的关注");
		attention_lv = (PullToRefreshListView) findViewById(R.id.attention_lv);
		// BOTH allows pull-down and pull-up, which reach onPullDownToRefresh and onPullUpToRefresh
		// through the OnRefreshListener2 registration below.
		attention_lv.setMode(PullToRefreshBase.Mode.BOTH);
		attention_lv.setScrollingWhileRefreshingEnabled(true);
		listView = attention_lv.getRefreshableView();
		registerForContextMenu(listView);

		attention_lv.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		initData();
	}

	/**
	 * Loads whatever page the page field names. Callers must set page first: 1 to reload, or the
	 * next number to append.
	 */
	private void initData() {
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_sn", UserUtil.getUserUtil(AttentionListActivity.this)
				.getShopSn());
		params.put("pages", page);

		client.post("http://shop.example/c_follow/followlist", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						cancleDialog();
						// Stops the refresh indicator on every successful HTTP reply, before the
						// body is checked, so a bad code or bad JSON does not leave the list stuck
						// refreshing.
						attention_lv.onRefreshComplete();
						JSONObject json;
						try {
							json = new JSONObject(responseString);
							if (json.optInt("code") == 1) {
								// Only page 1 replaces the list; later pages append. Pulling down
								// after pages 1 to 3 have loaded clears those rows before the
								// fresh page 1 is added.
								if (page == 1) {
									beans.clear();
								}
								JSONArray array = json.optJSONArray("content");
								for (int i = 0; i < array.length(); i++) {
									AttentionBean bean = new AttentionBean();
									bean.name = array.optJSONObject(i)
											.optString("name");
									bean.sn = array.optJSONObject(i).optString(
											"sn");
									bean.addr_str = array.optJSONObject(i)
											.optString("addr_str");
									bean.face_url = array.optJSONObject(i)
											.optString("face_url");
									bean.sum = array.optJSONObject(i)
											.optString("sum");
									beans.add(bean);
								}
								// The adapter is built once around beans. Later loads mutate that
								// same list and only ask the adapter to redraw.
								if (adapter == null) {
									adapter = new AttentionAdapter(
											AttentionListActivity.this, beans);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} else if (page > 1) {
								// A rejected later page undoes the increment from
								// onPullUpToRefresh, so the next pull-up requests the same page
								// again. Page 1 is never decremented.
								page--;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtil.showToast("网络请求失败",
								AttentionListActivity.this);
						cancleDialog();
						attention_lv.onRefreshComplete();
						// Network failure gets the same rollback as a rejected reply, keeping page
						// at 1 or above.
						if (page > 1) {
							page--;
						}
					}

				});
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
		String label = DateUtils.formatDateTime(AttentionListActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新显示的label
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		page = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(AttentionListActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新显示的label
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		page++;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The refreshable list keeps a header row at position 0, so tapped item n maps to beans
		// index n-1 and taps on the header are ignored.
		if (position >= 1) {
			Intent intent = new Intent();
			intent.setClass(AttentionListActivity.this,
					ShopSellCarActivity.class);
			intent.putExtra("sn", beans.get(position - 1).sn);
			intent.putExtra("name", beans.get(position - 1).name);
			startActivity(intent);
		}

	}
}
