/*
 * Lists the current user's orders of order_type 1 in a pull-to-refresh list, one page per request
 * with pages counted from 1. Pull down resets the page to 1 and pull up advances it; both call
 * initData, whose GET response goes to parseDate. parseDate clears the list on page 1, appends
 * otherwise, and switches between the list and an empty-state layout. A broadcast receiver,
 * registered in initView and removed in onDestroy, puts the list into its refreshing state.
 */
package com.auto.fabestcare.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.CareOrderListAdapter;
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

/**
 * 专业护理订单管理
 */
public class CareOrderFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Shared with the adapter, which is handed the same list again through updataList after each
     * load.
     */
    public List<OrderBean> beans = new ArrayList<OrderBean>();
    /**
     * One-based page index sent as page.
     */
    private int page = 1;
    private Context context;
    private PullToRefreshListView care_list;
    /**
     * Empty-state layout shown in place of the list when page 1 has no orders.
     */
    public RelativeLayout rl;
    protected ListView mListView;
    public CareOrderListAdapter adapter;
    private BindCounponReceive receive = new BindCounponReceive();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();
        View v = View.inflate(getActivity(), R.layout.fragment_careorder_new, null);
        initView(v);
        return v;

    }

    /**
     * Registers the receiver, sets up the two-way pull list and the empty-state view, and then
     * loads the first page.
     */
    private void initView(View v) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.auto.fabestcare.bindCounpon");
        context.registerReceiver(receive, filter);
        care_list = (PullToRefreshListView) v.findViewById(R.id.care_list);
        care_list.setMode(PullToRefreshBase.Mode.BOTH);
        care_list.setScrollingWhileRefreshingEnabled(true);
        care_list.setOnRefreshListener(this);
        mListView = care_list.getRefreshableView();
        registerForContextMenu(mListView);
        rl = (RelativeLayout) v.findViewById(R.id.noorder_rl);
        initData();
    }

    /**
     * Sends user_id, order_type 1 and the current page. Both the success and the failure path stop
     * the pull indicator.
     */
    private void initData() {
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("user_id", UserUtil.getUserUtil(context).getId());
        params.put("order_type", "1");
        params.put("page", page);
        client.get("http://shop.carservice.example/appsnew/orderself", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                care_list.onRefreshComplete();
                parseDate(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                care_list.onRefreshComplete();
                ToastUtil.showToast("数据加载失败，请重试", context);
            }
        });

    }

    /**
     * A missing order array is treated as an empty one. Page 1 clears the list before any rows are
     * added.
     */
    protected void parseDate(String content) {
        try {
            JSONObject object = new JSONObject(content);
            JSONArray array = object.optJSONArray("order");
            if (array == null) {
                array = new JSONArray();
            }
            if (page == 1) {
                beans.clear();
            }
            // A non-empty batch is appended, and the list is shown with the adapter created once
            // or refreshed.
            if (array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    OrderBean bean = new OrderBean();
                    bean.id = o.optString("id");
                    bean.order_sn = o.optString("order_sn");
                    bean.order_status = o.optString("order_status");
                    bean.pay_status = o.optString("pay_status");
                    bean.create_time = o.optString("create_time");
                    beans.add(bean);
                }
                if (beans.size() == 0) {
                    rl.setVisibility(View.VISIBLE);
                    care_list.setVisibility(View.GONE);
                } else {
                    rl.setVisibility(View.GONE);
                    care_list.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        adapter = new CareOrderListAdapter(getActivity(), beans);
                        care_list.setAdapter(adapter);
                    } else {
                        adapter.updataList(beans);
                    }
                }
            } else if (page == 1) {
                rl.setVisibility(View.VISIBLE);
                care_list.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.updataList(beans);
                }
            } else {
                ToastUtil.showToast("没有更多数据", context);
            }

        } catch (JSONException e) {
            // On malformed JSON a later page is stepped back, so the next pull up asks for it
            // again.
            e.printStackTrace();
            if (page > 1) {
                page--;
            }
            ToastUtil.showToast("数据加载失败，请重试", context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receive);
    }

    /**
     * Puts the list into its refreshing state when the bindCounpon broadcast arrives, so the list
     * is reloaded through the refresh listener.
     */
    class BindCounponReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.auto.fabestcare.bindCounpon".equals(intent.getAction())) {
                care_list.setRefreshing();
            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts from page 1, so parseDate replaces the rows.
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances to the next page, which parseDate appends to the existing rows.
        page++;
        initData();
    }

}
