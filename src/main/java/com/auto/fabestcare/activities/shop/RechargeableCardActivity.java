/*
 * Collects a contact name, phone, card number and region for a card recharge order, then opens
 * GoodsPayActivity with them. Name and phone are prefilled from UserUtil, and the card number
 * field is regrouped into blocks of four as the user types. The region comes from a province/city
 * wheel popup fed by mCountryInfo, which getDatas loads asynchronously. Turning the wheels keeps
 * mProvinceModel and mCityModel in step, and check reads both when Next is pressed. A 1050 result
 * from the pay screen is passed back to this screen's caller.
 */
package com.auto.fabestcare.activities.shop;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MainBaseActivity;
import com.auto.fabestcare.bean.CityModel;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.bean.ProvinceModel;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.ClearEditText;
import com.loopj.android.http.TextHttpResponseHandler;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.CityWheelAdapter;
import kankan.wheel.widget.adapters.ProvinceWheelAdapter;

import org.apache.http.Header;

public class RechargeableCardActivity extends MainBaseActivity implements MainBaseActivity.NavigationBarListener, OnWheelChangedListener {

	private ClearEditText mName;// 姓名

	private ClearEditText mPhone;// 电话

	private ClearEditText mCode;// 验证码

	private Button mGetCode;// 获取验证码

	private ClearEditText mNumber;// 卡号

	private Button mNext;// 下一步

	/**
	 * Created lazily by initPopWindow on the first showPopWindow call and reused afterwards.
	 */
	private PopupWindow mPopupWindow;

	private WheelView mViewProvince;

	private WheelView mViewCity;

	private RelativeLayout mLin;

	/**
	 * Null until getDatas succeeds; holds the province list plus city lists keyed by province
	 * name.
	 */
	private CountryInfo mCountryInfo;

	/**
	 * Current wheel selection, set by updateCities before updateTextView reads its name to look up
	 * cities.
	 */
	private ProvinceModel mProvinceModel;

	/**
	 * Set by updateTextView; null means no usable region, which check reports with a toast.
	 */
	private CityModel mCityModel;

	private TextView mTextView;

	private LinearLayout mLinearLayout;

	@Override
	public void initLayout() {
		setContent(R.layout.activity_rechargeablecard, MainBaseActivity.SCROLLVIEW);
		setTitle("联系人");
		setBack(0);
		setNavigationBarListener(this);
	}

