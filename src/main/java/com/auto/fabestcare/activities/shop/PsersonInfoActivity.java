/*
 * Collects contact details, an order note and optional invoice text, checks an image captcha, and
 * then forwards the order map to the address screen. The incoming "bean" HashMap gets "note" and
 * "fapiao" added and is passed to PersonAddressAcitvity with request 1032. A 1033 result from
 * there closes this screen with 1031. For a logged-in user, name and phone are prefilled and
 * locked; otherwise, typing a valid phone number starts a background registration check that can
 * open LoginActivity.
 */
package com.auto.fabestcare.activities.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.LoginActivity;
import com.auto.fabestcare.netservice.DataService;
import com.auto.fabestcare.util.AsyncTaskX;
import com.auto.fabestcare.util.Code;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;

import java.util.HashMap;

public class PsersonInfoActivity extends BaseActivity {
	private LinearLayout mBack, mLin, mPhoneCheckL;
	private ImageView mHome, mGetSure;
	private TextView mTitle, mPhoneGetCheck;
	private EditText mName, mPhone, mPhoneCheck, mSure, mNote, mFaPiao;
	private Button mButton;
	private CheckBox mCheckBox;
	/**
	 * Text of the captcha image now on screen; it is always refreshed together with the image so
	 * that the two match.
	 */
	private String mCode;

