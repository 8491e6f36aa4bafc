/*
 * Collects a price offer against an existing order and posts it as a multipart form with attached
 * photos. onCreate reads the market price and order id from the launching intent. Two toggle pairs
 * then pick markup or discount, and amount or percentage points. ExpectActivity (request 10)
 * returns the adjustment, which getFinalPrice or getFinalCount turns into the shown final price
 * and ok_price. Photos arrive through the camera (request 3023) or the gallery (3022, then preview
 * request 3), are rescaled by doResultPicture and kept in mFilePath, a list the grid adapter
 * shares; submit validates the form, sends it and, on a response code of 1, clears the cache,
 * returns RESULT_OK and closes.
 */
package com.auto.fabestcare.activities.circle.buy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.circle.adapter.PictureAdapter;
import com.auto.fabestcare.util.APPUtil;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ImagePathGetUtil;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyNormalOfferActivity extends BaseActivity {

	/**
	 * Market price in units of ten thousand yuan, as a decimal string from the intent. Every
	 * final-price calculation parses it, so it must be numeric before the toggles or
	 * ExpectActivity results are used.
	 */
	private String market_price;
	private LinearLayout mBack, mRelease, mUp, mDiscounut, mLLCutPrice;
	private TextView mRightTitle, mTitle, mCutPrice, mUpLeft, mUpRight,
			mDiscounutLeft, mDiscounutRight, mDiscount, mTextViewCutPrice;
	private EditText mTvExpirydate;
	private EditText mNote;
	private MyGridView mGridView;
	private Dialog selectDialog, mDeleteDialog, district_dialog;
	private Button delete;
	private PictureAdapter mPictureAdapter;
	/**
	 * isUpLeft true means markup (加价) and false means discount (优惠). isDiscounutLeft true means an
	 * amount in yuan and false means percentage points. The defaults give a discount by amount.
	 */
	private boolean isUpLeft = false, isDiscounutLeft = true;
	private String temporary_image = "dg_temporary.png";
	/**
	 * Paths of the rescaled photos. The same list instance is handed to PictureAdapter, so
	 * replacing the list needs a new adapter, as onRestoreInstanceState does.
	 */
	private List<String> mFilePath = new ArrayList<String>();
	/**
	 * Counter prefixed to temporary camera file names so each capture gets a new file. It is saved
	 * and restored with the instance state.
	 */
	private int i = 0;
	String picturePath;
	/**
	 * Final price last computed by getFinalPrice or getFinalCount, sent as final_price. It stays
	 * empty until one of them computes a value.
	 */
	public String ok_price = "";
	/**
	 * Adjustment strings returned by ExpectActivity: the yuan amount and the percentage points.
	 * Both are kept so switching modes can show either again.
	 */
	private String mStringCutOrAddPrice, mStringCutOrAddCount;
	private TextView final_price;
	private LinearLayout ll_carRes_address;
	private TextView tv_carRes_address;
	private String order_id;
	private AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyoffer);
		// The "id" extra names the order being offered on and is sent as buy_id.
		market_price = getIntent().getStringExtra("market_price");
		order_id = getIntent().getStringExtra("id");
		initViews();
		// Shared client from CustomerHttpClient, used by submit.
		client = CustomerHttpClient.getInstance();
	}

	@SuppressLint("CutPasteId")
	private void initViews() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);

		mRelease = (LinearLayout) findViewById(R.id.lin_home);
		mRelease.setVisibility(View.VISIBLE);
		mRelease.setOnClickListener(this);

		mRightTitle = (TextView) findViewById(R.id.lin_home_textView);
		mRightTitle.setVisibility(View.VISIBLE);
		mRightTitle.setText("提交");

		findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);

		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText("报价");

		mCutPrice = (TextView) findViewById(R.id.et_cutprice_releasesell);
		mUp = (LinearLayout) findViewById(R.id.ll_up_releasesell);
		mUpLeft = (TextView) findViewById(R.id.tv_upleft_releasesell);
		mUpLeft.setOnClickListener(this);
		mUpRight = (TextView) findViewById(R.id.tv_upright_releasesell);
		mUpRight.setOnClickListener(this);
		mDiscounut = (LinearLayout) findViewById(R.id.ll_discounut_releasesell);
		mDiscounutLeft = (TextView) findViewById(R.id.tv_discounutleft_releasesell);
		mDiscounutLeft.setOnClickListener(this);
		mDiscounutRight = (TextView) findViewById(R.id.tv_discounutright_releasesell);
		mDiscounutRight.setOnClickListener(this);
		mDiscount = (TextView) findViewById(R.id.tv_discounut_releasesell);
		mTextViewCutPrice = (TextView) findViewById(R.id.tv_cutprice_releasesell);
		mTvExpirydate = (EditText) findViewById(R.id.tv_expirydate_releasesell);
		mNote = (EditText) findViewById(R.id.et_note_releasesell);
		mGridView = (MyGridView) findViewById(R.id.gv_sellrelease);
		mPictureAdapter = new PictureAdapter(mFilePath, this);
		mGridView.setAdapter(mPictureAdapter);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mGridView.setLayoutAnimation(getAnimationController());
		mLLCutPrice = (LinearLayout) findViewById(R.id.lin_cutprice_releasesell);
		mLLCutPrice.setOnClickListener(this);
		ll_carRes_address = (LinearLayout) findViewById(R.id.ll_carRes_address);
		tv_carRes_address = (TextView) findViewById(R.id.tv_carRes_address);
		final_price = (TextView) findViewById(R.id.final_price);
		ll_carRes_address.setOnClickListener(this);

		// Before any adjustment the final price shown is the market price itself.
		final_price.setText(market_price + "万元");
	}

	/**
	 * Dispatches clicks by view id. The dialog buttons and district rows arrive here too, because
	 * their listeners are set to this activity when each dialog is built.
	 */
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_carRes_address:
			showDistrictDialog();
			break;
		case R.id.tv_upleft_releasesell:
			isUpLeft = true;
			setUp();
			break;
		case R.id.tv_upright_releasesell:
			isUpLeft = false;
			setUp();
			break;
		case R.id.tv_discounutleft_releasesell:
			isDiscounutLeft = true;
			setDiscounut();
			break;
		case R.id.tv_discounutright_releasesell:
			isDiscounutLeft = false;
			setDiscounut();
			break;
		case R.id.lin_cutprice_releasesell:
			onClickCutPrice();
			break;
		case R.id.dialog_delete:
			// The delete button's tag holds the grid position that showDeleteDialog stored just
			// before showing the dialog. An out-of-range index is swallowed by the empty catch, so
			// the dialog still closes and the grid refreshes.
			int postion = (Integer) v.getTag();
			try {
				mFilePath.remove(postion);
			} catch (Exception e) {
			}
			mDeleteDialog.cancel();
			mPictureAdapter.notifyDataSetChanged();
			break;

		case R.id.dialog_cancle_check:
			mDeleteDialog.cancel();
			break;

		case R.id.district_d:
			// The district choice is written straight into the label, which submit later reads and
			// requires to be non-empty.
			tv_carRes_address.setText("东区");
			district_dialog.cancel();
			break;

		case R.id.district_x:
			tv_carRes_address.setText("西区");
			district_dialog.cancel();
			break;

		case R.id.district_n:
			tv_carRes_address.setText("南区");
			district_dialog.cancel();
			break;

		case R.id.district_b:
			tv_carRes_address.setText("北区");
			district_dialog.cancel();
			break;

		case R.id.dialog_camera:
			// cheakPermission receives 2 for the camera button and 1 for the gallery button; the
			// picked image comes back through onActivityResult.
			cheakPermission(2);
			selectDialog.cancel();
			break;
		case R.id.dialog_gallery:
			cheakPermission(1);
			selectDialog.cancel();
			break;
		case R.id.dialog_cancle:
			selectDialog.cancel();
			break;
		case R.id.lin_back:
			finish();
			break;
		case R.id.lin_home:
			submit();
			break;
		}
	}

	/**
	 * Builds a fresh bottom-anchored dialog on every call, unlike the cached photo dialogs, and
	 * stretches it to the full display width. Each of the four district rows is wired back to
	 * mOnClick.
	 */
	public void showDistrictDialog() {
		district_dialog = new Dialog(this, R.style.upload_dialog);
		district_dialog.setContentView(R.layout.dialog_district);
		Window window = district_dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		district_dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = district_dialog.getWindow()
				.getAttributes();
		lp.width = (int) (display.getWidth() * 1);
		district_dialog.getWindow().setAttributes(lp);
		RelativeLayout district_d = (RelativeLayout) district_dialog
				.findViewById(R.id.district_d);
		RelativeLayout district_x = (RelativeLayout) district_dialog
				.findViewById(R.id.district_x);
		RelativeLayout district_n = (RelativeLayout) district_dialog
				.findViewById(R.id.district_n);
		RelativeLayout district_b = (RelativeLayout) district_dialog
				.findViewById(R.id.district_b);
		district_d.setOnClickListener(this);
		district_x.setOnClickListener(this);
		district_n.setOnClickListener(this);
		district_b.setOnClickListener(this);
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: district, then adjustment,
	 * then expiry. The three adjustment checks together let the request through only when both the
	 * amount and the points strings are non-empty. If both are empty, the prompt names the unit
	 * the amount/points toggle currently selects.
	 */
	private void submit() {
		if (TextUtils.isEmpty(tv_carRes_address.getText().toString())) {
			ToastUtil.showToast("请选择车源所在地", this);
		} else if ((TextUtils.isEmpty(mStringCutOrAddPrice))
				&& (TextUtils.isEmpty(mStringCutOrAddCount))) {
			if (isDiscounutLeft) {
				ToastUtil.showToast("请输入金额", this);
			} else {
				ToastUtil.showToast("请输入点数", this);
			}
		} else if (TextUtils.isEmpty(mStringCutOrAddPrice)
				&& !TextUtils.isEmpty(mStringCutOrAddCount)) {
			ToastUtil.showToast("请输入金额", this);
		} else if (!TextUtils.isEmpty(mStringCutOrAddPrice)
				&& TextUtils.isEmpty(mStringCutOrAddCount)) {
			ToastUtil.showToast("请输入点数", this);
		} else if (TextUtils.isEmpty(mTvExpirydate.getText().toString())) {
			ToastUtil.showToast("请输入有效期", this);
		} else if ("0".equals(mTvExpirydate.getText().toString())) {
			ToastUtil.showToast("有效期不能为0天", this);
		} else if (Integer.parseInt(mTvExpirydate.getText().toString()) > 999) {
			// Reached when the hours parse above 999: "1000" stops here, while "999" passes. A
			// literal "0" was already rejected just above.
			ToastUtil.showToast("有效期最大不能超过999小时", this);
		} else {
			showDialog();
			// In the form, market is 1 for markup and 2 for discount, and price_type is 1 for yuan
			// and 2 for points. add_price carries the string that matches price_type.
			RequestParams params = new RequestParams();
			params.put("rel_type", "findCarsOrder");
			params.add("user_name", UserUtil.getUserUtil(this).getPhone());
			params.add("buy_id", order_id);
			if (isUpLeft) {
				params.add("market", "1");
			} else {
				params.add("market", "2");
			}
			if (isDiscounutLeft) {// 金额
				params.add("price_type", "1");
				params.add("add_price", mStringCutOrAddPrice);
			} else {
				params.add("price_type", "2");
				params.add("add_price", mStringCutOrAddCount);
			}
			params.add("expiry_date", mTvExpirydate.getText().toString());
			params.add("price", market_price);
			params.add("car_district", tv_carRes_address.getText().toString());
			params.add("final_price", ok_price);
			params.add("notes", mNote.getText().toString());
			// Each photo goes under its own key: car_imgs0, car_imgs1 and so on. This loop's i
			// shadows the file-name counter field, which stays unchanged. A missing file is
			// skipped and the rest of the form is still sent.
			for (int i = 0; i < mFilePath.size(); i++) {
				File file = new File(mFilePath.get(i));
				try {
					params.put("car_imgs" + i, file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			client.post("http://shop.example/c_resource/carsRelease",
					params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							// Both callbacks first dismiss the progress dialog opened by
							// showDialog.
							cancleDialog();
							try {
								JSONObject jb = new JSONObject(response);
								// Only code 1 counts as success. optInt yields 0 for a missing
								// key, so an absent code is treated as a failure.
								if (jb.optInt("code") == 1) {
									// On success the files under the inherited cacheFile are
									// deleted, RESULT_OK is returned to the caller and the screen
									// closes.
									deleteAllFilesOfDir(cacheFile);
									ToastUtil.showToast("提交成功",
											BuyNormalOfferActivity.this);
									setResult(RESULT_OK);
									finish();
								} else {
									ToastUtil.showToast("提交失败，请重试",
											BuyNormalOfferActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showToast("提交失败，请重试",
										BuyNormalOfferActivity.this);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							cancleDialog();
							ToastUtil.showToast("数据请求失败，请重试",
									BuyNormalOfferActivity.this);
						}
					});
		}
	}

	/**
	 * Sends the market price and both stored adjustment strings to ExpectActivity with a mode
	 * code: 1 is discount by amount, 2 markup by amount, 3 discount by points and 4 markup by
	 * points. onActivityResult reads the same codes back under request 10.
	 */
	private void onClickCutPrice() {
		ToastUtil.cancleToast();
		Intent expectIntent = new Intent(this, ExpectActivity.class);

		expectIntent.putExtra("marketprice", market_price);
		expectIntent.putExtra("price", mStringCutOrAddPrice);
		expectIntent.putExtra("count", mStringCutOrAddCount);

		// The four branches cover every combination of the two flags, so exactly one code is
		// always set.
		if (!isUpLeft && isDiscounutLeft) {
			expectIntent.putExtra("code", 1);
		} else if (isUpLeft && isDiscounutLeft) {
			expectIntent.putExtra("code", 2);
		} else if (!isUpLeft && !isDiscounutLeft) {
			expectIntent.putExtra("code", 3);
		} else if (isUpLeft && !isDiscounutLeft) {
			expectIntent.putExtra("code", 4);
		}

		startActivityForResult(expectIntent, 10);
	}

	/**
	 * Gives the inherited file field a new path in a temporary folder on external storage,
	 * creating the folder if needed. With i at 0 and then 1, the names are 0dg_temporary.png and
	 * 1dg_temporary.png. The 3023 result branch later reads this path.
	 */
	@Override
	public void creatDirOrFile() {
		File f = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/KaoMiImgCache/temporary");
		if (!f.exists()) {
			f.mkdirs();
		}

		file = new File(f, i + temporary_image);
		i++;
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// While fewer than 9 photos are attached, the position equal to the list size is the
			// add slot and opens the source picker; any other position opens the delete dialog.
			// With 9 photos, every position opens the delete dialog.
			if (mFilePath.size() < 9) {
				if (position == mFilePath.size())
					showMyDialog();
				else
					showDeleteDialog(position);
			} else {
				showDeleteDialog(position);
			}
		}
	};

	/**
	 * Passes the note field's window token to SystemUtils.hint.
	 */
	public void hint() {
		SystemUtils.hint(this, mNote.getWindowToken());
	}

	/**
	 * Each grid child scales from nothing to full size around its own centre over 500 ms. The 0.1
	 * delay factor starts each child 50 ms after the one before it.
	 */
	protected LayoutAnimationController getAnimationController() {
		Animation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(500);
		LayoutAnimationController controller = new LayoutAnimationController(
				anim, 0.1f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	/**
	 * Request 10 carries the ExpectActivity result; a null intent leaves the adjustment unchanged.
	 * Photo results follow: 3023 uses the camera path from creatDirOrFile. 3022 resolves the
	 * gallery URI to a path and opens PhotoPreviewActivity under request 3, whose OK result then
	 * attaches picturePath.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (10 == requestCode && RESULT_OK == resultCode) {
			if (null == data) {
				return;
			}
			int code = data.getIntExtra("code", 0);
			// Both extras are needed whatever the mode code is, because trim is called on each
			// without a null check.
			mStringCutOrAddPrice = data.getStringExtra("cutoradd").trim();
			mStringCutOrAddCount = data.getStringExtra("cutCoradd").trim();
			// The code picks which string is shown and which calculation runs. Codes 1 and 2 use
			// the yuan amount, and 3 and 4 use the points; codes 2 and 4 add instead of subtract.
			if (1 == code) {
				mCutPrice.setText(mStringCutOrAddPrice + "元");
				final_price.setText(getFinalPrice(mStringCutOrAddPrice, false)
						+ "万元");
			} else if (2 == code) {
				mCutPrice.setText(mStringCutOrAddPrice + "元");
				final_price.setText(getFinalPrice(mStringCutOrAddPrice, true)
						+ "万元");
			} else if (3 == code) {
				mCutPrice.setText(mStringCutOrAddCount + "点");
				final_price.setText(getFinalCount(mStringCutOrAddCount, false)
						+ "万元");
			} else if (4 == code) {
				mCutPrice.setText(mStringCutOrAddCount + "点");
				final_price.setText(getFinalCount(mStringCutOrAddCount, true)
						+ "万元");
			}
		}

		if (resultCode == RESULT_OK) {
			if (requestCode == 3023) {
				doResultPicture(file.getAbsolutePath());
			} else if (requestCode == 3022) {
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					picturePath = ImagePathGetUtil.getImageAbsolutePath(this,
							uri);
					Intent intent = new Intent(this,
							PhotoPreviewActivity.class);
					intent.putExtra("photo_path", picturePath);
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			} else if (requestCode == 3) {
				doResultPicture(picturePath);
			}
		}
	}

	/**
	 * Loads the image at the given path, has APPUtil save a scaled copy and appends the saved path
	 * to mFilePath. An empty result or any exception shows a toast and leaves the list unchanged.
	 */
	public void doResultPicture(String stringPatch) {
		try {
			Bitmap bitmap = APPUtil.getBitmapFromUrl(stringPatch);
			String result = APPUtil.saveScalePhoto(bitmap);
			if (TextUtils.isEmpty(result)) {
				ToastUtil.showToast("图片保存失败", this);
			} else {
				mFilePath.add(result);
				mPictureAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			ToastUtil.showToast("图片无法使用，请换一张重试", this);
			e.printStackTrace();
		}
	}

	/**
	 * Relabels the adjustment row for the current flag pair, shows the stored value or a hint when
	 * there is none, and recomputes the final price. setUp and setDiscounut call it after each
	 * toggle change.
	 */
	public void OnUpOrDiscount() {
		if (!isUpLeft) {// 优惠
			if (isDiscounutLeft) {// 金额
				mDiscount.setText("优惠");
				mTextViewCutPrice.setText("优惠价格");
				if (TextUtils.isEmpty(mStringCutOrAddPrice)) {
					mCutPrice.setHint("请输入优惠价格(元)");
				} else {
					mCutPrice.setText(mStringCutOrAddPrice + "元");
				}
				final_price.setText(getFinalPrice(mStringCutOrAddPrice, isUpLeft)
						+ "万元");
			} else {
				mTextViewCutPrice.setText("优惠点数");
				if (TextUtils.isEmpty(mStringCutOrAddCount)) {
					mCutPrice.setHint("请输入优惠点数(%)");
				} else {
					mCutPrice.setText(mStringCutOrAddCount + "点");
				}
				final_price
						.setText(getFinalCount(mStringCutOrAddCount, isUpLeft)
								+ "万元");
			}
		} else if (isUpLeft) {// 加价
			if (isDiscounutLeft) {
				mDiscount.setText("加价");
				mTextViewCutPrice.setText("加价价格");
				if (TextUtils.isEmpty(mStringCutOrAddPrice)) {
					mCutPrice.setHint("请输入加价价格(元)");
				} else {
					mCutPrice.setText(mStringCutOrAddPrice + "元");
				}
				final_price.setText(getFinalPrice(mStringCutOrAddPrice, isUpLeft)
						+ "万元");
			} else {
				mTextViewCutPrice.setText("加价点数");
				if (TextUtils.isEmpty(mStringCutOrAddCount)) {
					mCutPrice.setHint("请输入加价点数(%)");
				} else {
					mCutPrice.setText(mStringCutOrAddCount + "点");
				}
				final_price
						.setText(getFinalCount(mStringCutOrAddCount, isUpLeft)
								+ "万元");
			}
		}

	}

	/**
	 * Converts a yuan amount into ten-thousand-yuan units and adds it to, or subtracts it from,
	 * market_price. The result is formatted to two decimals and stored in ok_price. Example:
	 * market 20 and amount 5000 give 0.5, so markup yields 20.50 and discount 19.50. An empty
	 * amount counts as 0, giving 20.00.
	 */
	public String getFinalPrice(String addOrCurPrice, boolean isUpLeft) {
		double cutOrAddPrice = 0;
		if (!TextUtils.isEmpty(addOrCurPrice)) {
			cutOrAddPrice = Double.parseDouble(addOrCurPrice) / 10000;
		}
		// With the "#.00" pattern a result below 1 loses its leading zero, so 0.5 formats as .50.
		DecimalFormat df = new DecimalFormat("#.00");
		double final_old_price = Double.parseDouble(market_price);
		if (isUpLeft) {
			ok_price = df.format(final_old_price + cutOrAddPrice) + "";
		} else {
			ok_price = df.format(final_old_price - cutOrAddPrice) + "";
		}
		return ok_price;
	}

	/**
	 * Treats the string as percentage points and scales market_price by that fraction, storing the
	 * formatted result in ok_price. Example: market 20 with 5 points gives 0.05, so markup yields
	 * 21.00 and discount 19.00. For an empty string the raw market_price is returned and ok_price
	 * keeps its previous value.
	 */
	public String getFinalCount(String addOrCurCount, boolean isUpLeft) {
		if (!TextUtils.isEmpty(addOrCurCount)) {
			double cutOrAddCount = Double.parseDouble(addOrCurCount) / 100;
			double final_old_price = Double.parseDouble(market_price);
			DecimalFormat df = new DecimalFormat("#.00");
			if (isUpLeft) {
				ok_price = df.format((final_old_price * cutOrAddCount)
						+ final_old_price) + "";
			} else {
				ok_price = df.format(final_old_price
						- (final_old_price * cutOrAddCount)) + "";
			}
			return ok_price;
		} else {
			return market_price;
		}
	}

	/**
	 * Swaps the markup/discount toggle's background and text colours to mark the selected side,
	 * then refreshes the adjustment row and price.
	 */
	public void setUp() {
		if (isUpLeft) {
			mUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_left));
			mUpLeft.setTextColor(getResources().getColor(R.color.white));
			mUpRight.setTextColor(getResources().getColor(R.color.divider));
		} else {
			mUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_right));
			mUpLeft.setTextColor(getResources().getColor(R.color.divider));
			mUpRight.setTextColor(getResources().getColor(R.color.white));
		}
		OnUpOrDiscount();
	}

	/**
	 * Does the same for the amount/points toggle, again ending in OnUpOrDiscount.
	 */
	public void setDiscounut() {
		if (isDiscounutLeft) {
			mDiscounut.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.up_left));
			mDiscounutLeft.setTextColor(getResources().getColor(R.color.white));
			mDiscounutRight.setTextColor(getResources().getColor(
					R.color.divider));
		} else {
			mDiscounut.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.up_right));
			mDiscounutLeft.setTextColor(getResources().getColor(
					R.color.divider));
			mDiscounutRight
					.setTextColor(getResources().getColor(R.color.white));
		}
		OnUpOrDiscount();
	}

	/**
	 * The picker dialog is built and wired once, then reused; its preview section is hidden here.
	 */
	@Override
	public void showMyDialog() {
		if (selectDialog == null) {
			selectDialog = new Dialog(this, R.style.upload_dialog);
			selectDialog.setContentView(R.layout.dialog_upload_img);
			Window window = selectDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyle);
			selectDialog.show();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = selectDialog.getWindow()
					.getAttributes();
			// The dialog takes 95 percent of the display width, so a 1080-pixel display gives
			// 1026.
			lp.width = (int) (display.getWidth() * 0.95);
			selectDialog.getWindow().setAttributes(lp);
			Button dialog_camera = (Button) selectDialog
					.findViewById(R.id.dialog_camera);
			Button dialog_gallery = (Button) selectDialog
					.findViewById(R.id.dialog_gallery);
			Button dialog_cancle = (Button) selectDialog
					.findViewById(R.id.dialog_cancle);
			Button dialog_preview_btn = (Button) selectDialog
					.findViewById(R.id.dialog_preview_btn);
			LinearLayout dialog_preview = (LinearLayout) selectDialog
					.findViewById(R.id.dialog_preview);
			dialog_preview.setVisibility(View.GONE);
			dialog_camera.setOnClickListener(this);
			dialog_gallery.setOnClickListener(this);
			dialog_cancle.setOnClickListener(this);
			dialog_preview_btn.setOnClickListener(this);
		}
		selectDialog.show();
	}

	/**
	 * Reuses a single delete dialog. The position is written to the delete button's tag on every
	 * call, so mOnClick removes the item that was tapped.
	 */
	public void showDeleteDialog(int postion) {
		if (mDeleteDialog == null) {
			mDeleteDialog = new Dialog(this, R.style.upload_dialog);
			mDeleteDialog.setContentView(R.layout.dialog_checkimg);
			Window window = mDeleteDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyle);
			mDeleteDialog.show();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = mDeleteDialog.getWindow()
					.getAttributes();
			lp.width = (int) (display.getWidth() * 0.95);
			mDeleteDialog.getWindow().setAttributes(lp);
			delete = (Button) mDeleteDialog.findViewById(R.id.dialog_delete);
			Button cancle = (Button) mDeleteDialog
					.findViewById(R.id.dialog_cancle_check);
			delete.setOnClickListener(this);
			cancle.setOnClickListener(this);
		}

		delete.setTag(postion);
		mDeleteDialog.show();
	}

	// 防止进程被回收后引起ListDate没保存的数据
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A restored list replaces mFilePath, so a new adapter is bound, because the old adapter
		// still holds the previous list. The flags are restored before setUp and setDiscounut,
		// which redraw both toggles and recompute the price from the restored strings.
		super.onRestoreInstanceState(savedInstanceState);
		List<String> temp = savedInstanceState.getStringArrayList("list");
		if (temp != null) {
			mFilePath = temp;
			mPictureAdapter = new PictureAdapter(mFilePath, this);
			mGridView.setAdapter(mPictureAdapter);
		}
		i = savedInstanceState.getInt("i");
		mStringCutOrAddPrice = savedInstanceState.getString("cut");
		mStringCutOrAddCount = savedInstanceState.getString("count");
		mTvExpirydate.setText(savedInstanceState.getString("expiry"));
		mNote.setText(savedInstanceState.getString("note"));
		isDiscounutLeft = savedInstanceState.getBoolean("isDiscounutLeft");
		isUpLeft = savedInstanceState.getBoolean("isUpLeft");
		setUp();
		setDiscounut();
	}

	/**
	 * Saves the photo list, file counter, both adjustment strings, expiry, note and both flags
	 * under the keys onRestoreInstanceState reads. The cast holds because mFilePath is only ever
	 * assigned ArrayList instances.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("list", (ArrayList<String>) mFilePath);
		outState.putInt("i", i);
		outState.putString("cut", mStringCutOrAddPrice);
		outState.putString("count", mStringCutOrAddCount);
		outState.putString("expiry", mTvExpirydate.getText().toString());
		outState.putString("note", mNote.getText().toString());
		outState.putBoolean("isDiscounutLeft", isDiscounutLeft);
		outState.putBoolean("isUpLeft", isUpLeft);
	}
}
