/*
 * Shows sheet records for code "2" and type "2" as a paged list that grows with pull-up and
 * restarts with pull-down. The beans list is owned here and passed to a MyOrderAdapter, which is
 * created on the first successful load and notified after that. Each reply with code 1 turns its
 * content array into beans. A row tap sends its sn, with tags 2 and 2, to SheetInfoActivity.
 */
package com.auto.fabestcare.activities.circle.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.auto.fabestcare.activities.circle.SheetInfoActivity;
import com.auto.fabestcare.activities.circle.base.BaseFragment;
import com.auto.fabestcare.activities.loan.adapter.MyOrderAdapter;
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

public class FragmentZHTwo extends BaseFragment{
	
	/**
	 * Page requested next: reset to 1 by pull-down, increased by pull-up and decreased by a failed
	 * request.
	 */
	private int pages = 1;
	private MyOrderAdapter adapter;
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		intent.setClass(context,SheetInfoActivity.class);
		// The click position is one ahead of the beans index: position 1 selects beans[0].
		intent.putExtra("sn", beans.get(position-1).sn);
		intent.putExtra("type_tag", 2);
		intent.putExtra("code_tag", 2);
		startActivity(intent);
	}
	
	@Override
	protected void initData() {
		mPListView.setMode(PullToRefreshBase.Mode.BOTH);
		RequestParams params = new RequestParams();
		params.put("user_name", userUtil.getPhone());
		params.put("pages", pages);
		params.put("code", "2");
		params.put("type", "2");
		mAsyncHttpClient.post("http://api.example/c_trader/sheetlist", params,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				mPListView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(arg2);
					// Page 1 replaces the list, and the immediate notify means a reply without
					// code 1 still shows an empty list.
					if (pages == 1) {
						beans.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					if (jsonObject.optInt("code") == 1) {
						JSONArray array = jsonObject.optJSONArray("content");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							YEWUBean bean = new YEWUBean();
							bean.id = object.optString("id");
							bean.sn = object.optString("sn");
							bean.status = "4";
							bean.status_str = object.optString("order_code");
							// Each plus sign turns into a space, so "A+B" displays as "A B".
							bean.car_str = object.optString("carinfo").replaceAll("\\+", " ");
							bean.ctime = object.optString("ctime");
							beans.add(bean);
						}
						if (adapter == null) {
							adapter= new MyOrderAdapter(context,beans);
							mListView.setAdapter(adapter);
						}else {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				mPListView.onRefreshComplete();
				// A failure on page 3 leaves pages at 2, so the next pull-up retries page 3; pages
				// never goes below 1.
				if (pages > 1) {
					pages = pages - 1;
				}
			}
		});
	}

}
