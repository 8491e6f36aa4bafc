/*
 * Shows a three-entry finance menu whose entries slide in one after another, then routes the user
 * by login state and server replies. For a logged-in user, the first entry runs two chained POSTs
 * keyed by the stored phone. The first POST fills the shared bean field with sales-staff data when
 * its code is 1, and passes that outcome as a flag to the second. The second POST picks the order
 * form or the authentication screen and which beans to attach. The activity registers itself in
 * the application's activity list and removes itself on close, back and destroy.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.LoanAuthenActivity;
import com.auto.fabestcare.activities.loan.MyCallCarOrderActivity;
import com.auto.fabestcare.activities.loan.OrderApplyActivity;
import com.auto.fabestcare.activities.loan.RepaymentActivity;
import com.auto.fabestcare.activities.loan.bean.CallCarAuthBean;
import com.auto.fabestcare.bean.AuthBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceActivityTwo extends BaseActivity {

	private ImageView close_im;
	private LinearLayout lay_1,lay_2,lay_3;
	/**
	 * Set only by getData when the sales-info reply has code 1; getCallCarResultData attaches it
	 * only when called with code 1, which happens right after it is filled.
	 */
	private AuthBean bean;
	private UserUtil userUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_two);
		userUtil = UserUtil.getUserUtil(this);
		initView();
	}
	
	private void initView(){
		close_im = (ImageView) findViewById(R.id.close_im);
		lay_1 = (LinearLayout) findViewById(R.id.lay_1);
		lay_2 = (LinearLayout) findViewById(R.id.lay_2);
		lay_3 = (LinearLayout) findViewById(R.id.lay_3);
		// The activity itself is the click listener for the close icon and all three entries.
		close_im.setOnClickListener(this);
		lay_1.setOnClickListener(this);
		lay_2.setOnClickListener(this);
		lay_3.setOnClickListener(this);
		((UILApplication)getApplication()).activitys.add(this);
		
		// The same animation starts at 0, 30 and 60 ms, so the three entries rise in sequence
		// rather than together.
		lay_1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.call_img_bottom_in));
		lay_2.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				lay_2.startAnimation(AnimationUtils.loadAnimation(FinanceActivityTwo.this, R.anim.call_img_bottom_in));
			}
		}, 30);
		lay_3.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				lay_3.startAnimation(AnimationUtils.loadAnimation(FinanceActivityTwo.this, R.anim.call_img_bottom_in));
			}
		}, 60);
		
	}
	
	private void getData(){
		// Opened here and closed either by this request's failure or parse error, or by the second
		// request's callbacks, so one dialog covers the whole chain.
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_name", userUtil.getPhone());
		client.post("http://shop.example/call_carloan/carSalesInfo", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					// Any code other than 1 still goes on to the second request, with flag 0 so no
					// sales bean is attached.
					if (json.optInt("code")==1) {
						JSONObject CStaffs = json.optJSONObject("content").optJSONObject("CStaffs");
						bean = new AuthBean();
						bean.name = CStaffs.optString("name");
						bean.shop_name = CStaffs.optString("shop_name");
						bean.shop_address = CStaffs.optString("addr_str");
						bean.type = CStaffs.optString("type");
						bean.province = CStaffs.optString("province");
						bean.city = CStaffs.optString("city");
						bean.district = CStaffs.optString("district");
						bean.img_card = CStaffs.optString("img_card");
						getCallCarResultData(1);
					}else {
						getCallCarResultData(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cancleDialog();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				cancleDialog();
			}
		});
		
	}
	
	/**
	 * Asks the server for the user's confirmation record and routes on it. Reply code 1 with codes
	 * "1" opens the order form; codes "3" opens authentication with a "codes" extra of "3"; other
	 * codes open authentication without it; a reply code other than 1 opens authentication
	 * carrying at most the sales bean. Example: sales reply code 1, then confirm reply code 1 with
	 * codes "3", gives LoanAuthenActivity the extras codes, bean and callCarBean.
	 */
	private void getCallCarResultData(final int code){
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_name", userUtil.getPhone());
		client.post("http://shop.example/call_carloan/confirmUser", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println(responseString);
				// Dismissed before parsing, so a malformed reply still closes the dialog started
				// in getData.
				cancleDialog();
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.optInt("code")==1) {
						JSONObject CallStaffs = json.optJSONObject("content").optJSONObject("CallStaffs");
						CallCarAuthBean callBean = new CallCarAuthBean();
						callBean.name = CallStaffs.optString("name");
						callBean.id_number = CallStaffs.optString("id_number");
						callBean.shop_name = CallStaffs.optString("shop_name");
						callBean.type = CallStaffs.optString("type");
						callBean.account_name = CallStaffs.optString("account_name");
						callBean.account_number = CallStaffs.optString("account_number");
						callBean.account_bank = CallStaffs.optString("account_bank");
						callBean.addr_str = CallStaffs.optString("addr_str");
						callBean.img_card = CallStaffs.optString("img_card");
						callBean.user_type = CallStaffs.optString("user_type");
						callBean.card_positive = CallStaffs.optString("card_positive");
						callBean.card_negative = CallStaffs.optString("card_negative");
						callBean.proxy = CallStaffs.optString("proxy");
						callBean.job_prove = CallStaffs.optString("job_prove");
						callBean.province = CallStaffs.optString("province");
						callBean.city = CallStaffs.optString("city");
						callBean.district = CallStaffs.optString("district");
						callBean.codes = CallStaffs.optString("codes");
						if ("1".equals(callBean.codes)) {
							Intent intent = new Intent(FinanceActivityTwo.this,OrderApplyActivity.class);
							startActivity(intent);
							finish();
						}else if("3".equals(callBean.codes)){
							Intent intent = new Intent(FinanceActivityTwo.this,LoanAuthenActivity.class);
							intent.putExtra("codes", "3");
							if (code==1) {
								intent.putExtra("bean", bean);
								intent.putExtra("callCarBean", callBean);
							}else {
								intent.putExtra("callCarBean", callBean);
							}
							// This menu closes and the next screen replaces it in the back stack.
							finish();
							startActivity(intent);
						}else {
							Intent intent = new Intent(FinanceActivityTwo.this,LoanAuthenActivity.class);
							if (code==1) {
								intent.putExtra("bean", bean);
								intent.putExtra("callCarBean", callBean);
							}else {
								intent.putExtra("callCarBean", callBean);
							}
							finish();
							startActivity(intent);
						}
					}else {
						Intent intent = new Intent(FinanceActivityTwo.this,LoanAuthenActivity.class);
						if (code==1) {
							intent.putExtra("bean", bean);
						}
						finish();
						startActivity(intent);
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the dialog is already closed and the user
					// stays on this menu.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				cancleDialog();
				
			}
		});
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.close_im:
			((UILApplication)getApplication()).activitys.remove(this);
			finish();
			break;
		case R.id.lay_1://签约
			// This Intent variable is reused by the later cases, since all cases of the switch
			// share one scope.
			Intent intent = new Intent();
			// Logged-in users go through the two-request chain; others are sent to login with this
			// menu left open beneath.
			if (userUtil.isLoad()) {
				getData();
			}else {
				intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.lay_2://还款
			// Repayment and the order list open only for logged-in users and replace this menu;
			// otherwise login opens on top of it.
			if (userUtil.isLoad()) {
				intent = new Intent(this,RepaymentActivity.class);
				startActivity(intent);
				finish();
			}else {
				intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.lay_3://我的订单
			if (userUtil.isLoad()) {
				intent = new Intent(this,MyCallCarOrderActivity.class);
				startActivity(intent);
				finish();
			}else {
				intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		((UILApplication)getApplication()).activitys.remove(this);
		// Called after the superclass finishes the activity, replacing the default exit with a
		// zoom-out animation.
		overridePendingTransition(0, R.anim.zoom_out_again);
	}

	@Override
	protected void onDestroy() {
		((UILApplication)getApplication()).activitys.remove(this);
		super.onDestroy();
	}
}
