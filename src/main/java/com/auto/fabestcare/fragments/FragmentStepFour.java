/*
 * Runs the final order-confirmation step of a maintenance booking: it collects name, phone,
 * optional SMS code, invoice title, message and quantity, then posts them with the booking state
 * held in MaintenanceUtil to create an order. onClick validates the form and calls createOrder,
 * which builds the form with getRequestParams and, on a usable reply, stores the order data in
 * GoodsUtil and opens MaintenancePayActivity. A guest can request an SMS code through CheckNumTask
 * while the handler counts the button down. When an order reply also carries account fields, the
 * user is recorded as logged in and LoadTask logs in again with the phone and code. The FlagTime
 * field ties each reply to the request that is still awaited, so a reply that arrives after the
 * user cancels the progress dialog is ignored.
 */
package com.auto.fabestcare.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MaintenanceActivity;
import com.auto.fabestcare.activities.MaintenancePayActivity;
import com.auto.fabestcare.bean.CkeckBean;
import com.auto.fabestcare.bean.MaintenceOrderBean;
import com.auto.fabestcare.bean.UserBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.netservice.DataService;
import com.auto.fabestcare.util.AsyncTaskX;
import com.auto.fabestcare.util.CookiesUtil;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.MaintenanceUtil;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * step4 确认订单信息
 *
 */
public class FragmentStepFour extends Fragment implements View.OnClickListener {
	/**
	 * Set from getActivity() in onCreateView, so the host must be a MaintenanceActivity for the
	 * casts in createOrder to succeed.
	 */
	private Context mContext;
	private LinearLayout mCodeLin;// 验证码布局
	private EditText mEditTextName, mEditTextPhone, mEditTextCheckCode, mCount,
			mEditTextInvoice, mEditTextMessage;
	/**
	 * Code returned by CheckNumTask; sms() copies it into the code field.
	 */
	private String mChekCode;
	private Button mNext, mButtonGetCode;
	/**
	 * Shared HTTP client taken from the host activity, not created here.
	 */
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * Seconds left before the get-code button is enabled again; the handler resets it to 60 when
	 * it reaches 0.
	 */
	private int countTime = 60;
	private CheckBox mCheckBox;
	private TextView mTextView;
	/**
	 * Timestamp of the latest order request; createOrder compares its captured copy with this to
	 * tell whether the reply is still wanted.
	 */
	private long FlagTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast below throws if the fragment is attached to any activity other than
		// MaintenanceActivity.
		View v = inflater.inflate(R.layout.fragment_stepfour_new, null);
		mAsyncHttpClient = ((MaintenanceActivity) getActivity())
				.getAsyncHttpClient();
		mContext = getActivity();
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		/** 下一步 */
		mNext = (Button) v.findViewById(R.id.fragment_stepfour_next);
		mNext.setOnClickListener(this);
		/** 姓名*/
		mEditTextName = (EditText) v.findViewById(R.id.stepfour_name_et);
		mEditTextPhone = (EditText) v.findViewById(R.id.stepfour_phone_et);
		mEditTextCheckCode = (EditText) v.findViewById(R.id.stepfour_code_et);
		mCheckBox = (CheckBox) v.findViewById(R.id.stepfour_checkbox);
		mEditTextMessage=(EditText) v.findViewById(R.id.stepfour_message);// 留言
		/**要输入的发票内容*/
		mEditTextInvoice=(EditText) v.findViewById(R.id.stepfour_invoice);
		mTextView=(TextView) v.findViewById(R.id.stepfour_fapiao);// 选择发票的textview
		
