/*
 * Shows the status "1" repayment records from repayment_list in a pull-to-refresh list and opens
 * RepaymentInfoActivity for the chosen row. Pulling sets pages, back to 1 or one higher, and
 * initData sends it with the phone and status. The reply is parsed into YEWUBean rows that replace
 * beans on page 1 and are appended on later pages. One RepaymentAdapter is kept over beans and
 * notified after each change.
 */
package com.auto.fabestcare.activities.loan.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.auto.fabestcare.activities.circle.base.BaseFragment;
import com.auto.fabestcare.activities.loan.RepaymentInfoActivity;
import com.auto.fabestcare.activities.loan.adapter.RepaymentAdapter;
import com.auto.fabestcare.activities.loan.bean.YEWUBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepaymentTwoFragment extends BaseFragment {

	/**
	 * Page sent as "pages", starting at 1; only the two pull callbacks change it.
	 */
	private int pages = 1;
	private RepaymentAdapter adapter;
	/**
	 * Rows from all pages loaded so far, in the order the server returned them.
	 */
	private List<YEWUBean> beans = new ArrayList<YEWUBean>();

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pages = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pages = pages + 1;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),RepaymentInfoActivity.class);
		// Subtracting one maps list position 1 to beans index 0.
		intent.putExtra("id", beans.get(position - 1).id);
		// Fixed label passed as "from" so the detail screen can tell this list from
		// RepaymentOneFragment.
		intent.putExtra("from","已还款");
		startActivity(intent);
	}

	@Override
	protected void initData() {
		mPListView.setMode(PullToRefreshBase.Mode.BOTH);
		RequestParams request = new RequestParams();
		request.put("user_name", userUtil.getPhone());
		request.put("pages", pages);
		// The only request value that differs from RepaymentOneFragment.
		request.put("status", "1");
		mAsyncHttpClient.post("http://api.example/call_carloan/repayment_list", request,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						mPListView.onRefreshComplete();
						try {
							JSONObject object = new JSONObject(
									responseString);
							// The old rows are dropped when page 1 arrives, before the code check,
							// so a first-page reply with another code shows an empty list.
							if (pages == 1) {
								beans.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
							// optInt reads a missing "code" as 0, so such a reply adds no rows.
							if (object.optInt("code") == 1) {
								JSONArray contents = object.optJSONArray("content");
								for(int i = 0;i < contents.length(); i++) {
									JSONObject content = contents.optJSONObject(i);
									YEWUBean bean = new YEWUBean();
									bean.id = content.optString("id");
									bean.sn = content.optString("sn");
									bean.status = content.optString("status");
									bean.status_str = content.optString("status_str");
									bean.car_str = content.optString("car_str");
									bean.ctime= content.optString("ctime");
									beans.add(bean);
								}
								// Made once, on the first reply with code 1, and notified on every
								// later one.
								if (adapter == null) {
									adapter = new RepaymentAdapter(context, beans);
									mListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Only ends the refresh animation; the list and the page counter are left
						// unchanged.
						mPListView.onRefreshComplete();
					}
				});
	}

}
