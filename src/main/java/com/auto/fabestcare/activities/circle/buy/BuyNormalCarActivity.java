/*
 * Screen for posting a car-wanted request: the user picks a car model, colours, plate-registration
 * region, search status, validity in days and a hide switch, then submits everything in one POST.
 * The chosen car does not come back through onActivityResult; it arrives through one of two
 * broadcast receivers registered in onCreate, and both write the same brand, series and type
 * fields. Colours return through onActivityResult with request code 4. The region list is fetched
 * once over HTTP and, once loaded, backs the address dialog that submit later reads province and
 * city ids from. Popup callbacks and the switch listener fill the remaining flags that submit
 * turns into request parameters.
 */
package com.auto.fabestcare.activities.circle.buy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.CircleCarBrandActivity;
import com.auto.fabestcare.activities.circle.CircleOutColorActivity;
import com.auto.fabestcare.activities.circle.base.BaseBuyActivity;
import com.auto.fabestcare.activities.circle.pop.DayPopupWindow;
import com.auto.fabestcare.activities.circle.pop.StatusPopupWindow;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.bean.SeriesBean;
import com.auto.fabestcare.bean.TypeBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.LicenseAddressDialog;
import com.auto.fabestcare.views.SwitchButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that gathers the car-request fields and posts them; it also acts as the checked-change
 * listener for the hide switch.
 */
