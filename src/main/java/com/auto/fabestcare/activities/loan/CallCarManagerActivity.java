/*
 * Loan-management hub screen: three rows open the authentication flow, the user's order list
 * (MyCallCarOrderActivity) or the repayment screen (RepaymentActivity), and the back row closes
 * it. Tapping the authentication row chains two POSTs keyed by the user's phone. First, getData
 * fetches base staff info into the bean field. It then always calls getCallCarResultData, passing
 * 1 if that info came back with code 1 and 0 otherwise. The second response decides which extras
 * go into the Intent for LoanAuthenActivity, and a progress dialog spans both requests.
 */
package com.auto.fabestcare.activities.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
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

/**
 * Call 车贷 管理
 *
 */
public class CallCarManagerActivity extends BaseActivity{

	private LinearLayout lin_back;
	private TextView title_name;
	private RelativeLayout auth_rl, my_order_rl,repayment_rl;
	
	private UserUtil userUtil;
	
	/**
	 * Staff info parsed from the first request's CStaffs object. It is only written when that
	 * request reports code 1, and only attached to an Intent when getCallCarResultData runs with i
	 * == 1, so a value left from an earlier tap is not forwarded after a non-1 reply.
	 */
	private AuthBean bean;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userUtil = UserUtil.getUserUtil(CallCarManagerActivity.this);
		
		setContentView(R.layout.activity_callcar_manager);
		
