/*
 * Lets the user pay for one order taken from the intent's "itemBean", either with Alipay through
 * PayDialogHelper or with WeChat through WeiXinPayTask; the card option only shows a toast. A
 * coupon can be chosen in UseCouponActivity, and the price it returns is kept in couponPrice and
 * then replaces orderItem.money_paid as the amount to pay. When the amount is zero, no payment SDK
 * is used: PayRequestTask reports the order as paid and handlePayResult runs at once. Otherwise
 * the SDK reports back through payHandler, which reports the payment and calls handlePayResult;
 * that method opens WXPayEntryActivity and, on success, finishes with result 1023. Two receivers
 * registered in onCreate let the WeChat flow close this screen or hide the loading dialog, and
 * payInProgress blocks repeated pay taps until onResume clears it.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.OrderItemBean;
import com.auto.fabestcare.util.AlipayResult;
import com.auto.fabestcare.util.BaseAsyncTask;
import com.auto.fabestcare.util.PayDialogHelper;
import com.auto.fabestcare.util.PayPreferences;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserSession;
import com.auto.fabestcare.util.WeiXinPayTask;
import com.auto.fabestcare.views.LoadingDialog2;
import com.auto.fabestcare.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付选择界面
 */
public class OrderItemPayActivity extends Activity implements
        OnClickListener {

    // 支付宝支付结果
    private static final int PAY_SUCCESS = 1;
    // 支付失败
    private static final int PAY_FAILED = 3;

    private static final int PAY_CANCELED = 2;


    /**
     * The three option rows share the same layout, so each child (pay_box, tvone, tvtwo,
     * pay_item_imageview) has to be looked up inside its own row.
     */
    private View zhiFuBaoLayout, weiXinPayLayout, cardPayLayout;

    // 标题布局元素
    private LinearLayout backLayout;
    /**
     * Bound to the same view as couponView. Its text is also what the back handlers compare with
     * "已使用优惠券" to decide whether to return 1024.
     */
    private TextView couponStatusView;

    private TextView titleView;


    Button payOkButton;

    //支付项目的名称信息
    private TextView payNameView;

    private TextView payHintView;

    //支付项目的价格信息
    private TextView payPriceView;

    //单选框
    CheckBox zhiFuBaoBox, weiXinBox, cardBox;

    private TextView weiXinTitleView, weiXinSubtitleView;
    private TextView cardTitleView, cardSubtitleView;
    private ImageView weiXinIcon, cardIcon;

    private String orderTag;

    //优惠券额布局
    private View couponLayout;
    //优惠券的选择按钮
    CheckBox couponBox;
    //优惠额
    private TextView couponView;
    //实际支付额
    private TextView moneyPaidView;

    //自定义标题栏的关闭按钮
    private ImageView closeButton;
    boolean resultHandled = false;
    //微信支付
    private IWXAPI weiXinApi;
    // 微信支付付款结果broadcast
    private WeiXinHome weiXinHomeReceiver;
    //微信取消订单
    private WeiCancleDialog cancelDialogReceiver;
    private Dialog dialog;
    private TextView dialogTextView;
    private Button dialogOkButton;
    private Button dialogCancelButton;
    //存放使用优惠券后的支付价格
    String couponPrice = "";
    //标记是否使用优惠券
    boolean useCoupon = false;

    // 传递过来的数据
    OrderItemBean orderItem;
    /**
     * 1 means the caller already applied a coupon, so initViews shows it as used. With any other
     * value, including the default 0, the coupon row starts unselected.
     */
    private int useCouponPrice;

    // 用户是否使用优惠券
    private boolean couponUsed = false;

    private String payTag;

    private long payStartTime;

    private Intent payIntent;

    /**
     * Created on the first showLoading call and reused after that.
     */
    public LoadingDialog2 progressDialog;


    /**
     * orderItem must be read before initViews, because initViews and the PayPreferences calls
     * below read its fields. The two receivers registered here are unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面布局
        setContentView(R.layout.fragment_itempay);
        // 获取数据
        orderItem = (OrderItemBean) getIntent()
                .getSerializableExtra("itemBean");
        // 是否使用优惠券
        useCouponPrice = getIntent().getIntExtra("useCouponPrice", 0);
        // 初始化界面
        initViews();
        // 初始化监听器
        initListeners();
        //微信
        //注册微信广播
        weiXinHomeReceiver = new WeiXinHome();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.auto400.weixin.coloseActivity");
        // WeiXinHome handles this action by setting result 1023 and finishing.
        registerReceiver(weiXinHomeReceiver, filter);
        //微信取消订单
        cancelDialogReceiver = new WeiCancleDialog();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.auto400.weixin.cancaleDialog");
        // WeiCancleDialog handles this action by hiding the loading dialog.
        registerReceiver(cancelDialogReceiver, filter1);
        // Writes the order id, the order sn and pay type 0 to the PayPreferences singleton.
        PayPreferences.getInstance(this).setOrderId(orderItem.id);
        PayPreferences.getInstance(this).setOrderSn(orderItem.order_sn);
        PayPreferences.getInstance(this).setPayType(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is registered once in onCreate, so each is unregistered once here. Android
        // throws IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(cancelDialogReceiver);
        unregisterReceiver(weiXinHomeReceiver);
    }

    /**
     * Alipay starts selected. The coupon row starts in the state given by useCouponPrice.
     */
    private void initViews() {
        // 初始化标题布局
        // 标题标签
        titleView = (TextView) findViewById(R.id.title_name);
        // 返回按钮
        backLayout = (LinearLayout) findViewById(R.id.back);
        // 支付按钮
        payOkButton = (Button) findViewById(R.id.pay_ok);

        // 支付项目名称
        payNameView = (TextView) findViewById(R.id.pay_name);
        // 支付项目价格金额
        payPriceView = (TextView) findViewById(R.id.pay_price);
        // 支付宝支付项的整体布局
        zhiFuBaoLayout = findViewById(R.id.pay_zhiFuBao);
        // 微信支付项的整体布局
        weiXinPayLayout = findViewById(R.id.pay_WeiXinPay);
        // 银行卡支付项的整体布局
        cardPayLayout = findViewById(R.id.pay_cardPay);

        // 微信支付项的标题
        weiXinTitleView = (TextView) weiXinPayLayout.findViewById(R.id.tvone);
        // 微信支付项的副标题
        weiXinSubtitleView = (TextView) weiXinPayLayout.findViewById(R.id.tvtwo);
        // 银行卡支付项的标题
        cardTitleView = (TextView) cardPayLayout.findViewById(R.id.tvone);
        // 银行卡支付项的副标题
        cardSubtitleView = (TextView) cardPayLayout.findViewById(R.id.tvtwo);
        // 微信支付项的图标
        weiXinIcon = (ImageView) weiXinPayLayout
                .findViewById(R.id.pay_item_imageview);
        // 银行卡支付项的图标
        cardIcon = (ImageView) cardPayLayout
                .findViewById(R.id.pay_item_imageview);

        // 支付宝支付项的勾选框
        zhiFuBaoBox = (CheckBox) zhiFuBaoLayout.findViewById(R.id.pay_box);
        // 微信支付项的勾选框
        weiXinBox = (CheckBox) weiXinPayLayout.findViewById(R.id.pay_box);
        // 银行卡支付项的勾选框
        cardBox = (CheckBox) cardPayLayout.findViewById(R.id.pay_box);

        titleView.setText("支付选择");
        closeButton = (ImageView) findViewById(R.id.imageView);
        // initListeners later gives this button another listener, which replaces this one; both
        // paths set result 1023 and finish.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        // Throughout this class the check state and the background drawable are set together. The
        // drawable is what shows the state, so changing only one of them makes the box look wrong.
        zhiFuBaoBox.setChecked(true);
        zhiFuBaoBox.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.checkbox_yes));

        // 优惠券选择按钮
        couponBox = (CheckBox) findViewById(R.id.isUse);
        couponBox.setChecked(false);
        // 优惠额
        couponView = (TextView) findViewById(R.id.pay_youhuiquan);
        // 实际支付额
        moneyPaidView = (TextView) findViewById(R.id.pay_moreprice);
        // 优惠券信息布局
        couponLayout = findViewById(R.id.layout2);
        couponStatusView = (TextView) findViewById(R.id.pay_youhuiquan);
        // 设置微信支付项的标题和副标题的文本信息
        weiXinTitleView.setText(R.string.weixinpay);
        weiXinSubtitleView.setText(R.string.weixintext);
        // 设置银行卡支付项的标题和副标题的文本信息
        cardTitleView.setText(R.string.cardpay);
        cardSubtitleView.setText(R.string.cardtext);
        // 设置微信与银行支付项的图标
        weiXinIcon.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.weixin));
        cardIcon.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.yinhang));
        // 微信支付
        weiXinApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        //设置价格信息
        payPriceView.setText(orderItem.goods_amount);
        //设置支付项目的名称信息
        payNameView.setText(orderItem.name);
        // Shows the amount due before any coupon. onActivityResult replaces it with the coupon
        // price.
        moneyPaidView.setText(orderItem.money_paid);

        // 使用优惠券 直接加载，无需再次选择
        if (useCouponPrice == 1) {
            // With a coupon already applied, couponPrice stays empty, so the pay button charges
            // orderItem.money_paid.
            useCoupon = true;
            couponBox.setChecked(true);
            couponBox.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.checkbox_yes));
            couponStatusView.setText("已使用优惠券");
        } else {
            useCoupon = false;
            couponBox.setChecked(false);
            couponBox.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.checkbox_no));
            couponStatusView.setText(getResources().getString(
                    R.string.payFragment_xuanZeYouHuiQuan));
            couponLayout.setClickable(true);
        }
    }

    /**
     * The pay button and the back layout use this activity's onClick switch. The other views get
     * their own listeners here.
     */
    private void initListeners() {
        // 支付按钮
        payOkButton.setOnClickListener(this);
        // 用户点击标题栏上的返回按钮
        backLayout.setOnClickListener(this);
        // 优惠券布局
        couponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转选择优惠券界面，并将项目原价传递过去
                OrderItemBean temp = orderItem;
                // If a coupon price came back earlier, it is sent to UseCouponActivity as
                // goods_amount in place of the stored amount.
                if (!couponPrice.equals("")) {
                    temp.goods_amount = couponPrice;
                }
                // Request code 1004 is the one onActivityResult checks, together with result codes
                // 1005, 1006 and 1007.
                startActivityForResult(new Intent(OrderItemPayActivity.this,
                                UseCouponActivity.class).putExtra("itemBean", temp),
                        1004);
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(1023);
                finish();
            }
        });
        // 支付宝支付项整体布局的点击监听
        zhiFuBaoLayout.setOnClickListener(new OnClickListener() {
            // Selecting Alipay unchecks the other two boxes, so at most one method is checked at a
            // time.
            @Override
            public void onClick(View v) {
                zhiFuBaoBox.setChecked(true);
                weiXinBox.setChecked(false);
                cardBox.setChecked(false);
                zhiFuBaoBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.checkbox_yes));

                weiXinBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.checkbox_no));
                cardBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.checkbox_no));
            }
        });
        // 微信支付项整体布局的点击监听
        weiXinPayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                weiXinBox.setChecked(true);
                zhiFuBaoBox.setChecked(false);
                cardBox.setChecked(false);
                weiXinBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.checkbox_yes));

                zhiFuBaoBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.checkbox_no));
                cardBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.checkbox_no));
            }
        });
    }


    /**
     * orderId is not read. Every code sends WXPayEntryActivity the channel ("WX" or "ZFB"), where
     * = "pay", and code 0 for success or 1 for failure. Only the success codes also set result
     * 1023 and finish. For example, a free Alipay order passes 1011, which opens the result screen
     * with ZFB and code 0 and then closes this screen.
     */
    public void handlePayResult(String orderId, int paydType) {
        if (paydType == 1013 || paydType == 1014) {      //微信支付成功
            Intent intent = new Intent();
            intent.putExtra("pay", "WX");
            intent.putExtra("where", "pay");
            intent.putExtra("code", 0);
            intent.setClass(OrderItemPayActivity.this, WXPayEntryActivity.class);
            this.startActivity(intent);

            this.setResult(1023);
            this.finish();
        }
        // After a failure this screen stays open. payInProgress stays true until onResume, which
        // runs when the user comes back from the result screen, and then another attempt is
        // possible.
        if (paydType == 1015) {     //微信支付失败

            Intent intent = new Intent();
            intent.putExtra("pay", "WX");
            intent.putExtra("where", "pay");
            intent.putExtra("code", 1);
            intent.setClass(OrderItemPayActivity.this, WXPayEntryActivity.class);
            this.startActivity(intent);
        }
        if (paydType == 1010 || paydType == 1011) { //支付宝支付成功
            Intent intent = new Intent();
            intent.putExtra("pay", "ZFB");
            intent.putExtra("where", "pay");
            intent.putExtra("code", 0);
            intent.setClass(OrderItemPayActivity.this, WXPayEntryActivity.class);
            this.startActivity(intent);

            this.setResult(1023);
            this.finish();
        }
        if (paydType == 1012) {     //支付宝支付失败
            Intent intent = new Intent();
            intent.putExtra("pay", "ZFB");
            intent.putExtra("where", "pay");
            intent.putExtra("code", 1);
            intent.setClass(OrderItemPayActivity.this,
                    WXPayEntryActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * Clears the double-tap guard each time the screen comes back to the foreground, for example
     * after returning from WXPayEntryActivity or from another app.
     */
    @Override
    protected void onResume() {
        payInProgress = false;
        super.onResume();
    }

    /**
     * Set at the start of a pay tap. Cleared on each branch that starts no payment, and in
     * onResume.
     */
    private boolean payInProgress = false;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        // 判断v的类型
        switch (v.getId()) {
            case R.id.pay_ok:
                // A second tap while a payment is running is ignored.
                if (payInProgress) {
                    return;
                }
                payInProgress = true;
                // 支付宝支付
                if (zhiFuBaoBox.isChecked()) {
                    // An empty couponPrice means no coupon was chosen in this screen, so the
                    // stored money_paid is the amount. It counts as free only if it is exactly the
                    // string "0.00"; "0" or "0.0" would go on to the payment dialog.
                    if (couponPrice.equals("")) {
                        //判断用户是否使用了优惠券 再决定支付结果和价格
                        if (orderItem.money_paid.equals("0.00")) {
                            //返回用户的数据给服务器
                            ToastUtil.showToast("支付成功", OrderItemPayActivity.this);
                            if (OrderItemPayActivity.this != null) {
                                payOkButton.setText("支付成功");
                            }
                            // pay_port 1 is reported for the Alipay branch. The server response is
                            // ignored, and handlePayResult with 1011 finishes the screen.
                            new PayRequestTask(this, 1).execute();


                            handlePayResult(orderItem.id, 1011);
                            return;
                        }
                        // The dialog gets payHandler, so the outcome arrives as a message there.
                        // payInProgress stays set until then.
                        PayDialogHelper
                                .create(this, payHandler,
                                        getResources().getString(R.string.goodinfo),
                                        orderItem.name, orderItem.money_paid, orderItem.order_sn)
                                .show();
                    } else {  //处理优惠券的信息
                        // A coupon price counts as free only when it is exactly the string "0".
                        if (couponPrice.equals("0")) {
                            ToastUtil.showToast("支付成功", OrderItemPayActivity.this);
                            if (OrderItemPayActivity.this != null) {
                                payOkButton.setText("支付成功");
                            }
                            new PayRequestTask(this, 1).execute();
                            handlePayResult(orderItem.id, 1011);
                            return;
                        }
                        PayDialogHelper.create(this, payHandler,
                                        getResources().getString(R.string.goodinfo),
                                        orderItem.name, couponPrice, orderItem.order_sn)
                                .show();
                    }

                } else if (weiXinBox.isChecked()) { // 微信支付
                    // Checks the API level of the installed WeChat app against a fixed minimum.
                    // Below it, the user sees a toast and the button is released.
                    boolean isPaySupported = (weiXinApi.getWXAppSupportAPI() >= 0x22000001);
                    if (!isPaySupported) {
                        ToastUtil.showToast("您当前微信版本不支持", OrderItemPayActivity.this);
                        payInProgress = false;
                    } else {
                        if (couponPrice.equals("")) {
                            //判断用户是否使用了优惠券 再决定支付结果和价格
                            if (orderItem.money_paid.equals("0.00")) {
                                //返回用户的数据给服务器
                                ToastUtil.showToast("支付成功", OrderItemPayActivity.this);
                                if (OrderItemPayActivity.this != null) {
                                    payOkButton.setText("支付成功");
                                }
                                // pay_port 2 marks the WeChat branch. Code 1014 finishes the
                                // screen as a WeChat success.
                                new PayRequestTask(this, 2).execute();
                                handlePayResult(orderItem.id, 1014);
                            } else {
                                // 开启转圈等待的对话框
                                showLoading();
                                // 支付
                                new WeiXinPayTask(this, payHandler).pay(
                                        orderItem.name, orderItem.order_sn, orderItem.money_paid);
                            }
                        } else {
                            if (couponPrice.equals("0")) {
                                ToastUtil.showToast("支付成功", OrderItemPayActivity.this);
                                if (OrderItemPayActivity.this != null) {
                                    payOkButton.setText("支付成功");
                                    payOkButton.setEnabled(false);
                                }
                                new PayRequestTask(this, 2).execute();
                                handlePayResult(orderItem.id, 1014);
                            } else {
                                // 开启转圈等待的对话框
                                showLoading();
                                // Charges the coupon price instead of money_paid. The loading
                                // dialog stays up until PAY_FAILED or the cancel broadcast hides
                                // it, or the screen closes.
                                new WeiXinPayTask(this, payHandler).pay(orderItem.name,
                                        orderItem.order_sn, couponPrice);
                            }
                        }
                    }
                } else if (cardBox.isChecked()) {
                    // Card payment starts nothing, so the guard is released right away.
                    ToastUtil.showToast("暂时不支持,请选用支付宝支付",
                            OrderItemPayActivity.this);
                    payInProgress = false;
                } else {
                    ToastUtil.showToast("请选择支付方式", this);
                    payInProgress = false;
                }
                break;
            // 点击标题栏上的返回按钮
            case R.id.back:
                // Returns 1024 only when a coupon was chosen in this screen, which is what sets
                // couponUsed. A coupon passed in through useCouponPrice shows the same text but
                // leaves couponUsed false, so no result is set.
                if (couponStatusView.getText().toString().equals("已使用优惠券")) {
                    if (couponUsed) {
                        setResult(1024);
                    }
                }
                finish();
                break;
            // 点击标题栏上的关闭按钮
            case R.id.imageView:
                // Same result as the close button's listener in initListeners.
                setResult(1023);
                finish();
            default:
                break;
        }
    }

    /**
     * Handles what UseCouponActivity returns. 1005 only clears couponUsed, and any earlier
     * couponPrice and the shown amount stay as they were. 1006 and 1007 both apply the coupon and
     * take its price from the "nowPrice" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultHandled = false;
        // 未使用优惠券返回处理
        if (requestCode == 1004 && resultCode == 1005) {
            couponUsed = false;
            // 使用优惠券返回处理
        } else if (requestCode == 1004 && resultCode == 1006) {
            //处理使用优惠券后的信息
            useCoupon = true;
            couponBox.setChecked(true);
            couponStatusView.setText("已使用优惠券");
            couponBox.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.checkbox_yes));
            // This string is the amount the pay button uses from now on, and "0" makes the order
            // free.
            couponPrice = data.getStringExtra("nowPrice");
            moneyPaidView.setText(couponPrice);
            couponUsed = true;
        } else if (requestCode == 1004 && resultCode == 1007) {
            useCoupon = true;
            couponBox.setChecked(true);
            couponUsed = true;
            couponStatusView.setText("已使用优惠券");
            couponBox.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.checkbox_yes));
            couponPrice = data.getStringExtra("nowPrice");
            moneyPaidView.setText(couponPrice);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when a coupon was chosen in this screen; then result 1024 is
        // set and the screen finishes. Every other case, including a back press with no coupon,
        // falls through to the default handling without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (couponStatusView.getText().toString().equals("已使用优惠券")) {
                if (couponUsed) {
                    setResult(1024);
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Description:显示等待的对话框
     */
    public void showLoading() {
        // Reuses one dialog and keeps it non-cancellable, so the user cannot dismiss it while
        // WeiXinPayTask is starting.
        if (progressDialog == null) {
            progressDialog = LoadingDialog2.create(this, "请稍等", false, null);
        } else {
            progressDialog.setMessage("请稍等");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Description:关闭等待的对话框
     */
    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Restores cancelability before cancelling. The next showLoading sets it back to
            // false.
            progressDialog.setCancelable(true);
            progressDialog.cancel();
        }
    }


    /**
     * Reports a payment to the server as a form body, for example
     * order_sn=S1&user_id=7&pay_port=1. payType is 1 on the Alipay paths and 2 on the WeChat
     * paths.
     */
    class PayRequestTask extends BaseAsyncTask<Void, Void, Object> {
        private int payType;

        public PayRequestTask(Context context, int payType) {
            super(context);
            this.payType = payType;
        }

        @Override
        protected Object runInBackground(Void... v) throws Exception {
            String body = "order_sn=" + orderItem.order_sn
                    + "&user_id="
                    + UserSession.getInstance(OrderItemPayActivity.this).getUserId()
                    + "&pay_port=" + payType;
            Object response = ApiClient.payOrder(body);

            return response;
        }

        /**
         * The response is ignored, because by the time it arrives the UI has already moved to the
         * result screen.
         */
        @Override
        protected void onResult(Object result) {

        }
    }

    /*
     * 微信返回成功回调
     * */
    public class WeiXinHome extends BroadcastReceiver {

        /**
         * Registered only for the close action. On it, the screen finishes with 1023, the same
         * result the success codes in handlePayResult set.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.auto400.weixin.coloseActivity")) {
                if (OrderItemPayActivity.this != null) {
                    //这里已经从微信回复成功了
                    OrderItemPayActivity.this.setResult(1023);
                    OrderItemPayActivity.this.finish();
                }
            }
        }
    }

    /*
    *
    * 微信取消订单
    *
    * */
    public class WeiCancleDialog extends BroadcastReceiver {

        /**
         * Hides the loading dialog only. payInProgress stays set until onResume.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.auto400.weixin.cancaleDialog")) {
                if (OrderItemPayActivity.this != null) {
                    OrderItemPayActivity.this.dismissLoading();
                }
            }
        }
    }

    //支付回调
    private Handler payHandler = new Handler() {
        // Created at field initialization, so it is bound to the main thread's looper and can
        // touch views directly.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_SUCCESS: {
                    // msg.obj is the raw result string that AlipayResult parses to get
                    // resultStatus.
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    // 同步返回需要验证的信息
                    String resultStatus = payResult.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Reports the payment (pay_port 1) and disables the button so it cannot be
                        // paid twice. Then 1010 finishes the screen.
                        new PayRequestTask(OrderItemPayActivity.this, 1).execute();
                        if (OrderItemPayActivity.this != null) {
                            payOkButton.setText(R.string.payFragment_payok);
                            payOkButton.setEnabled(false);
                        }
                        handlePayResult(orderItem.id, 1010);
                    } else {
                        // “8000”代表支付结果还在等待确认，不按失败处理
                        if (!TextUtils.equals(resultStatus, "8000")) {
                            if (OrderItemPayActivity.this != null) {
                                handlePayResult(orderItem.id, 1012);
                            }
                        }
                    }
                    break;
                }
                // Handled as a WeChat failure: the loading dialog is hidden and 1015 opens the
                // failure screen.
                case PAY_FAILED: {
                    if (OrderItemPayActivity.this != null) {
                        ToastUtil.showToast("支付失败", OrderItemPayActivity.this);
                        dismissLoading();
                        handlePayResult(orderItem.id, 1015);
                    }
                    break;
                }
                default:
                    break;
            }
        }

	};
}
