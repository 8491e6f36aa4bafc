/*
 * Lists the user's coupons and applies one to the order whose id arrives in the "order_id" extra.
 * initViews starts LoadCouponsTask, which fetches the coupons, keeps only those whose order_id is
 * "0", and fills the list. UseCouponTask and CheckCouponTask send couponstr with the order id and
 * session info; on a result of type 1 they hand back the new price under "nowPrice" with result
 * code 1006 or 1007 and finish, and otherwise show the server's message in a dialog. Back sets
 * result code 1005. showLoading and dismissLoading share one reusable loading dialog, which the
 * task results and the error dialog close.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CounponBean;
import com.auto.fabestcare.bean.UseCounponBean;
import com.auto.fabestcare.adapters.CounponAdapter;
import com.auto.fabestcare.util.BaseAsyncTask;
import com.auto.fabestcare.util.UserSession;
import com.auto.fabestcare.views.LoadingDialog2;
import api.ApiClient;

import java.util.Iterator;
import java.util.List;

public class CouponActivity extends Activity {

	private LinearLayout linBack;
	private TextView tv_title;
	private ListView couponlistView;
	private Button button;
	private CounponAdapter adapter;
	private long requestTime;
	List<CounponBean> counponlist;
	EditText couponInput;
	private long time;
	public LoadingDialog2 loadingDialog;
	Dialog dialog;
	private Button cancleDialog;
	private Button okDialog;
	private TextView coupondilogcontent;
	private Intent intent;
	private String orderId;
	private String memo;
	String couponstr;
	private boolean checked = false;
	private int request_code = 1007;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coupon);
		// Used in the request bodies of both coupon tasks; if the extra is missing it is null, and
		// string concatenation then embeds the text "null".
		orderId = getIntent().getStringExtra("order_id");
		initViews();
		bindListeners();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Needs couponInput, so it works only after initViews has run.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(couponInput.getWindowToken(), 0);
	}

	/**
	 * The view moves horizontally from 20 to 40 px, but CycleInterpolator outputs sin(2π·counts·t)
	 * in -1..1, so the offset swings between 0 and 40 around 20; with counts = 3 that is three
	 * full swings in the 1000 ms duration.
	 */
	public static Animation createShakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(20f, 40f, 0f, 0f);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	/**
	 * 事件监听
	 */
	private void bindListeners() {
		// Runs after initViews because the listeners attach to views found there.
		couponlistView.setOnItemClickListener(new CouponItemClickListener(this));
		linBack.setOnClickListener(new CouponBackClickListener(this));
		button.setOnClickListener(new CouponSubmitClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		linBack = (LinearLayout) findViewById(R.id.back);
		couponlistView = (ListView) findViewById(R.id.coupon_listView);
		couponInput = (EditText) findViewById(R.id.coupon_input);
		button = (Button) findViewById(R.id.coupon_button);
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText(R.string.counpon);
		// The load task carries this timestamp and drops its result if the field has changed by
		// the time it finishes, so only the latest request fills the list.
		requestTime = System.currentTimeMillis();
		new LoadCouponsTask(this, requestTime).execute();
	}

	/*
	 * 错误弹出框
	 */
	private void showDialog(String couponDialogcontent) {
		if (this != null) {
			try {
				// A new dialog is built on every call; the cancel button is hidden so OK is the
				// only choice, and the loading dialog is dismissed first so the two are not shown
				// together. Any exception while building it is logged instead of thrown.
				dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.coupon_dialog);
				coupondilogcontent = (TextView) dialog
						.findViewById(R.id.coupon_dialog_content);
				okDialog = (Button) dialog.findViewById(R.id.coupon_dialog_ok);
				cancleDialog = (Button) dialog
						.findViewById(R.id.coupon_dialog_cancle);
				cancleDialog.setVisibility(View.GONE);
				coupondilogcontent.setText(couponDialogcontent);
				okDialog.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.coun_dialog_buttoncancle));
				okDialog.setOnClickListener(new CouponDialogOkListener(this));
				dismissLoading();
				dialog.show();
			} catch (Exception e) {
				Log.d("CouponActivity", e.getMessage());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Gives the caller result code 1005 on Back; the press then continues to the default
			// handling.
			setResult(1005);
		}

		return super.onKeyDown(keyCode, event);
	}

	class LoadCouponsTask extends BaseAsyncTask<Void, Void, Object> {
		private long requestTime;
		private Context context;

		public LoadCouponsTask(Context context, long requestTime) {
			super(context);
			this.context = context;
			this.requestTime = requestTime;
		}

		@Override
		protected Object runInBackground(Void... params) throws Exception {
			final String cookie = UserSession.getInstance(CouponActivity.this)
					.getUserInfo();
			return ApiClient.getCoupons(cookie);
		}

		@Override
		protected void onResult(Object result) {
			// Stale-result guard: a result whose timestamp no longer matches the activity's is
			// ignored.
			if (requestTime != CouponActivity.this.requestTime) {
				return;
			}
			if (CouponActivity.this != null) {
				if (result != null) {
					counponlist = (List<CounponBean>) result;
					// Removes in place through the iterator, which avoids
					// ConcurrentModificationException; e.g. coupons with order_id "0" and "12"
					// leave only the "0" one in the list.
					Iterator<CounponBean> iterator = counponlist.iterator();
					while (iterator.hasNext()) {
						CounponBean str = iterator.next();
						if (!str.order_id.equals("0")) {
							iterator.remove();
						}
					}
					// A null result leaves the list without an adapter, so nothing is shown.
					adapter = new CounponAdapter(context, counponlist);
					couponlistView.setAdapter(adapter);
				}
			}
		}
	}

	class UseCouponTask extends BaseAsyncTask<Void, Void, Object> {
		public UseCouponTask(Context context) {
			super(context);
		}

		@Override
		protected Object runInBackground(Void... params) throws Exception {
			final String cookie = UserSession.getInstance(CouponActivity.this)
					.getUserInfo();
			// couponstr is read when the task runs, so it must be set before execute.
			String data = "bonus_sn=" + couponstr + "&order_id=" + orderId
					+ "&userinfo=" + cookie;
			return ApiClient.useCoupon(data);
		}

		@Override
		protected void onResult(Object result) {
			if (CouponActivity.this != null) {
				if (result != null) {
					UseCounponBean coupon = (UseCounponBean) result;
					// Type 1 means the coupon was applied: the new price goes back under
					// "nowPrice" with code 1006. Any other type shows the server's content, and
					// showDialog also dismisses the loading dialog. A null result only dismisses
					// the loading dialog.
					if (coupon.type == 1) {
						dismissLoading();
						Intent hex = new Intent();
						hex.putExtra("nowPrice", coupon.price);
						CouponActivity.this.setResult(1006, hex);
						CouponActivity.this.finish();
					} else {
						showDialog(coupon.content);
					}
				} else {
					dismissLoading();
				}
			}
		}
	}

	class CheckCouponTask extends BaseAsyncTask<Void, Void, Object> {

		public CheckCouponTask(Context context) {
			super(context);

		}

		@Override
		protected Object runInBackground(Void... params) throws Exception {
			final String cookie = UserSession.getInstance(CouponActivity.this)
					.getUserInfo();
			// Same flow as UseCouponTask but with different parameter names and endpoint, and
			// success returns code 1007.
			String data = "order_sn=" + couponstr + "&order_id=" + orderId
					+ "&user_id=" + cookie;
			return ApiClient.checkCoupon(data);
		}

		@Override
		protected void onResult(Object result) {
			if (CouponActivity.this != null) {
				// The null result is handled here; the block below runs only for a non-null
				// result.
				if (result == null) {
					dismissLoading();
				}
			}
			if (result != null) {
				if (CouponActivity.this != null) {
					UseCounponBean coupon = (UseCounponBean) result;
					if (coupon.type == 1) {
						dismissLoading();
						Intent hex = new Intent();
						hex.putExtra("nowPrice", coupon.price);
						CouponActivity.this.setResult(1007, hex);
						CouponActivity.this.finish();
					} else {
						showDialog(coupon.content);
					}
				}
			}

		}
	}

	public void showLoading(String message,
			DialogInterface.OnCancelListener listener) {
		// Created once and reused afterwards, so the cancel listener is used only on the first
		// call and later calls keep it; the dialog cannot be cancelled while it is shown.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog2.create(this, message, false,
					listener);
		} else {
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage(message);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		// Cancelable is turned back on before cancel(), and cancel() runs the OnCancelListener
		// given at creation on every dismissal.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.setCancelable(true);
			loadingDialog.cancel();
		}
	}
}
