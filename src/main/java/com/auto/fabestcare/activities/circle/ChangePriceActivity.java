/*
 * Edits an existing purchase offer and submits the new terms to the server. Two toggles drive the
 * form: isUpLeft picks markup or discount, and isDiscounutLeft picks whether the amount is in yuan
 * or in points (percent). The amount itself is chosen in ExpectActivity and returned through
 * onActivityResult. Every toggle change goes through setUp or setDiscounut and then
 * OnUpOrDiscount, which redraws the labels and recomputes ok_price as a side effect. submit later
 * sends that ok_price as the final price. The yuan string and the points string are kept side by
 * side so either unit can be sent.
 */
package com.auto.fabestcare.activities.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.buy.ExpectActivity;
import com.auto.fabestcare.bean.BuyNormalOfferDetatlisBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePriceActivity extends BaseActivity {
	/**
	 * Offer being edited, read from the serializable "bean" extra. Its fields seed the form, and
	 * its id identifies the offer on submit.
	 */
	private BuyNormalOfferDetatlisBean bean;
	private TextView mDiscounutRight, mUpRight, mUpLeft, mDiscounutLeft,
			mCutPrice, mTextViewCutPrice;
	private EditText tv_expirydate_releasesell;
	private TextView mDiscount;
	private LinearLayout mLLCutPrice;
	private LinearLayout mUp, mDiscounut;
	// 提交按钮、标题、最终价格
	private TextView submit_tv, title_name,final_price;
	// 返回按钮
	private LinearLayout lin_back;
	// 保存UP LEFT OR RIGHT 状态
	private boolean isUpLeft = false;
	// 保存DISCOUNUT LEFT OR RIGHT 状态
	private boolean isDiscounutLeft = true;
	// 获取剪切和加价
	private String mStringCutOrAddPrice, // 加价还是减价
			mStringCutOrAddCount;
	/**
	 * The final price most recently computed by getFinalPrice or getFinalCount, in the same units
	 * as bean.price, rounded to two decimals. submit sends it as-is.
	 */
	public String ok_price="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeprice);
		bean = (BuyNormalOfferDetatlisBean) getIntent().getSerializableExtra(
				"bean");
		initView();
	}

	private void initView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);
		submit_tv = (TextView) findViewById(R.id.save);
		submit_tv.setVisibility(View.VISIBLE);
		submit_tv.setText("提交");
		submit_tv.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("修改报价");

		final_price = (TextView) findViewById(R.id.final_price);
		
		mCutPrice = (TextView) findViewById(R.id.et_cutprice_releasesell);
		mUp = (LinearLayout) findViewById(R.id.ll_up_releasesell);
		mUpLeft = (TextView) findViewById(R.id.tv_upleft_releasesell);
		mUpLeft.setOnClickListener(this);
		mUpRight = (TextView) findViewById(R.id.tv_upright_releasesell);
		mUpRight.setOnClickListener(this);
		mDiscounut = (LinearLayout) findViewById(R.id.ll_discounut_releasesell);
		mDiscounutLeft = (TextView) findViewById(R.id.tv_discounutleft_releasesell);
		mDiscounutLeft.setOnClickListener(this);
		mDiscounutRight = (TextView) findViewById(R.id.tv_discounutright_releasesell);
		mDiscounutRight.setOnClickListener(this);
		mDiscount = (TextView) findViewById(R.id.tv_discounut_releasesell);
		mTextViewCutPrice = (TextView) findViewById(R.id.tv_cutprice_releasesell);
		mLLCutPrice = (LinearLayout) findViewById(R.id.lin_cutprice_releasesell);
		mLLCutPrice.setOnClickListener(this);
		tv_expirydate_releasesell = (EditText) findViewById(R.id.tv_expirydate_releasesell);

		bindData();
	}

	private void bindData() {
		// market "1" selects markup; any other value selects discount. setUp runs here before
		// either amount string is set, so its price calculation sees null and yields bean.price
		// unchanged. setDiscounut below then recomputes with the real amount.
		if ("1".equals(bean.market)) {
			isUpLeft = true;
			setUp();
		} else {
			isUpLeft = false;
			setUp();
		}

		DecimalFormat df = new DecimalFormat("#.00");

		if ("1".equals(bean.price_type)) {
			isDiscounutLeft = true;
			mStringCutOrAddPrice = bean.add_price;
			// This derives points from yuan, treating bean.price as tens of thousands of yuan.
			// With price "20" and add_price "5000": 5000*100 / (20*10000) = 2.5, formatted "2.50".
			mStringCutOrAddCount = df
					.format(Double.valueOf(mStringCutOrAddPrice) * 100
							/ (Double.valueOf(bean.price) * 10000));
			mCutPrice.setText(mStringCutOrAddPrice + "元");
			setDiscounut();
		} else {
			isDiscounutLeft = false;
			mStringCutOrAddCount = bean.add_price;
			// This derives yuan from points, truncated to a whole yuan. With add_price "2.5" and
			// price "20": (int)(2.5*100*20) = 5000.
			mStringCutOrAddPrice = ((int) (Double
					.valueOf(mStringCutOrAddCount) * 100 * Double
					.valueOf(bean.price))) + "";
			mCutPrice.setText(mStringCutOrAddCount + "点");
			setDiscounut();
		}
		tv_expirydate_releasesell.setText(bean.expiry_date);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		// MARKET ：市场价 上
		case R.id.tv_upleft_releasesell:
			isUpLeft = true;
			setUp();
			break;
		case R.id.tv_upright_releasesell:
			isUpLeft = false;
			setUp();
			break;
		// PRICE_TYPE：是否是优惠
		case R.id.tv_discounutleft_releasesell:
			isDiscounutLeft = true;
			setDiscounut();
			break;
		case R.id.tv_discounutright_releasesell:
			isDiscounutLeft = false;
			setDiscounut();
			break;
		// 点击CUTPRICE 跳转下一个页面的CUtPrice
		case R.id.lin_cutprice_releasesell:
			onClickCutPrice();
			break;
		// 返回和点击提交
		case R.id.save:
			submit();
			break;
		case R.id.lin_back:
			finish();
			break;
		}

	}

	/**
	 * Requires an expiry date, then posts the offer id, the toggle states, the amount in the unit
	 * chosen by price_type, the expiry date, and ok_price.
	 */
	private void submit() {
		showDialog();
		if (TextUtils.isEmpty(tv_expirydate_releasesell.getText().toString())) {
			ToastUtil.showToast("请输入有效期", this);
			cancleDialog();
		} else {
			showDialog();
			RequestParams params = new RequestParams();
			params.put("id", bean.id);
			// market is sent as "1" for markup and "2" for discount. This mirrors how bindData
			// reads it back, where only "1" means markup.
			if (isUpLeft) {
			    params.add("market", "1");
			} else {
			    params.add("market", "2");
			}
			if (isDiscounutLeft) {
				params.add("price_type", "1");
				// price_type 1 sends the amount in yuan, and type 2 sends it in points. The other
				// string is computed but not sent.
				params.add("add_price", mStringCutOrAddPrice);
			} else {
				params.add("price_type", "2");
				params.add("add_price", mStringCutOrAddCount);
			}
			params.add("expiry_date", tv_expirydate_releasesell.getText()
					.toString());
			// 最终价格
			params.add("final_price", ok_price);
			AsyncHttpClient client = CustomerHttpClient.getInstance();
			client.post("http://shop.example/c_resource/editByOrder", params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							cancleDialog();
							JSONObject object;
							try {
								object = new JSONObject(responseString);
								if (object.optInt("code") == 1) {
									ToastUtil.showToast("修改成功",
											ChangePriceActivity.this);
									// Broadcasts this action so other screens can reload their
									// offer lists, and reports RESULT_OK to the caller before
									// closing.
									Intent intent = new Intent(
											"refresh_after_delete_baojia");
									sendBroadcast(intent);
									ChangePriceActivity.this.setResult(RESULT_OK);
									finish();
								} else {
									ToastUtil.showToast("修改失败，请重试",
											ChangePriceActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							cancleDialog();
							ToastUtil.showToast("数据请求失败，请重试",
									ChangePriceActivity.this);
						}
					});
		}
	}

	/**
	 * Passes both amount strings and the market price, and encodes the toggles as a code. 1 is
	 * discount in yuan, 2 is markup in yuan, 3 is discount in points, and 4 is markup in points.
	 * Request code 10 is what onActivityResult checks.
	 */
	private void onClickCutPrice() {
		ToastUtil.cancleToast();
		Intent intent = new Intent(this, ExpectActivity.class);
		intent.putExtra("marketprice", bean.price);
		intent.putExtra("price", mStringCutOrAddPrice);
		intent.putExtra("count", mStringCutOrAddCount);
		if (!isUpLeft && isDiscounutLeft) {
			intent.putExtra("code", 1);
		} else if (isUpLeft && isDiscounutLeft) {
			intent.putExtra("code", 2);
		} else if (!isUpLeft && !isDiscounutLeft) {
			intent.putExtra("code", 3);
		} else if (isUpLeft && !isDiscounutLeft) {
			intent.putExtra("code", 4);
		}
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (10 == requestCode && RESULT_OK == resultCode
				&& null != data) {
			// The returned code picks the formula. Odd codes (1, 3) subtract and even codes (2, 4)
			// add; codes 1 and 2 use yuan, codes 3 and 4 use points. Both amount strings are
			// overwritten with the returned values.
			int code = data.getIntExtra("code", 0);
			mStringCutOrAddPrice = data.getStringExtra("cutoradd").trim();
			mStringCutOrAddCount = data.getStringExtra("cutCoradd").trim();
			if (1 == code) {
				mCutPrice.setText(mStringCutOrAddPrice + "元");
				final_price.setText(getFinalPrice(mStringCutOrAddPrice, false)+ "万元");
			} else if (2 == code) {
				mCutPrice.setText(mStringCutOrAddPrice + "元");
				final_price.setText(getFinalPrice(mStringCutOrAddPrice, true)+ "万元");
			} else if (3 == code) {
				mCutPrice.setText(mStringCutOrAddCount + "点");
				final_price.setText(getFinalCount(mStringCutOrAddCount, false)+ "万元");
			} else if (4 == code) {
				mCutPrice.setText(mStringCutOrAddCount + "点");
				final_price.setText(getFinalCount(mStringCutOrAddCount, true)+ "万元");
			}
		}
	}

	public void setUp() {
		if (isUpLeft) {
			mUp.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.up_left));
			mUpLeft.setTextColor(this.getResources().getColor(R.color.white));
			mUpRight.setTextColor(this.getResources().getColor(R.color.divider));
		} else {
			mUp.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.up_right));
			mUpLeft.setTextColor(this.getResources().getColor(R.color.divider));
			mUpRight.setTextColor(this.getResources().getColor(R.color.white));
		}
		OnUpOrDiscount();
	}

	/**
	 * Sets the wording for the four toggle combinations. It shows the stored amount, or a hint if
	 * none is stored, and refreshes final_price, which also updates ok_price.
	 */
	public void OnUpOrDiscount() {
		if (!isUpLeft) {
			if (isDiscounutLeft) { // 优惠价格
				mDiscount.setText("优惠");
				mTextViewCutPrice.setText("优惠价格");
				if (TextUtils.isEmpty(mStringCutOrAddPrice)) {
					mCutPrice.setHint("请输入优惠价格(元)");
				} else {
					mCutPrice.setText(mStringCutOrAddPrice + "元");
				}
				final_price.setText(getFinalPrice(mStringCutOrAddPrice, isUpLeft)+ "万元");
			} else { // 优惠点数
				mDiscount.setText("优惠");
				mTextViewCutPrice.setText("优惠点数");
				if (TextUtils.isEmpty(mStringCutOrAddCount)) {
					mCutPrice.setHint("请输入优惠点数(%)");
				} else {
					mCutPrice.setText(mStringCutOrAddCount + "点");
				}
				final_price.setText(getFinalCount(mStringCutOrAddCount, isUpLeft)+ "万元");
			}
		} else if (isUpLeft) {
			if (isDiscounutLeft) { // 加价价格
				mDiscount.setText("加价");
				mTextViewCutPrice.setText("加价价格");
				if (TextUtils.isEmpty(mStringCutOrAddPrice)) {
					mCutPrice.setHint("请输入加价价格(元)");
				} else {
					mCutPrice.setText(mStringCutOrAddPrice + "元");
				}
				final_price.setText(getFinalPrice(mStringCutOrAddPrice, isUpLeft)+ "万元");
			} else { // 加价点数
				mDiscount.setText("加价");
				mTextViewCutPrice.setText("加价点数");
				if (TextUtils.isEmpty(mStringCutOrAddCount)) {
					mCutPrice.setHint("请输入加价点数(%)");
				} else {
					mCutPrice.setText(mStringCutOrAddCount + "点");
				}
				final_price.setText(getFinalCount(mStringCutOrAddCount, isUpLeft)+ "万元");
			}
		}
	}

	public void setDiscounut() {
		if (isDiscounutLeft) {
			mDiscounut.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.up_left));
			mDiscounutLeft.setTextColor(this.getResources()
					.getColor(R.color.white));
			mDiscounutRight.setTextColor(this.getResources().getColor(
					R.color.divider));
		} else {
			mDiscounut.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.up_right));
			mDiscounutLeft.setTextColor(this.getResources().getColor(
					R.color.divider));
			mDiscounutRight.setTextColor(this.getResources().getColor(
					R.color.white));
		}
		OnUpOrDiscount();
	}

	/**
	 * Converts the yuan amount to tens of thousands and adds it to or subtracts it from
	 * bean.price. With price "20" and "5000" it returns "20.50" when adding and "19.50" when
	 * subtracting. An empty or null amount counts as zero.
	 */
	public String getFinalPrice(String addOrCurPrice, boolean isUpLeft) {
		double price = 0, cutoradd;
		if (!TextUtils.isEmpty(addOrCurPrice)) {
			cutoradd = Double.parseDouble(addOrCurPrice) / 10000;
			price = cutoradd;
		}
		DecimalFormat df = new DecimalFormat("#.00");
		double curprice = Double.parseDouble(bean.price);
		if (isUpLeft) {
			// 加价
			ok_price = df.format(curprice + price);
		} else {
			ok_price = df.format(curprice - price);
		}
		return ok_price;
	}

	/**
	 * Applies the points as a percentage of bean.price. With price "20" and "2.5", 20*0.025 = 0.5,
	 * giving "20.50" when adding or "19.50" when subtracting.
	 */
	public String getFinalCount(String addOrCurCount, boolean isUpLeft) {
		double curprice ;
		DecimalFormat df ;
		String finalCount;
		if (!TextUtils.isEmpty(addOrCurCount)) {
			double cutocount = Double.parseDouble(addOrCurCount) / 100;
			curprice = Double.parseDouble(bean.price);
			df = new DecimalFormat("#.00");
			if (isUpLeft) {
				// 加价
				ok_price = df
						.format(curprice * cutocount + curprice);
			} else {
				ok_price = df.format(curprice - curprice
						* cutocount);
			}
			finalCount = ok_price;
		} else {
			// 未输入点数时显示原价，不改动ok_price
			finalCount = bean.price;
		}
		return finalCount;
	}
}
