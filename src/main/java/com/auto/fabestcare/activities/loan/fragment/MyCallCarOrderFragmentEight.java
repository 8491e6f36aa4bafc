/*
 * Lists the user's orders of category "7" as a paged pull-to-refresh list. Pulling down reloads
 * page 1, and pulling up asks for the next page. Each response is parsed into YEWUBean items,
 * which are appended to beans. Beans backs one adapter, created on the first successful load.
 * Tapping a row opens a detail screen chosen by the order's status.
 */
package com.auto.fabestcare.activities.loan.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.auto.fabestcare.activities.circle.base.BaseFragment;
import com.auto.fabestcare.activities.loan.AuthNoPassActivity;
import com.auto.fabestcare.activities.loan.RepaymentInfoActivity;
import com.auto.fabestcare.activities.loan.WuLiuRunActivity;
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

public class MyCallCarOrderFragmentEight extends BaseFragment {
    /**
     * One-based page number sent with each request. It is advanced before the request is made and
     * wound back if the request fails.
     */
    private int pages = 1;
    private MyOrderAdapter adapter;
    private List<YEWUBean> beans = new ArrayList<YEWUBean>();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Resetting to page 1 makes the success handler clear the old rows before adding the new
        // ones.
        pages = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pages++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // List positions are one ahead of bean indexes, so position 1 maps to beans.get(0).
        intent.putExtra("id", beans.get(position - 1).id);
        // Status "0", "1", "2" and "6" open AuthNoPassActivity. Status "10" opens
        // RepaymentInfoActivity. Any other status, including an empty one, opens WuLiuRunActivity.
        if (beans.get(position - 1).status.equals("0")) {
            intent.setClass(getActivity(), AuthNoPassActivity.class);
        } else if (beans.get(position - 1).status.equals("1")) {
            intent.setClass(getActivity(), AuthNoPassActivity.class);
        } else if (beans.get(position - 1).status.equals("2")) {
            intent.setClass(getActivity(), AuthNoPassActivity.class);
        } else if (beans.get(position - 1).status.equals("6")) {
            intent.setClass(getActivity(), AuthNoPassActivity.class);
        } else if (beans.get(position - 1).status.equals("10")) {
            intent.setClass(getActivity(), RepaymentInfoActivity.class);
        } else {
            intent.setClass(getActivity(), WuLiuRunActivity.class);
        }

        startActivity(intent);
    }

    @Override
    protected void initData() {
        mPListView.setMode(PullToRefreshBase.Mode.BOTH);
        RequestParams params = new RequestParams();
        params.put("user_name", userUtil.getPhone());
        params.put("pages", pages);
        // The category code sent to the shared order list endpoint. It is the only request value
        // that differs from the other order tab shown here.
        params.put("code", "7");

        mAsyncHttpClient.post("http://api.example/call_carloan/order_list", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mPListView.onRefreshComplete();

                try {
                    JSONObject o = new JSONObject(responseString);
                    // On page 1 the list is cleared and the adapter is notified at once, so old
                    // rows disappear even if the response code is not 1.
                    if (pages == 1) {
                        beans.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // When the code is not 1, nothing is added and pages keeps its advanced value.
                    if (o.optInt("code") == 1) {
                        JSONArray array = o.optJSONArray("content");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o1 = array.optJSONObject(i);
                            YEWUBean bean = new YEWUBean();
                            bean.id = o1.optString("id");
                            bean.sn = o1.optString("sn");
                            bean.status = o1.optString("status");
                            bean.status_str = o1.optString("status_str");
                            bean.car_str = o1.optString("car_str");
                            bean.ctime = o1.optString("ctime");
                            beans.add(bean);
                        }

                        // The adapter wraps the beans list itself. Later loads only change that
                        // list and notify the adapter.
                        if (adapter == null) {
                            adapter = new MyOrderAdapter(context, beans);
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mPListView.onRefreshComplete();
                // Winding back the page number makes the next pull-up ask for the same page again.
                // Page 1 is never wound back below 1.
                if (pages > 1) {
                    pages--;
                }
            }
        });
    }

}
