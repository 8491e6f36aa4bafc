/*
 * Login screen that signs a user in with a phone number and either a password or a one-time code
 * fetched from the server. The code button validates the number, starts CheckNumTask and a
 * 60-second countdown driven by handler message 2; the returned code is kept in netCheckNum and
 * written into the password field when an SMS-received broadcast arrives. The login button
 * validates input and runs LoadTask. Its result is saved through UserUtil before getUserLevel
 * fetches staff details, and the screen then opens VerifyInforActivity or returns result 2. Typing
 * a phone number swaps the header image for a head address cached in the local DAO.
 */
package com.auto.fabestcare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.AuthBean;
import com.auto.fabestcare.bean.CkeckBean;
import com.auto.fabestcare.bean.IntentCode;
import com.auto.fabestcare.bean.UserBean;
import com.auto.fabestcare.db.DAO;
import com.auto.fabestcare.netservice.DataService;
import com.auto.fabestcare.util.AsyncTaskX;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.ClearEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements TextWatcher {
	private TextView cancle;
	private RoundedImageView img_header;
	private Button getCHeck_btn, load_btn;
	private ClearEditText phone_et, pwd_et;

	/**
	 * Seconds left before the code button is re-enabled; handler message 2 counts it down and
	 * resets it to 60 when it reaches 0.
	 */
	private int countTime = 60;

	private SmsReciver reciver = new SmsReciver();
	private Intent intent;
	private int intent_code = 0;
	UserUtil userUtil;
	private DAO dao;
	private String phoneNum, pwd;
	/**
	 * Set by onTextChanged: true when the DAO already holds a head address for the typed phone,
	 * which lets LoadTask skip inserting it again.
	 */
	private boolean isCacheHeadUrl = false;
	/**
	 * One-time code returned by CheckNumTask; null until the first successful request, and the SMS
	 * receiver does nothing while it is null.
	 */
	private String netCheckNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		PushAgent.getInstance(this).onAppStart();
		initView();
		dao = new DAO(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		intentFilter.setPriority(999);
		registerReceiver(reciver, intentFilter);

	}

	private void initView() {
		cancle = (TextView) findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		userUtil = UserUtil.getUserUtil(LoginActivity.this);
		// Defaults to -1 when the caller passed no extra, which leads LoadTask into its
		// result-returning branch rather than to VerifyInforActivity.
		intent_code = getIntent().getIntExtra(IntentCode.FINANCE_TAG, -1);
		pwd_et = (ClearEditText) findViewById(R.id.login_pwd_et);
		phone_et = (ClearEditText) findViewById(R.id.login_phone_et);

		phone_et.setText(userUtil.getPhone());
		// With a stored phone already filled in, focus goes straight to the password field.
		if (!phone_et.getText().toString().equals("")) {
			pwd_et.setFocusable(true);
			pwd_et.setFocusableInTouchMode(true);
			pwd_et.requestFocus();
		}
		img_header = (RoundedImageView) findViewById(R.id.img_header);
		load_btn = (Button) findViewById(R.id.login_load_btn);
		getCHeck_btn = (Button) findViewById(R.id.get_check_btn);

		load_btn.setOnClickListener(this);
		getCHeck_btn.setOnClickListener(this);
		phone_et.addTextChangedListener(this);
		ImageLoader.getInstance().displayImage(
				"http://img.carshop.example/Uploads/"
						+ UserUtil.getUserUtil(LoginActivity.this)
						.getUserHeadImg(), img_header, options,
				null);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
			case R.id.login_load_btn:
				checkLogin();
				break;
			case R.id.get_check_btn:
				// Disabled before validation so repeated taps cannot start a second request; it is
				// re-enabled right away if the number is rejected.
				getCHeck_btn.setEnabled(false);
				// Requires 1, then a digit from 2 to 9, then nine more digits: 13812345678 passes,
				// while 10812345678 and any ten-digit number fail.
				if (!phone_et.getText().toString().matches("^1[23456789]\\d{9}")) {
					ToastUtil.showToast("请输入正确的手机号码", this);
					getCHeck_btn.setEnabled(true);
					return;
				} else {
					new CheckNumTask(this, phone_et.getText().toString())
							.execute();
				}
				getCHeck_btn.setText("请等待" + String.valueOf(countTime) + "秒");
				// With countTime at 60, the first message lowers it to 59 and then re-posts itself
				// every second until it reaches 0.
				handler.sendEmptyMessage(2);

				break;

			default:
				break;
		}
	}

	private void checkLogin() {
		phoneNum = phone_et.getText().toString().trim();
		pwd = pwd_et.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showToast("请输入手机号", this);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast("请输入密码", this);
			return;
		}
		// Only checks for exactly eleven digits, a looser rule than the pattern used when
		// requesting a code.
		if (!phoneNum.matches("[\\d]{11}")) {
			ToastUtil.showToast("请输入正确的手机号", this);
			return;
		}

		// The dialog is closed by handler message 1 when LoadTask finishes.
		showDialog();
		new LoadTask(this).execute();

	}

	/**
	 * Sends two independent POST requests for the stored phone. Both handlers write the staff id
	 * and user type, so whichever response arrives last decides those values. Failures in either
	 * request are ignored.
	 */
	public void getUserLevel() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();

		params.put("u_name", UserUtil.getUserUtil(LoginActivity.this)
				.getPhone());
		client.post("http://shop.carshop.example/c_resource/staffsInfo", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {

						String shop_type = "";
						String staffId = "";
						String uptype = "";
						String sn = "";

						try {
							JSONObject o = new JSONObject(arg2);
							int code = o.optInt("code");
							JSONArray cont;
							// Only code 1 reads the first entry's s object; for any other code the
							// empty defaults are what gets stored.
							if (code == 1) {
								cont = o.optJSONArray("content");
								JSONObject os = cont.optJSONObject(0)
										.optJSONObject("s");
								shop_type = os.optString("type");
								staffId = os.getString("id");
								uptype = os.getString("uptype");
								sn = os.getString("sn");

							}
							// Values are stored only while the user is marked logged in, which
							// LoadTask sets before calling this method.
							if (userUtil.isLoad()) {
								userUtil.setResUserType(shop_type);
								userUtil.setResStaffId(staffId);
								userUtil.setResStaffUpType(uptype);
								userUtil.setShopSn(sn);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
		RequestParams params2 = new RequestParams();
		params2.put("user_name", UserUtil.getUserUtil(LoginActivity.this)
				.getPhone());
		client.post("http://shop.carshop.example/c_resource/confirmUser", params2,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {

						AuthBean bean;
						JSONObject o;
						JSONObject u;
						try {
							o = new JSONObject(arg2);
							int code = o.optInt("code");
							if (code == 1) {
								o = o.optJSONObject("content");
								if (o != null) {
									u = o.optJSONObject("c_staffs");

									bean = new AuthBean();
									bean.id = u.optString("id");
									// The type string is parsed to an int for the bean and then
									// stored back as a string, so a type of "2" is saved as "2".
									bean.shop_type = Integer.parseInt(u
											.optString("type"));
									bean.is_pass = u.optString("codes");
									bean.name = u.optString("name");
									bean.shop_name = u.optString("shop_name");
									bean.shop_address = u.optString("addr_str");
									bean.is_yewu = u.optString("is_yewu");
									u.optString("img_card");
									userUtil.setResStaffId(bean.id);
									userUtil.setResUserType(bean.shop_type
											+ "");
									userUtil.setResUserIsPass(bean.is_pass);
									userUtil.setIsYeWu(bean.is_yewu);

								}
							} else {
								// Any code other than 1 marks the user as not passed with "0".
								userUtil.setResUserIsPass("0");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	class LoadTask extends AsyncTaskX<String, Void, Object> {

		public LoadTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackgroundX(String... arg0) throws Exception {
			return DataService.getLoadResult(phoneNum, pwd);
		}

		@Override
		protected void onPostExecuteX(Object result) {
			// Closes the progress dialog first, whatever the result; a null result ends here with
			// no message.
			handler.sendEmptyMessage(1);
			if (result != null) {
				UserBean bean = (UserBean) result;
				if (bean.getId() != null) {
					userUtil.setPhone(bean.getTel());
					userUtil.setName(bean.getNickname());
					userUtil.setId(bean.getId());
					userUtil.setLoad(true);
					userUtil.setUserType(bean.ywType);
					userUtil.setUserHeadImg(bean.head_url);

					// Uses the phone just stored from the bean as the push alias; the callback
					// ignores the outcome.
					JPushInterface.setAlias(LoginActivity.this, UserUtil
							.getUserUtil(LoginActivity.this).getPhone(),
							new TagAliasCallback() {

								@Override
								public void gotResult(int arg0, String arg1,
													  Set<String> arg2) {
								}
							});

					// Inserts the head address only when onTextChanged found none cached for the
					// typed number.
					if (!isCacheHeadUrl) {
						dao.insertUserHead(phoneNum, bean.head_url);
					}
					getUserLevel();
					Intent intent = new Intent();
					intent.setAction("com.auto.fabestcare.activities.financeActivity");
					intent.putExtra("nickName", bean.getNickname());
					sendBroadcast(intent);

					// Callers that passed FINANCE_CODE continue to VerifyInforActivity; all others
					// get result code 2 with the nickname added to their original intent.
					if (intent_code == IntentCode.FINANCE_CODE) {
						intent = new Intent();
						intent.setClass(LoginActivity.this,
								VerifyInforActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
						finish();
					} else {
						intent = getIntent();
						intent.putExtra("nickName", bean.getNickname());
						setResult(2, intent);
						finish();
					}

				} else {
					// A result without an id means the credentials were rejected, so the password
					// field is cleared for the user to retype it.
					pwd_et.setText("");
					Toast.makeText(LoginActivity.this, "帐号或密码输入错误", 1).show();
				}
			}
		}
	}

	class SmsReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Does not read the message itself; it copies the code the server already returned and
			// places the cursor at its end.
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED") && netCheckNum != null) {
				pwd_et.setText(netCheckNum);
				pwd_et.setFocusable(true);
				pwd_et.setFocusableInTouchMode(true);
				pwd_et.requestFocus();
				pwd_et.setSelection(netCheckNum.length());
			}
		}
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					cancleDialog();
					break;
				// Countdown step: each message lowers countTime by one and re-posts itself after
				// one second while it is above 0. At 0 the button is re-enabled and relabelled,
				// and the counter is reset to 60.
				case 2:
					countTime--;
					if (countTime > 0) {
						getCHeck_btn.setText("请等待" + String.valueOf(countTime)
								+ "秒");
						handler.sendEmptyMessageDelayed(2, 1000);
					}
					if (countTime == 0) {
						getCHeck_btn.setEnabled(true);
						getCHeck_btn.setText("获取动态密码");
						countTime = 60;
					}
					break;
				default:
					break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reciver);
	}

	@Override
	public void onBackPressed() {
		ToastUtil.cancleToast();
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zoom_out_again);

	}

	/**
	 * Requests a one-time code for the given phone in the background and parses the returned JSON
	 * into a CkeckBean.
	 */
	class CheckNumTask extends AsyncTaskX<Void, Void, Object> {
		private String str;

		public CheckNumTask(Context context, String str) {
			super(context);
			this.str = str;
		}

		@Override
		protected Object doInBackgroundX(Void... params) throws Exception {
			return DataService.getCheckPhone(str);
		}

		@Override
		protected void onPostExecuteX(Object result) {
			if (result != null) {
				CkeckBean cb = JSON.parseObject((String) result, CkeckBean.class);
				netCheckNum = cb.getM();
			} else {
				ToastUtil.showToast("获取动态密码失败，请重新获取", LoginActivity.this);
				// Setting the counter to 1 makes the next countdown message bring it to 0, so the
				// button is re-enabled within a second instead of after the full wait.
				countTime = 1;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 carries a phone and password list in that order and logs in at once by
		// clicking the login button; result code 3 only fills in the phone.
		if (resultCode == 2) {
			ArrayList<String> strs = data
					.getStringArrayListExtra("regValue");
			String phone = strs.get(0);
			String pwd = strs.get(1);
			phone_et.setText(phone);
			pwd_et.setText(pwd);
			load_btn.performClick();
		} else if (resultCode == 3) {
			String phone = data.getStringExtra("p");
			phone_et.setText(phone);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit of the phone field and queries the DAO with the whole current text;
		// when no address is cached, a built-in drawable is shown instead.
		String phone = s.toString();
		String url = dao.getHeadUrl(phone);
		if (TextUtils.isEmpty(url)) {
			String imageUri = "drawable://2130837697";
			ImageLoader.getInstance().displayImage(imageUri, img_header);
			isCacheHeadUrl = false;
		} else {
			isCacheHeadUrl = true;
			ImageLoader.getInstance().displayImage(
					"http://img.carshop.example/Uploads/" + url, img_header,
					options, null);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
