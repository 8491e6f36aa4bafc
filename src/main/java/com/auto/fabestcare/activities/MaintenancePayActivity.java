/*
 * Shows an order's name, count and price and starts payment through one of two channels.
 * initLayout registers a receiver that closes the screen with result 1050 when a close broadcast
 * arrives. initViews and initDatas fill the views from the GoodsUtil and MaintenanceUtil
 * singletons and show the coupon price when a coupon is in use. The coupon row opens
 * CouponNewActivity under request 1068, and a 1069 reply switches to the coupon price. callPay
 * picks the channel from mIsAlipay and the amount from the coupon flag; a zero amount skips
 * payment and opens WXPayEntryActivity under request 1070.
 */
package com.auto.fabestcare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.IntentCode;
import com.auto.fabestcare.util.BasePayUtil;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.MaintenanceUtil;
import com.auto.fabestcare.util.PayUtilFactory;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.wxapi.WXPayEntryActivity;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

public class MaintenancePayActivity extends MainBaseActivity implements MainBaseActivity.NavigationBarListener {

	private TextView mTextView;
	private TextView mPrice;
	private LinearLayout mLinUseCoupon,mCount;
	private TextView mRePrice;
	private TextView mTvCount;
	private ImageView mImageUseCoupon,mImageViewZFB,mImageViewWX;
	private LinearLayout mLinZFB,mLinWX;
	private Button mButtonPay;
	
	private boolean misUseCoupon=false;
	/**
	 * Defaults to false, so the WX branch of callPay runs unless the ZFB row was tapped.
	 */
	private boolean mIsAlipay=false;
	private WxReceiver mwWxReceiver;
	
