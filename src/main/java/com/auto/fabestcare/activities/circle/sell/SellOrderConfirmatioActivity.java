/*
 * Shows an order form for a listed car and computes the deposit shown to the buyer. onCreate reads
 * the listing id, price, sale type and address from the Intent, starts loading region data for the
 * address picker, binds the views and then fills in the deposit through initDatas. The deposit
 * d_price is tiered by price, then multiplied by the quantity as the user types, through the
 * TextWatcher callbacks. A sale type of "2" fixes the quantity at 1 and uses the passed-in
 * address. The pay button shows a toast and sends no request.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.BuyOrSellPayActivity;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.LicenseAddressDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class SellOrderConfirmatioActivity extends BaseActivity implements
		TextWatcher {

	private LinearLayout mRelease, mBack, mAddressLin, mTimeLin;
	private TextView mRightTitle, mTitle, mTime_tv, mAddress;
	private EditText mCount, mNoteBuy;
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * price must be a numeric string, because initDatas passes it to Double.parseDouble.
	 */
	private String id, price, time, sell_type, addr_str;
	private CountryInfo mCountryInfo;
	private LicenseAddressDialog license_plate_address_dialog;
	private int leftNum;
	private TextView tv_monery;
	/**
	 * Current deposit, starting at 1000; initDatas and onTextChanged replace it.
	 */
	double d_price = 1000.0;
	private String is_deposit = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mAsyncHttpClient = CustomerHttpClient.getInstance();
		is_deposit = getIntent().getStringExtra("is_deposit");
		id = this.getIntent().getStringExtra("id");
		price = this.getIntent().getStringExtra("price");
		sell_type = this.getIntent().getStringExtra("sell_type");
		// leftNum falls back to 1 when the extra is absent.
		leftNum = this.getIntent().getIntExtra("leftNum", 1);
		// addr_str is read only for sell type "2"; initDatas shows it only in that case.
		if ("2".equals(sell_type)) {
			addr_str = this.getIntent().getStringExtra("addr_str");
		}
		// The layout must be set before the views are looked up, and initViews must run before
		// initDatas, which writes to mCount and tv_monery.
		setContentView(R.layout.activity_sellorderconfrim);
		getDatas();
		initTitleBar();
		initViews();
		initDatas();
	}

	/**
	 * Loads region data and builds the address dialog bound to mAddress; a failed request is
	 * ignored and leaves mCountryInfo null, so tapping the address row sends it again.
	 */
	public void getDatas() {
		mAsyncHttpClient.get(this, "https://shop.example/appsnew/get_region",
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						mCountryInfo = DataParser.parseCountryInfo(
								responseString);
						license_plate_address_dialog = new LicenseAddressDialog(
								SellOrderConfirmatioActivity.this, mAddress,
								mCountryInfo);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}

	/**
	 * Removes every literal match of regexs and trims the result. With no match, the input is returned
	 * untrimmed.
	 */
	public String findStr(String inputStrs, String regexs) {
		String result = inputStrs;
		Pattern mPattern = Pattern.compile(Pattern.quote(regexs));
		Matcher mMatcher = mPattern.matcher(inputStrs);
		if (mMatcher.find()) {
			result = mMatcher.replaceAll("").trim();
		}
		return result;
	}

	public void initDatas() {
		// The watcher is removed before setText, so this change does not reach onTextChanged,
		// which itself calls initDatas.
		if ("2".equals(sell_type)) {
			mCount.removeTextChangedListener(SellOrderConfirmatioActivity.this);
			mCount.setText("1");
			mCount.setEnabled(false);
			mAddress.setText(addr_str);
			mAddressLin.setClickable(false);
		}
		// Deposit is tiered by price, capped at 20000
		double price_double = Double.parseDouble(price);
		if (price_double > 30) {
			// Each started step of 10 above 30 adds 2000 to a base of 2000: price 45 gives
			// ceil(1.5) = 2, so 6000; price 130 gives 22000, which the cap cuts to 20000.
			d_price = Math.ceil((price_double - 30) / 10) * 2000.0 + 2000.0;
			if (d_price > 20000) {
				d_price = 20000;
			}
			tv_monery.setText(d_price + "元");
		} else if (price_double < 5) {
			d_price = 1000;
			tv_monery.setText(d_price + "");
		} else if (price_double >= 5 && price_double <= 30) {
			d_price = 2000;
			tv_monery.setText(d_price + "");
		}
	}

	/**
	 * The back row finishes the activity and the right row, labelled for payment, calls submit;
	 * both clicks go through mOnClick.
	 */
	private void initTitleBar() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText("订购");

		mRelease = (LinearLayout) findViewById(R.id.lin_home);
		mRelease.setVisibility(View.VISIBLE);
		mRelease.setOnClickListener(this);

		mRightTitle = (TextView) findViewById(R.id.lin_home_textView);
		mRightTitle.setVisibility(View.VISIBLE);
		mRightTitle.setText("支付");

		findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
	}

	private void initViews() {
		mCount = (EditText) findViewById(R.id.tv_count_sellorderconfrim);
		mCount.addTextChangedListener(this);
		mNoteBuy = (EditText) findViewById(R.id.et_notebuy_sellorderconfrim);
		mAddressLin = (LinearLayout) findViewById(R.id.lin_address_sellorderconfrim);
		mAddressLin.setOnClickListener(this);
		mAddress = (TextView) findViewById(R.id.tv_address_sellorderconfrim);
		mTimeLin = (LinearLayout) findViewById(R.id.lin_time_sellorderconfrim);
		mTimeLin.setOnClickListener(this);
		mTime_tv = (TextView) findViewById(R.id.tv_time_sellorderconfrim);
		tv_monery = (TextView) findViewById(R.id.tv_monery);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_address_sellorderconfrim:
			// Region data may still be loading or may have failed; the request is sent again, and
			// the dialog opens only on a later tap once the data has arrived.
			if (mCountryInfo == null) {
				ToastUtil.showToast("正在加载城市信息", SellOrderConfirmatioActivity.this);
				getDatas();
				break;
			}
			license_plate_address_dialog.showMyDialog(true);
			break;
		case R.id.lin_time_sellorderconfrim:
			showDateDialog();
			break;
		case R.id.lin_back:
			finish();
			break;
		case R.id.lin_home:
			submit();
			break;
		default:
			break;
		}
	}

	private void showDateDialog() {
		Time t = new Time();
		t.setToNow();
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				SellOrderConfirmatioActivity.this,
				DatePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so one is added; no zero padding is applied,
						// so month index 2 and day 7 end the string with "-3-7".
						time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
						mTime_tv.setText(time);
					}
				}, t.year, t.month, t.monthDay);
		datePickerDialog.show();
	}

	/**
	 * Sends nothing and makes no change; the order is not placed from this screen.
	 */
	private void submit() {
		ToastUtil.showToast("请前往“好快保精选”小程序订购", this);
	}

	@SuppressLint("NewApi")
	public void promptDialog(String order_sn) {
		// The deposit is formatted with two decimals, so 6000.0 becomes "6000.00", and passed with
		// order_sn to the payment screen; this activity then finishes.
		DecimalFormat df = new DecimalFormat("######0.00");
		Intent intent = new Intent(SellOrderConfirmatioActivity.this,
				BuyOrSellPayActivity.class);
		intent.putExtra("order_sn", order_sn);
		intent.putExtra("appoint_money", df.format(d_price));
		intent.putExtra("order_name", "订金");
		intent.putExtra("order_info", "订购报价所需支付的订金");
		startActivity(intent);
		finish();
	}

	@SuppressLint("NewApi")
	public void showWaringDialog(String count) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SellOrderConfirmatioActivity.this,
				AlertDialog.THEME_HOLO_LIGHT);
		// count is put into the warning text as given, and the dialog closes on its single button
		// or on cancel.
		builder.setMessage("您当前只能订购" + count + "台请重新输入").setCancelable(true);
		builder.setTitle("警告").setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create();
		builder.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// initDatas recomputes the per-unit deposit from price. A non-empty count other than "0"
		// then multiplies it: price 45 and count 3 give 6000 × 3 = 18000. An empty count or "0"
		// leaves the single-unit tier on screen.
		d_price = 2000.0;
		initDatas();
		if (!s.toString().isEmpty()) {
			if ("0".equals(s.toString())) {
				return;
			}
			int num = Integer.parseInt(s.toString());
			d_price = num * d_price;
			tv_monery.setText(d_price + "元");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
