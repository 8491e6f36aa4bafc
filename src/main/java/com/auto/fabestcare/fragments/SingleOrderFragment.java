/*
 * Lists the current user's orders of type "2" in a pull-to-refresh list, using one-based paging.
 * initData sends a GET with the user id, order type and page, and parseDate replaces the rows on
 * page 1 or appends them on later pages. parseDate also switches between the list and an
 * empty-state layout. Pull-down resets to page 1 and pull-up advances. A later page that fails,
 * comes back empty or cannot be parsed steps the page back, so the next pull-up retries the same
 * number.
 */
package com.auto.fabestcare.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.SingleOrderListAdapter;
import com.auto.fabestcare.bean.OrderBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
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

public class SingleOrderFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	protected ListView mListView;
	private PullToRefreshListView single_list;
	private RelativeLayout rl;
	private List<OrderBean> beans=new ArrayList<OrderBean>();
	/**
	 * One-based page index, where 1 means "replace the list".
	 */
	private int  page=1;
	private Context context;
	public SingleOrderListAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View v = View.inflate(getActivity(), R.layout.fragment_singleorder_new, null);
		initView(v);
		return v;
	}
	
	private void initView(View v) {
		//初始化订单列表
				single_list = (PullToRefreshListView) v.findViewById(R.id.single_list);
				single_list.setMode(PullToRefreshBase.Mode.BOTH);
				single_list.setScrollingWhileRefreshingEnabled(true);
				single_list.setOnRefreshListener(this);
				mListView = single_list.getRefreshableView();		
				registerForContextMenu(mListView);
				
				rl = (RelativeLayout) v.findViewById(R.id.noorder_rl);
	//初始化数据
				initData();
	}
	
	private void initData() {
		
		AsyncHttpClient client = CustomerHttpClient.getInstance();		
		RequestParams params = new RequestParams();
		// The user id is read at request time, so each refresh uses whoever is logged in then.
		params.put("user_id",UserUtil.getUserUtil(context).getId());
		params.put("order_type","2");
		params.put("page", page);
		
		client.get("http://api.example/appsnew/orderself", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						// The indicator stops before parsing, so it ends even when the body is not
						// valid JSON.
						single_list.onRefreshComplete();
						parseDate(arg2);
					}
					

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						single_list.onRefreshComplete();
						// Undoes the pull-up increment so a retry asks for the same page; page 1
						// is kept as is.
						if (page > 1) {
							page--;
						}
						ToastUtil.showToast("数据加载失败，请重试", context);
					}
				});
		
	}
	
	protected void parseDate(String arg2) {
		try {
			JSONObject object = new JSONObject(arg2);
			JSONArray array = object.optJSONArray("order");
			// The clear happens before the array is checked, so an empty page 1 leaves the list
			// empty.
			if(page ==1){
				beans.clear();
			}
			// An empty page shows a toast. An empty page 1 also shows the empty view and refreshes
			// the adapter.
			if(array != null && array.length()!=0){		
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				OrderBean bean = new OrderBean();
				bean.id=o.optString("id");
				bean.order_sn=o.optString("order_sn");
				bean.order_status=o.optString("order_status");
				bean.pay_status=o.optString("pay_status");
				bean.create_time=o.optString("create_time");
				beans.add(bean);
			}
			if (beans.size()==0) {
				rl.setVisibility(View.VISIBLE);
				single_list.setVisibility(View.GONE);
			} else{
				rl.setVisibility(View.GONE);
				single_list.setVisibility(View.VISIBLE);			
			     // The adapter is created on the first non-empty result. After that, updataList is
			     // given the same list.
			     if(adapter==null){
			     adapter= new SingleOrderListAdapter(getActivity(), beans);
				single_list.setAdapter(adapter);
			     } else{
			     adapter.updataList(beans);
			     }	
			}
			} else{
				if (page == 1) {
					rl.setVisibility(View.VISIBLE);
					single_list.setVisibility(View.GONE);
					if (adapter != null) {
						adapter.updataList(beans);
					}
				} else {
					// A later page with no rows undoes the pull-up. For example, an empty page 3
					// sets page back to 2, so the next pull-up asks for 3 again.
					page--;
				}
				ToastUtil.showToast("没有更多数据", context);
			}
		} catch (JSONException e) {
			// A body that cannot be parsed rolls the page back in the same way, and no toast is
			// shown.
			if (page > 1) {
				page--;
			}
			e.printStackTrace();
			
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1, which clears the list when the reply is parsed.
		page = 1;
		initData();
		
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the next page; failure or an empty result steps it back.
		page ++;
		initData();
	}
}
