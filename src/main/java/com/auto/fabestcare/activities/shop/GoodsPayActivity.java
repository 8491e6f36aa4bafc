/*
 * Confirms a shop order and starts payment for it. The intent's "code" extra picks the flow.
 * Normal goods (1073) need a delivery address, taken from the intent or added through a dialog and
 * the address screens. Recharge (1078) and one-yuan card (1079) show the holder and card number
 * instead. On the buy button, flash-sale and one-yuan orders pay at once with the order number
 * already stored in GoodsUtil, while normal and recharge orders first post a create-order request
 * and then pay the price the server returns. callPay hands off to Alipay or WeChat Pay. A
 * broadcast or the WeChat result screen then ends the screen with result 1050. The GoodsUtil
 * singleton is shared state: goods data is read from it, and sign, name, order number and payment
 * source are written back to it.
 */
package com.auto.fabestcare.activities.shop;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MainBaseActivity;
import com.auto.fabestcare.bean.Address;
import com.auto.fabestcare.bean.GoodOrder;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.BasePayUtil;
import com.auto.fabestcare.util.CookiesUtil;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.PayUtilFactory;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.wxapi.WXPayEntryActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class GoodsPayActivity extends MainBaseActivity implements MainBaseActivity.NavigationBarListener{
	private ImageView mGoodsImage;
	private TextView mGoodsName,mGoodsTitle,mGoodsPrice,mPersonName,mPersonPhone,mPersonAddress,mGoodScarriage,mGoodsCount,mGoodsAllPrice;
	private LinearLayout mLinOne,mLinTwo;
	private ImageView mLinOneIm,mLinTwoIm;
	private Button mbuy;
	private Dialog mDialog;
	private RelativeLayout mReAddress,mReAddress2;
	private TextView mPersonName2,mPersonPhone2;
	/**
	 * Registered in initLayout and unregistered in onDestroy, so the activity hears the close
	 * broadcast for its whole life.
	 */
	private WxReceiver mwWxReceiver;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private DisplayImageOptions options;
	/**
	 * Created in initLayout; always gives two decimals, e.g. 12.5 becomes "12.50" and 0.5 becomes
	 * "0.50", both for the shown total and for the amount passed to Alipay.
	 */
	DecimalFormat df;
	/**
	 * Drops the fraction from the goods count, which is kept as a float string: "3.0" becomes "3",
	 * for both display and the danpin_num request field.
	 */
	DecimalFormat fnum;
	/**
	 * Alipay is the default method; the two payment rows switch it, and callPay reads it to choose
	 * the payment utility.
	 */
	private boolean mIsAlipay = true;
	/**
	 * True means there is no delivery address; initEstimate reads it to show either the content or
	 * the add-address dialog, and the dialog's cancel listener reads it to decide whether to close
	 * the screen.
	 */
	private boolean	mAddressIsEmpty = false;
	/**
	 * Left null while mAddressIsEmpty is true, so it is only dereferenced after that flag has been
	 * checked.
	 */
	private Address mAddress;
	private int code = 1073;//1072 秒杀 1073普通 1078 充值 1079 一元卡
	@Override
	public void initLayout() {
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		mwWxReceiver = new WxReceiver();
		df = new DecimalFormat("######0.00");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.auto400.weixin.coloseActivity");
		registerReceiver(mwWxReceiver,  intentFilter);
		// The default 1073 applies when the caller passes no code, so a plain launch behaves as a
		// normal goods order.
		code = getIntent().getIntExtra("code", 1073);
		fnum = new DecimalFormat("##0");
		setContent(R.layout.activity_goodspay_new, LINEARLAYOUT);
	}

	@Override
	public void initViews() {
		mPersonName = (TextView) findViewById(R.id.activity_goodspay_name);
		mPersonPhone = (TextView) findViewById(R.id.activity_goodspay_phone);
		mPersonAddress = (TextView) findViewById(R.id.activity_goodspay_address);
		mGoodsName =  (TextView) findViewById(R.id.activity_goodspay_goodsname);
		mGoodsTitle = (TextView) findViewById(R.id.activity_goodspay_goodsnames);
		mGoodsPrice = (TextView) findViewById(R.id.activity_goodspay_goodsprice);
		mGoodsImage = (ImageView) findViewById(R.id.activity_goodspay_goodsimage);
		mGoodScarriage = (TextView) findViewById(R.id.activity_goodspay_carriage);
		mGoodsCount = (TextView) findViewById(R.id.activity_goodspay_count);
		mGoodsAllPrice = (TextView) findViewById(R.id.activity_goodspay_allPrice);
		mLinOne = (LinearLayout) findViewById(R.id.activity_goodspay_linone);
		mLinOne.setOnClickListener(this);
		mLinOneIm = (ImageView) findViewById(R.id.activity_goodspay_linoneIm);
		mLinTwo = (LinearLayout) findViewById(R.id.activity_goodspay_linTwo);
		mLinTwo.setOnClickListener(this);
		mLinTwoIm = (ImageView) findViewById(R.id.activity_goodspay_linTwoIm);
		mbuy = (Button) findViewById(R.id.activity_goodspay_buy);
		mbuy.setOnClickListener(this);
		mReAddress = (RelativeLayout) findViewById(R.id.activity_goodspay_re1);
		mReAddress2 = (RelativeLayout) findViewById(R.id.activity_goodspay_re2);
		mPersonName2 = (TextView) findViewById(R.id.activity_goodspay_name2);
		mPersonPhone2 = (TextView) findViewById(R.id.activity_goodspay_phone2);
		mReAddress.setOnClickListener(this);
		// Recharge and one-yuan orders have no delivery address: the second header shows name,
		// phone and the card number straight from the intent, and the address row is hidden.
		if (code == 1078 || code == 1079) {
			mReAddress2.setVisibility(View.VISIBLE);
			mReAddress.setVisibility(View.GONE);
			mPersonName2.setText(getIntent().getStringExtra("name") + " " + getIntent().getStringExtra("phone"));
			mPersonPhone2.setText("充值卡号：" + getIntent().getStringExtra("number"));
		} else {
			// A missing "isEmpty" extra counts as no address, which leads initEstimate to open the
			// add-address dialog.
			mAddressIsEmpty = getIntent().getBooleanExtra("isEmpty", true);
			if (!mAddressIsEmpty) {
				mAddress = (Address) getIntent().getSerializableExtra("address");
			}
		}

	}

	@Override
	public void initDatas() {
		setTitle("确认订单");
		setBack(0);
		setNavigationBarListener(this);
		mGoodsName.setText(GoodsUtil.getGoodsUtil(this).getGoodsSortName());
		mGoodsTitle.setText(GoodsUtil.getGoodsUtil(this).getGoodsName());
		mGoodsPrice.setText("￥" +GoodsUtil.getGoodsUtil(this).getGoodsPrice());
		mGoodsCount.setText(fnum.format(Float.parseFloat(GoodsUtil.getGoodsUtil(this).getGoodsCount())));
		mGoodsAllPrice.setText("总金额￥"+ GoodsUtil.getGoodsUtil(this).getGoodsAllPrice());
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
		ImageLoader.getInstance().displayImage(GoodsUtil.getGoodsUtil(this).getGoodsImage(), mGoodsImage, options, null);
		//充值和一元卡不做编辑
		if (code != 1078 && code != 1079) {
			initEstimate();
		}
	}
	
	/**
	 * Either hides the content and asks for an address, or fills the address header from mAddress
	 * and shows the content; onActivityResult calls it again after every address change.
	 */
	public void initEstimate() {
		if (mAddressIsEmpty) {//为空
			setContentVisibility(View.GONE);
			showAddressDialog();
		} else {
			mPersonName.setText("收货人：" + mAddress.getConsignee());
			mPersonPhone.setText(mAddress.getContact_phone());
			mPersonAddress.setText(mAddress.getAddress());
			setContentVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds the dialog once and reuses it on later calls. Its width is 90% of the display, e.g.
	 * 972 px on a 1080 px screen.
	 */
	public void showAddressDialog() {//创建收货地址弹出框
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.add_dialog);
			mDialog.setContentView(R.layout.dialog_goodspay_new);
			mDialog.show();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.width = (int) (display.getWidth() * 0.9);
			mDialog.getWindow().setAttributes(lp);
			TextView add = (TextView) mDialog.findViewById(R.id.dialog_goodspay_add);
			TextView cancle = (TextView) mDialog.findViewById(R.id.dialog_goodspay_cancle);
			add.setOnClickListener(this);
			cancle.setOnClickListener(this);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling while still without an address leaves the screen, since an order
					// cannot be placed without one.
					if (mAddressIsEmpty) {
						finish();
					}
				}
			});
		} else {
			mDialog.show();
		}
	}
	@Override
	public void OnClickListener(View v) {
		switch(v.getId()){
			case R.id.activity_goodspay_re1:{//修改收货地址
				// Flash-sale orders keep their address. Other orders open the address list with
				// the current address id and come back through request 1052 with result 1053 (new
				// address) or 1055 (deleted).
				if(code!=1072){//正常其他商品走这里
					Intent intent = new Intent();
					intent.putExtra("code",1052);
					intent.putExtra("id",mAddress.getId());
					intent.setClass(this,PersonAddressAcitvity.class);
					startActivityForResult(intent,1052);
				}
			}break;
			case R.id.activity_goodspay_linone:{//支付宝
				mIsAlipay = true;
				mLinOneIm.setImageDrawable(getResources().getDrawable(R.drawable.address_che_new));
				mLinTwoIm.setImageDrawable(getResources().getDrawable(R.drawable.address_nor_new));
			}break;
			case R.id.activity_goodspay_linTwo:{//微信
				mIsAlipay = false;
				mLinOneIm.setImageDrawable(getResources().getDrawable(R.drawable.address_nor_new));
				mLinTwoIm.setImageDrawable(getResources().getDrawable(R.drawable.address_che_new));
			}break;
			case R.id.activity_goodspay_buy:{//确认支付
				// Flash-sale and one-yuan orders send no create request; they use the order number
				// and total already held in GoodsUtil. The name passed is the goods name for flash
				// sale and the sort name for one-yuan.
				if (code == 1072) {//秒杀
						showDialog(false, null);
						callPay(Double.parseDouble(GoodsUtil
								.getGoodsUtil(this).getGoodsAllPrice()),
								GoodsUtil.getGoodsUtil(this).getGoodsName(),GoodsUtil.getGoodsUtil(this).getOrderSn());
				}  else if(code == 1079) {
					showDialog(false, null);
					callPay(Double.parseDouble(GoodsUtil.getGoodsUtil(this).getGoodsAllPrice()), 
							GoodsUtil.getGoodsUtil(this).getGoodsSortName(),GoodsUtil.getGoodsUtil(this).getOrderSn());
				} else if (code == 1078){
					// Recharge and normal orders are created on the server first, and each
					// callback calls callPay only when a non-zero price comes back.
					createOrderCZ();
				} else if (code == 1073) {//普通
					createOrder();
				}

			}break;
			case R.id.dialog_goodspay_add:{//添加收货地址
				Intent intent  = new Intent();
				intent.setClass(this, AddAddressActivity.class);
				intent.putExtra("code", 1046);
				startActivityForResult(intent, 1046);
			}break;
			case R.id.dialog_goodspay_cancle:{
				finish();
			}break;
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
	protected void onDestroy() {
		unregisterReceiver(mwWxReceiver);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flag is cleared before mDialog.cancel(), so the cancel listener sees an address and
		// does not finish the screen.
		if (requestCode == 1046&&resultCode == 1045) {//添加收货地址
			mAddressIsEmpty = false;
			mAddress = (Address) data.getSerializableExtra("add");
			mDialog.cancel();
			initEstimate();
		}
		if (requestCode == 1052&&resultCode == 1053) {
			mAddress = (Address) data.getSerializableExtra("address");
			initEstimate();
		}
		// After deletion, initEstimate hides the content and reopens the same dialog.
		if (requestCode == 1052 && resultCode == 1055) {//删除收货地址
			mAddressIsEmpty = true;
			initEstimate();
		}
		if (requestCode == 1070 && resultCode == 1071) {//微信支付的返回值
			setResult(1050);
			finish();
		}

	}
	
	/**
	 * Posts the goods, count and every delivery-address field to the order endpoint. On a parsed
	 * order it updates the total and the stored sign and name, then pays with the server's price
	 * and order number. A parser message, a zero price or a network failure closes the wait dialog
	 * and shows a toast.
	 */
	public void createOrder() {//生成订单
		showDialog(false, null);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("user_id", UserUtil.getUserUtil(this).getId());
		mRequestParams.put("ctype", "android");
		mRequestParams.put("danpin_t", GoodsUtil.getGoodsUtil(this).getGoodsCheck());
		mRequestParams.put("danpin_num", fnum.format(Float.parseFloat(GoodsUtil.getGoodsUtil(this).getGoodsCount())));
		mRequestParams.put("province", mAddress.getProvince());
		mRequestParams.put("city", mAddress.getCity());
		mRequestParams.put("district", mAddress.getDistrict());
		mRequestParams.put("zip_code", mAddress.getZip_code());
		mRequestParams.put("address", mAddress.getAddress());
		mRequestParams.put("contact_phone", mAddress.getContact_phone());
		mRequestParams.put("consignee", mAddress.getConsignee());
		mRequestParams.put("order_port", 3+"");
		mRequestParams.put("goods_id",GoodsUtil.getGoodsUtil(this).getGoodsId());
		// The stored cookie string is sent as ywinfo only when it is not empty.
		if(!TextUtils.isEmpty(CookiesUtil.getCookiesUtil(this).getCookies())){
			mRequestParams.put("ywinfo",CookiesUtil.getCookiesUtil(this).getCookies());
		}
		mAsyncHttpClient.post(this,"https://shop.carshop.example/appsnew/create_order", mRequestParams, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Object mObject = DataParser.parseGoodeOrder(responseString);
				if (mObject instanceof String) {
					cancleDialog();
					ToastUtil.showToast((String)mObject, GoodsPayActivity.this);
				} else {
					GoodOrder mOrder = (GoodOrder) mObject;
					// A zero server price counts as a failed order here, so callPay's zero-price
					// branch is reached only from the flash-sale and one-yuan paths.
					if (mOrder.getPrice() == 0) {
						cancleDialog();
						ToastUtil.showToast("订单生成失败", GoodsPayActivity.this);
					} else {
						mGoodsAllPrice.setText("总金额￥" + df.format(mOrder.getPrice()));
						// The sign is saved before callPay because the Alipay branch reads it back
						// from GoodsUtil.
						GoodsUtil.getGoodsUtil(GoodsPayActivity.this).setSign(mOrder.getSign());
						GoodsUtil.getGoodsUtil(GoodsPayActivity.this).setGoodsName(mOrder.getDanpin_name());
						callPay(mOrder.getPrice(),mOrder.getDanpin_name(),mOrder.getOrdersn());
					}				
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				cancleDialog();
				ToastUtil.showToast("订单生成失败", GoodsPayActivity.this);
			}
		});
	}
	/**
	 * Creates a recharge order from intent data rather than mAddress. The card number has its
	 * spaces removed, e.g. "1234 5678" becomes "12345678", and is sent as danpin_liuyan.
	 */
	private void createOrderCZ() {
		StringBuilder check = new StringBuilder();
		String[] data = getIntent().getStringExtra("number").split(" ");
		for (int i = 0; i < data.length; i++) {
			check.append(data[i]);
		}
		showDialog(false, null);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("user_id", UserUtil.getUserUtil(this).getId());
		mRequestParams.put("danpin_t", GoodsUtil.getGoodsUtil(this).getGoodsCheck());
		mRequestParams.put("danpin_num", fnum.format(Float.parseFloat(GoodsUtil.getGoodsUtil(this).getGoodsCount())));
		mRequestParams.put("province", getIntent().getStringExtra("province_id"));
		mRequestParams.put("city", getIntent().getStringExtra("city_id"));
		mRequestParams.put("contact_phone", getIntent().getStringExtra("phone"));
		mRequestParams.put("consignee", getIntent().getStringExtra("name"));
		mRequestParams.put("order_port", 3+"");
		mRequestParams.put("goods_id",GoodsUtil.getGoodsUtil(this).getGoodsId());
		mRequestParams.put("danpin_liuyan",check.toString());//卡号
		mAsyncHttpClient.post(this,"https://shop.carshop.example/appsnew/create_order_czyk", mRequestParams, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
				Object mObject = DataParser.parseGoodeOrder(responseString);
				if (mObject instanceof String) {
					cancleDialog();
					ToastUtil.showToast((String)mObject, GoodsPayActivity.this);
				} else {
					GoodOrder mOrder = (GoodOrder) mObject;
					if (mOrder.getPrice() == 0) {
						cancleDialog();
						ToastUtil.showToast("订单生成失败", GoodsPayActivity.this);
					} else {
						// Unlike createOrder, this keeps the stored goods name and only updates
						// the total and sign.
						mGoodsAllPrice.setText("总金额￥" + df.format(mOrder.getPrice()));
						GoodsUtil.getGoodsUtil(GoodsPayActivity.this).setSign(mOrder.getSign());
						callPay(mOrder.getPrice(),mOrder.getDanpin_name(),mOrder.getOrdersn());
					}				
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				cancleDialog();
				ToastUtil.showToast("订单生成失败", GoodsPayActivity.this);
			}
		});
	}
	/**
	 * Handles only the close action registered in initLayout: it reports result 1050 to the caller
	 * and closes this screen.
	 */
	public class WxReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContent, Intent mIntent) {
			if (mIntent.getAction().equals("com.auto400.weixin.coloseActivity")) {
				GoodsPayActivity.this.setResult(1050);
				finish();
			}
			
		}
	}
	@Override
	protected void onResume() {
		// Closes the wait dialog when the screen comes back to the front, e.g. after returning
		// from the WeChat payment, whose branch in callPay leaves the dialog open.
		cancleDialog();
		super.onResume();
	}

	/**
	 * The code is passed on to the WeChat result screen, and its answer comes back as request
	 * 1070, which onActivityResult turns into result 1050.
	 */
	public void intentToWXpayActivity(int code) {
		Intent intent = new Intent();
		intent.putExtra("code", code);
		intent.setClass(GoodsPayActivity.this, WXPayEntryActivity.class);
		startActivityForResult(intent, 1070);
	}
	/**
	 * Saves the order number first, so the result screens and payment utilities can find it in
	 * GoodsUtil.
	 */
	public  void callPay(double price,String name,String number) {//调用收费
		GoodsUtil.getGoodsUtil(GoodsPayActivity.this).setOrderOrderSn(number);
		// A zero amount skips payment: the result screen opens with code 0, and this screen
		// reports 1050 and closes.
		if (price == 0) {//调用支付结果页面
			cancleDialog();
			intentToWXpayActivity(0);
			setResult(1050);
			finish();
		} else {
			if (mIsAlipay) {//支付宝
				// Alipay gets the two-decimal amount and the sign last stored in GoodsUtil, and
				// the source is recorded as "1".
				cancleDialog();
				GoodsUtil.getGoodsUtil(this).setFrom("1");
				BasePayUtil mPayUtils = PayUtilFactory.creatZFBPayUtil(this, name, df.format(price), number,GoodsUtil.getGoodsUtil(this).getSign(),PayUtilFactory.NormalZFBPayClassName);
				mPayUtils.pay();
			} else {//微信支付
				// WeChat Pay gets only the order number, and the source is recorded as "2"; the
				// wait dialog stays open until onResume.
				GoodsUtil.getGoodsUtil(this).setFrom("2");
				RequestParams mRequestParams = new RequestParams();
				mRequestParams.put("order_sn",number);
				BasePayUtil mPayutils =  PayUtilFactory.creatWXPayUtil(this, mRequestParams,PayUtilFactory.NormalWXPayClassName);
				mPayutils.pay();
			}
		}
	}
}
