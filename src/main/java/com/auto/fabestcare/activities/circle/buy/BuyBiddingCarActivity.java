/*
 * Lets a user publish a car-wanted request backed by a deposit. The user picks a car model,
 * colours, licence region, car status, listing days and a hide flag, then sends them all in one
 * POST. The model arrives by broadcast rather than by activity result. Each model broadcast clears
 * the colours and works out the deposit from the model's market price. Region data loads
 * asynchronously and builds the address dialog, which submit later reads the province and city
 * from. A successful submit returns an order number, and the prompt then either opens payment or
 * just closes this screen.
 */
package com.auto.fabestcare.activities.circle.buy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.BuyOrSellPayActivity;
import com.auto.fabestcare.activities.circle.CircleCarBrandActivity;
import com.auto.fabestcare.activities.circle.CircleOutColorActivity;
import com.auto.fabestcare.activities.circle.base.BaseBuyActivity;
import com.auto.fabestcare.activities.circle.pop.DayPopupWindow;
import com.auto.fabestcare.activities.circle.pop.StatusPopupWindow;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.bean.SeriesBean;
import com.auto.fabestcare.bean.TypeBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.LicenseAddressDialog;
import com.auto.fabestcare.views.SwitchButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 类描述：发布订金寻车界面 
 */
