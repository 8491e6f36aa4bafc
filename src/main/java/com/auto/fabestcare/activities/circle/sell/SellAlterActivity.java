/*
 * Edits or takes down an existing car sale listing. submit picks the path from two flags: when
 * isUp is set, one of two form validators builds a multipart request that doPost sends to the edit
 * endpoint; otherwise DownCar posts only the listing sn to the off-shelf endpoint. Every path
 * opens a blocking dialog before its request and closes it in both the success and failure
 * callbacks, before any toast is shown. The listing bean, the form views, the selected image paths
 * and the HTTP client are state this activity gets from its base class.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.content.Intent;
import android.text.TextUtils;

import com.auto.fabestcare.bean.BaseBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.MyRequestParams;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SellAlterActivity extends BaseSellReleaseActivity{

	/**
	 * isUp chooses between saving edits and taking the listing down; isPXJKC then chooses which
	 * form's fields are checked and sent.
	 */
	@Override
	public void submit() {
		if(isUp){
			if(isPXJKC){
				submitPXCY();
			}else{
				submitPTCY();
			}
		}else{
			DownCar();
		}
	}

	
	/**
	 * Sends only the listing's sn. A reply with code 1 counts as success. Any other code shows a
	 * retry toast. An unparseable reply is logged and shows a data error toast.
	 */
	private void DownCar() {
		// The dialog opened here is closed by cancleDialog in both callbacks below, so a failed
		// request does not leave it on screen.
		showDialogFalse();
		final RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("sn", bean.sell_sn);
		mAsyncHttpClient.post(this, "https://shop.example/c_resnew/offshelf", mRequestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						cancleDialog();
						try {
							JSONObject j = new JSONObject(responseString);
							if(j.optInt("code")==1){
								ToastUtil.showToast("已成功下架车辆信息", SellAlterActivity.this );
								finishForToast();
							}else{
								ToastUtil.showToast("下架失败，请重试", SellAlterActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast("数据错误", SellAlterActivity.this);
						}
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						cancleDialog();
						// A failure with an empty body only closes the dialog and shows no toast.
						if (!TextUtils.isEmpty(responseString)) {
							ToastUtil.showToast(responseString,
									SellAlterActivity.this);
						}
					}
				});
		
	}
	
	
	public void submitPXCY() {
		// Checks run in order and stop at the first empty field: configuration, paperwork,
		// deposit, then count; each failure shows one toast and sends nothing.
		if (TextUtils.isEmpty(pz_et.getText().toString())) {
			ToastUtil.showToast("请输入配置信息", this);
		} else if (TextUtils.isEmpty(sx_et.getText().toString())) {
			ToastUtil.showToast("请输入手续信息", this);
		} else if (TextUtils.isEmpty(dj_et.getText().toString())) {
			ToastUtil.showToast("请输入定金金额", this);
		}else if (TextUtils.isEmpty(mTvCount.getText().toString())) {
			ToastUtil.showToast("请输入数量", this);
		} else if (0 == Long.valueOf(mTvCount.getText()
				.toString())) {
			ToastUtil.showToast("数量不能为0台", this);
		} else {
			ToastUtil.cancleToast();
			showDialogFalse();
			MyRequestParams  mRequestParams = new MyRequestParams();
			// order_type is "3" when miao is set and "1" otherwise; submitPTCY makes the same
			// choice.
			if (miao) {
				mRequestParams.add("order_type", "3");
			}else{
				mRequestParams.add("order_type", "1");
			}
			// Only this form sends is_px, appoint_money, configure and formality; submitPTCY sends
			// the price fields instead.
			mRequestParams.add("is_px", "1");
			mRequestParams.add("sell_sn", bean.sell_sn);
			mRequestParams.add("user_name", UserUtil.getUserUtil(this).getPhone());
			// ctime is the current time in milliseconds, sent as a decimal string.
			mRequestParams.add("ctime", System.currentTimeMillis() + "");
			mRequestParams.add("appoint_money", dj_et.getText().toString());
			mRequestParams.add("configure", pz_et.getText().toString());
			mRequestParams.add("formality", sx_et.getText().toString());
			if (isX) {
				mRequestParams.add("status", "1");
			} else {
				mRequestParams.add("status", "2");
			}
			mRequestParams.add("hide", isCheck ? "1" : "0");
			mRequestParams.add("expiry_date", postionday);
			mRequestParams.add("nums", mTvCount.getText().toString());
			mRequestParams.add("sells_area", mArea.getText().toString());
			mRequestParams.add("notes", mNote.getText().toString());
	
			// Images are sent under keys car_imgs0, car_imgs1 and so on, in list order; a path
			// whose file cannot be opened is sent as its plain path string under the same key.
			for (int i = 0; i < mFilePath.size(); i++) {
				File f = new File(mFilePath.get(i));
				try {
					mRequestParams.put("car_imgs" + i, f);
				} catch (FileNotFoundException e) {
					mRequestParams.put("car_imgs" + i, mFilePath.get(i));
				}
			}
			doPost(mRequestParams);
		}

	}

	public void submitPTCY() {
		// Both the amount and point strings must be non-empty to pass, even though only one of
		// them is sent as add_price; when both are empty, the toast asks for the one that matches
		// isDiscounutLeft.
		if (TextUtils.isEmpty(mStringCutOrAddPrice)
				&& TextUtils.isEmpty(mStringCutOrAddCount)) {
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
		}else  if(TextUtils.isEmpty(mTvCount.getText().toString())) {
			ToastUtil.showToast("请输入数量", this);
		}  else if(0==Long.valueOf(mTvCount.getText().toString())) {
			ToastUtil.showToast("数量不能为0台", this);
		}else {
			ToastUtil.cancleToast();
			showDialogFalse();
			MyRequestParams  mRequestParams = new MyRequestParams();
			if (miao) {
				mRequestParams.add("order_type", "3");
			}else{
				mRequestParams.add("order_type", "1");
			}
			mRequestParams.add("sell_sn", bean.sell_sn);
			mRequestParams.add("user_name", UserUtil.getUserUtil(this).getPhone());
			mRequestParams.add("ctime", System.currentTimeMillis() + "");
			// price is the listing type's market price; final_price below is the stored ok_price
			// and is not computed in this method.
			mRequestParams.add("price", mTypeBean.market_price);
			if (isUpLeft) {
				mRequestParams.add("market", "1");
			} else {
				mRequestParams.add("market", "2");
			}
			// price_type 1 sends the amount string as add_price, and price_type 2 sends the point
			// string.
			if (isDiscounutLeft) {
				mRequestParams.add("price_type", "1");
				mRequestParams.add("add_price", mStringCutOrAddPrice);
			} else {
				mRequestParams.add("price_type", "2");
				mRequestParams.add("add_price", mStringCutOrAddCount);
			}
			mRequestParams.add("final_price", ok_price);
			if (isX) {
				mRequestParams.add("status", "1");
			} else {
				mRequestParams.add("status", "2");
			}
			mRequestParams.add("hide", isCheck ? "1" : "0");
			mRequestParams.add("expiry_date", postionday);
			mRequestParams.add("nums", mTvCount.getText().toString());
			mRequestParams.add("sells_area", mArea.getText().toString());
			mRequestParams.add("notes", mNote.getText().toString());
	
			for (int i = 0; i < mFilePath.size(); i++) {
				File f = new File(mFilePath.get(i));
				try {
					mRequestParams.put("car_imgs" + i, f);
				} catch (FileNotFoundException e) {
					mRequestParams.put("car_imgs" + i, mFilePath.get(i));
				}
			}
			doPost(mRequestParams);
		}
	}
	
	/**
	 * Shared by both edit forms. A reply whose parsed status is 0 shows a retry toast and keeps
	 * the activity open. Any other status shows success, broadcasts the
	 * refresh_carList_from_SellDetailsActivity_delete action and finishes.
	 */
	public void doPost(RequestParams mRequestParams) {
		mAsyncHttpClient.post(this, "https://shop.example/c_resnew/editsell", mRequestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						cancleDialog();
						try {
							BaseBean mBaseBean = DataParser
									.parseBaseBean(responseString);
							if (mBaseBean.status == 0) {
								ToastUtil.showToast("修改失败，请重试",
										SellAlterActivity.this);
							} else {
								ToastUtil.showToast("修改成功",
										SellAlterActivity.this);
								Intent intent = new Intent(
										"refresh_carList_from_SellDetailsActivity_delete");
								sendBroadcast(intent);
								finish();
							}
						} catch (JSONException e) {
							// A parse error also shows a toast, as in DownCar.
							e.printStackTrace();
							ToastUtil.showToast(
									"数据错误",
									SellAlterActivity.this);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						cancleDialog();
						// As in DownCar, a failure with an empty body only closes the dialog.
						if (!TextUtils.isEmpty(responseString)) {
							ToastUtil.showToast(responseString,
									SellAlterActivity.this);
						}
					}
				});
	}
		
}