	@Override
	public void initViews() {

		mName = (ClearEditText) findViewById(R.id.activity_rechargeablecard_name);

		mPhone = (ClearEditText) findViewById(R.id.activity_rechargeablecard_phone);

		mCode = (ClearEditText) findViewById(R.id.activity_rechargeablecard_code);

		mGetCode = ((Button) findViewById(R.id.activity_rechargeablecard_codeButton));
		mGetCode.setOnClickListener(this);

		mNext = (Button) findViewById(R.id.activity_rechargeablecard_Button);
		mNext.setOnClickListener(this);

		mNumber = (ClearEditText) findViewById(R.id.activity_rechargeablecard_number);

		mLin = (RelativeLayout) findViewById(R.id.activity_rechargeablecard_lin);
		mLin.setOnClickListener(this);

		mTextView = (TextView) findViewById(R.id.activity_rechargeablecard_address);

		mLinearLayout = (LinearLayout) findViewById(R.id.activity_rechargeablecard_login);

		mName.setText(UserUtil.getUserUtil(this).getName());
		mPhone.setText(UserUtil.getUserUtil(this).getPhone());

		// 卡号每四位插入一个空格
		mNumber.addTextChangedListener(new TextWatcher() {
			private char[] tempChar;

			int beforeTextLength = 0;

			int onTextLength = 0;

			boolean isChanged = false;

			int location = 0;

			// Holds the full text after a change: beforeTextChanged clears it and onTextChanged
			// appends the whole new text.
			private StringBuffer buffer = new StringBuffer();

			// Spaces present before the change, compared later with the spaces inserted to move
			// the cursor.
			int konggeNumberB = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Reformat only when the length changed and is above 3. The !isChanged test
				// matters because afterTextChanged calls setText, which re-enters this watcher
				// while isChanged is still true, so the nested pass sets it false and does not
				// reformat again.
				if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
					isChanged = true;
				} else {
					isChanged = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mNumber.getSelectionEnd();
					int index = 0;
					// Strip every space first so the grouping is rebuilt from the bare digits,
					// whatever spacing the edit left.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// The buffer grows as spaces go in, so the positions count them: '123456789'
					// becomes '1234 56789', then '1234 5678 9'. At most four separators are added.
					while (index < buffer.length()) {
						if (index == 4 || index == 9 || index == 14 || index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Typing the fifth digit of '12345' raises the space count from 0 to 1, so a
					// cursor at 5 moves to 6 and stays after the new digit.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamp so setSelection always receives an index inside the new text.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					mNumber.setText(str);
					Editable etable = mNumber.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

	@Override
	public void initDatas() {
		getDatas();
	}

	/**
	 * Seconds left on the verification-code countdown; reset to 60 when it reaches zero so the
	 * next tap starts over.
	 */
	int countTime = 60;

	/**
	 * Each message decrements countTime and shows it, rescheduling itself one second later while
	 * it is above zero. At zero the button is re-enabled, so it stays disabled for 60 ticks.
	 */
	Handler hanlder = new Handler() {

		public void handleMessage(Message msg) {
			countTime--;
			if (countTime > 0) {
				mGetCode.setText("请等待" + String.valueOf(countTime) + "秒");
				hanlder.sendEmptyMessageDelayed(1, 1000);
			}
			if (countTime == 0) {
				mGetCode.setEnabled(true);
				mGetCode.setText("获取验证码");
				countTime = 60;
			}
		};
	};

	@Override
	public void OnClickListener(View view) {
		switch (view.getId()) {
		case R.id.activity_rechargeablecard_codeButton:
			// Disabled first so repeated taps cannot start a second countdown chain; it is
			// re-enabled only on a bad number or when the countdown ends.
			mGetCode.setEnabled(false);
			// Requires exactly 11 digits, starting with 1 followed by 3, 5, 7 or 8; for example
			// 13812345678 passes.
			if (!mPhone.getText().toString().matches("^1[3578]\\d{9}")) {
				ToastUtil.showToast("请输入正确的手机号码", this);
				mGetCode.setEnabled(true);
				return;
			}
			mGetCode.setText("请等待" + String.valueOf(countTime) + "秒");
			// The first tick runs immediately, taking countTime from 60 to 59.
			hanlder.sendEmptyMessage(1);
			break;

		case R.id.activity_rechargeablecard_lin:
			// Region data arrives asynchronously from getDatas and stays null if that request
			// fails, so the picker cannot open before then. A tap while it is null requests it again.
			if (mCountryInfo == null) {
				getDatas();
				ToastUtil.showToast("正在加载城市信息", this);
				return;
			}
			// Hide the keyboard for each field so it does not cover the popup.
			SystemUtils.hint(this, mName.getWindowToken());
			SystemUtils.hint(this, mPhone.getWindowToken());
			SystemUtils.hint(this, mCode.getWindowToken());
			SystemUtils.hint(this, mNumber.getWindowToken());
			showPopWindow();
			break;
		case R.id.activity_rechargeablecard_Button:
			check();
			break;
		default:
			break;
		}
	}

	/**
	 * Validates name, phone, card number and region in that order and toasts only the first gap.
	 * When all pass it opens the pay screen with request code 1049. The card number is trimmed at
	 * its ends, but its inner grouping spaces are kept.
	 */
	public void check() {
		if (TextUtils.isEmpty(mName.getText().toString())) {
			ToastUtil.showToast("请输入订单人姓名", this);
		} else if (TextUtils.isEmpty(mPhone.getText().toString())) {
			ToastUtil.showToast("请输入联系方式", this);
		} else if (TextUtils.isEmpty(mNumber.getText().toString())) {
			ToastUtil.showToast("请输入加油卡账号", this);
		} else if (mCityModel == null) {
			ToastUtil.showToast("请选择区域", this);
		} else {
			Intent intent = new Intent();
			intent.setClass(RechargeableCardActivity.this, GoodsPayActivity.class);
			intent.putExtra("code", 1078);
			intent.putExtra("name", mName.getText().toString());
			intent.putExtra("phone", mPhone.getText().toString());
			intent.putExtra("number", mNumber.getText().toString().trim());
			intent.putExtra("province", mProvinceModel.name);
			intent.putExtra("province_id", mProvinceModel.id);
			intent.putExtra("city", mCityModel.name);
			intent.putExtra("city_id", mCityModel.id);
			startActivityForResult(intent, 1049);
		}
	}

	public void initPopWindow() {
		View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_addaddress_new, null);
		mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);

		// Semi-transparent black behind the popup content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		mViewProvince = (WheelView) popView.findViewById(R.id.id_province);
		mViewCity = (WheelView) popView.findViewById(R.id.id_city);
		// Only two levels are picked here, so the district wheel is hidden.
		popView.findViewById(R.id.id_district).setVisibility(View.GONE);

		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);

		// Restores the window alpha that showPopWindow dimmed to 0.4.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Needs mCountryInfo to be non-null, which the click handler checks first. Each call reloads
	 * the province adapter, dims the window, and re-derives province, city and label from the
	 * current wheel positions.
	 */
	public void showPopWindow() {
		if (mPopupWindow == null) {
			initPopWindow();
		}
		mPopupWindow.showAtLocation(mTitle, Gravity.BOTTOM, 0, 0);
		mViewProvince.setViewAdapter(new ProvinceWheelAdapter(this, mCountryInfo.provinces));
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.4f;
		getWindow().setAttributes(params);
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		updateCities();
		updateTextView();
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickHome() {

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateTextView();
		}
	}

	// 更改文本框
	private void updateTextView() {
		// City lists are keyed by province name, so mProvinceModel must already be set by
		// updateCities.
		int pCurrent = mViewCity.getCurrentItem();
		mCityModel = mCountryInfo.citys.get(mProvinceModel.name).get(pCurrent);
		mTextView.setText(mProvinceModel.name + "-" + mCityModel.name);
	}

	// 更改地区
	private void updateCities() {
		// Any failure here, such as a missing city list for the province, leaves mCityModel null,
		// so check asks for a region again.
		try {
			int pCurrent = mViewProvince.getCurrentItem();
			mProvinceModel = mCountryInfo.provinces.get(pCurrent);
			mViewCity.setViewAdapter(new CityWheelAdapter(this, mCountryInfo.citys.get(mProvinceModel.name)));
			mViewCity.setCurrentItem(0);
			updateTextView();
		} catch (Exception e) {
			mCityModel = null;
		}
	}

	/**
	 * On success the parsed result replaces mCountryInfo; on failure it stays as it was, and a tap
	 * on the region row requests it again.
	 */
	public void getDatas() {
		mAsyncHttpClient.get(this, "http://shop.carshop.example/appsnew/get_region", new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				mCountryInfo = DataParser.parseCountryInfo(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {

			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the pay screen's 1050 result on to this screen's caller and closes this screen.
		if (requestCode == 1049 && resultCode == 1050) {
			setResult(1050);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so the handler does not touch views after destroy.
		hanlder.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
