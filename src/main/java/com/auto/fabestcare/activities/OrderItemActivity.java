/*
 * Shows the details of one order whose id arrives in the "item_id" intent extra, and offers pay,
 * rate and delete actions depending on the order's state. onCreate binds views, attaches listeners
 * and fills the screen with placeholder labels, then starts LoadOrderTask, which fetches the order
 * in the background and fills the rows, the step bar and the buttons in onResult. Each request
 * records a millisecond timestamp in a field, and its task applies the result only if that field
 * still holds the same stamp, so only the newest request updates the screen. The loaded order is
 * kept in a field that the pay, rate and delete handlers read later.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import api.ApiClient;
import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.OrderItemBean;
import com.auto.fabestcare.bean.UseCounponBean;
import com.auto.fabestcare.util.BaseAsyncTask;
import com.auto.fabestcare.util.Logger;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserSession;
import com.auto.fabestcare.views.LoadingDialog2;

public class OrderItemActivity extends Activity {
	private TextView orderNumberView, orderTimeView, orderStateView,
			row1TitleView, brandView, modelView, carTypeView;
	private TextView row2TitleView, priceView, projectView, row2ThirdView,
			row3TitleView, timeView, addressView, row3ThirdView, row4TitleView,
			contactNameView, shopPhoneView, row4ThirdView, invoiceTitleLabel,
			invoiceValueView, invoiceExtraView1, invoiceExtraView2;
	private LinearLayout backLayout, cancelLayout;
	LinearLayout deleteLayout;
	private TextView titleView, verifyCodeView;
	Dialog deleteDialog;
	/**
	 * 1 when the loaded order's bonus_id is anything other than "0", else 0; passed to the payment
	 * screen as "is_hasbonus".
	 */
	int hasBonus = 0;
	private View infoRow1, infoRow2, infoRow3, infoRow4, infoRow5;
	private Button payButton, dialogOkButton, dialogCancelButton, rateButton;
	private ImageView orderStepIcon1, orderStepIcon2, orderStepIcon3,
			orderStepIcon4;
	private ImageView orderStepIcon5, orderStepIcon6, orderStepIcon7,
			orderStepIcon8, orderStepIcon9;
	private TextView orderStepLabel1, orderStepLabel2, orderStepLabel3,
			orderStepLabel4, orderStepLabel5;

	private TextView dialogContentView;
	/**
	 * Null until the first successful load; the pay, rate and delete handlers dereference it, and
	 * their views only become visible after a load has set it.
	 */
	OrderItemBean order;
	/**
	 * Stamp of the latest load request; a LoadOrderTask whose own stamp differs from this value
	 * discards its result.
	 */
	private long requestTime = 0;
	/**
	 * Stamp of the latest delete request, compared against DeleteOrderTask's own stamp in the same
	 * way as requestTime.
	 */
	long deleteRequestTime;
	public static final String TAG = "OrderItemActivity";
	public LoadingDialog2 loadingDialog;
	/**
	 * Order id from the launching intent, appended to the order-info request path.
	 */
	private String itemId;

	private ImageView hiddenImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_item);
		this.itemId = getIntent().getStringExtra("item_id");
		// findViews must run first, because both bindListeners and setupContent dereference the
		// view fields it assigns.
		findViews();
		bindListeners();
		setupContent();
	}

	/**
	 * Resets every row to its label with no value and every step after the first to the inactive
	 * drawables, then starts the first load. Some of these labels are set again in onResult, so
	 * changing one usually means changing both places.
	 */
	private void setupContent() {
		orderStepIcon2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.jiantou_nor));
		orderStepIcon3.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.circle_nor));
		orderStepIcon4.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.jiantou_nor));
		orderStepIcon5.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.circle_nor));
		orderStepIcon6.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.jiantou_nor));
		orderStepIcon7.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.circle_nor));
		orderStepIcon8.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.jiantou_nor));
		orderStepIcon9.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.circle_nor));
		orderStepLabel3.setText("线下服务");
		orderStepLabel4.setText("等待服务");
		orderStepLabel5.setText("完成");
		
		
		// All order actions stay hidden until onResult decides which ones the loaded order allows.
		cancelLayout.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.GONE);
		payButton.setVisibility(View.GONE);
		rateButton.setVisibility(View.GONE);
		orderStateView.setVisibility(View.GONE);
		row2TitleView.setText("保养项");
		priceView.setText("价格： ");
		projectView.setText("项目： ");
		row2ThirdView.setVisibility(View.GONE);
		row1TitleView.setText("车型");
		brandView.setText("品牌： ");
		modelView.setText("款式： ");
		carTypeView.setText("车型：  ");
		row3TitleView.setText("时间/地点");
		timeView.setText("时间： ");
		addressView.setText("地点： ");
		row3ThirdView.setVisibility(View.GONE);
		row4TitleView.setText("联系人");
		contactNameView.setText("姓名： ");
		shopPhoneView.setText("电话： ");
		row4ThirdView.setVisibility(View.GONE);
		invoiceValueView.setText("");
		orderNumberView.setText(" ");
		orderTimeView.setText(" ");
		verifyCodeView.setText(" ");
		invoiceTitleLabel.setText("发票信息");
		orderStateView.setText("付款状态：                  ");
		// The stamp is stored before the task is created so that the task's copy and the field
		// match for this request.
		requestTime = System.currentTimeMillis();
		new LoadOrderTask(this, requestTime).execute();
		showLoading("加载中", null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for the analytics library; the same page name is started here and ended in
		// onPause, so the two calls must stay paired.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before the activity is destroyed, so its window is not
		// left attached to a finished activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	private void bindListeners() {
		
		rateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserSession session = UserSession.getInstance(OrderItemActivity.this);
				// An empty login state or "0" counts as not logged in; any other value opens the
				// review editor.
				if (TextUtils.isEmpty(session.getLoginState())
						|| session.getLoginState().equals("0")) {
					ToastUtil.showToast("您当前未登录，请先登录",
							OrderItemActivity.this);
					Intent intent = new Intent(OrderItemActivity.this,
							LoginActivity1.class);
					// Request code 1025 is handled in onActivityResult by reloading the order
					// after the login screen returns.
					startActivityForResult(intent, 1025);
				} else {
					Intent intent = new Intent(OrderItemActivity.this,
							ReviewEditActivity.class);
					intent.putExtra("order_id", order.id);
					// Request code 1022 marks the review editor; its result codes 1023 and 1024
					// are handled in onActivityResult.
					startActivityForResult(intent, 1022);
				}

			}
		});

		cancelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		deleteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletion is confirmed first; the request is only sent from the dialog's OK
				// button.
				showDeleteDialog();
			}
		});
		
		
		hiddenImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderItemActivity.this,
						PaymentPayActivity.class);
				// The payment screen receives the order number (order_sn) and money_paid, not the
				// internal id used by the review and delete calls.
				if (hasBonus == 1)
					intent.putExtra("is_hasbonus", 1);
				else
					intent.putExtra("is_hasbonus", 0);
				intent.putExtra("orders_total", order.money_paid);
				intent.putExtra("orders_id", order.order_sn);

				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A review result of 1023 closes this screen and reports 1021 to whoever opened it.
		if (requestCode == 1022 && resultCode == 1023) {
			this.setResult(1021);
			finish();
		}

		// A review result of 1024 keeps the screen open and refetches the order so the rate button
		// reflects the new review state.
		if (requestCode == 1022 && resultCode == 1024) {
			reloadOrder();
		}
		if (this != null) {
			UserSession session = UserSession.getInstance(this);
			// A login state of "1" hides the rate button whatever request returned.
			if (session.getLoginState().equals("1")) {
				rateButton.setVisibility(View.GONE);
			}
			// Request 1025 triggers a reload; any other request code returns here, so only 1025
			// reaches the super call below.
			switch (requestCode) {
			case 1025:
				reloadOrder();
				break;

			default:
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void findViews() {
		// This image is hidden at startup and its click handler does nothing.
		hiddenImageView = (ImageView) findViewById(R.id.imageView);
		hiddenImageView.setVisibility(View.GONE);
		
		infoRow1 = findViewById(R.id.item_lay1);
		infoRow2 = findViewById(R.id.item_lay2);
		infoRow3 = findViewById(R.id.item_lay3);
		infoRow4 = findViewById(R.id.item_lay4);
		infoRow5 = findViewById(R.id.item_lay5);

		payButton = (Button) findViewById(R.id.itemorder_button);
		payButton.setText("去支付");

		orderNumberView = (TextView) findViewById(R.id.item_ordernumber);
		orderTimeView = (TextView) findViewById(R.id.item_ordertime);
		orderStateView = (TextView) findViewById(R.id.item_orderstate);

		backLayout = (LinearLayout) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(R.string.myorder);

		// The five info rows share one layout, so the same ids (name, item_textViewOne to Three)
		// are looked up inside each row view to reach that row's own labels.
		row1TitleView = (TextView) infoRow1.findViewById(R.id.name);
		brandView = (TextView) infoRow1.findViewById(R.id.item_textViewOne);
		modelView = (TextView) infoRow1.findViewById(R.id.item_textViewTwo);
		carTypeView = (TextView) infoRow1.findViewById(R.id.item_textViewThree);

		row2TitleView = (TextView) infoRow2.findViewById(R.id.name);
		priceView = (TextView) infoRow2.findViewById(R.id.item_textViewOne);
		projectView = (TextView) infoRow2.findViewById(R.id.item_textViewTwo);
		row2ThirdView = (TextView) infoRow2
				.findViewById(R.id.item_textViewThree);

		row3TitleView = (TextView) infoRow3.findViewById(R.id.name);
		timeView = (TextView) infoRow3.findViewById(R.id.item_textViewOne);
		addressView = (TextView) infoRow3.findViewById(R.id.item_textViewTwo);
		row3ThirdView = (TextView) infoRow3
				.findViewById(R.id.item_textViewThree);

		row4TitleView = (TextView) infoRow4.findViewById(R.id.name);
		contactNameView = (TextView) infoRow4.findViewById(R.id.item_textViewOne);
		shopPhoneView = (TextView) infoRow4.findViewById(R.id.item_textViewTwo);
		row4ThirdView = (TextView) infoRow4
				.findViewById(R.id.item_textViewThree);

		invoiceTitleLabel = (TextView) infoRow5.findViewById(R.id.name);
		invoiceValueView = (TextView) infoRow5.findViewById(R.id.item_textViewOne);
		invoiceExtraView1 = (TextView) infoRow5.findViewById(R.id.item_textViewTwo);
		invoiceExtraView2 = (TextView) infoRow5
				.findViewById(R.id.item_textViewThree);
		deleteLayout = (LinearLayout) findViewById(R.id.item_delete);

		verifyCodeView = (TextView) findViewById(R.id.item_jiaoyimaNum);

		orderStepIcon1 = (ImageView) findViewById(R.id.technological_iv1);
		orderStepIcon2 = (ImageView) findViewById(R.id.technological_iv2);
		orderStepIcon3 = (ImageView) findViewById(R.id.technological_iv3);
		orderStepIcon4 = (ImageView) findViewById(R.id.technological_iv4);
		orderStepIcon5 = (ImageView) findViewById(R.id.technological_iv5);
		orderStepIcon6 = (ImageView) findViewById(R.id.technological_iv6);
		orderStepIcon7 = (ImageView) findViewById(R.id.technological_iv7);
		orderStepIcon8 = (ImageView) findViewById(R.id.technological_iv8);
		orderStepIcon9 = (ImageView) findViewById(R.id.technological_iv9);
		orderStepLabel1 = (TextView) findViewById(R.id.technological_tv1);
		orderStepLabel2 = (TextView) findViewById(R.id.technological_tv2);
		orderStepLabel3 = (TextView) findViewById(R.id.technological_tv3);
		orderStepLabel4 = (TextView) findViewById(R.id.technological_tv4);
		orderStepLabel5 = (TextView) findViewById(R.id.technological_tv5);

		rateButton = (Button) findViewById(R.id.itempingjia_button);
		cancelLayout = (LinearLayout) findViewById(R.id.item_cancle);

	}

	/**
	 * Builds a fresh confirmation dialog on each call and keeps it in deleteDialog so the button
	 * handlers can dismiss it.
	 */
	final void showDeleteDialog() {
		this.deleteDialog = new Dialog(this);
		this.deleteDialog.requestWindowFeature(1);
		this.deleteDialog.setContentView(R.layout.coupon_dialog);

		dialogOkButton = (Button) this.deleteDialog
				.findViewById(R.id.coupon_dialog_ok);
		dialogCancelButton = (Button) this.deleteDialog
				.findViewById(R.id.coupon_dialog_cancle);
		dialogContentView = (TextView) this.deleteDialog
				.findViewById(R.id.coupon_dialog_content);
		dialogContentView.setText("您确认要删除此订单吗？");
		
		dialogOkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stamp is taken before the task starts; a second confirmation replaces it, so
				// only the newest delete result is acted on.
				deleteRequestTime = System.currentTimeMillis();
				new DeleteOrderTask(OrderItemActivity.this, deleteRequestTime)
						.execute();
				showLoading("加载中", null);
				deleteDialog.dismiss();
			}
		});
		dialogCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		this.deleteDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		this.deleteDialog.show();
	}

	/**
	 * Marks progress on a bar of nine icons, in which odd icons are circle steps and even icons
	 * are the arrows between them. Icon 1 is always active, and each later pair lights up
	 * according to pay_status and order_status. The icons are only ever switched to active here;
	 * setupContent is what resets them to inactive.
	 */
	public void updateStepIcons() {
		orderStepIcon1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.circle_che));
		// Lights the second step for pay_status 1 with order_status 2, or for pay_status 3 with
		// order_status 1 to 5. For example, pay_status 3 with order_status 1 activates icons 2 and
		// 3 only.
		if ((Integer.parseInt(order.pay_status) == 1 && Integer
				.parseInt(order.order_status) == 2)
				|| (Integer.parseInt(order.pay_status) == 3 && Integer
						.parseInt(order.order_status) == 1)

				|| (Integer.parseInt(order.pay_status) == 3 && Integer
						.parseInt(order.order_status) == 2)
				|| (Integer.parseInt(order.pay_status) == 3 && Integer
						.parseInt(order.order_status) == 3)
				|| (Integer.parseInt(order.pay_status) == 3 && Integer
						.parseInt(order.order_status) == 4)
				|| (Integer.parseInt(order.pay_status) == 3 && Integer
						.parseInt(order.order_status) == 5)) {
			orderStepIcon2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiantou_che));
			orderStepIcon3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.circle_che));

		}
		// Any order_status from 2 to 5 lights up to icon 5. For example, order_status 4 reaches
		// this block and the next one, so icons 1 to 7 end up active.
		if (Integer.parseInt(order.order_status) == 2
				|| Integer.parseInt(order.order_status) == 3
				|| Integer.parseInt(order.order_status) == 4
				|| Integer.parseInt(order.order_status) == 5) {
			orderStepIcon2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiantou_che));
			orderStepIcon3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.circle_che));
			orderStepIcon4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiantou_che));
			orderStepIcon5.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.circle_che));

		}
		// order_status 4 adds the fourth step, icons 6 and 7.
		if (Integer.parseInt(order.order_status) == 4) {
			orderStepIcon6.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiantou_che));
			orderStepIcon7.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.circle_che));
		}
		// order_status 5 activates all nine icons and relabels the last two steps to service
		// finished and review.
		if (Integer.parseInt(order.order_status) == 5) {
			orderStepIcon6.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiantou_che));
			orderStepIcon7.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.circle_che));
			orderStepIcon8.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiantou_che));
			orderStepIcon9.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.circle_che));
			orderStepLabel4.setText("服务完成");
			orderStepLabel5.setText("评价");

		}
	}

	/**
	 * Reuses a single dialog. The cancel listener is only used when the dialog is first created,
	 * so later calls change the message but keep the original listener. The dialog is made
	 * non-cancelable while loading.
	 */
	public void showLoading(String msg,
			DialogInterface.OnCancelListener onCancelListener) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog2.createDialog(this, msg, false,
					onCancelListener);
		} else {
			loadingDialog.setMessage(msg);
			loadingDialog.setCancelable(false);
		}
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	/**
	 * Makes the dialog cancelable again before cancelling it; showLoading sets it back to
	 * non-cancelable on the next use.
	 */
	public void hideLoading() {
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
			this.loadingDialog.setCancelable(true);
			this.loadingDialog.cancel();
		}
	}

	/**
	 * Same request as the end of setupContent without resetting the labels, so values from the
	 * previous load stay visible until the new result replaces them.
	 */
	public void reloadOrder() {
		requestTime = System.currentTimeMillis();
		new LoadOrderTask(OrderItemActivity.this, requestTime).execute();
		showLoading("加载中", null);
	}

	/**
	 * Fetches the order in runInBackground and applies it to the views in onResult. The result is
	 * an OrderItemBean on success and null on failure.
	 */
	class LoadOrderTask extends BaseAsyncTask<Void, Void, Object> {

		private long requestTime;

		public LoadOrderTask(Context ctx, long requestTime) {
			super(ctx);
			this.requestTime = requestTime;
		}

		@Override
		protected Object runInBackground(Void... arg0) throws Exception {
			// Example: with item_id "123" the request path is "odersInfo?order_id=123".
			String path = "odersInfo?" + "order_id=" + itemId;

			return ApiClient.fetchOrderInfo(path);
		}

		@Override
		protected void onResult(Object result) {
			// A null result is reported whatever its stamp, so a failed older request still hides
			// the loading dialog and shows the failure toast.
			if (OrderItemActivity.this != null && result == null) {
				hideLoading();
				ToastUtil.showToast("订单信息获取失败",
						OrderItemActivity.this);
			}
			// A non-null result is applied only when its stamp equals the activity's latest
			// requestTime.
			if (OrderItemActivity.this != null
					&& result != null) {
				// 只处理最近一次请求的结果
				if (OrderItemActivity.this.requestTime == this.requestTime) {
					try {
						order = (OrderItemBean) result;
						// bonus_id is compared as the string "0", so a null bonus_id throws and
						// ends up in the catch block below.
						if (order.bonus_id.equals("0")) {
							hasBonus = 0;

						} else {
							hasBonus = 1;

						}
								
						// An unpaid order (pay_status 1) shows pay and cancel; later checks in
						// this method may hide them again.
						if (Integer.parseInt(order.pay_status) == 1) {
							payButton.setVisibility(View.VISIBLE);
							cancelLayout.setVisibility(View.VISIBLE);
						} else {
							payButton.setVisibility(View.GONE);
							
						}
						row2TitleView.setText("保养项");
						priceView.setText("价格： " + order.goods_amount + "元");
						projectView.setText("项目： " + order.name);
						row2ThirdView.setVisibility(View.GONE);
						row1TitleView.setText("车型");
						brandView.setText("品牌： " + order.pinpai);
						modelView.setText("款式： " + order.chexi);
						carTypeView.setText("车型： " + order.chexing);
						row3TitleView.setText("时间/地点");
						timeView.setText("时间： " + order.destine_time);
						addressView.setText("地点： " + order.address);
						row3ThirdView.setVisibility(View.GONE);
						row4TitleView.setText("联系人");
						contactNameView.setText("姓名： " + order.shop_name);
						shopPhoneView.setText("电话： " + order.shop_tel);
						row4ThirdView.setVisibility(View.GONE);
						// The invoice row shows only the title; when no invoice is requested, or
						// the title is empty, the whole fifth row is hidden.
						if (Integer.valueOf(order.invoice_status).intValue() == 2)// 需要发票
						{
							if (!TextUtils.isEmpty(order.invoice_title)) {
								invoiceTitleLabel.setText("发票信息");
								invoiceValueView.setText(order.invoice_title);
								invoiceExtraView1.setVisibility(View.GONE);
								invoiceExtraView2.setVisibility(View.GONE);
							} else {
								infoRow5.setVisibility(View.GONE);
							}
						} else {
							infoRow5.setVisibility(View.GONE);
						}
				
						verifyCodeView.setText(order.captcha);
						orderNumberView.setText(order.order_sn);
						orderTimeView.setText(order.create_time);

						// A completed order (order_status 5) hides pay, shows rate only if
						// is_comments is "0", and makes delete available.
						if (Integer.parseInt(order.order_status) == 5) {
							payButton.setVisibility(View.GONE);
							if (order.is_comments.equals("0")) {
								rateButton.setVisibility(View.VISIBLE);
								rateButton.setEnabled(true);
							}
							deleteLayout.setVisibility(View.VISIBLE);
							deleteLayout.setClickable(true);
							deleteLayout.setEnabled(true);
						}
						// Runs after the completed check, so an unpaid order shows pay again even
						// if the block above hid it.
						if (Integer.parseInt(order.pay_status) == 1) {
							cancelLayout.setVisibility(View.VISIBLE);
							payButton.setVisibility(View.VISIBLE);
						}
						// The cancelled check runs last among the visibility rules. For example,
						// pay_status 1 with order_status 6 first shows pay and cancel, and then
						// this block hides both and shows delete.
						if (Integer.parseInt(order.order_status) == 6) {
							orderStateView.setText("订单已取消");
							cancelLayout.setVisibility(View.GONE);
							payButton.setVisibility(View.GONE);
							orderStateView.setVisibility(View.VISIBLE);
							deleteLayout.setVisibility(View.VISIBLE);
							deleteLayout.setClickable(true);
							deleteLayout.setEnabled(true);

						} else {
							orderStateView.setVisibility(View.VISIBLE);
							// pay_status values other than 1, 2 or 3 leave the placeholder text
							// set in setupContent.
							switch (Integer.parseInt(order.pay_status)) {
							case 1:
								orderStateView.setText("付款状态：   未付款");
								break;
							case 2:
								orderStateView.setText("付款状态：   付款中");
								break;
							case 3:
								orderStateView.setText("付款状态：   已付款");
								break;

							default:
								break;
							}
						}
						// Step icons are updated inside the try block, so a non-numeric status
						// there is reported through the same error toast.
						updateStepIcons();
						// A paid order (pay_status 3) never keeps the cancel action, whatever the
						// earlier checks set.
						if (Integer.parseInt(order.pay_status) == 3) {
							cancelLayout.setVisibility(View.GONE);
						}
						hideLoading();
					} catch (Exception e) {
						Logger.log(TAG, e.getMessage());
						hideLoading();
						ToastUtil.showToast("数据错误，请联系示例车服客服",
								OrderItemActivity.this);
					}

				}
			}

		}
	}

	/**
	 * Sends the delete request for the loaded order and, on success, closes this screen with
	 * result code 1020.
	 */
	class DeleteOrderTask extends BaseAsyncTask<Void, Void, Object> {

		private long requestTime;
		private Context context;

		public DeleteOrderTask(Context ctx, long requestTime2) {
			super(ctx);
			this.requestTime = requestTime2;
			this.context = ctx;
		}

		@Override
		protected Object runInBackground(Void... arg0) throws Exception {
			// Reads order.id from the activity. The delete layout only becomes visible after a
			// load has set order, so order is non-null here.
			return ApiClient.deleteOrder(order.id);
		}

		@Override
		protected void onResult(Object result) {
			if (OrderItemActivity.this != null && result == null) {
				hideLoading();
				ToastUtil.showToast("删除订单失败", OrderItemActivity.this);
			}
			// Only the newest delete request's non-null result is processed; a null result was
			// already handled above regardless of its stamp.
			if (deleteRequestTime == requestTime
					&& OrderItemActivity.this != null
					&& result != null) {

				UseCounponBean cancelResultBean = (UseCounponBean) result;
				hideLoading();
				// type 1 is treated as success; any other type shows the failure toast and leaves
				// the screen open.
				if (cancelResultBean.type == 1) {
					if (OrderItemActivity.this != null) {
						ToastUtil.showToast("删除订单成功", OrderItemActivity.this);
					}
					// The caller receives 1020 so it can tell that this order was deleted.
					setResult(1020);
					finish();

				} else {
					if (OrderItemActivity.this != null) {
						ToastUtil.showToast("删除订单失败", OrderItemActivity.this);
					}
				}

			}
		}

	}
}