		/** 验证码布局*/
		mCodeLin=(LinearLayout) v.findViewById(R.id.tepfour_code_lin);
		// Ticking the invoice box shows the invoice-title field and turns its label red; unticking
		// hides the field, and getRequestParams then sends no invoice data.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mTextView.setTextColor(getResources().getColor(R.color.red_t));
					mEditTextInvoice.setVisibility(View.VISIBLE);
				}else {
					mEditTextInvoice.setVisibility(View.GONE);
					mTextView.setTextColor(getResources().getColor(R.color.black_t));
				}
			}
		});
		mButtonGetCode = (Button) v.findViewById(R.id.stepfour_getcode_button);
		mButtonGetCode.setOnClickListener(this);
		mCount = (EditText) v.findViewById(R.id.stepfour_count);
		/** 设置默认值已经输入的值*/
		initDatas();

	}
	
	/**
	 * Only a logged-in user gets prefilled fields; the phone field is then locked and the code row
	 * hidden, so the code check in onClick (which uses isShown) is skipped and no "pass" field is
	 * sent.
	 */
	private void initDatas(){
		/** 设置默认值已经输入的值*/
		if (UserUtil.getUserUtil(mContext).isLoad()) {// 登录
			/**姓名*/
			mEditTextName.setText(UserUtil.getUserUtil(mContext).getName());
			/** 手机号*/
			mEditTextPhone
					.setBackgroundColor(getResources().getColor(R.color.gray_d));
			mEditTextPhone.setText(UserUtil.getUserUtil(mContext).getPhone());
			mEditTextPhone.setEnabled(false);
			/** 取消验证码*/
			mCodeLin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// When the fragment is hidden, the window tokens of the name, phone, code and message
			// fields are each handed to SystemUtils.hint; the invoice field is not included.
			SystemUtils.hint(mContext, mEditTextName.getWindowToken());
			SystemUtils.hint(mContext, mEditTextPhone.getWindowToken());
			SystemUtils.hint(mContext, mEditTextCheckCode.getWindowToken());
			SystemUtils.hint(mContext, mEditTextMessage.getWindowToken());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stepfour_getcode_button:
			// Disabled first so a double tap cannot start two requests; it is re-enabled only on a
			// bad number or when the countdown ends.
			mButtonGetCode.setEnabled(false);
			// matches() needs the whole text to fit: 11 digits, a leading 1, then 3, 5, 7 or 8,
			// e.g. "13812345678" passes and "12812345678" fails. This check does not trim, unlike
			// the submit check below.
			if (!mEditTextPhone.getText().toString()
					.matches("^1[3578]\\d{9}")) {
				ToastUtil.showToast("请输入正确的手机号码", getActivity());
				mButtonGetCode.setEnabled(true);
			}else {
				new CheckNumTask(getActivity(), mEditTextPhone.getText()
						.toString()).execute();
				mButtonGetCode.setText("请等待" + String.valueOf(countTime) + "秒");
				// The first message is handled at once and drops the count from 60 to 59, after
				// which the handler reposts itself each second.
				hanlder.sendEmptyMessage(1);
			}
			break;
		case R.id.fragment_stepfour_next:
			/** 姓名 */
			if(TextUtils.isEmpty(mEditTextName.getText().toString())){
				ToastUtil.showToast("请输入用户名", mContext);
				return;
			}
			/** 手机号*/
			if (!mEditTextPhone.getText().toString().trim()
					.matches("^1[3578]\\d{9}")) {
				ToastUtil.showToast("请输入正确手机号码", mContext);
				return;
			}
		
			/** 验证码*/
			if (mEditTextCheckCode.isShown()) {
				if (TextUtils.isEmpty(mEditTextCheckCode.getText().toString())) {
					ToastUtil.showToast("请输入验证码", mContext);
					return;
				}
			}
			// A fresh timestamp per submit lets a late reply from an earlier, cancelled submit be
			// told apart.
			FlagTime = System.currentTimeMillis();
			createOrder(FlagTime);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After request 1017 returns with the user now logged in, the form is refilled and the
		// order is submitted right away without another tap.
		if (requestCode == 1017) {// 登录
			if (UserUtil.getUserUtil(mContext).isLoad()) {// 登录
				initDatas();
				FlagTime = System.currentTimeMillis();
				/** 第四步的确认订单按钮 */
				createOrder(FlagTime);
			}
		}

		// The pay screen was started with request 1060; result 1050 closes the whole host
		// activity.
		if (requestCode == 1060 && resultCode == 1050) {
			getActivity().finish();
		}

	}

	/**
	 * Builds the order form from the on-screen fields and the booking state in MaintenanceUtil,
	 * and writes the normalised quantity back into MaintenanceUtil so later screens read the same
	 * count.
	 */
	public RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("good_id", MaintenanceUtil.getGoodsUtil(mContext)
				.getTaoCanId());
		params.put("phone", mEditTextPhone.getText().toString().trim());
		params.put("name", mEditTextName.getText().toString());
		params.put("_time", MaintenanceUtil.getGoodsUtil(mContext).getData());
		params.put("time", MaintenanceUtil.getGoodsUtil(mContext).getTime());
		params.put("pinpai", MaintenanceUtil.getGoodsUtil(mContext)
				.getPinPai());
		params.put("chexi", MaintenanceUtil.getGoodsUtil(mContext).getCheXi());
		params.put("chexing", MaintenanceUtil.getGoodsUtil(mContext)
				.getKuanShi());
		params.put("ctype", "android");
		// Quantity rules: empty or any value equal to zero ("0", "0.0") becomes "1"; a leading
		// zero is stripped through an int parse, e.g. "007" becomes "7"; any other text is sent
		// trimmed.
		if (TextUtils.isEmpty(mCount.getText().toString())) {
			MaintenanceUtil.getGoodsUtil(mContext).setCount("1");
			params.put("hkbNum", "1");
		} else {
			if (Float.valueOf(mCount.getText().toString()) == 0) {
				MaintenanceUtil.getGoodsUtil(mContext).setCount("1");
				params.put("hkbNum", "1");
			} else if (mCount.getText().toString().startsWith("0")) {
				String str = mCount.getText().toString().trim();
				int i = Integer.valueOf(str);
				MaintenanceUtil.getGoodsUtil(mContext).setCount(
						new StringBuilder(String.valueOf(i)).toString());
				params.put("hkbNum",
						MaintenanceUtil.getGoodsUtil(mContext).getCount());
			} else {
				MaintenanceUtil.getGoodsUtil(mContext).setCount(
						mCount.getText().toString().trim());
				params.put("hkbNum",
						MaintenanceUtil.getGoodsUtil(mContext).getCount());
			}
		}
		params.put("hc_num", MaintenanceUtil.getGoodsUtil(mContext).getHcNum());
		params.put("order_port", "3");
		// Guests send the typed SMS code as "pass"; logged-in users send user_id further down
		// instead.
		if (!UserUtil.getUserUtil(getActivity()).isLoad()) {
			params.add("pass", mEditTextCheckCode.getText().toString());
		}
		/**支持发票*/
		if (mCheckBox.isChecked()) {
			params.put("invoice_type", "2");
			params.put("invoice_title", mEditTextInvoice.getText().toString());
		}
		/**留言*/
		params.put("textMessage", mEditTextMessage.getText().toString());
		/**商店的ID*/
		if (MaintenanceUtil.getGoodsUtil(mContext).getIsDriving()) {
			params.put("dj_address",
					MaintenanceUtil.getGoodsUtil(mContext).getMyLoction());
			params.put("shop_id", "359");
		} else {
			params.put("shop_id", MaintenanceUtil.getGoodsUtil(mContext)
					.getShopId());
		}
		
		params.put("che_id",
				MaintenanceUtil.getGoodsUtil(mContext).getCarId());
		params.put("chexi_id",
				MaintenanceUtil.getGoodsUtil(mContext).getSeriesId());
		// Each optional extra is sent as a 1/0 flag plus its price, with the price sent whether or
		// not the flag is set.
		if (MaintenanceUtil.getGoodsUtil(mContext).getIsDriving()) {
			params.put("is_dj", 1);
		} else {
			params.put("is_dj", 0);
		}
		/** 代驾*/
		params.put("dj_price", MaintenanceUtil
				.getGoodsUtil(mContext)
				.getIsDrivingPrice());
		if (MaintenanceUtil.getGoodsUtil(mContext).getIsKongQiLvQing()) {
			params.put("is_kq", 1);
		} else {
			params.put("is_kq", 0);
		}
		params.put("kq_price", MaintenanceUtil
				.getGoodsUtil(mContext)
				.getKongQiLvQingPrice());
		if (MaintenanceUtil.getGoodsUtil(mContext).getIsKongTiaoLvQing()) {
			params.put("is_kt", 1);
		} else {
			params.put("is_kt", 0);
		}
		params.put("kt_price", MaintenanceUtil
				.getGoodsUtil(mContext)
				.getKongTiaoLvQingPrice());
		if (UserUtil.getUserUtil(mContext).isLoad()) {
			params.put("user_id", UserUtil.getUserUtil(mContext).getId());
		}
		// Stored cookies are attached only when non-empty.
		if (!TextUtils.isEmpty(CookiesUtil
				.getCookiesUtil(mContext).getCookies())) {
			params.put("ywinfo",
					CookiesUtil.getCookiesUtil(mContext).getCookies());
		}
		return params;
	}

	/**
	 * flag is the FlagTime value at submit time; cancelling the dialog sets FlagTime to a new
	 * time, so the flag check in onSuccess fails and that reply neither closes the dialog nor
	 * opens the pay screen.
	 */
	public void createOrder(final long flag) {
		((MaintenanceActivity) mContext)
				.showDialog(true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						FlagTime = System.currentTimeMillis();
					}
				});
		mAsyncHttpClient.post(mContext,
				"http://shop.example/appsnew/step5_new",
				getRequestParams(), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// A blank body or "[]" counts as failure; any other body is parsed twice,
						// into a MaintenceOrderBean and a JSONObject used only to test which keys
						// are present.
						if (!TextUtils.isEmpty(responseString)
								&& !"[]".equals(responseString.trim())) {
							MaintenceOrderBean bean = (MaintenceOrderBean) DataParser
									.getMaintenceBean(responseString);
							/** 解析json数据 */
							JSONObject jsonObject1 = null;
							try {
								jsonObject1 = new JSONObject(responseString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (jsonObject1 != null) {
								// For a guest, a reply with non-null username, nickname and id
								// creates a session from the bean, then LoadTask logs in with the
								// phone and the SMS code as password and a broadcast asks other
								// screens to refresh.
								if (!UserUtil.getUserUtil(mContext)
										.isLoad()) { // 未登录
									if (!jsonObject1.isNull("username")
											&& !jsonObject1
													.isNull("nickname")
											&& !jsonObject1.isNull("id")) {
										UserUtil.getUserUtil(getActivity())
												.setName(bean.nickname);// 昵称
										UserUtil.getUserUtil(getActivity())
												.setPhone(bean.username);// 手机号
										UserUtil.getUserUtil(getActivity())
												.setId(bean.user_id);// id
										UserUtil.getUserUtil(getActivity())
												.setLoad(true);
										new LoadTask(
												mContext,
												mEditTextPhone
														.getText()
														.toString().trim(),
												mEditTextCheckCode
														.getText()
														.toString())
												.execute();
										// Refills the form for the new logged-in state, locking
										// the phone field and hiding the code row.
										initDatas();
										/** 刷新页面内容数据 */
										Intent intent5 = new Intent();
										intent5.setAction("com.haokuaibao.Login");
										getActivity().sendBroadcast(intent5);
									}
								}
							}
							/** 是否取消过了 */
							if (flag == FlagTime) {
								((MaintenanceActivity) mContext)
										.cancleDialog();
								// All four keys must be non-null; otherwise the reply is treated
								// as a failed order even though the dialog has closed.
								if (jsonObject1 != null
										&& !jsonObject1.isNull("order_sn")
										&& !jsonObject1
												.isNull("order_id")
										&& !jsonObject1
												.isNull("price")
										&& !jsonObject1
												.isNull("sname")) {
									// Formats the price to two decimals, e.g. 123.4 becomes
									// "123.40" and 5 becomes "5.00", before storing it as the
									// payment amount.
									DecimalFormat df = new DecimalFormat(
											"######0.00");
									MaintenanceUtil.getGoodsUtil(
											mContext).setMaintencePrice(
											(df.format(bean.price)));// 支付价格
									GoodsUtil
											.getGoodsUtil(mContext)
											.setOrderOrderId(
													bean.order_id);
									GoodsUtil.getGoodsUtil(mContext)
											.setOrderOrderSn(
													bean.order_sn);
									GoodsUtil.getGoodsUtil(mContext)
											.setSign(bean.sign);

									Intent intent2 = new Intent();
									intent2.putExtra(
											"isUseCoupon ", false);
									intent2.setClass(mContext,
											MaintenancePayActivity.class);
									// Started for a result so onActivityResult can close the host
									// on result 1050.
									startActivityForResult(intent2, 1060);

								} else {
									ToastUtil
											.showToast("订单生成失败",
													mContext);
								}
							}
						} else {
							((MaintenanceActivity) mContext).cancleDialog();
							ToastUtil.showToast("订单生成失败", mContext);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						((MaintenanceActivity) mContext).cancleDialog();
						// Network or HTTP errors close the dialog whatever FlagTime holds.
						ToastUtil.showToast("数据加载失败", mContext);
					}
				});
	}

	/**
	 * Copies the code fetched by CheckNumTask into the code field and moves focus there; before a
	 * code has arrived mChekCode is still null.
	 */
	public void sms() {
		mEditTextCheckCode.setText(mChekCode);
		mEditTextCheckCode.setFocusable(true);
		mEditTextCheckCode.setFocusableInTouchMode(true);
		mEditTextCheckCode.requestFocus();
	}

	class CheckNumTask extends AsyncTaskX<Void, Void, Object> {
		private String str;

		public CheckNumTask(Context context, String str) {
			super(context);
			this.str = str;
		}

		@Override
		protected Object doInBackgroundX(Void... params) throws Exception {
			// Runs off the UI thread; onPostExecuteX receives the raw response, which it reads as
			// a JSON string.
			return DataService.getCheckPhone(str);
		}

		@Override
		protected void onPostExecuteX(Object result) {
			if (result != null) {
				CkeckBean cb = JSON.parseObject((String) result,
						CkeckBean.class);
				// Keeps the code for sms(); the field itself is not filled here.
				mChekCode = cb.getM();

			} else {
				ToastUtil.showToast("获取验证失败，请重新获取", getActivity());
				// Setting 1 makes the next handler tick bring the count to 0, which re-enables the
				// button and restores its label within a second instead of waiting the full
				// minute.
				countTime = 1;
			}
		}
	}

	/**
	 * 未登录
	 */
	class LoadTask extends AsyncTaskX<String, Void, Object> {
		String phoneNum;
		String pwd;

		public LoadTask(Context context, String phoneNum, String pwd) {
			super(context);
			this.phoneNum = phoneNum;
			this.pwd = pwd;
		}

		@Override
		protected Object doInBackgroundX(String... params) throws Exception {
			// Phone and password are captured when the task is built, so later edits to the fields
			// do not change what is sent.
			return DataService.getLoadResult(phoneNum, pwd);
		}

		@Override
		protected void onPostExecuteX(Object result) {
			if (result != null) {
				UserBean ub = (UserBean) result;
				// A null id means the login was refused; a null result leaves the stored user
				// unchanged with no message.
				if (ub.getId() != null) {
					UserUtil.getUserUtil(mContext).setPhone(ub.getTel());
					UserUtil.getUserUtil(mContext).setName(ub.getNickname());
					UserUtil.getUserUtil(mContext).setId(ub.getId());
					UserUtil.getUserUtil(mContext).setLoad(true);
					UserUtil.getUserUtil(mContext).setUserType(ub.ywType);
					UserUtil.getUserUtil(mContext).setUserHeadImg(
							ub.head_url);
				} else {
					Toast.makeText(mContext, "帐号或密码输入错误", Toast.LENGTH_LONG)
							.show();
				}
			}

		}
	}

	/**
	 * Each message lowers countTime by one; above zero it shows the new count and posts again a
	 * second later, and at zero it re-enables the button and restores 60 for the next request.
	 */
	private Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			countTime--;
			if (countTime > 0) {
				mButtonGetCode.setText("请等待" + String.valueOf(countTime) + "秒");
				hanlder.sendEmptyMessageDelayed(1, 1000);
			}
			if (countTime == 0) {
				mButtonGetCode.setEnabled(true);
				mButtonGetCode.setText("获取验证码");
				countTime = 60;
			}
		}
	};
}
