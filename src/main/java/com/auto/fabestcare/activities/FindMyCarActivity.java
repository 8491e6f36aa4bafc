/*
 * Collects brand, series, year, phone and name for a car the app has not matched, validates them
 * in order, and submits them with a GET. A success status closes the screen. A tip line carries a
 * tappable span that opens the dialer with the support number. Logged-in users get phone and name
 * filled from their stored profile and locked.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindMyCarActivity extends MainBaseActivity implements MainBaseActivity.NavigationBarListener {

	private EditText mPP, mCX, mNF, mP, mN;
	private Button mNext;
	/**
	 * The span offsets set in initViews index into this string, so changing the text means moving
	 * them too.
	 */
	private String noMatchTip = "暂时还没有匹配到您的车型，可以让客服MM快速为您搞定，400-000-0000，您也可以自己来";
	private TextView lable_tv;

	@Override
	public void initLayout() {
		setContent(R.layout.activity_findmycar_new, SCROLLVIEW);
	}

	@Override
	public void initViews() {
		lable_tv = (TextView) findViewById(R.id.lable_tv);
		mPP = (EditText) findViewById(R.id.finmycar_et_pingpai);
		mCX = (EditText) findViewById(R.id.finmycar_et_chexi);
		mNF = (EditText) findViewById(R.id.finmycar_et_nianfen);
		mP = (EditText) findViewById(R.id.finmycar_et_phone);
		mN = (EditText) findViewById(R.id.finmycar_et_name);
		mNext = (Button) findViewById(R.id.finmycar_next);
		mNext.setOnClickListener(this);

		SpannableString spannableString = new SpannableString(noMatchTip);
		BoreClickableSpan clickableSpan = new BoreClickableSpan();
		
		// 27..39 covers the phone number in the tip
		spannableString.setSpan(clickableSpan, 27, 39,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		lable_tv.setText(spannableString);
		// LinkMovementMethod is what delivers taps to the ClickableSpan; without it the span would
		// only change how the text looks.
		lable_tv.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Tapping opens the dialer with the number filled in, since ACTION_DIAL does not place the
	 * call; drawing uses the accent color and drops the usual link underline.
	 */
	class BoreClickableSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			Uri uri = Uri.parse("tel:400-000-0000"); 
			Intent intent = new Intent(Intent.ACTION_DIAL,uri);
			startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.text_color_EB951F)); ;
			ds.setUnderlineText(false);
		}

	}

	@Override
	public void initDatas() {
		setBack(0);
		setTitle("添加爱车");
		setNavigationBarListener(this);
		// The locked fields keep the stored values, which still go through the same checks on
		// submit.
		if (UserUtil.getUserUtil(FindMyCarActivity.this).isLoad()) {
			mP.setText(UserUtil.getUserUtil(FindMyCarActivity.this).getPhone());
			mP.setEnabled(false);// 不能使用，也就是不能获取焦点
			mN.setText(UserUtil.getUserUtil(FindMyCarActivity.this).getName());
			mN.setEnabled(false);
		}
	}

	@Override
	public void OnClickListener(View view) {
		switch (view.getId()) {
		case R.id.finmycar_next:
			// Checks run top to bottom and stop at the first failure with a single toast; an empty
			// brand is reported alone even if every other field is empty too.
			if (TextUtils.isEmpty(mPP.getText().toString())) {
				ToastUtil.showToast("请输入汽车品牌", FindMyCarActivity.this);
				return;
			}
			if (TextUtils.isEmpty(mCX.getText().toString())) {
				ToastUtil.showToast("请输入汽车车系/车型", FindMyCarActivity.this);
				return;
			}
			if (TextUtils.isEmpty(mNF.getText().toString())) {
				ToastUtil.showToast("请输入排量及年份", FindMyCarActivity.this);
				return;
			}
			if (TextUtils.isEmpty(mP.getText().toString())) {
				ToastUtil.showToast("请输入您的联系方式", FindMyCarActivity.this);
				return;
			}
			// The whole text must be exactly 11 digits: a 10-digit entry, or one with a space or
			// leading plus sign, is rejected.
			if (!mP.getText().toString().matches("[\\d]{11}")) {
				ToastUtil.showToast("请输入正确的手机号", FindMyCarActivity.this);
				return;
			}
			if (TextUtils.isEmpty(mN.getText().toString())) {
				ToastUtil.showToast("请输入您的名字", FindMyCarActivity.this);
				return;
			}
			call();
			break;
		default:
			break;
		}
	}

	public void call() {
		showDialog(false ,null);
		RequestParams params = new RequestParams();
		params.put("pinpai", mPP.getText().toString());
		params.put("chexi", mCX.getText().toString());
		params.put("chexing", mNF.getText().toString());
		params.put("phone", mP.getText().toString());
		params.put("nicheng", mN.getText().toString());
		// Fields are sent as query parameters; the year field goes under the key chexing.
		mAsyncHttpClient.get("http://shop.example/appsnew/aiche", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				cancleDialog();
				try {
					JSONObject json = new JSONObject(responseString);
					// getInt throws when status is missing or not numeric, which falls into the
					// catch and reports failure; only 0 counts as success.
					int status = json.getInt("status");
					if (status == 0) {
						ToastUtil.showToast("提交成功", FindMyCarActivity.this);
						finish();
					} else {
						ToastUtil.showToast("提交失败", FindMyCarActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("提交失败", FindMyCarActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				cancleDialog();
				ToastUtil.showToast("提交失败", FindMyCarActivity.this);
			}
		});
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mAsyncHttpClient != null) {
			// Cancels requests tied to this context, allowing ones already running to be
			// interrupted.
			mAsyncHttpClient.cancelRequests(this, true);
		}
		super.onDestroy();
	}

	@Override
	public void onClickHome() {
		
	}
}
