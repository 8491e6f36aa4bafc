/*
 * Shows the signed-in user's sheets for code "2", type "1" in a pull-to-refresh list, one server
 * page per request, and opens SheetInfoActivity for a tapped row. A pull-down resets pages to 1
 * and a pull-up increments it, and then initData posts. The handler clears beans for page 1 and
 * appends the parsed rows, and every response that parses notifies the adapter once it exists. A
 * network failure steps pages back by one.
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

public class Fragment4STwo extends BaseFragment {

    private MyOrderAdapter adapter;
    /**
     * Page number sent as "pages"; page 1 makes the handler replace the rows instead of appending
     * to them.
     */
    private int pages = 1;
    /**
     * MyOrderAdapter is given this same list instance, so it shows changes here after it is
     * notified.
     */
    private List<YEWUBean> beans = new ArrayList<>();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pages = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pages++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Intent intent = new Intent();
        intent.setClass(context, SheetInfoActivity.class);
        /**
         * 添加参数
         */
        intent.putExtra("sn", beans.get(position - 1).sn);
        intent.putExtra("type_tag", 1);
        intent.putExtra("code_tag", 2);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // Both pull directions are enabled for every request.
        mPListView.setMode(PullToRefreshBase.Mode.BOTH);
        RequestParams params = new RequestParams();
        params.put("user_name", userUtil.getPhone());
        params.put("pages", pages);
        params.put("code", "2");
        params.put("type", "1");
        mAsyncHttpClient.post("http://shop.example/c_trader/sheetlist", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mPListView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(responseString);
                    // Page 1 clears beans here but notifies the adapter later. The code-1 branch
                    // notifies after appending and the else branch notifies when no rows come
                    // back, so the adapter is told of the clear in both cases.
                    if (pages == 1) {
                        beans.clear();
                    }
                    if (object.optInt("code") == 1) {
                        JSONArray array = object.optJSONArray("content");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.optJSONObject(i);
                            YEWUBean b = new YEWUBean();
                            b.id = o.optString("id");
                            b.sn = o.optString("sn");
                            // Each row gets status "4" regardless of the response, and '+'
                            // characters in "carinfo" become spaces.
                            b.status = 4 + "";
                            b.status_str = o.optString("order_code");
                            b.car_str = o.optString("carinfo").replaceAll("\\+", " ");
                            b.ctime = o.optString("ctime");
                            beans.add(b);
                        }
                        if (adapter == null) {
                            adapter = new MyOrderAdapter(context, beans);
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A parse error keeps the incremented page number and skips the adapter
                    // notification for this response.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mPListView.onRefreshComplete();
                // A network failure undoes the pull-up increment, and page 1 is left at 1.
                if (pages > 1) {
                    pages--;
                }
            }
        });
    }
}
