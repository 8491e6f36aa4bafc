/*
 * Builds the app's home screen: a banner pager of focus images, a list of special sell-car
 * listings, and a set of entry tiles that open other screens. Some tiles and list items first
 * check login and user type. After the view exists, initView wires the widgets; networkAgain then
 * starts four independent loads: banner JSON, device location, the sell-car list, and a background
 * state-code task. Banner auto-paging is a Handler chain on message 1 that advances the pager
 * every 5 seconds. onPageSelected maps each page position onto an indicator dot by modulo of the
 * image count. The scan tile goes through a runtime camera-permission check that uses request code
 * 1.
 */
package com.auto.fabestcare.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.FinanceActivity;
import com.auto.fabestcare.activities.FocusActivity;
import com.auto.fabestcare.activities.LoginActivity;
import com.auto.fabestcare.activities.MaintenanceActivity;
import com.auto.fabestcare.activities.SpecialSellCarActivity;
import com.auto.fabestcare.activities.UILApplication;
import com.auto.fabestcare.activities.WuLiuActivity;
import com.auto.fabestcare.activities.circle.authentication.AuthenticationActivity;
import com.auto.fabestcare.activities.circle.buy.BuyReleaseSelectActivity;
import com.auto.fabestcare.activities.circle.sell.SellDetailsActivity;
import com.auto.fabestcare.activities.circle.sell.SellReleaseSelectActivity;
import com.auto.fabestcare.activities.shop.GoodsSortActivity;
import com.auto.fabestcare.adapters.HomeAdapter;
import com.auto.fabestcare.adapters.SpecialSellCarAdapter;
import com.auto.fabestcare.bean.HomeBean;
import com.auto.fabestcare.bean.ResSellCarBean;
import com.auto.fabestcare.netservice.DataService;
import com.auto.fabestcare.util.AsyncTaskX;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.LoctionUtils;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.MyListView;
import com.baidu.location.BDLocation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mining.app.zxing.MipcaActivityCapture;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Taken from the inflated root view in onCreateView and used for toasts, intents and UserUtil
     * lookups, so it is null until the view has been created.
     */
    Context context;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private RelativeLayout sell_car_fb_rl, buy_car_fb_rl;
    private HomeBean mHomeBean;
    /**
     * Number of banner images, set by addRadioButton. It stays 0 until banner data arrives, and
     * onPageSelected skips the modulo while it is 0.
     */
    private int mPagerCount;
    private AsyncHttpClient mClient;
    private UserUtil userUtil;
    private MyListView m_lv;
    private RelativeLayout mReOne, mReThree, mReFour, mReFive, mReSeven;
    private LinearLayout mLinThree;
    private LoctionUtils mLoction;
    private String mCity;
    /**
     * Written only by BreakDownTask when its background call returns a non-null value.
     */
    private int stateCode = 0;
    private TextView m_tv;
    private SpecialSellCarAdapter sellAdapter;
    /**
     * True until a location with a non-empty city name is received; getCity flips it once and
     * stores that city.
     */
    private boolean isEmpty = true;
    /**
     * The same list instance is handed to SpecialSellCarAdapter, so parseSellCarData clears and
     * refills it in place and then notifies the adapter; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<ResSellCarBean> sellBeans = new ArrayList<ResSellCarBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view is not attached to the container here; the
        // fragment framework attaches the returned view.
        View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_new, null);
        context = rootview.getContext();
        // Every request in this fragment goes through this shared client instance from
        // CustomerHttpClient, and getSellCarData fetches the same instance again.
        mClient = CustomerHttpClient.getInstance();
        mLoction = new LoctionUtils();

        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getView() returns the view created in onCreateView, so all widget lookups and listeners
        // are set before any data callback can touch them.
        initView(getView());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 重新请求数据
     */
    public void networkAgain() {
        // All four loads run in parallel with no ordering between them, and each updates its own
        // widgets. The method must run after initView, because the callbacks use viewPager, m_lv
        // and m_tv.
        getDatas();
        getCity();
        getSellCarData();
        BreakDownTask task = new BreakDownTask(getActivity());
        task.execute();
    }


    protected void initView(View view) {
        userUtil = UserUtil.getUserUtil(context);
        viewPager = (ViewPager) view.findViewById(R.id.home_viewPager);
        viewPager.setOnPageChangeListener(this);

        radioGroup = (RadioGroup) view.findViewById(R.id.home_raidogruop);
        // Keeps two pages on each side of the current banner page alive instead of recreating them
        // while paging.
        viewPager.setOffscreenPageLimit(2);
        mReOne = (RelativeLayout) view.findViewById(R.id.lay1_);
        mReOne.setOnClickListener(this);
        mReThree = (RelativeLayout) view.findViewById(R.id.lay3_);
        mReThree.setOnClickListener(this);
        mReFour = (RelativeLayout) view.findViewById(R.id.lay4_);
        mReFour.setOnClickListener(this);
        mReFive = (RelativeLayout) view.findViewById(R.id.lay5_);
        mReFive.setOnClickListener(this);
        mReSeven = (RelativeLayout) view.findViewById(R.id.lay7_);
        mReSeven.setOnClickListener(this);
        mLinThree = (LinearLayout) view.findViewById(R.id.lay8_);
        mLinThree.setOnClickListener(this);
        sell_car_fb_rl = (RelativeLayout) view.findViewById(R.id.sell_car_fb_rl);
        sell_car_fb_rl.setOnClickListener(this);
        buy_car_fb_rl = (RelativeLayout) view.findViewById(R.id.buy_car_fb_rl);
        buy_car_fb_rl.setOnClickListener(this);
        view.findViewById(R.id.lay9_).setOnClickListener(this);
        m_lv = (MyListView) view.findViewById(R.id.m_lv);
        m_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent();
                // A list item opens listing details only for a logged-in user whose user type is
                // non-empty. An empty type sends the user to authentication, and a logged-out user
                // is sent to login, each with a toast.
                if (userUtil.isLoad()) {
                    if (userUtil.getResUserType().equals("")) {
                        ToastUtil.showToast("查看卖车详情需先完成信息认证", context);
                        i.setClass(context, AuthenticationActivity.class);
                        startActivity(i);
                    } else {
                        i.setClass(context, SellDetailsActivity.class);
                        // The click position is used directly as an index into sellBeans, which is
                        // the list the adapter was built from.
                        i.putExtra("id", sellBeans.get(position).id);
                        i.putExtra("form_special", true);
                        startActivity(i);
                    }
                } else {
                    ToastUtil.showToast("请先登录/注册好快保账号", context);
                    i.setClass(context, LoginActivity.class);
                    startActivity(i);
                }
            }
        });
        m_tv = (TextView) view.findViewById(R.id.m_tv);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    public void getCity() {
        // The callback can fire repeatedly while location is running. A null location changes
        // nothing, and it does not stop location updates.
        mLoction.startLoction(getActivity(), new LoctionUtils.onGetLoction() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Each non-null fix is stored on the application object and announced with a
                // broadcast, so other receivers can react to the new location.
                if (location != null) {
                    UILApplication app = (UILApplication)
                            getActivity().getApplicationContext();
                    app.setmBDlotion(location);
                    Intent intent = new Intent();
                    intent.setAction("com.auto.fabestcare.LoctionChange");
                    getActivity().sendBroadcast(intent);
                }
                // The first fix that carries a non-empty city saves it to UserUtil and stops
                // locating. A fix that arrives after isEmpty is already false only stops locating,
                // and a fix with an empty city keeps it running.
                if (isEmpty && location != null) {
                    mCity = location.getCity();
                    if (!TextUtils.isEmpty(mCity)) {
                        isEmpty = false;
                        UserUtil.getUserUtil(context).setCity(mCity);
                        mLoction.endLoction();
                    }
                } else if (location != null) {
                    mLoction.endLoction();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removes the pending auto-advance message so the chain started in initDatas stops posting
        // once the pager view is gone.
        mHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends location updates in case no usable city fix ever arrived, since getCity only stops
        // them itself after a non-null fix.
        mLoction.endLoction();
    }

    public void getDatas() {
        mClient.get("http://shop.example/appsnew/focusImage", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] arg1, String responseValue) {
                // Responses that arrive after the fragment is detached are dropped, because
                // initDatas needs the activity for the adapter and the dots.
                if (getActivity() != null) {
                    if (!TextUtils.isEmpty(responseValue)) {
                        JSONObject json = null;
                        try {
                            // The body is parsed twice: once with org.json only to check that a
                            // focusimg key exists, then with fastjson into HomeBean. Invalid JSON
                            // only logs and leaves the banner unchanged, and request failures are
                            // ignored.
                            json = new JSONObject(responseValue);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json != null && json.opt("focusimg") != null) {
                            mHomeBean = JSON.parseObject(responseValue, HomeBean.class);
                            initDatas();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] arg1,
                                  String responseString, Throwable throwable) {
            }
        });
    }


    /**
     * 请求卖车列表数据
     */
    public void getSellCarData() {

        // Requests only the first page (pages 0) of the sellCars listing, with order type "3".
        // Success goes to parseSellCarData, and failure only shows a retry toast.
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("rel_type", "sellCars");
        params.put("pages", 0);
        params.put("order_type", "3");

        client.post("http://shop.example/c_resource/carsReleaseListssort", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                parseSellCarData(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showToast("数据请求失败，请重试", context);
            }
        });
    }

    /**
     * 解析卖车列表数据
     */
    public void parseSellCarData(String content) {
        try {
            // Code 1 rebuilds the list from content, code 2 empties it and reports that nothing
            // matched, and any other code only shows "no more data" and keeps the current rows.
            // Malformed JSON only prints a stack trace.
            JSONObject object = new JSONObject(content);
            int code = object.optInt("code");
            if (code == 1) {
                sellBeans.clear();
                JSONArray array = object.optJSONArray("content");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.optJSONObject(i);
                    ResSellCarBean bean = new ResSellCarBean();
                    bean.id = temp.optString("id");
                    bean.colour = temp.optString("colour");
                    bean.inner_colour = temp.optString("inner_colour");
                    bean.car_district = temp.optString("car_district");
                    bean.final_price = temp.optString("final_price");
                    bean.market_price = temp.optString("price");
                    // The plus sign is escaped because split takes a regex, where an unescaped "+"
                    // is a quantifier. "A+B+C" gives three parts, and parts missing from carinfo
                    // are left empty.
                    String[] carInfos = temp.optString("carinfo").split("\\+");
                    // carinfo 格式为 品牌+车系+车型
                    bean.brandname = carInfos[0];
                    bean.seriesname = carInfos.length > 1 ? carInfos[1] : "";
                    bean.carname = carInfos.length > 2 ? carInfos[2] : "";
                    // The send time is taken from the ctime field of the listing.
                    bean.send_time = temp.optString("ctime");
                    bean.market = temp.optString("market");
                    bean.price_type = temp.optString("price_type");
                    bean.add_price = temp.optString("add_price");
                    bean.type = temp.optString("type");
                    bean.nums = temp.optString("nums");
                    bean.count_down = temp.optInt("count_down");
                    bean.notes = temp.optString("notes");
                    sellBeans.add(bean);
                }
                // The adapter is created lazily on the first successful parse; later parses reuse
                // it and only notify it of the changed list.
                if (sellAdapter == null) {
                    sellAdapter = new SpecialSellCarAdapter(context, sellBeans);
                    m_lv.setAdapter(sellAdapter);
                } else {
                    sellAdapter.notifyDataSetChanged();
                }
            } else {
                if (code == 2) {
                    sellBeans.clear();
                    // Uses the same lazy create-or-notify step as code 1, so an empty result still
                    // clears rows shown from an earlier load.
                    if (sellAdapter == null) {
                        sellAdapter = new SpecialSellCarAdapter(context, sellBeans);
                        m_lv.setAdapter(sellAdapter);
                    } else {
                        sellAdapter.notifyDataSetChanged();
                    }
                    ToastUtil.showToast("没有符合条件的数据", context);
                } else {
                    ToastUtil.showToast("没有更多数据", context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initDatas() {
        // Builds two parallel lists from the focusimg entries, image URLs and link URLs, where
        // index i of each describes the same banner item.
        List<String> list = new ArrayList<String>();
        List<String> list_url = new ArrayList<String>();
        for (int i = 0; i < mHomeBean.getFocusimg().size(); i++) {
            list.add(mHomeBean.getFocusimg().get(i).getImgurl());
        }
        for (int i = 0; i < mHomeBean.getFocusimg().size(); i++) {
            list_url.add(mHomeBean.getFocusimg().get(i).getUrl());
        }

        // One dot per image. With 3 images the starting position 5000 selects dot 5000 % 3 = 2,
        // the third one, through onPageSelected.
        addRadioButton(list_url.size());
        viewPager.setAdapter(new HomeAdapter(getActivity(), list, list_url, (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
        viewPager.setCurrentItem(5000);
        // Message 1 starts the auto-advance loop. Each handled message moves one page forward and
        // posts itself again 5000 ms later, so any earlier chain is removed before starting.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
        m_tv.setText(mHomeBean.getMsg());
    }


    // 每 5 秒自动翻到下一页
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int item = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(++item, true);
                    this.sendEmptyMessageDelayed(1, (long) 5000);
                    break;
            }
        }
    };

    public void addRadioButton(int size) {
        // Old dots are removed first, so a reload with a different image count does not leave
        // extra indicators behind.
        radioGroup.removeAllViews();
        mPagerCount = size;
        for (int i = 0; i < size; i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_selector_new));
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dots only reflect the current page and cannot be tapped to change it.
            radioButton.setClickable(false);
            radioGroup.addView(radioButton);
            // The layout params are read after addView because the RadioGroup assigns them when
            // the child is added. Each dot is 10 dp square, with a 2 dp left margin and a 10 dp
            // bottom margin.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) radioButton.getLayoutParams();
            layoutParams.width = SystemUtils.dip2px(getActivity(), 10);
            layoutParams.height = SystemUtils.dip2px(getActivity(), 10);
            layoutParams.leftMargin = SystemUtils.dip2px(getActivity(), 2);
            layoutParams.bottomMargin = SystemUtils.dip2px(getActivity(), 10);
            radioButton.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lay1_:
                intent.setClass(getActivity(), MaintenanceActivity.class);
                // The maintenance screen receives the number 1062 under the extra "sort".
                intent.putExtra("sort", 1062);
                startActivity(intent);
                break;
            case R.id.lay3_:
                intent.setClass(context, FinanceActivity.class);
                startActivity(intent);
                break;
            case R.id.lay4_:
                intent.setClass(context, SpecialSellCarActivity.class);
                startActivity(intent);
                break;
            case R.id.lay5_:
                intent.setClass(getActivity(), GoodsSortActivity.class);
                // The goods sort screen receives the number 1043 under the extra "code".
                intent.putExtra("code", 1043);
                startActivity(intent);
                break;
            case R.id.lay7_:
                intent.setClass(getActivity(), WuLiuActivity.class);
                startActivity(intent);
                break;
            case R.id.lay8_:
                intent.setClass(getActivity(), FocusActivity.class);
                // The focus screen receives a fixed page URL and the caller name "HomeFrgament" as
                // extras.
                intent.putExtra("url", "http://shop.example/yhpj/yhpj");
                intent.putExtra("name", "HomeFrgament");
                startActivity(intent);
                break;
            case R.id.lay9_:
                cheakPermission();
                break;
            case R.id.sell_car_fb_rl:
                // Publishing a car source needs login, a non-empty user type, and a type of "1" or
                // "6"; other types only get a toast saying it is limited to 4S-related users.
                if (userUtil.isLoad()) {
                    if (userUtil.getResUserType().equals("")) {
                        ToastUtil.showToast("发布车源需先完成信息认证", context);
                        intent.setClass(context, AuthenticationActivity.class);
                        startActivity(intent);
                    } else {
                        if ("1".equals(userUtil.getResUserType()) || "6".equals(userUtil.getResUserType())) {
                            intent.setClass(context, SellReleaseSelectActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast("仅限4S相关用户发布", context);
                        }
                    }
                } else {
                    ToastUtil.showToast("请先登录/注册好快保账号", context);
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.buy_car_fb_rl:
                // Posting a car request needs login, a non-empty user type, and a type of "2", "5"
                // or "3"; other types only get a toast saying it is limited to general-dealer
                // users.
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
        }
    }

    public void cheakPermission() {
        // Below API 23 camera permission is granted at install time, so the scanner opens
        // directly. From API 23 a missing grant triggers a request with code 1, and the answer
        // arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MipcaActivityCapture.class);
            startActivity(intent);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= 23) {
            switch (requestCode) {
                case 1:
                    // An empty result array means the request was interrupted without an answer,
                    // so nothing happens.
                    if (grantResults.length == 0) {
                        break;
                    }
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                            && permissions[0].equals(Manifest.permission.CAMERA)) {
                        // If the rationale can still be shown, the user has just denied the
                        // request. Otherwise the system will not ask again, so the toast points
                        // the user to system settings.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            ToastUtil.showToast("拒绝权限，应用无法调用相机", context);
                        } else {
                            ToastUtil.showToast("无法调起相机权限，请前往设置手动开启权限", context);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MipcaActivityCapture.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * viewpager的变化监听
     */
    @Override
    public void onPageSelected(int position) {
        // The pager reports ever-growing positions, so the dot is chosen by modulo. With 3 images,
        // position 5001 gives 5001 % 3 = 0, the first dot. The guard avoids division by zero
        // before any banner data has loaded.
        if (mPagerCount != 0) {
            ((RadioButton) radioGroup.getChildAt(position % mPagerCount)).setChecked(true);
        }
    }


    /**
     * 获取状态码
     */
    class BreakDownTask extends AsyncTaskX<Void, Void, Object> {

        public BreakDownTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackgroundX(Void... params) throws Exception {
            // Runs DataService.getStateCode off the UI thread through AsyncTaskX; the result is
            // delivered to onPostExecuteX.
            return DataService.getStateCode();
        }

        @Override
        protected void onPostExecuteX(Object bitmap) {
            // The parameter named bitmap carries the state code as an Integer. A null result
            // leaves stateCode at its previous value, which starts at 0.
            if (bitmap != null) {
                stateCode = (Integer) bitmap;
            }
        }
    }

}
