/*
 * Shows one car-wanted listing that the server returns, and lets the viewer act on it according to
 * their relation to it. onCreate finds the views, registers a refresh receiver and calls getDatas.
 * getDatas posts the listing id and the user's phone, and parseData turns a code-1 reply into the
 * shared bean field. bindDatas then fills the views and calls initButtomButton, which chooses the
 * action buttons by comparing the bean's owner with the logged-in phone. Click handlers, dialogs
 * and follow-up posts read that same bean, so most of them do nothing until a load has succeeded.
 */
package com.auto.fabestcare.activities.circle.buy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.BuyOrSellPayActivity;
import com.auto.fabestcare.activities.circle.authentication.ShopAuthenticationActivity;
import com.auto.fabestcare.activities.circle.pop.DayPopupWindow;
import com.auto.fabestcare.bean.ResBuyCarBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends BaseActivity {

	private LinearLayout mBack;
	private TextView mTitle, mNumber;
	private ImageView share_im;
	private TextView none_tv;
	private RoundedImageView img_header;
	private TextView mName, mCarBanrd, mCarType, mOutColor, mInColor, mETime,
			mGPrice, mPriceInfo, mStatus, mLicense, mNote, mBtOne, mBtTwo,
			mBtThree, mAddress;
	private LinearLayout mLinPriceInfo, update_time;
	/**
	 * Stays null until parseData gets a code-1 reply; share, price-info, call and buy clicks check
	 * for null before using it.
	 */
	private ResBuyCarBean bean;
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * Resolved once in onCreate; bindDatas uses orange when some offers passed review and black
	 * when none did.
	 */
	private int orange, black;
	private TextView car_status;
	private ImageView auth_im, paied_tag;
	private DayPopupWindow mDayPopupWindow;
	/**
	 * The popup reports the chosen day through this callback; only the string argument is used,
	 * and it is sent straight to updateTime as the new expiry value.
	 */
	private DayPopupWindow.onDismis mOnDismissDay = new DayPopupWindow.onDismis() {

		@Override
		public void onCheck(int isX, String y) {
			updateTime(y);
		}
	};
	private RefreshReceiver receiver = new RefreshReceiver();
	/**
	 * Read from the launching intent; initButtomButton uses it to hide the third button for a
	 * viewer who has already quoted.
	 */
	private boolean from_bj = false;

	/**
	 * Posts a new expiry date for the loaded order, so bean must be non-null; the popup that leads
	 * here is only reachable after the update_time row is shown by initButtomButton. On code 1 the
	 * server's returned content replaces the displayed end time rather than the value that was
	 * sent.
	 */
	public void updateTime(String postionday) {
		showDialog();
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.add("list_type", "buyCars");
		mRequestParams.add("order_id", bean.id);
		mRequestParams.add("expiry_date", postionday);
		mAsyncHttpClient.post(this,
				"http://shop.service.example/c_resource/upOrders",
				mRequestParams, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						cancleDialog();
						try {
							JSONObject object = new JSONObject(responseString);
							if (object.optInt("code") == 1) {
								String content = object.optString("content");
								mETime.setText(content);
								ToastUtil.showToast("修改成功", DetailsActivity.this);
							} else {
								ToastUtil.showToast("修改失败，请重试",
										DetailsActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						cancleDialog();
						ToastUtil.showToast("请求失败，请重试",
								DetailsActivity.this);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, like the colour lookups that follow.
		initShare();
		orange = getResources().getColor(R.color.orange);
		black = getResources().getColor(R.color.text_tag_color);
		from_bj = getIntent().getBooleanExtra("from_bj", false);
		setContentView(R.layout.activity_buynormaldetails);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_after_delete_baojia");
		// Paired with unregisterReceiver in onDestroy; each matching broadcast reloads the listing
		// through getDatas.
		registerReceiver(receiver, filter);
		mDayPopupWindow = DayPopupWindow.getInstance(this, mOnDismissDay);
		initTitleBar();
		initViews();
		// Must be assigned before getDatas, which posts through this client at once; views are
		// found first because parseData writes to them when the reply arrives.
		mAsyncHttpClient = CustomerHttpClient.getInstance();
		getDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Loads the listing whose id came in the intent extra "id", sending the current user's phone
	 * as user_name. On failure the dialog is only dismissed, so the views keep their layout
	 * defaults and bean keeps its previous value.
	 */
	private void getDatas() {
		showDialog();
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.add("rel_type", "findCars");
		mRequestParams.add("rel_id", getIntent().getStringExtra("id"));
		mRequestParams.add("user_name", UserUtil.getUserUtil(this).getPhone());
		mAsyncHttpClient.post(
				this,
				"http://shop.service.example/c_resource/carsReleaseDetails",
				mRequestParams, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						cancleDialog();
						parseData(responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						cancleDialog();
					}
				});
	}

	/**
	 * Builds a fresh bean from the "shop" and "rel" objects of a code-1 reply and binds it; any
	 * other code hides the share icon and shows the empty-state text instead.
	 */
	protected void parseData(String dataString) {
		try {
			JSONObject o = new JSONObject(dataString);
			int code = o.optInt("code");
			if (code == 1) {
				bean = new ResBuyCarBean();
				JSONObject content = o.optJSONObject("content");
				JSONObject shop = content.optJSONObject("shop");
				bean.shop_name = shop.optString("shop_name");
				bean.name = shop.optString("staff_name");
				bean.phone = shop.optString("staff_tel");
				bean.type = shop.optString("type");
				bean.face_url = shop.optString("face_url");
				JSONObject rel = content.optJSONObject("rel");
				bean.user_name = rel.optString("user_name");
				bean.id = rel.optString("id");
				bean.buy_sn = rel.optString("buy_sn");
				bean.market_price = rel.optString("price");
				bean.status = rel.optString("status");
				bean.over_time = rel.optString("over_time");
				bean.addr_str = rel.optString("addr_str");
				bean.notes = rel.optString("notes");
				bean.codes = rel.optString("codes");
				bean.car_color_name = rel.optString("colour");
				bean.inner_colour = rel.optString("inner_colour");
				bean.is_deposit = rel.optString("is_deposit");
				bean.pay_status = rel.optString("pay_status");
				bean.appoint_money = rel.optString("appoint_money");
				// The car info is a '+'-joined string; "A+B+C" gives brand A, series B and model
				// C, while "A" alone gives empty series and model strings.
				String[] strs = rel.optString("carinfo").split("\\+");
				bean.brandname = strs[0];
				bean.seriesname = strs.length > 1 ? strs[1] : "";
				bean.carname = strs.length > 2 ? strs[2] : "";
				bean.counts = rel.optString("count");
				bean.pass_counts = rel.optString("pass_count");
				bean.hide = rel.optString("hide");
				// have is kept as an int: 0 means the viewer has not quoted yet, and
				// onActivityResult sets it to 1 after a successful quote.
				bean.have = rel.optInt("have");
				bindDatas();
			} else {
				share_im.setVisibility(View.GONE);
				none_tv.setVisibility(View.VISIBLE);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills every view from bean and then rebuilds the buttons; onActivityResult calls it again
	 * after a deposit payment so the tag and buttons follow the new pay_status.
	 */
	@SuppressLint("ResourceAsColor")
	public void bindDatas() {
		mName.setText(bean.name);
		mAddress.setText(bean.shop_name);
		ImageLoader.getInstance().displayImage(
				"http://img.service.example/Uploads/" + bean.face_url,
				img_header, options, null);
		// Only shop types "1", "2" and "3" get the auth icon; any other value hides it.
		if ("1".equals(bean.type) || "2".equals(bean.type)
				|| "3".equals(bean.type)) {
			auth_im.setBackgroundResource(R.drawable.auth_icon);
		} else {
			auth_im.setVisibility(View.GONE);
		}
		mNumber.setText(bean.buy_sn);
		mCarBanrd.setText(bean.brandname + " "
				+ findStr(bean.seriesname, bean.brandname));
		mCarType.setText(findStr(bean.carname, bean.seriesname));
		mOutColor.setText("外观：" + bean.car_color_name);
		mInColor.setText("内饰：" + bean.inner_colour);
		// Only status values "1" and "2" set a label; any other value leaves whatever car_status
		// already shows.
		if ("1".equals(bean.status)) {
			car_status.setText("现货");
		} else if ("2".equals(bean.status)) {
			car_status.setText("期货");
		}

		mETime.setText(bean.over_time);
		mGPrice.setText(bean.market_price + "万元");
		mLicense.setText(bean.addr_str);
		if ("0".equals(bean.pass_counts)) {
			mPriceInfo.setTextColor(black);
			mPriceInfo.setText("暂无通过审核的报价");
		} else {
			mPriceInfo.setTextColor(orange);
			mPriceInfo.setText("已有" + bean.pass_counts + "人报价通过审核");
		}
		// Also checks the literal text "null", which is what the JSON optString returns for a JSON
		// null value.
		if ("null".equals(bean.notes) || bean.notes.isEmpty()) {
			mNote.setText("暂无备注");
		} else {
			mNote.setText(bean.notes);
		}
		
		// The paid tag is visible only for a deposit listing whose payment status is "1"; every
		// other combination hides it.
		if (bean.is_deposit.equals("1") && bean.pay_status.equals("0")){
			paied_tag.setVisibility(View.GONE);
		}else if(bean.is_deposit.equals("1") && bean.pay_status.equals("1")){
			paied_tag.setVisibility(View.VISIBLE);
		}else {
			paied_tag.setVisibility(View.GONE);
		}

		initButtomButton();

	}

	// 去掉 main 中与 sub 相同的部分
	public String findStr(String main, String sub) {
		String result = "";
		// Pattern.quote makes characters such as '+' or '(' in the name match literally instead of
		// as regex syntax.
		Pattern pattern = Pattern.compile(Pattern.quote(sub));
		Matcher matcher = pattern.matcher(main);
		if (matcher.find()) {
			result = matcher.replaceAll("").trim();
		} else {
			result = main;
		}
		return result;
	}

	private void initTitleBar() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.buybiddingdedils));
		share_im = (ImageView) findViewById(R.id.share_im);
		share_im.setVisibility(View.VISIBLE);
		share_im.setOnClickListener(this);
	}

	/**
	 * Only looks up views; texts are filled later by bindDatas, and all click listeners route to
	 * mOnClick.
	 */
	private void initViews() {
		none_tv = (TextView) findViewById(R.id.none_tv);
		img_header = (RoundedImageView) findViewById(R.id.img_header);
		mName = (TextView) findViewById(R.id.tv_name_noramldetails);
		auth_im = (ImageView) findViewById(R.id.auth_im);
		paied_tag = (ImageView) findViewById(R.id.paied_tag);
		mAddress = (TextView) findViewById(R.id.tv_address_noramldetails);
		mCarBanrd = (TextView) findViewById(R.id.tv_carbanrd_noramldetails);
		mCarType = (TextView) findViewById(R.id.tv_cartype_noramldetails);
		mOutColor = (TextView) findViewById(R.id.tv_outcolor_noramldetails);
		mInColor = (TextView) findViewById(R.id.tv_incolor_noramldetails);
		mETime = (TextView) findViewById(R.id.tv_etime_noramldetails);
		mGPrice = (TextView) findViewById(R.id.tv_gpirce_noramldetails);
		mPriceInfo = (TextView) findViewById(R.id.tv_pirceinfo_noramldetails);
		mStatus = (TextView) findViewById(R.id.tv_status_noramldetails);
		mLicense = (TextView) findViewById(R.id.tv_license_noramldetails);
		mNote = (TextView) findViewById(R.id.tv_note_noramldetails);

		mBtOne = (TextView) findViewById(R.id.tv_one_noramldetails);// 好快保客服电话
		mBtOne.setOnClickListener(this);
		mBtTwo = (TextView) findViewById(R.id.tv_two_noramldetails);// 拨打买家电话，删除，申请退款
		mBtTwo.setOnClickListener(this);
		mBtThree = (TextView) findViewById(R.id.tv_three_noramldetails);// 支付订金
		mBtThree.setOnClickListener(this);
		mLinPriceInfo = (LinearLayout) findViewById(R.id.lin_pirceinfo_noramldetails);
		update_time = (LinearLayout) findViewById(R.id.update_time);
		mLinPriceInfo.setOnClickListener(this);
		update_time.setOnClickListener(this);

		mNumber = (TextView) findViewById(R.id.tv_number_noramldetails);
		car_status = (TextView) findViewById(R.id.car_status);

	}

	/**
	 * Central click dispatcher for this screen, including the "cancle" and "call" ids that belong
	 * to the inherited infor_dialog.
	 */
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			infor_dialog.cancel();
			break;
		case R.id.update_time:
			// The popup is anchored to the title view; the chosen day comes back through
			// mOnDismissDay.
			mDayPopupWindow.show(mTitle);
			break;
		case R.id.lin_pirceinfo_noramldetails:// 报价列表
			onClickPriceInfo();
			break;
		case R.id.tv_one_noramldetails: // 客服电话
			onClickCallFabest();
			break;
		case R.id.tv_two_noramldetails:// 买卖家，买家电话，删除，申请退款
			onClickCall();
			break;
		case R.id.tv_three_noramldetails:// 购买，支付定金
			onClickBuyOrEdit();
			break;
		case R.id.call:// 认证
			// Opens shop authentication, then finishes this screen and closes the dialog.
			Intent intent3 = new Intent(this, ShopAuthenticationActivity.class);
			startActivity(intent3);
			finishNoAnim();
			infor_dialog.cancel();
			break;
		case R.id.lin_back:
			ToastUtil.cancleToast();
			finish();
			break;
		case R.id.share_im:
			// Sharing needs the loaded car names, so it is skipped until bean is set.
			if (bean != null) {
				setShareContent(
						"急寻" + bean.carname + "，有车速来接单",
						bean.brandname + " "
								+ findStr(bean.seriesname, bean.brandname) + "/"
								+ bean.car_color_name);
				mController.openShare(this, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Three cases: the owner of an unpaid deposit listing is sent to payment under request code
	 * 11; users of type "1" or "6" get a toast pointing them elsewhere to quote; everyone else is
	 * told only certain users may quote.
	 */
	private void onClickBuyOrEdit() {
		if (bean != null) {
			//定金支付逻辑
			if (bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())  && bean.is_deposit.equals("1") && bean.pay_status.equals("0")){
				Intent intent = new Intent(this, BuyOrSellPayActivity.class);
				intent.putExtra("order_sn", bean.buy_sn);
				intent.putExtra("appoint_money", bean.appoint_money);
				intent.putExtra("order_name", "订金");
				intent.putExtra("order_info", "发布订金寻车信息的订金");
				startActivityForResult(intent, 11);
			} else if ("1".equals(UserUtil.getUserUtil(this).getResUserType())||"6".equals(UserUtil.getUserUtil(this).getResUserType())) {
				ToastUtil.showToast("请前往“好快保精选”小程序进行报价", this);
			} else {
				ToastUtil.showToast("只有4S相关用户可以进行报价", this);
			}
		}
	}

	/**
	 * Opens the offer list under request code 9 only when pass_counts is not "0".
	 */
	private void onClickPriceInfo() {
		if (bean != null) {
			if ("0".equals(bean.pass_counts)) {
				ToastUtil.showToast("暂无通过审核的报价", this);
			} else {
				Intent intent2 = new Intent(this,
						BuyNormalOfferDeltailsActivity.class);
				intent2.putExtra("id", bean.id);
				intent2.putExtra("is_deposit", bean.is_deposit);
				startActivityForResult(intent2, 9);
			}
		}
	}

	/**
	 * For the owner, the second button refunds a paid deposit listing (dialog tag 1) and otherwise
	 * deletes it (tag 2). For other viewers it dials the buyer only after they have quoted (have
	 * != 0) and only when hide is not "2".
	 */
	private void onClickCall() {
		if (bean == null) {
			ToastUtil.cancleToast();
		} else {
			// 用户自己的寻车信息
			if (bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())) {
				//是自己的定金订单，可申请退款
				if (bean.is_deposit.equals("1") && bean.pay_status.equals("1"))
					showDeleteDialog(1);
				else
					showDeleteDialog(2);
			} else {
				// 用户已报价，可拨打买家电话
				if (bean.have == 0) {
					ToastUtil.showToast("报价后才可以联系买家", this);
				} else {
					if ("2".equals(bean.hide)) {
						ToastUtil.showToast("买家隐藏了联系方式，可以通过客服联系",
								this);
					} else {
						call("您是否要拨打买家电话:", bean.phone);
					}
				}
			}
		}
	}

	/**
	 * Requests a refund by the listing's buy_sn with type "3"; the result is only shown as a toast
	 * and the screen is not reloaded.
	 */
	private void refundOrder() {
		final AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("sn", bean.buy_sn);
		params.put("username", UserUtil.getUserUtil(this).getPhone());
		params.put("type", "3");
		client.post("http://shop.service.example/c_trader/refund_order", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject object = new JSONObject(responseString);
							if (object.optInt("code") == 1) {
								ToastUtil.showToast("退款申请成功，请耐心等待处理", DetailsActivity.this);
							} else {
								ToastUtil.showToast("退款申请失败，请重试", DetailsActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						ToastUtil.showToast("数据请求失败，请重试", DetailsActivity.this);
					}

				});
	}

	private void onClickCallFabest() {
		if (bean != null) {
			ToastUtil.cancleToast();
			// Needs a loaded bean even though the number is fixed, so the button does nothing
			// before the first successful load.
			call("您是否要拨打好快保客服电话:", "400-000-0000");
		}
	}

	@SuppressLint("NewApi")
	public void showDeleteDialog(final int tag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		String msg = null;
		if (tag == 1) {
			msg = "你确定要申请退款么？";
		} else {
			msg = "您确定要删除该条买车信息么？";
		}
		builder.setMessage(msg)
				.setCancelable(true)
				.setTitle("提示")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									final DialogInterface mydialog, int id) {
								if (tag == 1) {
									refundOrder();
								} else {
									deleteOrder();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.create();
		builder.show();
	}

	/**
	 * Deletes the listing by bean.id. On code 1 it broadcasts
	 * "refresh_carList_from_DetailsActivity_delete" before finishing, so a listener can refresh
	 * its list.
	 */
	public void deleteOrder() {
		final AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("list_type", "buyCars");
		params.put("order_id", bean.id);
		client.post("http://shop.service.example/c_resource/delOrders", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject obj = new JSONObject(responseString);
							int code = obj.optInt("code");
							if (code == 1) {
								ToastUtil.showToast("买车信息已删除",
										DetailsActivity.this);
								Intent intent = new Intent("refresh_carList_from_DetailsActivity_delete");
								sendBroadcast(intent);
								finish();
							} else {
								ToastUtil.showToast("买车信息删除失败，请重试",
										DetailsActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						ToastUtil.showToast("数据请求失败，请重试",
								DetailsActivity.this);
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 marks the viewer as having quoted and rebuilds only the buttons.
		if (10 == requestCode && RESULT_OK == resultCode) {
			bean.have = 1;
			initButtomButton();
		} else if (11 == requestCode && RESULT_OK == resultCode) {//支付定金
			mBtThree.setVisibility(View.GONE);
			bean.pay_status = "1";
			bindDatas();
		}
	}

	/**
	 * Sets the action buttons for the current bean. The owner gets delete or refund on the second
	 * button, a pay-deposit third button only while the deposit is unpaid, and the expiry-edit row
	 * only when there are no offers. A non-owner who has quoted gets a contact-buyer second
	 * button; one who has not keeps the layout defaults.
	 */
	public void initButtomButton() {
		if (bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())) {// 是自己的订单
			//是定金订单而且已支付，可以申请退款
			if (bean.is_deposit.equals("1") && bean.pay_status.equals("1"))
				mBtTwo.setText("申请退款");
			else
				mBtTwo.setText("删除");
			if (bean.is_deposit.equals("1") && bean.pay_status.equals("0")){
				mBtThree.setVisibility(View.VISIBLE);
				mBtThree.setText("支付订金");
			}else
				mBtThree.setVisibility(View.GONE);
			//无报价时可以修改报价截止时间
			if ("0".equals(bean.counts)) {
				if ("1".equals(bean.is_deposit) && "0".equals(bean.codes)) {
					update_time.setVisibility(View.VISIBLE);
				}else if ("0".equals(bean.is_deposit))  {
					update_time.setVisibility(View.VISIBLE);
				}else{
					update_time.setVisibility(View.GONE);
				}
			} else {
				update_time.setVisibility(View.GONE);

			}
			
		} else {
			if (bean.have != 0) {// 已经报价
				mBtTwo.setVisibility(View.VISIBLE);
				mBtTwo.setText("联系买家");
				if (from_bj) {// 从报价详情进来的，直接隐藏
					mBtThree.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Refetches the listing when an offer is deleted elsewhere, so counts and buttons stay current
	 * while this screen is open.
	 */
	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refresh_after_delete_baojia".equals(intent.getAction())) {
				getDatas();
			}
		}
	}
}