		initVew();
	}
	
	private void initVew() {
		title_name = (TextView)findViewById(R.id.title_name);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		
		title_name.setText("CALL车贷管理");
		lin_back.setVisibility(View.VISIBLE);
		
		auth_rl = (RelativeLayout) findViewById(R.id.auth_rl);
		my_order_rl = (RelativeLayout) findViewById(R.id.my_order_rl);
		repayment_rl = (RelativeLayout) findViewById(R.id.repayment_rl);
		
		// Each row is registered with this activity, and mOnClick tells them apart by view id.
		lin_back.setOnClickListener(this);
		auth_rl.setOnClickListener(this);
		my_order_rl.setOnClickListener(this);
		repayment_rl.setOnClickListener(this);
	}
	
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
			case R.id.lin_back:
				finish();
				break;
			case R.id.auth_rl:
				// Does not open the next screen directly; the target Intent is built only after
				// both network replies arrive.
				getData();
				break;
			case R.id.my_order_rl:
				Intent intent2 = new Intent(CallCarManagerActivity.this, MyCallCarOrderActivity.class);
				startActivity(intent2);
				break;
			case R.id.repayment_rl:
				Intent intent=new Intent(CallCarManagerActivity.this,RepaymentActivity.class);
				startActivity(intent);
				break;
		}
	}

	
	
	/**
	 * 获取认证基础信息，用于判断当前用户是否认证过
	 */
	private void getData() {
		// This method closes the dialog only on a parse error or network failure; otherwise
		// getCallCarResultData's callbacks close it.
		showDialog();

		AsyncHttpClient client = CustomerHttpClient.getInstance();

		RequestParams params = new RequestParams();
		params.put("user_name", userUtil.getPhone());

		client.post("http://shop.example/call_carloan/carSalesInfo", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				JSONObject object;
				try {
					object = new JSONObject(arg2);
					JSONObject jsonCStaffs;
					// Any other code, including a missing one (optInt gives 0), still runs the
					// second check, just without a bean to forward.
					if (object.optInt("code") == 1) {
						jsonCStaffs = object.optJSONObject("content").optJSONObject("CStaffs");
						bean = new AuthBean();
						bean.name = jsonCStaffs.optString("name");
						bean.shop_name = jsonCStaffs.optString("shop_name");
						bean.shop_address = jsonCStaffs.optString("addr_str"); 
						bean.type = jsonCStaffs.optString("type");
						bean.province = jsonCStaffs.optString("province");
	                    bean.city = jsonCStaffs.optString("city");
	                    bean.district = jsonCStaffs.optString("district");
	                    bean.img_card = jsonCStaffs.optString("img_card");
						// Reaching here means bean now holds this reply's data, so passing 1 lets
						// the next step attach it.
						getCallCarResultData(1);
					} else {
						getCallCarResultData(0);
					}
				} catch (JSONException e) {
					cancleDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
			}

		});
	}
	
	
	
	/**
	 * 再次判断是否认证过
	 * @param i   区分是否call车贷基础认证绑定成功
	 */
	private void getCallCarResultData(final int i) {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_name", userUtil.getPhone());
		client.post("http://shop.example/call_carloan/confirmUser", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// Closes the dialog opened in getData before any branch, so a later parse error
				// still leaves it dismissed.
				cancleDialog();
				try {
					JSONObject object = new JSONObject(arg2);
					if (object.optInt("code") == 1) {

						JSONObject jsonObj = object.optJSONObject("content").optJSONObject("CallStaffs");

						CallCarAuthBean callCarbean = new CallCarAuthBean();
						callCarbean.name = jsonObj.optString("name");
						callCarbean.id_number = jsonObj.optString("id_number");
						callCarbean.shop_name = jsonObj.optString("shop_name");
						callCarbean.type = jsonObj.optString("type");
						callCarbean.account_name = jsonObj.optString("account_name");
						callCarbean.account_number = jsonObj.optString("account_number");
						callCarbean.account_bank = jsonObj.optString("account_bank");
						callCarbean.addr_str = jsonObj.optString("addr_str");
						callCarbean.img_card = jsonObj.optString("img_card");
						callCarbean.user_type = jsonObj.optString("user_type");
						callCarbean.card_positive = jsonObj.optString("card_positive");
						callCarbean.card_negative = jsonObj.optString("card_negative");
						callCarbean.proxy = jsonObj.optString("proxy");
						callCarbean.job_prove = jsonObj.optString("job_prove");
						callCarbean.province = jsonObj.optString("province");
						callCarbean.city = jsonObj.optString("city");
						callCarbean.remark = jsonObj.optString("remark");
						callCarbean.district = jsonObj.optString("district");
						callCarbean.codes = jsonObj.optString("codes");
						
						// Branch on the server's codes value. "1" sends codes="1" and only
						// callCarBean, never bean; "3" sends codes="3" plus bean when i == 1; any
						// other value sends no codes extra. Example: a first reply of code 1 and
						// codes "3" gives codes="3", bean and callCarBean, while the same with a
						// first reply of code 0 gives codes="3" and callCarBean only.
						if ("1".equals(callCarbean.codes)) {
							Intent intent = new Intent(CallCarManagerActivity.this, LoanAuthenActivity.class);
							intent.putExtra("codes", "1");					
							intent.putExtra("callCarBean", callCarbean);
							startActivity(intent);

						} else if ("3".equals(callCarbean.codes)) {
							Intent intent = new Intent(CallCarManagerActivity.this, LoanAuthenActivity.class);
							intent.putExtra("codes", "3");
							if (i == 1) {
								intent.putExtra("bean", bean);
								intent.putExtra("callCarBean", callCarbean);
							} else {
								intent.putExtra("callCarBean", callCarbean);
							}
							startActivity(intent);

						} else {
							Intent intent = new Intent(CallCarManagerActivity.this, LoanAuthenActivity.class);
							if (i == 1) {
								intent.putExtra("bean", bean);
								intent.putExtra("callCarBean", callCarbean);
							} else {
								intent.putExtra("callCarBean", callCarbean);
							}
							startActivity(intent);
						}
					} else {
						// When the second reply is not code 1, LoanAuthenActivity opens with no
						// callCarBean, carrying bean only if the first reply succeeded.
						Intent intent = new Intent(CallCarManagerActivity.this, LoanAuthenActivity.class);
						if (i == 1) {
							intent.putExtra("bean", bean);
						}
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
			}
		});
	}
}
