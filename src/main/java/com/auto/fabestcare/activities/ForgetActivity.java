/*
 * Resets a password with an SMS code. initViews prefills the phone from the session and registers
 * a receiver for SMS_RECEIVED. The get-code button checks for 11 characters, starts CheckCodeTask,
 * which parses the server's JSON and stores its m value in content, and runs a countdown on the
 * button through countdownHandler. When an SMS arrives, the receiver copies content into the code
 * field. submitReset validates the phone and passwords and compares the entered code with content
 * before starting ResetPasswordTask with the phone and the password.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CkeckBean;
import com.auto.fabestcare.util.BaseAsyncTask;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserSession;
import com.auto.fabestcare.views.BaseActivity;
import com.umeng.message.PushAgent;
import api.ApiClient;
import task.ResetPasswordTask;
import com.umeng.analytics.MobclickAgent;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout linBack;
	private TextView tv_title;
	/** 获取验证码按钮 */
	Button btn_check;
	/** 提交按钮 */
	private Button btn_submit;
	/** 输入手机号 */
	EditText et_phone;
	/** 输入验证码 */
	private EditText et_checknum;
	/** 输入密码 */
	private EditText et_password;
	/** 再次确认密码 */
	private EditText et_rePassword;
	/** 倒记时数目 */
	int count = 60;
	/** 取到的验证码 */
	private String content;
	/** 是否显示密码 */
	private TextView tv_showpwd;
	/** 是否显示或隐藏密码 */
	private boolean showPswdflag = false;

	/**
	 * Created with the activity, registered in initViews and unregistered in onDestroy, so it is
	 * registered once per instance.
	 */
	private SmsCodeReceiver receiver = new SmsCodeReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_new);
		PushAgent.getInstance(this).onAppStart();
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText(R.string.forget);
		linBack = (LinearLayout) findViewById(R.id.lin_back);
		linBack.setVisibility(View.VISIBLE);
		linBack.setOnClickListener(new ForgetBackClickListener(this));
		UserSession sess = UserSession.getInstance(this);
		tv_showpwd = (TextView) findViewById(R.id.show_forget_tv);
		et_phone = (EditText) findViewById(R.id.forget_phone_et);
		et_phone.setText(sess.getPhone());
		et_checknum = (EditText) findViewById(R.id.forget_checknum_et);
		et_password = (EditText) findViewById(R.id.forget_pwd_et);
		et_rePassword = (EditText) findViewById(R.id.forget_pwd2_et);
		btn_check = (Button) findViewById(R.id.forget_check_btn);
		btn_submit = (Button) findViewById(R.id.forget_btn);

		// With a prefilled phone, focus jumps straight to the code field and the get-code button
		// is enabled.
		if (!et_phone.getText().toString().equals("")) {
			et_checknum.setFocusable(true);
			et_checknum.setFocusableInTouchMode(true);
			et_checknum.requestFocus();
			btn_check.setEnabled(true);
		}

		btn_check.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_showpwd.setOnClickListener(this);

		et_phone.addTextChangedListener(new PhoneTextWatcher(this));
		// 获取短信广播
		IntentFilter filter = new IntentFilter();
		// 短信已到达设备的广播
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// 优先级设置
		filter.setPriority(999);
		// The filter priority is 999, so this receiver ranks high among receivers of the same
		// broadcast.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_check_btn:// 获取验证码
			// Disabled at once so repeated taps cannot send more requests; a wrong length
			// re-enables it right away, otherwise it stays off until the countdown ends.
			btn_check.setEnabled(false);
			if (et_phone.getText().length() != 11) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				btn_check.setEnabled(true);
			} else {

				new CheckCodeTask(this, et_phone.getText().toString())
						.execute();
				btn_check.setText("请等待" + String.valueOf(count) + "秒");
				// Trace: count 60 shows "60", the immediate message drops it to 59, and each later
				// message a second apart lowers it by one; the message that reaches 0 re-enables
				// the button and resets count to 60, so the wait is about 59 seconds.
				countdownHandler.sendEmptyMessage(1);
			}
			break;
		case R.id.show_forget_tv:
			// Visibility toggles only when both password fields have text.
			if (!TextUtils.isEmpty(et_password.getText().toString())
					&& !TextUtils.isEmpty(et_rePassword.getText().toString())) {
				togglePasswordVisibility();
			}
			break;
		case R.id.forget_btn:
			submitReset();
			break;
		default:
			break;
		}
	}

	/**
	 * Switches both fields between masked and plain text and moves each cursor to the end after
	 * the change, since showPswdflag records the current state.
	 */
	public void togglePasswordVisibility() {
		if (showPswdflag) {
			tv_showpwd.setText("显示密码");
			String pwd = et_password.getText().toString();
			String repwd = et_rePassword.getText().toString();
			et_password.setSelection(pwd.length());
			et_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			Editable password = et_password.getText();
			et_password.setSelection(password.toString().length());
			et_password.postInvalidate();
			et_rePassword.setSelection(repwd.length());
			et_rePassword
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			Editable rePassword = et_rePassword.getText();
			et_rePassword.setSelection(rePassword.toString().length());
			et_rePassword.postInvalidate();
			showPswdflag = false;
		} else {
			tv_showpwd.setText("隐藏密码");
			et_password
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			Editable password = et_password.getText();
			et_password.setSelection(password.toString().length());
			et_rePassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			Editable rePassword = et_rePassword.getText();
			et_rePassword.setSelection(rePassword.toString().length());
			showPswdflag = true;
		}
	}

	class CheckCodeTask extends BaseAsyncTask<Void, Void, Object> {

		private String phone;

		public CheckCodeTask(Context context, String phone) {
			super(context);
			this.phone = phone;
		}

		@Override
		protected Object runInBackground(Void... params) throws Exception {
			return ApiClient.fetchSmsCode(phone);
		}

		@Override
		protected void onResult(Object result) {
			CkeckBean ckeckbean = null;

			// The result is cast to String and parsed; its m value becomes the code that
			// submitReset checks and that the SMS receiver fills in.
			ckeckbean = JSON.parseObject((String) result, CkeckBean.class);
			content = ckeckbean.getM();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 验证短信广播接收
	 *
	 */
	class SmsCodeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The code field is filled from content, the value from CheckCodeTask, not from the
			// SMS text; focus then moves to the password field.
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {

				et_checknum.setText(content);
				et_password.setFocusable(true);
				et_password.setFocusableInTouchMode(true);
				et_password.requestFocus();
			}

		}

	}

	/**
	 * 每秒刷新获取验证码按钮，按钮显示倒记时
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Decrement first: counts above 0 update the label and schedule the next tick 1000 ms
			// later, and 0 restores the button and resets the counter for the next request.
			count--;
			if (count > 0) {
				btn_check.setText("请等待" + String.valueOf(count) + "秒");
				countdownHandler.sendEmptyMessageDelayed(1, 1000);
			}
			if (count == 0) {
				btn_check.setEnabled(true);
				btn_check.setText("获取验证码");
				count = 60;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initViews.
		unregisterReceiver(receiver);

	}

	private void submitReset() {

		String inputPhone = et_phone.getText().toString();
		String inputCheckCode = et_checknum.getText().toString();
		String inputPassword = et_password.getText().toString();
		String inputConfimPassword = et_rePassword.getText().toString();

		// matches() must match the whole text: a 1 followed by exactly ten digits, 11 digits in
		// total; "23456789012" fails on its first digit.
		if (!et_phone.getText().toString()
				.matches("^1\\d{10}")){
			ToastUtil.showToast("输入正确的手机号码", this);
		} else {
			// The checks run in this order, and the first failure shows its toast and stops the
			// submission.
			if (inputPassword.length() < 6) {
				ToastUtil.showToast("密码小于6位", this);
			} else {
				// In Java, \w is letters, digits and underscore, so "abc_123" passes and "abc-123"
				// fails.
				if (!inputPassword.matches("\\w+")) {
					ToastUtil.showToast("输入由数字或字母组成的密码", this);
				} else {
					if (TextUtils.isEmpty(inputPassword)) {
						ToastUtil.showToast("输入密码", this);
					} else {
						if (TextUtils.isEmpty(inputConfimPassword)) {
							ToastUtil.showToast("再次输入密码", this);
						} else {
							if (!inputPassword.equals(inputConfimPassword)) {
								ToastUtil.showToast("两次密码不一致", this);
							} else {
								// If no code was ever fetched, content is null and equals(null) is
								// false, so the entered code is reported as wrong.
								if (!inputCheckCode.equals(content)) {
									ToastUtil.showToast("验证码输入有误", this);
								} else {
									// A progress indicator is shown before the reset task starts,
									// with the phone at index 0 and the password at index 1.
									showProgress(true, null);
									new ResetPasswordTask(this)
											.execute(new String[] { inputPhone,
													inputPassword });
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Checks whether a phone is registered: status 0 opens RegActivity with the phone under "pn"
	 * and closes this screen, 3 re-enables the get-code button, and any other status or a null
	 * result does nothing.
	 */
	class CheckPhoneTask extends BaseAsyncTask<String, Void, Object> {

		private String phone;

		public CheckPhoneTask(Context context) {
			super(context);
		}

		@Override
		protected Object runInBackground(String... params) throws Exception {
			// Stored so onResult can pass the same phone to the registration screen.
			phone = params[0];
			return ApiClient.checkPhone(phone, "", "");

		}

		@Override
		protected void onResult(Object result) {
			if (result != null) {
				int statusCode = ((Integer) result).intValue();
				switch (statusCode) {
				case 0:
					Intent intent = new Intent(ForgetActivity.this,
							RegActivity.class);
					intent.putExtra("pn", phone);
					ForgetActivity.this.startActivity(intent);
					ToastUtil.showToast("未注册的手机号，请先注册", ForgetActivity.this);
					ForgetActivity.this.finish();
					break;
				case 3:

					btn_check.setEnabled(true);

					break;
				default:
					break;
				}
			}
		}
	}

	/*
	 * 返回事件
	 */
	@Override
	public void onBackPressed() {
		// Clears any pending toast before leaving, and the exit animation is set after super so it
		// applies to this finish.
		ToastUtil.cancleToast();
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zoom_out_again);
	}

}