public class BuyBiddingCarActivity extends BaseBuyActivity implements CompoundButton.OnCheckedChangeListener{
	private LinearLayout mBack;
	private TextView mTitle;
	private TextView mRightTitle;
	private LinearLayout mSubmit;
	private LinearLayout mCarSelect;
	private LinearLayout mCarColor;
	private LinearLayout mAddress;
	private LinearLayout mFindStatus;
	private LinearLayout mTime;
	private TextView mTvCarSelect;
	private TextView mTvCarColor;
	private TextView mTvAddress;
	private TextView mTvFindStatus;
	private TextView mTvTime;
	private SwitchButton mSwitchButton;	//是否隐藏
	private EditText mNote;				//备注信息输入框 
	private TextView mMonery;			//金额
	private BroadcastReceiver mMyBroadCast;
	private LicenseAddressDialog licens_address_dialog;
	private StatusPopupWindow mStatusPopupWindow;
	private DayPopupWindow mDayPopupWindow;
	private CountryInfo mCountryInfo;
	private AsyncHttpClient mAsyncHttpClient;
	private BrandBean mBrandBean;  		//车品牌
	private SeriesBean mSeriesBean; 	//车型统称
	private TypeBean mTypeBean;			//具体车型
	/**
	 * Inner and outer colour names from the colour picker; both are blanked when a new model
	 * arrives, so a colour chosen for an earlier model never carries over.
	 */
	private String scolorInName;
	private String scolorOutName;
	/**
	 * Deposit amount; the 1000 default holds only until a model broadcast recomputes it, and the
	 * same value is shown, posted and passed to payment.
	 */
	private double d_price = 1000d;
	private BroadcastReceiver mMyPXBroadCast;
	//监听处理车辆情况的回调
	private StatusPopupWindow.onDismis mOnDismiss = new StatusPopupWindow.onDismis() {
		
		@Override
		public void onCheck(boolean isX, String content) {
			// True maps to status "1" in submit and false to "2"; it starts true, so status "1" is
			// sent if the popup is never used.
			BuyBiddingCarActivity.this.isX = isX;
			mTvFindStatus.setText(content);
		}
	};
	private boolean isX = true;
	//监听处理天数的回调
	private DayPopupWindow.onDismis mOnDismissDay = new DayPopupWindow.onDismis() {
		
		@Override
		public void onCheck(int position, String content) {
			// Only the bare day count is kept for expiry_date; the "天" suffix is added for display
			// alone, and "7" is sent if no choice is made.
			postionday = content;
			mTvTime.setText(content + "天");
			
		}
	};
	//发布时间
	private String postionday = "7";
	//是否隐藏车辆信息
	private boolean isCheck = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buybidding);
		
		initViews();
		initTitleBar();
		
		// Both receivers are registered here and unregistered in onDestroy; they write the model
		// fields, since the brand picker reports its choice by broadcast.
		mMyBroadCast=new MyBroadCast();			//注册广播,发布车型
		IntentFilter filter=new IntentFilter("com.auto.fabestcare.circle");
		registerReceiver(mMyBroadCast, filter);
		
		mMyPXBroadCast=new MyPXBroadCast();		//注册广播,精客车来了该车型
		IntentFilter filterPX=new IntentFilter("com.auto.fabestcare.circle.PX");
		registerReceiver(mMyPXBroadCast, filterPX);
		mAsyncHttpClient = CustomerHttpClient.getInstance();
		// The popups report back through the two callbacks above, which update isX and postionday
		// along with their text views.
		mStatusPopupWindow = StatusPopupWindow.getInstance(this, mOnDismiss);
		mDayPopupWindow = DayPopupWindow.getInstance(this, mOnDismissDay);
	}

	/**
	 * 设置头部信息
	 */
	private void initTitleBar() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText("发布订金寻车");
		
		mSubmit = (LinearLayout) findViewById(R.id.lin_home);
		mSubmit.setVisibility(View.VISIBLE);
		mSubmit.setOnClickListener(this);
		
		mRightTitle = (TextView) findViewById(R.id.lin_home_textView);
		mRightTitle.setVisibility(View.VISIBLE);
		mRightTitle.setText("提交");
		findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
	}

	/**
	 * 设置视图
	 */
	private void initViews() {
		// The region fetch starts before the views are looked up; this is harmless because its
		// callback runs only after onCreate returns and mTvAddress has been assigned.
		getDatas();
		mCarSelect = (LinearLayout) findViewById(R.id.ll_carselect_buybidding);
		mCarSelect.setOnClickListener(this);
		mTvCarSelect = (TextView) findViewById(R.id.tv_carselect_buybidding);
		
		mCarColor = (LinearLayout) findViewById(R.id.ll_carColor_buybidding);
		mCarColor.setOnClickListener(this);
		mTvCarColor = (TextView) findViewById(R.id.tv_carColor_buybidding);
		
		mAddress = (LinearLayout) findViewById(R.id.ll_address_buybidding);
		mAddress.setOnClickListener(this);
		mTvAddress = (TextView) findViewById(R.id.tv_address_buybidding);
		
		mFindStatus = (LinearLayout) findViewById(R.id.ll_findstatus_buybidding);
		mFindStatus.setOnClickListener(this);
		mTvFindStatus = (TextView) findViewById(R.id.tv_findstatus_buybidding);
		
		mTime = (LinearLayout) findViewById(R.id.ll_time_buybidding);
		mTime.setOnClickListener(this);
		mTvTime = (TextView) findViewById(R.id.tv_time_buybidding);
		
		mSwitchButton = (SwitchButton) findViewById(R.id.sb_buybidding);
		mSwitchButton.setOnCheckedChangeListener(this);
		
		mNote = (EditText) findViewById(R.id.et_note_buybidding);
		mMonery = (TextView) findViewById(R.id.tv_monery_buybidding);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//选择车身颜色回调
		if (4 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
			scolorInName = data.getStringExtra("inscolorname");
			scolorOutName = data.getStringExtra("outscolorname");
			mTvCarColor.setText(scolorOutName + "/" + scolorInName);
		}
		// A child started with request code 1070 that returns 1071 makes this screen pass 1050 to
		// its own caller and close.
		if(requestCode==1070&&resultCode==1071){
			this.setResult(1050);
			this.finish();
		}
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_carselect_buybidding:
			// Request code 0 has no branch in onActivityResult; the chosen model comes back
			// through MyBroadCast or MyPXBroadCast instead.
			Intent circleCarBrand = new Intent(this,
					CircleCarBrandActivity.class);
			circleCarBrand.putExtra("code", "0");
			circleCarBrand.putExtra("fromRelease", true);
			//是否显示精客来了
			circleCarBrand.putExtra("showPX", true);
			startActivityForResult(circleCarBrand, 0);
			break;
		case R.id.ll_carColor_buybidding:
			// The colour list comes from mTypeBean.color, so with no model yet the brand picker is
			// opened in place of the colour picker.
			if (mTypeBean == null) {
				Intent circleCarBrand1 = new Intent(this,
						CircleCarBrandActivity.class);
				circleCarBrand1.putExtra("code", "0");
				circleCarBrand1.putExtra("fromRelease", true);
				//是否显示精客来了
				circleCarBrand1.putExtra("showPX", true);
				startActivityForResult(circleCarBrand1, 0);
			}else {
				Intent circleCarColor = new Intent(BuyBiddingCarActivity.this,
						CircleOutColorActivity.class);
				circleCarColor.putExtra("color", mTypeBean.color);
				startActivityForResult(circleCarColor, 4);
			}
			break;
		case R.id.ll_address_buybidding:
			//从初始化获取的城市信息为空，则重新获取
			if (mCountryInfo == null) {
				ToastUtil.showToast("正在加载城市信息", this);
				// A tap while regions are still missing (still loading, or an earlier fetch
				// failed) starts a new fetch, and the user must tap again once it succeeds.
				getDatas();
			}else{
				licens_address_dialog.showMyDialog(true);
			}
			break;
		case R.id.ll_findstatus_buybidding:
			// The keyboard is hidden before each popup so it does not cover it; both popups anchor
			// on the title view.
			hint();
			mStatusPopupWindow.show(mTitle);
			break;
		case R.id.ll_time_buybidding:
			hint();
			mDayPopupWindow.show(mTitle);
			break;
		case R.id.lin_back:
			this.finish();
			break;
		case R.id.lin_home:
			submit();
			break;
		default:
			break;
		}
	}

	//获取城市信息
	public void getDatas() {
		AsyncHttpClient mAsyncHttpClient = CustomerHttpClient.getInstance();
		mAsyncHttpClient.get(this, "http://shop.example/appsnew/get_region",
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// On success the address dialog is rebuilt around mTvAddress, which is the
						// text that submit compares against the "请选择" placeholder.
						mCountryInfo = DataParser
								.parseCountryInfo(responseString);
						licens_address_dialog = new LicenseAddressDialog(
								BuyBiddingCarActivity.this, mTvAddress, mCountryInfo);
					}

					// Failure leaves mCountryInfo null, so the next address tap retries the
					// request.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}
	
	//收起键盘
	public void hint() {
		// The keyboard is hidden using the window tokens of both the address text and the note
		// field.
		SystemUtils.hint(BuyBiddingCarActivity.this, mTvAddress.getWindowToken());
		SystemUtils.hint(BuyBiddingCarActivity.this, mNote.getWindowToken());
	}

	/**
	 * 接收所选车型的广播
	 */
	public class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.auto.fabestcare.circle".equals(intent.getAction())) {
				mBrandBean = intent.getParcelableExtra("brand");
				mSeriesBean = intent.getParcelableExtra("series");
				mTypeBean = intent.getParcelableExtra("type");
				// The screen changes only when all three parts are present; the fields are
				// assigned before this check, so a partial broadcast still replaces the stored
				// beans.
				if (mBrandBean != null && mSeriesBean != null && mTypeBean != null) {
					mTvCarSelect.setText(mBrandBean.name + "-" + mSeriesBean.name
							+ "-" + mTypeBean.name);		//设置车型显示
					
					//选择车型，则初始化车身颜色，要重新选择
					scolorInName = "";
					scolorOutName = "";
					mTvCarColor.setText("");
					mTvCarColor.setHint("请选择");
					
					// Tiered deposit from the market price. Above 30, each started block of 10
					// adds 2000 on top of 2000, capped at 20000. A price of 45 gives ceil(1.5)=2,
					// which is 6000; 30.5 gives 4000; 111 gives ceil(8.1)=9, which is 20000 after
					// the cap. Below 5 the deposit is 1000, and from 5 to 30 it is 2000.
					double price = Double.parseDouble(mTypeBean.market_price);
					if (price > 30) {
						d_price = Math.ceil(((price - 30) / 10)) * 2000 + 2000;
						if (d_price > 20000) {
							d_price = 20000d;
						}
						// Concatenating a double shows text such as "6000.0", and this same form
						// is posted as appoint_money.
						mMonery.setText(d_price + "");
					} else if (price < 5) {
						d_price = 1000d;
						mMonery.setText(d_price + "");
					} else if (price >= 5 && price <= 30) {
						d_price = 2000d;
						mMonery.setText(d_price + "");
					}
				}
			}
		}

	}

	/**
	 * Does the same processing as MyBroadCast, but for the PX action; the two share the model and
	 * colour fields, so whichever broadcast arrives last wins.
	 */
	public class MyPXBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.auto.fabestcare.circle.PX".equals(intent.getAction())) {
				mBrandBean = intent.getParcelableExtra("brand");
				mSeriesBean = intent.getParcelableExtra("series");
				mTypeBean = intent.getParcelableExtra("type");
				if (mBrandBean != null && mSeriesBean != null
						&& mTypeBean != null) {
					mTvCarSelect.setText(mBrandBean.name + "-"
							+ mSeriesBean.name + "-" + mTypeBean.name);
					//选择车型，则初始化车身颜色，要重新选择
					scolorInName = "";
					scolorOutName = "";
					mTvCarColor.setText("");
					mTvCarColor.setHint("请选择");
					double price = Double.parseDouble(mTypeBean.market_price);
					if (price > 30) {
						d_price = Math.ceil(((price - 30) / 10)) * 2000 + 2000;
						if (d_price > 20000) {
							d_price = 20000d;
						}
						mMonery.setText(d_price + "");
					} else if (price < 5) {
						d_price = 1000d;
						mMonery.setText(d_price + "");
					} else if (price >= 5 && price <= 30) {
						d_price = 2000d;
						mMonery.setText(d_price + "");
					}
				}
			}
		}

	}
	
	/**
	 * 判断是否合法并提交
	 */
	private void submit() {
		// The checks run in order (model, inner colour, address placeholder), and only the first
		// missing item is reported.
		if (mTypeBean == null) {
			ToastUtil.showToast("请选择车型", this);
		} else if (TextUtils.isEmpty(scolorInName)) {
			ToastUtil.showToast("请选择颜色", this);
		} else if ("请选择".equals((mTvAddress.getText().toString()))) {
			ToastUtil.showToast("请输入上牌地址", this);
		} else {
			// Every response path closes this dialog with cancleDialog, in success, parse error
			// and failure alike.
			showDialogFalse();
			RequestParams mRequestParams = new RequestParams();
			mRequestParams.add("rel_type", "findCars");
			mRequestParams.add("is_deposit", "1");
			mRequestParams.add("user_name", UserUtil.getUserUtil(this)
					.getPhone());
			mRequestParams.add("brand_id", mBrandBean.id);
			mRequestParams.add("series_id", mSeriesBean.id);
			// A type id of "-1" sends no type_id, leaving only brand and series to identify the
			// car.
			if (!"-1".equals(mTypeBean.id)) {
				mRequestParams.add("type_id", mTypeBean.id);
			}
			mRequestParams.add("carinfo", mBrandBean.name + "+"
					+ mSeriesBean.name + "+" + mTypeBean.name);
			mRequestParams.add("colour", scolorOutName);
			mRequestParams.add("inner_colour", scolorInName);
			mRequestParams.add("price", mTypeBean.market_price);
			// The province and city come from the address dialog's current selection, not from
			// mTvAddress, which is used only for the placeholder check.
			mRequestParams
					.add("province", licens_address_dialog.getmProvinceModel().id);
			mRequestParams.add("city", licens_address_dialog.getmCityModel().id);
			mRequestParams.add(
					"addr_str",
					licens_address_dialog.getmProvinceModel().name + "-"
							+ licens_address_dialog.getmCityModel().name);
			if (isX) {
				mRequestParams.add("status", "1");
			} else {
				mRequestParams.add("status", "2");
			}
			// The switch's checked state maps to hide "2" and unchecked to "1".
			if (isCheck) {
				mRequestParams.add("hide", "2");
			} else {
				mRequestParams.add("hide", "1");
			}
			mRequestParams.add("expiry_date", postionday);
			mRequestParams.add("notes", mNote.getText().toString());
			mRequestParams.add("appoint_money", d_price + "");
			// is_px is sent only when isPXJKC is true; otherwise the parameter is left out rather
			// than sent as another value.
			if (isPXJKC) {
				mRequestParams.add("is_px", "1");
			}
			mAsyncHttpClient.post(this, "http://shop.example/c_resource/carsRelease",
					mRequestParams, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							cancleDialog();
							try {
								JSONObject jobj = new JSONObject(responseString);
								// Only code 1 counts as success, and its content field is taken as
								// the order number; any other code, or a missing one, shows the
								// publish-failed toast.
								if (jobj.optInt("code") == 1) {
									//发布成功后，弹窗询问是否支付，再跳转支付界面
									String order_sn = jobj.optString("content");
									promptDialog(order_sn);
								}else{
									ToastUtil.showToast("发布失败,请重试",
											BuyBiddingCarActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showToast("数据请求失败，请重试",
										BuyBiddingCarActivity.this);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							cancleDialog();
							ToastUtil.showToast("数据请求失败，请重试",
									BuyBiddingCarActivity.this);

						}
					});

		}
	}
	
	/**
	 * 创建定金订单，提示信息
	 * @param order_sn 订单号 
	 */
	@SuppressLint("NewApi")
	public void promptDialog(final String order_sn) {
		// Both buttons close this screen. "前去支付" first opens the payment screen with the order,
		// while "稍后支付" only closes, leaving payment to be done later from the order list.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this, 3);
		builder.setMessage("稍后支付可在“个人中心”中“订单管理”中完成")
				.setCancelable(true)
				.setTitle("提示")
				.setPositiveButton("前去支付",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								// The pattern gives exactly two decimals, so a deposit of 6000.0
								// is passed to payment as "6000.00".
								DecimalFormat df = new DecimalFormat(
										"######0.00");
								Intent intent = new Intent(
										BuyBiddingCarActivity.this,
										BuyOrSellPayActivity.class);	//支付界面
								intent.putExtra("order_sn", order_sn);		//订单号
								intent.putExtra("appoint_money", df.format(d_price));		//定金
								intent.putExtra("order_name", "订金");					//订单标题	
								intent.putExtra("order_info", "发布订金寻车信息的订金");	//订单描述
								startActivity(intent);
								dialog.cancel();
								BuyBiddingCarActivity.this.finish();
							}
						})
				.setNegativeButton("稍后支付",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
								BuyBiddingCarActivity.this.finish();
							}
						});
		builder.create();
		builder.show();
	}

	@Override
	protected void onDestroy() {
		// Both receivers are registered unconditionally in onCreate, so both are unregistered here
		// before the superclass teardown.
		unregisterReceiver(mMyBroadCast);
		unregisterReceiver(mMyPXBroadCast);
		super.onDestroy();
	}

	/**
	 * Only stores the switch state; it takes effect when submit maps it to the hide parameter.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 是否隐藏车辆信息按钮，如果选中隐藏
		isCheck = isChecked;
	}
	

}