	DecimalFormat df;
	@Override
	public void initLayout() {
		// Formats with exactly two decimals and at least one integer digit; for example, 12.5
		// becomes 12.50 and 0.5 becomes 0.50.
		df =  new DecimalFormat("######0.00");   
		setContent(R.layout.activity_maintenancepay_new, LINEARLAYOUT);
		mwWxReceiver=new WxReceiver();
		IntentFilter intentFilter4=new IntentFilter();
		intentFilter4.addAction("com.auto400.weixin.coloseActivity");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mwWxReceiver, intentFilter4);
	}

	@Override
	public void initViews() {
		setTitle("支付");
		setBack(0);
		setNavigationBarListener(this);
		mTextView=(TextView)findViewById(R.id.activity_maintenancepay_name);
		mPrice=(TextView)findViewById(R.id.activity_maintenancepay_price);
		mLinUseCoupon=(LinearLayout)findViewById(R.id.activity_maintenancepay_useCoupon);
		mLinUseCoupon.setOnClickListener(this);
		mImageUseCoupon=(ImageView)findViewById(R.id.activity_maintenancepay_useCouponImageView);
		mRePrice=(TextView)findViewById(R.id.activity_maintenancepay_rePrice);
		mLinZFB=(LinearLayout)findViewById(R.id.activity_maintenancepay_linone);
		mLinZFB.setOnClickListener(this);
		mImageViewZFB=(ImageView)findViewById(R.id.activity_maintenancepay_linoneIm);
		mLinWX=(LinearLayout)findViewById(R.id.activity_maintenancepay_linTwo);
		mLinWX.setOnClickListener(this);
		mImageViewWX=(ImageView)findViewById(R.id.activity_maintenancepay_linTwoIm);
		// True when the caller has already applied a coupon; initDatas then locks the coupon row.
		misUseCoupon=getIntent().getBooleanExtra("isUseCoupon", false);
		mButtonPay=(Button)findViewById(R.id.activity_maintenancepay_pay);
		mButtonPay.setOnClickListener(this);
		mCount=(LinearLayout)findViewById(R.id.activity_maintenancepay_count);
		mTvCount=(TextView)findViewById(R.id.activity_maintenancepay_tvcount);
		// The count string from MaintenanceUtil is shown unchanged.
		mTvCount.setText(MaintenanceUtil.getGoodsUtil(this).getCount());
	}

	@Override
	public void initDatas() {
		// initDatas runs again after a coupon is picked, so this also disables the row and checks
		// its icon at that point.
		if(misUseCoupon){
			mLinUseCoupon.setClickable(false);
			mImageUseCoupon.setImageDrawable(getResources().getDrawable(R.drawable.address_che_new));
		}
		mTextView.setText(GoodsUtil.getGoodsUtil(this).getGoodsName());
		// Prices are stored as strings and parsed to double only for formatting. The first field
		// always shows the full price, and the second shows either the coupon price or the full
		// price again.
		mPrice.setText("￥"+df.format(Double.parseDouble(MaintenanceUtil.getGoodsUtil(this).getMaintencePrice())));
		if(misUseCoupon){
			mRePrice.setText("￥"+df.format(Double.parseDouble(MaintenanceUtil.getGoodsUtil(this).getMaintenceUseCouponPrice())));
			
		}else{
			mRePrice.setText("￥"+df.format(Double.parseDouble(MaintenanceUtil.getGoodsUtil(this).getMaintencePrice())));
		}
		
	}

	@Override
	public void OnClickListener(View view) {
		switch (view.getId()) {
		// The two channel rows exclude each other: each tap checks its own icon, clears the other
		// one and sets mIsAlipay to match.
		case R.id.activity_maintenancepay_linone:
			mImageViewZFB.setImageDrawable(getResources().getDrawable(R.drawable.address_che_new));
			mImageViewWX.setImageDrawable(getResources().getDrawable(R.drawable.address_nor_new));
			mIsAlipay=true;
			break;
		case R.id.activity_maintenancepay_linTwo:
			mImageViewZFB.setImageDrawable(getResources().getDrawable(R.drawable.address_nor_new));
			mImageViewWX.setImageDrawable(getResources().getDrawable(R.drawable.address_che_new));
			mIsAlipay=false;
			break;
		case R.id.activity_maintenancepay_pay:
			callPay();
			break;
		case R.id.activity_maintenancepay_useCoupon:
			// Once a coupon has been applied, another pick is refused with a toast.
			if(misUseCoupon){
				ToastUtil.showToast("您已使用优惠券", this);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, CouponNewActivity.class);
				intent.putExtra(IntentCode.COUPON_TAG, IntentCode.FROM_MAIN_CARE);
				// Request 1068 is matched in onActivityResult.
				startActivityForResult(intent, 1068);
			}
		break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1069 reply from the coupon screen marks the coupon as used, and initDatas redraws the
		// prices with the coupon amount.
		if(requestCode==1068&&resultCode==1069){
			misUseCoupon=true;
			initDatas();
		}
		// A 1071 reply from WXPayEntryActivity under request 1070 is passed up as 1050 and closes
		// this screen.
		if(requestCode==1070&&resultCode==1071){
			setResult(1050);
			finish();
		}
	}
	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickHome() {
		
	}

	@Override
	protected void onResume() {
		// Calls cancleDialog on every resume, which pairs with the showDialog call in callPay's WX
		// branch.
		cancleDialog();
		super.onResume();
	}

		/**
		 * Handles four cases by channel and coupon flag. The amount is the coupon price when
		 * misUseCoupon is true, otherwise the full price. setFrom records the channel in GoodsUtil
		 * as "1" for ZFB or "2" for WX before paying.
		 */
		public void callPay(){
			if(mIsAlipay){
				GoodsUtil.getGoodsUtil(this).setFrom("1");
				if(misUseCoupon){
					// An amount that parses to exactly 0 creates no payment util:
					// WXPayEntryActivity opens with code 0, result 1050 is set and this screen
					// finishes.
					if(Double.parseDouble(MaintenanceUtil.getGoodsUtil(this).getMaintenceUseCouponPrice())==0){
						intentToWXpayActivity(0);
						setResult(1050);
		      			finish();
					}else{
						// The ZFB util gets the goods name, the amount string, the order number
						// and the sign from the shared utils, and the class name selects its
						// implementation.
						BasePayUtil utils = PayUtilFactory
								.creatZFBPayUtil(this,
										GoodsUtil.getGoodsUtil(this).getGoodsName(),
										MaintenanceUtil.getGoodsUtil(this).getMaintenceUseCouponPrice(),
										GoodsUtil.getGoodsUtil(this).getOrderSn(),
										GoodsUtil.getGoodsUtil(this).getSign(),
										PayUtilFactory.NormalZFBPayClassName);
								utils.pay();
					}
				}else{
					if(Double.parseDouble(MaintenanceUtil.getGoodsUtil(this).getMaintencePrice())==0){
						intentToWXpayActivity(0);
						setResult(1050);
		      			finish();
					}else{
						 BasePayUtil utils = PayUtilFactory
						            .creatZFBPayUtil(this, GoodsUtil.getGoodsUtil(this).getGoodsName(),
						                            MaintenanceUtil.getGoodsUtil(this).getMaintencePrice(),
						                            GoodsUtil.getGoodsUtil(this).getOrderSn(),
						                            GoodsUtil.getGoodsUtil(this).getSign(),
						                            PayUtilFactory.NormalZFBPayClassName);
						            utils.pay();
					}
				}
			}else{
				GoodsUtil.getGoodsUtil(this).setFrom("2");
				if(misUseCoupon){
					if(Double.parseDouble(MaintenanceUtil.getGoodsUtil(this).getMaintenceUseCouponPrice())==0){
						intentToWXpayActivity(0);
						setResult(1050);
		      			finish();
					}else{
						// The WX path sends only order_sn in the request params; the amount is not
						// passed here.
						showDialog(false, null);
			 			RequestParams params = new RequestParams();
			 			params.put("order_sn", GoodsUtil.getGoodsUtil(this).getOrderSn());
			 			  //开始支付
			 			  BasePayUtil payutils = PayUtilFactory.creatWXPayUtil(this, params,
			 			                                                      PayUtilFactory.NormalWXPayClassName);
			 			  payutils.pay();
					}
				}else{
					if(Double.parseDouble(MaintenanceUtil.getGoodsUtil(this).getMaintencePrice())==0){
						intentToWXpayActivity(0);
						setResult(1050);
		      			finish();
					}else{
						showDialog(false, null);
			 			RequestParams params = new RequestParams();
			 			params.put("order_sn", GoodsUtil.getGoodsUtil(this).getOrderSn());
			 			  //开始支付
			 			  BasePayUtil payutils = PayUtilFactory.creatWXPayUtil(this, params,
			 			                                                      PayUtilFactory.NormalWXPayClassName);
			 			  payutils.pay();
					}
				}
			}
		}

    /**
     * The code extra goes to WXPayEntryActivity, and its reply comes back under request 1070,
     * which onActivityResult handles.
     */
    public void intentToWXpayActivity(int code) {

        Intent intent = new Intent();
        intent.putExtra("code", code);
        intent.setClass(MaintenancePayActivity.this, WXPayEntryActivity.class);
        startActivityForResult(intent, 1070);
    }
    @Override
    protected void onDestroy() {
    	// Unregisters the receiver that initLayout registered.
    	this.unregisterReceiver(mwWxReceiver);
    	super.onDestroy();
    }
    public class WxReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any broadcast with this action ends the screen with result 1050, the same result as
			// the zero-amount path.
			if (action.equals("com.auto400.weixin.coloseActivity")) {
				MaintenancePayActivity.this.setResult(1050);
				MaintenancePayActivity.this.finish();
			}
		}

	}
}
