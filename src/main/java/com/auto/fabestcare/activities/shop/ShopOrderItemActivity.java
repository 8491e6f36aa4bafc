/*
 * Shows one shop order's details. onCreate binds the views, then starts a background
 * GetShopGoodInfo request for the order named by the "item_id" extra while a progress dialog
 * shows. When the request returns a ShopGoodInfo, it is kept in mShopGoodInfo and initDasts copies
 * it into the labels, showing the pay button for unpaid orders. The pay button hands the order
 * fields to GoodsPayActivity under request code 1034. A 1035 reply, like the home icon, ends this
 * screen with result 1021 so the caller can react.
 */
package com.auto.fabestcare.activities.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.ShopGoodInfo;
import com.auto.fabestcare.netservice.DataService;
import com.auto.fabestcare.util.AsyncTaskX;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;

import java.util.HashMap;

public class ShopOrderItemActivity extends BaseActivity {

	private TextView mTitle;
	private LinearLayout mBack;
	private ImageView mHome;
	private Button mButton;
	private TextView mOrderSn;
	private TextView mTime;
	private TextView mStata;
	private TextView mPayStata;
	private TextView mName;
	private TextView mPrice;
	private TextView mAllPrice;
	private TextView mCount;
	/**
	 * Set only when the order request returns a ShopGoodInfo; initDasts and the pay button both
	 * read it.
	 */
	private ShopGoodInfo mShopGoodInfo;
	private TextView mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopitem);
		// Views must be bound before the task starts, because onPostExecuteX writes into them.
		this.initViews();
		new GetShopGoodInfo(this).execute();
		showDialog();
	}

	private void initViews() {
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText("订单详情");
		mBack = (LinearLayout) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mHome = (ImageView) findViewById(R.id.imageView);
		mHome.setVisibility(View.VISIBLE);
		mHome.setOnClickListener(this);
		mOrderSn = (TextView) findViewById(R.id.activity_shopitem_id);
		mTime = (TextView) findViewById(R.id.activity_shopitem_time);
		mStata = (TextView) findViewById(R.id.activity_shopitem_orderState);
		mPayStata = (TextView) findViewById(R.id.activity_shopitem_payState);
		mName = (TextView) findViewById(R.id.activity_shopitem_goodname);
		mPrice = (TextView) findViewById(R.id.activity_shopitem_price);
		mAllPrice = (TextView) findViewById(R.id.activity_shopitem_allprice);
		mCount = (TextView) findViewById(R.id.activity_shopitem_count);
		mButton = (Button) findViewById(R.id.activity_shopitem_button);
		mAddress = (TextView) findViewById(R.id.activity_shopitem_address);
		mButton.setText("去支付");
		mButton.setOnClickListener(this);
	}

	class GetShopGoodInfo extends AsyncTaskX<Void, Void, Object> {

		public GetShopGoodInfo(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackgroundX(Void... params) throws Exception {
			// Builds a relative query path from the current user's id and the order id in the
			// launching intent; a missing extra is concatenated as the text "null".
			Object mShopGoodInfo = DataService
					.getShopGoodInfo("Clientgwapssecond/order_detail"
							+ "?user_id="
							+ UserUtil.getUserUtil(ShopOrderItemActivity.this)
									.getId()
							+ "&order_id="
							+ getIntent().getStringExtra("item_id"));
			return mShopGoodInfo;
		}

		@Override
		protected void onPostExecuteX(Object result) {
			if (ShopOrderItemActivity.this == null) {
				return;
			}
			// A null result and a String result both just close the dialog and leave the labels as
			// laid out; only a non-String object is cast to ShopGoodInfo and displayed.
			if (result == null) {
				cancleDialog();

			} else {
				cancleDialog();
				if (!(result instanceof String)) {
					mShopGoodInfo = (ShopGoodInfo) result;
					initDasts();
				} else {
					return;
				}

			}
		}
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.activity_shopitem_button:
			Intent intent = new Intent();
			// Collects payment name, amount paid, order id and order number; the map is
			// Serializable, so it travels in the intent as the "bean" extra.
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("danpin_name", mShopGoodInfo.getPay_name());
			mHashMap.put("price2", mShopGoodInfo.getData().getMoney_paid());
			mHashMap.put("orderid", mShopGoodInfo.getData().getOrder_id());
			mHashMap.put("ordersn", mShopGoodInfo.getData().getOrder_sn());
			intent.putExtra("bean", mHashMap);
			intent.setClass(ShopOrderItemActivity.this, GoodsPayActivity.class);
			// Request code 1034 ties the payment reply to the check in onActivityResult.
			startActivityForResult(intent, 1034);
			break;
		case R.id.imageView:
			// Result 1021 goes back to the caller before closing, and the pending transition swaps
			// the default exit animation for home_out.
			setResult(1021);
			finish();
			overridePendingTransition(0, R.anim.home_out);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1035 reply to the 1034 payment request closes this screen; any other reply leaves
		// it open showing the same data.
		if (requestCode == 1034 && resultCode == 1035) {
			setResult(1021);
			finish();
		}
	}

	public void initDasts() {
		mOrderSn.setText(mShopGoodInfo.getData().getOrder_sn());
		mTime.setText(mShopGoodInfo.getData().getCreate_time());
		mStata.setText(mShopGoodInfo.getDingdans());
		mPayStata.setText(mShopGoodInfo.getFukuans());
		mName.setText(mShopGoodInfo.getData().getName());
		mCount.setText("购买个数: " + mShopGoodInfo.getData().getGoods_count() + "个");
		mPrice.setText("单价：" + mShopGoodInfo.getData().getShop_price() + "元");
		mAllPrice.setText("总金额：" + mShopGoodInfo.getData().getMoney_paid() + "元");
		mAddress.setText(mShopGoodInfo.getData().getConsignee() + "-"
				+ mShopGoodInfo.getData().getContact_phone() + "-"
				+ mShopGoodInfo.getData().getAddress());
		// The pay button is made visible only when the payment-state text equals "未付款" ignoring
		// case; this method never hides it.
		if (mShopGoodInfo.getFukuans().equalsIgnoreCase("未付款")) {
			mButton.setVisibility(View.VISIBLE);
		}
	}

}