	/**
	 * Drives the phone-code countdown. Each message lowers mCount and reschedules itself one
	 * second later: the label goes 60, 59, … 1, then resets to its idle text, and mCount returns
	 * to 60, which enables the button again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int count = mCount - 1;
			if (count > 0) {
				mPhoneGetCheck.setText("请等待" + count + "秒");
				mHandler.sendEmptyMessageDelayed(1, 1000);
				mCount = count;
			} else {
				mPhoneGetCheck.setText("获取邀请码");
				mCount = 60;
			}

		};
	};
	/**
	 * 60 means idle; any other value means a countdown is running.
	 */
	public int mCount = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppersonsure);
		initViews();
		initPhoneET();
		initDatas();
	}

	@Override
	protected void onDestroy() {
		// Drops queued countdown messages so the handler does not touch views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void initDatas() {
		if (UserUtil.getUserUtil(this).isLoad()) {
			mName.setText(UserUtil.getUserUtil(this).getName());
			mName.setEnabled(false);
			mName.setBackgroundColor(getResources().getColor(R.color.notuse));
			
			mPhone.setText(UserUtil.getUserUtil(this).getPhone());
			
			mPhone.setEnabled(false);
			mPhone.setBackgroundColor(getResources().getColor(R.color.notuse));
			// Logged-in users skip the phone-code step, so both its button and its row are hidden.
			hideIfLogin();
		}

	}

	public void hideIfLogin() {
		mPhoneGetCheck.setVisibility(View.GONE);
		mPhoneCheckL.setVisibility(View.GONE);

	}

	/**
	 * @Description: 如果手机号码已注册 跳转到登录界面
	 */
	private void initPhoneET() {
		mPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// matches needs the whole text to fit: 11 digits, starting with 1 followed by 3, 5
				// or 8. "13812345678" passes and "12812345678" fails. The task runs each time the
				// text becomes such a number while the user is logged out.
				if (s.toString().matches("^1[358]\\d{9}")
						&& !UserUtil.getUserUtil(PsersonInfoActivity.this)
								.isLoad())
					new RegistTask(PsersonInfoActivity.this).execute();
			}
		});
	}

	class RegistTask extends AsyncTaskX<String, Void, Object> {

		public RegistTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackgroundX(String... params) throws Exception {
			// Only the phone number is sent, with two empty strings; the result is read as an
			// Integer status.
			return DataService.getRegResult(mPhone.getText().toString(), "", "");
		}

		@Override
		protected void onPostExecuteX(Object result) {
			if (result != null) {
				int status = (Integer) result;
				// Status 3 leads to login: the typed phone is saved in UserUtil before
				// LoginActivity opens with request 2.
				if (status == 3) {
					// 跳转到登陆界面
					UserUtil.getUserUtil(PsersonInfoActivity.this).setPhone(
							mPhone.getText().toString());
					Intent intent = new Intent();
					intent.setClass(PsersonInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 2);
				}
			}
		}

	}

	private void initViews() {
		mCheckBox = (CheckBox) findViewById(R.id.activity_personinfo_checkbox);
		mFaPiao = (EditText) findViewById(R.id.activity_personinfo_textView);

		mLin = (LinearLayout) findViewById(R.id.activity_personinfo_lin);
		mBack = (LinearLayout) findViewById(R.id.back);
		mBack.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText("联系人");

		mHome = (ImageView) findViewById(R.id.imageView);
		mHome.setOnClickListener(this);
		mHome.setVisibility(View.GONE);
		mName = (EditText) findViewById(R.id.shopsureinfo_name);
		mSure = (EditText) findViewById(R.id.shopsureinfo_yanzhengma);
		mGetSure = (ImageView) findViewById(R.id.shopsureinfo_getCheck);
		// Image and code come from the same Code instance, so mCode matches the picture shown.
		mGetSure.setImageBitmap(Code.getInstance().getBitmap());
		mCode = Code.getInstance().getCode();
		mPhone = (EditText) findViewById(R.id.shopsureinfo_phone);
		mPhoneCheck = (EditText) findViewById(R.id.shopsureinfo_phoneCheck);
		mPhoneGetCheck = (TextView) findViewById(R.id.shopsureinfo_getphoneCheck);
		mPhoneGetCheck.setOnClickListener(this);
		mGetSure.setOnClickListener(this);
		mNote = (EditText) findViewById(R.id.shopsureinfo_note);
		mButton = (Button) findViewById(R.id.shopsureinfo_btnnext);
		mButton.setOnClickListener(this);
		mPhoneCheckL = (LinearLayout) findViewById(R.id.shopsureinfo_lay4);
		// The whole row toggles the checkbox by hand, shows the invoice field only while checked,
		// and swaps the background to match.
		mLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCheckBox.isChecked()) {
					mCheckBox.setChecked(false);
					mFaPiao.setVisibility(View.GONE);
					mCheckBox.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.fapiao_nor));
				} else {
					mCheckBox.setChecked(true);
					mFaPiao.setVisibility(View.VISIBLE);
					mCheckBox.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.fapiao_check));
				}

			}
		});

	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.shopsureinfo_getCheck:// 获取验证码
			mGetSure.setImageBitmap(Code.getInstance().getBitmap());
			mCode = Code.getInstance().getCode();
			break;
		case R.id.shopsureinfo_getphoneCheck:// 获取手机验证码
			// Taps are ignored while a countdown is running.
			if (mCount != 60)
				return;
			if (TextUtils.isEmpty(mPhone.getText().toString())) {
				ToastUtil.showToast("请输入手机号码", this);
				return;
			}
			if (!mPhone.getText().toString().matches("^1[358]\\d{9}")) {
				ToastUtil.showToast("请输入正确的手机号码", this);
				return;
			}
			mPhoneGetCheck.setText("请等待" + mCount + "秒");
			mHandler.sendEmptyMessageDelayed(1, 1000);

			break;

		case R.id.shopsureinfo_btnnext:
			// The comparison ignores case, so the code "aB3x" accepts the input "ab3X".
			if (!mCode.equalsIgnoreCase(mSure.getText().toString())) {
				ToastUtil.showToast("您输入的验证码不正确", this);
				return;
			}
			intentAddress();

			break;
		case R.id.imageView:
			// 1031 is the same result sent when the order chain completes, telling the caller to
			// close as well.
			setResult(1031);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Expects the caller to pass the order map as the "bean" extra; the map is extended and
	 * forwarded rather than rebuilt.
	 */
	public void intentAddress() {
		@SuppressWarnings("unchecked")
		HashMap<String, String> mHash = (HashMap<String, String>) getIntent()
				.getSerializableExtra("bean");
		mHash.put("note", mNote.getText().toString());
		mHash.put("fapiao", mFaPiao.getText().toString());
		Intent intent = new Intent();
		intent.putExtra("bean", mHash);
		intent.setClass(this, PersonAddressAcitvity.class);
		startActivityForResult(intent, 1032);
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1033 from the address screen means the order flow finished, so 1031 is passed on up.
		if (requestCode == 1032
				&& resultCode == 1033) {
			setResult(1031);
			finish();
		}
	};

}
