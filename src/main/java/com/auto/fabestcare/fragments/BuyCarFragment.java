/*
 * Shows a paged, pull-to-refresh list of car-seeking posts fetched from a server, optionally
 * filtered by brand, series, type, city, shop city, type and a free-text search. The filter fields
 * and the page counter buyPage are shared state. Pull down, pull up, the search key, the filter
 * broadcast and the delete broadcast each rewrite some of them and then call getBuyCarData. Its
 * response handler passes the body to parseBuyCarData, which clears the list on page 0 and appends
 * to it otherwise. The publish button and item taps are gated on login and on a user type that
 * getUserLevel refetches on each resume or visibility change.
 */
package com.auto.fabestcare.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.LoginActivity;
import com.auto.fabestcare.activities.MainTabActivity;
import com.auto.fabestcare.activities.circle.authentication.AuthenticationActivity;
import com.auto.fabestcare.activities.circle.buy.BuyReleaseSelectActivity;
import com.auto.fabestcare.activities.circle.buy.BuyScreenActivity;
import com.auto.fabestcare.activities.circle.buy.DetailsActivity;
import com.auto.fabestcare.adapters.BuyCarAdapter;
import com.auto.fabestcare.bean.ResBuyCarBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCarFragment extends Fragment implements TextView.OnEditorActionListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Host activity, captured in onCreateView and used for receivers, toasts and intents, so it is
     * null until the view is first created.
     */
    private Context context;
    private UserUtil userUtil;

    /**
     * Pull-to-refresh wrapper; the adapter and item clicks go to its inner ListView, buy_listView.
     */
    private PullToRefreshListView buy_lv;
    private ListView buy_listView;
    /**
     * Zero-based page index sent as pages. Pull up increments it before the request, and a failure
     * or a non-1 code steps it back, so the next pull up asks for the same page again.
     */
    private int buyPage = 0;

    private TextView title_name, mSubmit, mScreen;
    // 搜索框
    private ClearEditText search_et;
    private BuyCarAdapter buyAdapter;

    // 搜索条件
    private String buy_car_brand = "", buy_car_series = "", buy_car_type = "";
    /**
     * The filter strings start empty, and getBuyCarData sends a parameter only when its string is
     * non-null and non-empty, so empty means unfiltered.
     */
    private String buy_address = "";
    private String v_city_id = "";
    /**
     * Sent as the type parameter; it is set from the auto_type extra of the filter broadcast.
     */
    private String type = "";
    private String buy_search = "";
    /**
     * Backing list shared with BuyCarAdapter; it is changed in place and the adapter is notified,
     * so the list object itself must stay the same.
     */
    private List<ResBuyCarBean> buyBeans = new ArrayList<ResBuyCarBean>();

    /**
     * Applies the filter conditions broadcast by the filter screen.
     */
    private BuyFilterReceiver buy_receiver = new BuyFilterReceiver();
    /**
     * Reloads page 0 when the details screen broadcasts that a post was deleted.
     */
    private RefreshReceiver receiver = new RefreshReceiver();

    /**
     * Registers the delete-refresh receiver before building the views; initView also starts the
     * first load, so page 0 is fetched as soon as the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = this.getActivity();
        View view = View.inflate(context, R.layout.activity_buycar, null);
        userUtil = UserUtil.getUserUtil(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_carList_from_DetailsActivity_delete");
        // Registered on the activity context and matched by the unregister call in onDestroy.
        context.registerReceiver(receiver, filter);
        initView(view);
        return view;
    }

    /**
     * Sets up the title bar, with the save view acting as the publish button and the cancle view
     * as the filter button. It then builds the two-way pull list, wires the listeners, registers
     * the filter receiver and fires the first request.
     */
    private void initView(View view) {
        title_name = (TextView) view.findViewById(R.id.title_name);
        title_name.setText("寻车");
        mSubmit = (TextView) view.findViewById(R.id.save);
        mSubmit.setText("发布");
        mSubmit.setVisibility(View.VISIBLE);
        mScreen = (TextView) view.findViewById(R.id.cancle);
        mScreen.setText("筛选");
        mScreen.setVisibility(View.VISIBLE);
        buy_lv = (PullToRefreshListView) view.findViewById(R.id.buy_lv);
        buy_lv = (PullToRefreshListView) view.findViewById(R.id.buy_lv);
        // BOTH enables pull down, which resets to page 0, and pull up, which loads the next page.
        buy_lv.setMode(PullToRefreshBase.Mode.BOTH);
        buy_lv.setScrollingWhileRefreshingEnabled(true);
        buy_listView = buy_lv.getRefreshableView();
        registerForContextMenu(buy_listView);
        buy_lv.setOnRefreshListener(this);
        search_et = (ClearEditText) view.findViewById(R.id.search_et);
        search_et.setOnEditorActionListener(this);
        mScreen.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        buy_listView.setOnItemClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.auto.fabestcare.buyscreen");
        context.registerReceiver(buy_receiver, filter);
        // The first load uses page 0 with every filter empty.
        getBuyCarData();
    }


    /**
     * 寻车
     */
    public void getBuyCarData() {
        // Builds a POST with rel_type findCars and the current page, adding each filter only when
        // it is set. For example, brand "12" with every other filter empty sends rel_type, pages
        // and brand_id only.
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("rel_type", "findCars");
        params.put("pages", buyPage);
        if (buy_car_brand != null && !buy_car_brand.isEmpty()) {
            params.put("brand_id", buy_car_brand);
        }
        if (buy_car_series != null && !buy_car_series.isEmpty()) {
            params.put("series_id", buy_car_series);
        }
        if (buy_car_type != null && !buy_car_type.isEmpty()) {
            params.put("type_id", buy_car_type);
        }
        if (buy_address != null && !buy_address.isEmpty()) {
            params.put("city_id", buy_address);
        }
        // search_str is sent only when onEditorAction has stored a non-empty search text.
        if (!buy_search.isEmpty()) {
            params.put("search_str", buy_search);
        }
        if (v_city_id != null && !v_city_id.isEmpty()) {
            params.put("shop_city", v_city_id);
        }
        if (type != null && !type.isEmpty()) {
            params.put("type", type);
        }
        client.post("http://shop.carservice.example/c_resource/carsReleaseLists", params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Stops the pull indicator before parsing, whichever branch
                        // parseBuyCarData then takes.
                        buy_lv.onRefreshComplete();
                        parseBuyCarData(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        buy_lv.onRefreshComplete();
                        // Undoes the increment made by onPullUpToRefresh so that the same page is
                        // requested next time; page 0 is never taken below zero.
                        if (buyPage > 0) {
                            buyPage--;
                        }
                        ToastUtil.showToast("数据请求失败，请重试", context);
                    }
                });
    }

    /**
     * Code 1 means content holds an array of posts to append. Code 2 and any other code only show
     * different toasts. A JSONException is printed and leaves the list and adapter untouched.
     */
    public void parseBuyCarData(String content) {
        try {
            JSONObject object = new JSONObject(content);
            int code = object.optInt("code");
            // Page 0 replaces the list, so a refresh or a new filter clears the old rows even when
            // the server returns no data, for example code 2 leaves an empty list.
            if (buyPage == 0) {
                buyBeans.clear();
            }
            if (code == 1) {
                JSONArray array = object.optJSONArray("content");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object2 = array.optJSONObject(i);
                    ResBuyCarBean bean = new ResBuyCarBean();
                    bean.id = object2.optString("id");
                    bean.car_color_name = object2.optString("colour");
                    // carinfo is split on literal plus signs into brand, series and model, and
                    // missing parts default to empty. For example, "A+B" gives brand A, series B
                    // and an empty model.
                    String[] strs = object2.optString("carinfo").split("\\+");
                    bean.brandname = strs.length > 0 ? strs[0] : "";
                    bean.seriesname = strs.length > 1 ? strs[1] : "";
                    bean.carname = strs.length > 2 ? strs[2] : "";
                    bean.market_price = object2.optString("price");
                    bean.ctime = object2.optString("ctime");
                    bean.addr_str = object2.optString("addr_str");
                    bean.counts = object2.optString("counts");
                    bean.pass_counts = object2.optString("pass_counts");
                    bean.brand_id = object2.optString("brand_id");
                    bean.series_id = object2.optString("series_id");
                    bean.is_deposit = object2.optString("is_deposit");
                    bean.pay_status = object2.optString("pay_status");
                    // The server field appoint_money is stored as pay_money.
                    bean.pay_money = object2.optString("appoint_money");
                    bean.type = object2.optString("type");
                    buyBeans.add(bean);
                }
            } else if (code == 2) {
                ToastUtil.showToast("没有符合条件的数据", context);
            } else {
                ToastUtil.showToast("没有更多数据", context);
            }
            // Any non-1 code on a later page steps buyPage back, so repeated pull-ups past the end
            // keep asking for the same page.
            if (code != 1 && buyPage > 0) {
                buyPage--;
            }
            // The adapter is created once over buyBeans; later loads only notify it, because it
            // reads that same list.
            if (buyAdapter == null) {
                buyAdapter = new BuyCarAdapter(context, buyBeans);
                buy_listView.setAdapter(buyAdapter);
            } else {
                buyAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets to page 0 but keeps the current filters, so the reloaded list still honours them.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_carList_from_DetailsActivity_delete".equals(intent.getAction())) {
                buyPage = 0;
                getBuyCarData();
            }
        }

    }

    // 筛选广播接收器接收返回的查找的条件后刷新页面
    class BuyFilterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast requires the host to be a MainTabActivity; it switches the host layout to 1
            // before the filters are applied.
            if ("com.auto.fabestcare.buyscreen".equals(intent.getAction())) {
                ((MainTabActivity) getActivity()).mChangeLayout(1);
                // Every filter is overwritten from the data bundle. A key missing from the bundle
                // leaves that field null, which getBuyCarData treats the same as empty.
                Bundle bundle = intent.getBundleExtra("data");
                buy_car_brand = bundle.getString("car_brand");
                buy_car_series = bundle.getString("car_series");
                buy_car_type = bundle.getString("car_type");
                buy_address = bundle.getString("address");
                v_city_id = bundle.getString("auto_address");
                type = bundle.getString("auto_type");
                // Filters and text search exclude each other: applying filters clears both the
                // stored search text and the search box.
                buy_search = "";
                search_et.setText("");
                buyPage = 0;
                getBuyCarData();
            }
        }
    }

    /**
     * The filter button opens BuyScreenActivity, whose result comes back through
     * BuyFilterReceiver. Publish requires login, then a non-empty user type (otherwise the
     * authentication screen opens), then one of the types "2", "5" or "3" before the publish
     * selection screen opens.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.cancle:// 筛选
                intent.setClass(context, BuyScreenActivity.class);
                startActivity(intent);
                break;
            case R.id.save:// 发布
                if (userUtil.isLoad()) {
                    if (userUtil.getResUserType().equals("")) {
                        ToastUtil.showToast("发布寻车需先完成信息认证", context);
                        intent.setClass(context, AuthenticationActivity.class);
                        startActivity(intent);
                    } else {
                        if ("2".equals(userUtil.getResUserType()) || "5".equals(userUtil.getResUserType()) || "3".equals(userUtil.getResUserType())) {
                            intent.setClass(context, BuyReleaseSelectActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast("仅限综合经销商相关用户发布", context);
                        }
                    }
                } else {
                    ToastUtil.showToast("请先登录/注册好快保账号", context);
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    //点击
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Uses the same login and non-empty user-type gates as publish. It then maps the position
        // to buyBeans by subtracting one, and position 0 does nothing; for example, tapping
        // position 3 opens details for buyBeans index 2 by its id.
        Intent intent = new Intent();
        if (userUtil.isLoad()) {
            if (userUtil.getResUserType().equals("")) {
                ToastUtil.showToast("查看寻车详情需先完成信息认证", context);
                intent.setClass(context, AuthenticationActivity.class);
                startActivity(intent);
            } else {
                if (position >= 1) {
                    intent.setClass(context, DetailsActivity.class);
                    intent.putExtra("id", buyBeans.get(position - 1).id);
                    startActivity(intent);
                }
            }
        } else {
            ToastUtil.showToast("请先登录/注册好快保账号", context);
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Shows the current date and time as the last-updated label. It then drops every filter
        // and the search text and reloads page 0, so pulling down returns to the unfiltered list.
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        buyPage = 0;
        buy_car_brand = "";
        buy_car_series = "";
        buy_car_type = "";
        buy_address = "";
        buy_search = "";
        v_city_id = "";
        type = "";
        search_et.setText("");

        getBuyCarData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps the current filters and requests the next page. The response appends to the list,
        // while a failure or a non-1 code steps the page back.
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        buyPage++;
        getBuyCarData();
    }

    /**
     * buyFragment模糊搜索
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search key is handled; any other editor action returns false so that default
        // handling continues. A search hides the keyboard, takes the trimmed text and clears every
        // other filter before reloading page 0.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 软键盘
            InputMethodManager imm = (InputMethodManager) search_et.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            buy_search = search_et.getText().toString().trim();
            buyPage = 0;
            buy_car_brand = "";
            buy_car_series = "";
            buy_car_type = "";
            buy_address = "";
            v_city_id = "";
            type = "";
            getBuyCarData();
            return true;
        }
        return false;
    }

    // 获取用户信息
    public void getUserLevel() {
        // Looks up staff info by the stored phone number. If the user is logged in, it stores the
        // shop type, which is the user type that onClick and onItemClick check, along with the
        // staff id, uptype and shop sn. A code other than 1 stores empty strings, which the gates
        // send to authentication.
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        RequestParams mapParams = new RequestParams();
        mapParams.put("u_name", UserUtil.getUserUtil(context).getPhone());
        client.post("http://shop.carservice.example/c_resource/staffsInfo", mapParams,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        String shop_type = "";
                        String staffId = "";
                        String uptype = "";
                        String sn = "";
                        try {
                            JSONObject o = new JSONObject(responseString);
                            if (o.optInt("code") == 1) {
                                JSONArray array = o.optJSONArray("content");
                                JSONObject object = array.optJSONObject(0);
                                JSONObject os = object.optJSONObject("s");
                                shop_type = os.optString("type");
                                // getString throws on a missing key, and the catch then skips all
                                // four setters, so the earlier stored values remain.
                                staffId = os.getString("id");
                                uptype = os.getString("uptype");
                                sn = os.getString("sn");
                            }
                            if (userUtil.isLoad()) {
                                userUtil.setResUserType(shop_type);
                                userUtil.setResStaffId(staffId);
                                userUtil.setResStaffUpType(uptype);
                                userUtil.setShopSn(sn);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
        // Refetches the user type on every resume, so a change made on another screen is loaded
        // again.
        getUserLevel();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged runs on both hide and show, and each one refetches the user info.
        getUserLevel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the two receivers registered in onCreateView and initView.
        context.unregisterReceiver(buy_receiver);
        context.unregisterReceiver(receiver);
    }

}