public class BuyNormalCarActivity extends BaseBuyActivity implements
		CompoundButton.OnCheckedChangeListener {
	private AsyncHttpClient mAsyncHttpClient;
	private LinearLayout mBack;
	private LinearLayout mSubmit;
	private TextView mTitle;
	private TextView mRightTitle;
	private LinearLayout mCarSelect;
	private TextView mTvCarSelect;
	private LinearLayout mCarColor;
	private TextView mTvCarColor;

	private LinearLayout mAddress;
	private TextView mTvAddress;
	private LinearLayout mFindStatus;
	private TextView mTvFindStatus;
	private LinearLayout mTime;
	private TextView mTvTime;
	private StatusPopupWindow mStatusPopupWindow;
	private DayPopupWindow mDayPopupWindow;
	private SwitchButton mSwitchButton;
	private EditText mNote;

	/**
	 * Brand, series and type chosen in the car picker, all replaced together by either broadcast
	 * receiver; submit needs all three to build brand_id, series_id, type_id and carinfo.
	 */
	private BrandBean mBrandBean;
	private SeriesBean mSeriesBean;
	private TypeBean mTypeBean;

	/**
	 * Region data parsed from the get_region reply; it stays null until that request succeeds, and
	 * the address click uses null as its cue to refetch.
	 */
	private CountryInfo mCountryInfo;

	/**
	 * Address dialog built only after the region data arrives, so it is null before then; submit
	 * reads the selected province and city from it.
	 */
	private LicenseAddressDialog licens_address_dialog;

	private MyBroadCast mMyBroadCast;


	private MyPXBroadCast mMyPXBroadCast;

	/**
	 * Inner and outer colour names set from the colour screen's result and cleared whenever a new
	 * car arrives by broadcast; submit only checks the inner name.
	 */
	private String scolorInName;
	private String scolorOutName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyordinary);
		initViews();
		initTitleBar();
		mMyBroadCast = new MyBroadCast();
		// Listens for the normal car selection sent while the brand picker is open; the receiver
		// is unregistered in onDestroy.
		IntentFilter mFilter = new IntentFilter("com.auto.fabestcare.circle");
		registerAppReceiver(mMyBroadCast, mFilter);

		//用来监听品鉴车数据的广播
		mMyPXBroadCast = new MyPXBroadCast();
		IntentFilter mFilterPx = new IntentFilter("com.auto.fabestcare.circle.PX");
		registerAppReceiver(mMyPXBroadCast, mFilterPx);
		// The popups are created here with callbacks held in field initializers, which run before
		// onCreate, so the callbacks are never null when passed in.
		mAsyncHttpClient = CustomerHttpClient.getInstance();
		mStatusPopupWindow = StatusPopupWindow.getInstance(this, mOnDismiss);
		mDayPopupWindow = DayPopupWindow.getInstance(this, mOnDismissDay);
	}

	/**
	 * From API 33 on, the receiver is registered as not exported, so only broadcasts from this app
	 * reach it; older versions use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void initTitleBar() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.buyreleaseselect));
		mSubmit = (LinearLayout) findViewById(R.id.lin_home);
		mSubmit.setVisibility(View.VISIBLE);
		mSubmit.setOnClickListener(this);
		mRightTitle = (TextView) findViewById(R.id.lin_home_textView);
		mRightTitle.setVisibility(View.VISIBLE);
		mRightTitle.setText("提交");
		findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
	}

	private void initViews() {
		mCarSelect = (LinearLayout) findViewById(R.id.ll_carselect_buyordinary);
		mCarSelect.setOnClickListener(this);
		mTvCarSelect = (TextView) findViewById(R.id.tv_carselect_buyordinary);
		mCarColor = (LinearLayout) findViewById(R.id.ll_carColor_buyordinary);
		mCarColor.setOnClickListener(this);
		mTvCarColor = (TextView) findViewById(R.id.tv_carColor_buyordinary);
		mAddress = (LinearLayout) findViewById(R.id.ll_address_buyordinary);
		mAddress.setOnClickListener(this);
		mTvAddress = (TextView) findViewById(R.id.tv_address_buyordinary);
		mFindStatus = (LinearLayout) findViewById(R.id.ll_findstatus_buyordinary);
		mFindStatus.setOnClickListener(this);
		mTvFindStatus = (TextView) findViewById(R.id.tv_findstatus_buyordinary);
		mTime = (LinearLayout) findViewById(R.id.ll_time_buyordinary);
		mTime.setOnClickListener(this);
		mTvTime = (TextView) findViewById(R.id.tv_time_buyordinary);
		mSwitchButton = (SwitchButton) findViewById(R.id.sb_buyordinary);
		mSwitchButton.setOnCheckedChangeListener(this);
		mNote = (EditText) findViewById(R.id.et_note_buyordinary);
		// Starts loading the region list as soon as the views exist, so the address dialog is
		// usually ready before the user taps the address row.
		getDatas();
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_carselect_buyordinary:
			Intent mIntent = new Intent(this, CircleCarBrandActivity.class);
			mIntent.putExtra("code", "0");
			mIntent.putExtra("fromRelease", true);
			mIntent.putExtra("showPX", true);
			// Request code 0 is not handled in onActivityResult; the picked car comes back through
			// MyBroadCast or MyPXBroadCast instead.
			startActivityForResult(mIntent, 0);
			break;
		case R.id.ll_carColor_buyordinary:
			// Colours depend on the chosen model's colour data, so with no type selected the click
			// opens the car picker instead of the colour screen.
			if (mTypeBean == null) {
				Intent mntent = new Intent(this, CircleCarBrandActivity.class);
				mntent.putExtra("code", "0");
				mntent.putExtra("fromRelease", true);
				mntent.putExtra("showPX", true);
				startActivityForResult(mntent, 0);
				return;
			}
			Intent intent = new Intent(this, CircleOutColorActivity.class);
			intent.putExtra("color", mTypeBean.color);
			// Request code 4 is the only one onActivityResult reads.
			startActivityForResult(intent, 4);
			break;
		case R.id.ll_address_buyordinary:
			// While the region list is not loaded, the click shows a loading toast and fires the
			// request again, so a failed first load can be retried by tapping again.
			if (mCountryInfo == null) {
				ToastUtil.showToast("正在加载城市信息", this);
				getDatas();
			} else {
				licens_address_dialog.showMyDialog(true);
			}
			break;
		case R.id.ll_findstatus_buyordinary:
			// Passes the address and note fields' window tokens to SystemUtils.hint before the
			// popup opens.
			hint();
			mStatusPopupWindow.show(mTitle);
			break;
		case R.id.ll_time_buyordinary:
			hint();
			mDayPopupWindow.show(mTitle);
			break;
		case R.id.lin_back:
			finish();
			break;
		case R.id.lin_home:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取城市信息
	 */
	public void getDatas() {
		// Local client shadowing the field; both come from CustomerHttpClient.getInstance().
		AsyncHttpClient mAsyncHttpClient = CustomerHttpClient.getInstance();
		mAsyncHttpClient.get(this, "http://backend.example/appsnew/get_region",
				new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// On success the parsed regions replace mCountryInfo and a fresh dialog is bound
				// to the address label; failure leaves both as they were.
				mCountryInfo = DataParser.parseCountryInfo(arg2);
				licens_address_dialog = new LicenseAddressDialog(
						BuyNormalCarActivity.this, mTvAddress, mCountryInfo);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
			}
		});
	}

	public void hint() {
		SystemUtils.hint(this, mTvAddress.getWindowToken());
		SystemUtils.hint(this, mNote.getWindowToken());
	}

	/**
	 * Search status chosen in the status popup; it defaults to true, so without a choice submit
	 * sends status 1, and false sends 2.
	 */
	private boolean isX = true;

	private StatusPopupWindow.onDismis mOnDismiss = new StatusPopupWindow.onDismis() {

		@Override
		public void onCheck(boolean isX, String str) {
			BuyNormalCarActivity.this.isX = isX;
			mTvFindStatus.setText(str);
		}
	};

	private DayPopupWindow.onDismis mOnDismissDay = new DayPopupWindow.onDismis() {

		@Override
		public void onCheck(int mP, String str) {
			// Keeps the raw day value for expiry_date while the label gets a day suffix; picking
			// 15 shows the value with that suffix and sends expiry_date 15.
			postionday = str;
			mTvTime.setText(str + "天");
		}
	};

	/**
	 * Validity period sent as expiry_date; 7 is used when the day popup is never touched.
	 */
	private String postionday = "7";

	/**
	 * Mirrors the switch state; submit sends hide 2 when checked and 1 otherwise.
	 */
	private boolean isCheck = false;

	/**
	 * 提交
	 */
	@SuppressWarnings("deprecation")
	private void submit() {
		// Checks run in order and stop at the first failure: car type, then inner colour, then
		// whether the address label still shows the unselected placeholder.
		if (mTypeBean == null) {
			ToastUtil.showToast("请选择车型", this);
			return;
		}
		if (TextUtils.isEmpty(scolorInName)) {
			ToastUtil.showToast("请选择颜色", this);
			return;
		}
		if ("请选择".equals(mTvAddress.getText().toString())) {
			ToastUtil.showToast("请选择上牌地址", this);
			return;
		}
		showDialogFalse();

		RequestParams mRequestParams = new RequestParams();
		mRequestParams.add("rel_type", "findCars");
		mRequestParams.add("is_deposit", "0");
		mRequestParams.add("user_name", UserUtil.getUserUtil(this).getPhone());
		mRequestParams.add("brand_id", mBrandBean.id);
		mRequestParams.add("series_id", mSeriesBean.id);
		// A type id of -1 leaves type_id out of the request, while the type name still goes into
		// carinfo.
		if (!"-1".equals(mTypeBean.id)) {
			mRequestParams.add("type_id", mTypeBean.id);
		}
		// Names joined with plus signs; brand A, series B and type C give A+B+C.
		mRequestParams.add("carinfo", mBrandBean.name + "+" + mSeriesBean.name
				+ "+" + mTypeBean.name);
		mRequestParams.add("colour", scolorOutName);
		mRequestParams.add("inner_colour", scolorInName);
		mRequestParams.add("price", mTypeBean.market_price);
		mRequestParams.add("province",
				licens_address_dialog.getmProvinceModel().id);
		mRequestParams.add("city", licens_address_dialog.getmCityModel().id);
		// Readable region text built as province-city, alongside the numeric ids sent as province
		// and city.
		mRequestParams.add("addr_str",
				licens_address_dialog.getmProvinceModel().name + "-"
						+ licens_address_dialog.getmCityModel().name);
		if (isX) {
			mRequestParams.add("status", "1");
		} else {
			mRequestParams.add("status", "2");
		}
		if (isCheck) {
			mRequestParams.add("hide", "2");
		} else {
			mRequestParams.add("hide", "1");
		}
		mRequestParams.add("expiry_date", postionday);
		mRequestParams.add("notes", mNote.getText().toString());
		// Sends is_px only when the isPXJKC flag is set; otherwise the parameter is omitted.
		if (isPXJKC) {
			mRequestParams.add("is_px", "1");
		}

		mAsyncHttpClient.post(this, "http://backend.example/c_resource/carsRelease",
				mRequestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// The progress dialog is dismissed before parsing, so it closes even when the
				// reply is not valid JSON. In that case the failure toast is shown.
				cancleDialog();
				try {
					JSONObject jsonObject = new JSONObject(arg2);
					// optInt yields 0 when code is missing or not numeric, so only an explicit 1
					// counts as success.
					int status  = jsonObject.optInt("code");
					if (status == 1) {
						ToastUtil.showToast("发布成功", BuyNormalCarActivity.this);
						// Tells listeners of this action to refresh their car list before this
						// screen closes.
						Intent intent = new Intent("refresh_carList_from_DetailsActivity_delete");
						sendBroadcast(intent);
						finish();
					} else {
						ToastUtil.showToast("发布失败,请重试", BuyNormalCarActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("发布失败,请重试", BuyNormalCarActivity.this);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("数据请求失败，请重试", BuyNormalCarActivity.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed colour result is applied; a cancelled colour screen keeps the earlier
		// colours.
		if (4 == requestCode && RESULT_OK == resultCode && data != null) {
			scolorInName = data.getStringExtra("inscolorname");
			scolorOutName = data.getStringExtra("outscolorname");
			// The label shows outer colour first, then inner, separated by a slash.
			mTvCarColor.setText(scolorOutName + "/" + scolorInName);
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers are registered unconditionally in onCreate, so both are unregistered here
		// before the base teardown.
		unregisterReceiver(mMyBroadCast);
		unregisterReceiver(mMyPXBroadCast);
		super.onDestroy();
	}

	public class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.auto.fabestcare.circle".equals(intent.getAction())) {

				// All three fields are overwritten even when an extra is missing, so a partial
				// broadcast can leave mTypeBean null and submit will then ask for a car type
				// again.
				mBrandBean = intent.getParcelableExtra("brand");
				mSeriesBean = intent.getParcelableExtra("series");
				mTypeBean = intent.getParcelableExtra("type");

				if (null != mBrandBean && null != mSeriesBean
						&& null != mTypeBean) {
					mTvCarSelect.setText(mBrandBean.name + "-"
							+ mSeriesBean.name + "-" + mTypeBean.name);
					// A new model makes earlier colours invalid, so both names are cleared and the
					// label reset, which forces a new colour choice before submit passes.
					scolorOutName = "";
					scolorInName = "";
					mTvCarColor.setText("");
					mTvCarColor.setHint("请选择");
				}
			}
		}
	}

	//品鉴车接受广播
	public class MyPXBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Same handling as MyBroadCast, but for the PX selection action; either receiver can
			// supply the car that submit uses.
			if ("com.auto.fabestcare.circle.PX".equals(intent.getAction())) {

				mBrandBean = intent.getParcelableExtra("brand");
				mSeriesBean = intent.getParcelableExtra("series");
				mTypeBean = intent.getParcelableExtra("type");

				if (null != mBrandBean && null != mSeriesBean
						&& null != mTypeBean) {
					mTvCarSelect.setText(mBrandBean.name + "-"
							+ mSeriesBean.name + "-" + mTypeBean.name);
					scolorOutName = "";
					scolorInName = "";
					mTvCarColor.setText("");
					mTvCarColor.setHint("请选择");
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only stores the state; the value is read when submit builds the hide parameter.
		isCheck = isChecked;
	}
}
