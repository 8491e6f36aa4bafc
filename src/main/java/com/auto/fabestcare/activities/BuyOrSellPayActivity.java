/*
 * Payment screen for one order, whose order number, amount, name and description arrive as intent
 * extras. The user picks ZFB, WX or voucher payment. The pay button then either fetches a
 * server-signed ZFB order and hands it to a pay util, or builds a WX pay util directly. mHandler
 * maps a payment outcome to code 0 or 1 and opens WXPayEntryActivity for result. This activity
 * finishes with RESULT_OK when that page returns the expected code, or when the WX close broadcast
 * arrives. The receiver is registered in onCreate and unregistered in onDestroy, so the two calls
 * must stay paired.
 */
package com.auto.fabestcare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.BasePayUtil;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.PayUtilFactory;
import com.auto.fabestcare.util.Result;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.wxapi.WXPayEntryActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrSellPayActivity extends BaseActivity {

    /**
     * linThree is the voucher-payment row. mLinZFB and mLinWX are the two selectable payment rows.
     */
    private LinearLayout mBack, mLinZFB, mLinWX, linThree;
    private TextView mTitle;

    private ImageView mImageViewWX, mImageViewZFB;
    private Button mButtonPay;
    private String order_sn;
    private String appoint_money;
    private AsyncHttpClient client;
    /**
     * Starts false, so the pay button takes the WX path until the ZFB row is tapped.
     */
    private boolean mIsAlipay = false;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message "what" value for the WX branch of mHandler. That branch always reports code 1.
     */
    private static final int WX_DALUT = 3;
    private String order_name;
    private String order_info;
    private WxReceiver receiver = new WxReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = CustomerHttpClient.getInstance();
        // Order fields come from the launching intent. order_name and appoint_money are only used
        // on the ZFB path.
        order_sn = getIntent().getStringExtra("order_sn");
        appoint_money = getIntent().getStringExtra("appoint_money");
        order_name = getIntent().getStringExtra("order_name");
        order_info = getIntent().getStringExtra("order_info");

        setContentView(R.layout.activity_buy_or_sell_pay);
        // 注册微信支付结果广播
        IntentFilter filter = new IntentFilter();
        // The receiver listens only for this action, and onReceive checks the same string again.
        filter.addAction("com.auto400.weixin.coloseActivity");
        registerReceiver(receiver, filter);
        initView();
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.lin_back);
        mBack.setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.title_name);
        mTitle.setText("支付");

        mLinZFB = (LinearLayout) findViewById(R.id.activity_maintenancepay_linone);
        mImageViewZFB = (ImageView) findViewById(R.id.activity_maintenancepay_linoneIm);

        mLinWX = (LinearLayout) findViewById(R.id.activity_maintenancepay_linTwo);
        mImageViewWX = (ImageView) findViewById(R.id.activity_maintenancepay_linTwoIm);

        mButtonPay = (Button) findViewById(R.id.activity_maintenancepay_pay);
        linThree = (LinearLayout) findViewById(R.id.activity_maintenancepay_linThree);
        mBack.setOnClickListener(this);
        mLinZFB.setOnClickListener(this);
        mLinWX.setOnClickListener(this);
        linThree.setOnClickListener(this);
        mButtonPay.setOnClickListener(this);
    }

    /**
     * Branches on the id of the clicked view; each of the five views in initView set this activity
     * as its listener.
     */
    @Override
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.activity_maintenancepay_linone:
                // The two row icons are toggled as a pair so only one method ever looks selected.
                mImageViewZFB.setImageDrawable(getResources().getDrawable(R.drawable.address_che_new));
                mImageViewWX.setImageDrawable(getResources().getDrawable(R.drawable.address_nor_new));
                mIsAlipay = true;
                break;
            case R.id.activity_maintenancepay_linTwo:
                mImageViewZFB.setImageDrawable(getResources().getDrawable(R.drawable.address_nor_new));
                mImageViewWX.setImageDrawable(getResources().getDrawable(R.drawable.address_che_new));
                mIsAlipay = false;
                break;
            case R.id.activity_maintenancepay_linThree:
                // 跳转到支付页面
                Intent intent = new Intent(BuyOrSellPayActivity.this, VoucherPayActivity.class);
                // 并传递指定的参数值

                intent.putExtra("order_sn", order_sn);
                // Only order_sn is passed to the voucher screen, and this screen stays open
                // underneath.
                startActivity(intent);
                // 选择代金券支付方式
                break;
            case R.id.activity_maintenancepay_pay:
                onPay();
                break;
            case R.id.lin_back:
                // Leaves without calling setResult, so the caller sees the default result.
                finish();
                ToastUtil.cancleToast();
                break;
        }
    }

    /**
     * Routes on the last row the user tapped. With no tap at all, the WX branch runs.
     */
    public void onPay() {
        if (mIsAlipay) {
            getPayOrderSn();
        } else {
            RequestParams params = new RequestParams();
            params.add("order_sn", order_sn);
            params.add("u_name", UserUtil.getUserUtil(this).getPhone());
            BasePayUtil wxPayutils = PayUtilFactory.creatWXPayUtil(BuyOrSellPayActivity.this, params,
                    PayUtilFactory.carResWXPayClassName);
            wxPayutils.pay();
        }
    }

    /**
     * Posts the order number, the user's phone as u_name, and ctype "android" to get a signed ZFB
     * order. The dialog is shown first and closed in both callbacks.
     */
    public void getPayOrderSn() {
        showDialog();
        RequestParams params = new RequestParams();
        params.put("order_sn", order_sn);
        params.put("u_name", UserUtil.getUserUtil(this).getPhone());
        params.put("ctype", "android");
        client.post("https://shop.example/zfbpay/createPay", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                cancleDialog();
                try {
                    // optString yields "" for absent keys, so a JSON object missing fields still
                    // goes on to pay. Only a body that is not a JSON object reaches the catch.
                    JSONObject object = new JSONObject(arg2);
                    String o_sn = object.optString("order_sn");
                    String body = object.optString("body");
                    String sign = object.optString("sign");
                    // The body text is stored as the goods name before the pay util is built.
                    GoodsUtil.getGoodsUtil(BuyOrSellPayActivity.this).setGoodsName(body);
                    // Mixes server values (o_sn, sign) with the intent's order_name and
                    // appoint_money.
                    BasePayUtil carResPayUtils = PayUtilFactory.creatZFBPayUtil(BuyOrSellPayActivity.this, order_name,
                            appoint_money, o_sn, sign, PayUtilFactory.carResZFBPayClassName);
                    carResPayUtils.pay();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("支付订单生成失败，请重试", BuyOrSellPayActivity.this);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                cancleDialog();
                ToastUtil.showToast("请求失败，请重试", BuyOrSellPayActivity.this);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1070 is the request code intentToWXpayActivity uses. A 1071 reply from that page closes
        // this screen with RESULT_OK; any other reply leaves it open.
        if (resultCode == 1071 && requestCode == 1070) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付宝支付
                case SDK_PAY_FLAG: {

                    // msg.obj must be the raw result string; Result parses out resultStatus.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        intentToWXpayActivity(0);
                    } else {
                        intentToWXpayActivity(1);
                    }
                    break;
                }
                // 微信支付
                case WX_DALUT:
                    intentToWXpayActivity(1);
                    break;

            }
            ;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Code 0 marks a successful payment and 1 anything else, as chosen in mHandler. The request
     * code 1070 is what onActivityResult checks for.
     */
    public void intentToWXpayActivity(int code) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        intent.setClass(BuyOrSellPayActivity.this, WXPayEntryActivity.class);
        startActivityForResult(intent, 1070);
    }

    /**
     * Inner class, so it can set the result on and finish the enclosing activity it was registered
     * by.
     */
    public class WxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.auto400.weixin.coloseActivity")) {
                BuyOrSellPayActivity.this.setResult(RESULT_OK);
                finish();
            }
        }

    }

}
