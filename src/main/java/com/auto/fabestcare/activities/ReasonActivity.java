/*
 * Lets the user cancel the order given by the "order_id" extra with one of eight reasons. Tapping
 * a reason row stores its index in selectedIndex and redraws every checkbox. Confirm needs a
 * selection; it then disables the button and runs CancelOrderTask, which sends the user id, the
 * reason number, the order id and the token through ApiClient.cancelOrder. A response of type 1
 * closes the screen; any other type re-enables the button and shows a failure toast.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.UseCounponBean;
import com.auto.fabestcare.util.BaseAsyncTask;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserSession;

/*
*
* 退单页面
*
* */
public class ReasonActivity extends Activity implements OnClickListener {
	/**
	 * layoutIds, textIds and reasonTextIds are parallel arrays. Index i in each one belongs to
	 * reason i, so all three must keep the same length and order.
	 */
	private int[] layoutIds = { R.id.reason_lay1, R.id.reason_lay2,
			R.id.reason_lay3, R.id.reason_lay4, R.id.reason_lay5,
			R.id.reason_lay6, R.id.reason_lay7, R.id.reason_lay8 };
	private LinearLayout[] reasonLayouts;
	private int[] textIds = { R.id.reason_tv1, R.id.reason_tv2,
			R.id.reason_tv3, R.id.reason_tv4, R.id.reason_tv5, R.id.reason_tv6,
			R.id.reason_tv7, R.id.reason_tv8 };
	/**
	 * Filled from textIds, so these checkboxes match the rows at the same index.
	 */
	private CheckBox[] reasonBoxes;
	private int[] reasonTextIds = { R.id.reason_reason_tv1,
			R.id.reason_reason_tv2, R.id.reason_reason_tv3,
			R.id.reason_reason_tv4, R.id.reason_reason_tv5,
			R.id.reason_reason_tv6, R.id.reason_reason_tv7,
			R.id.reason_reason_tv8 };
	private TextView[] reasonTexts;
	private String orderId;
	Button confirmButton;
	/**
	 * Incremented for each submit, so a task whose id no longer matches is stale.
	 */
	long requestSeq;
	// 标题布局元素
	private LinearLayout backLayout;

	private TextView titleView;
	private Intent intent;
	/**
	 * -1 means no reason is chosen yet, which blocks the confirm button.
	 */
	int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reason);
		intent = getIntent();
		orderId = intent.getStringExtra("order_id");
		
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedIndex == -1) {
					ToastUtil.showToast("请您选择取消订单的原因", ReasonActivity.this);
					return;
				}
				// The button stays disabled while the request runs, so the same order cannot be
				// cancelled twice.
				confirmButton.setEnabled(false);
				confirmButton.setText("取消订单中,请稍等");
				new CancelOrderTask(ReasonActivity.this, ++requestSeq).execute();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		confirmButton = (Button) findViewById(R.id.reson_button);
		titleView = (TextView) findViewById(R.id.title_name);
		// 返回按钮
		backLayout = (LinearLayout) findViewById(R.id.back);
		titleView.setText("取消订单");

		reasonBoxes = new CheckBox[textIds.length];
		reasonTexts = new TextView[reasonTextIds.length];
		reasonLayouts = new LinearLayout[layoutIds.length];
		for (int i = 0; i < layoutIds.length; i++) {
			reasonLayouts[i] = (LinearLayout) findViewById(layoutIds[i]);
			reasonLayouts[i].setOnClickListener(this);
		}
		for (int i = 0; i < textIds.length; i++) {
			reasonBoxes[i] = (CheckBox) findViewById(textIds[i]);
		}
		for (int i = 0; i < reasonTextIds.length; i++) {
			reasonTexts[i] = (TextView) findViewById(reasonTextIds[i]);
		}
	}

	@Override
	public void onClick(View v) {

		int clickLayoutId = v.getId();
		// A view whose id is not in layoutIds leaves selectedIndex unchanged.
		for (int i = 0; i < layoutIds.length; i++) {
			if (clickLayoutId == layoutIds[i]) {
				selectedIndex = i;
			}
		}

		// Only the drawable changes; the checkboxes' checked state is never set. This gives
		// exactly one filled box, at selectedIndex.
		for (int i = 0; i < reasonBoxes.length; i++) {
			if (i == selectedIndex) {
				reasonBoxes[i].setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.checkbox_yes));
			} else {
				reasonBoxes[i].setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.checkbox_no));
			}
		}
	}

	class CancelOrderTask extends BaseAsyncTask<Void, Void, Object> {
		private long requestId;

		public CancelOrderTask(Context ctx, long id) {
			super(ctx);
			requestId = id;
		}

		@Override
		protected Object runInBackground(Void... v) throws Exception {
			// The reason is sent as a number from 1 to 8, so row index 0 becomes "1" and index 7
			// becomes "8".
			return ApiClient.cancelOrder(
					UserSession.getInstance(ReasonActivity.this).getUserId(),
					"" + (selectedIndex + 1), orderId, UserSession
							.getInstance(ReasonActivity.this).getToken());
		}

		@Override
		protected void onResult(Object response) {
			if (ReasonActivity.this == null || response == null) {
				// activity destroyed or no response
				return;
			}
			// Only the result of the latest submit updates the UI.
			if (requestId != requestSeq) {
				// drop the out of date request
				return;
			}

			confirmButton.setEnabled(true);
			confirmButton.setText("确认");

			UseCounponBean b = (UseCounponBean) response;
			// Type 1 means the cancel succeeded, and the screen closes. Any other type keeps the
			// screen open so the user can retry.
			if (b.type == 1) {
				finish();
				return;
			}
			if (ReasonActivity.this != null)
				ToastUtil.showToast("取消订单失败", ReasonActivity.this);
		}
	}
}
