/*
 * Buy-car form that fills in the user's name and phone from UserUtil, locks the phone field, and
 * on confirm posts a purchase request. The trimmed name must be non-empty. The post sends name,
 * stored phone, remarks and user id, plus the cookie string as ywinfo when one exists. A "status"
 * of "0" opens OrderSuccessActivity with the order number, phone and name returned by the server.
 * The activity adds itself to the application's activitys list on setup and removes itself on
 * either back path.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.CookiesUtil;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.ClearEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyInforActivity extends BaseActivity {
	private TextView title_tv; // 页面标题
	private LinearLayout title_ll; // 返回按钮
	private ClearEditText ver_name_et;
	private EditText ver_phone_et;
	private ClearEditText ver_message_et;
	private Button ver_sure_btn;
	private UserUtil userUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verifyinfor);
		// userUtil must be set before innitView, because bindData reads it.
		userUtil = UserUtil.getUserUtil(this);
		innitView();

	}

	private void innitView() {
		title_tv = (TextView) findViewById(R.id.title_name);
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		ver_name_et = (ClearEditText) findViewById(R.id.ver_name_et);
		ver_phone_et = (EditText) findViewById(R.id.ver_phone_et);
		ver_message_et = (ClearEditText) findViewById(R.id.ver_message_et);
		ver_sure_btn = (Button) findViewById(R.id.ver_sure_btn);
		title_tv.setText("我要买车");
		title_ll.setVisibility(View.VISIBLE);
		// The phone field is read-only; the request takes the phone from userUtil, not from this
		// field.
		ver_phone_et.setEnabled(false);

		title_ll.setOnClickListener(this);
		ver_sure_btn.setOnClickListener(this);
		bindData();
		((UILApplication) getApplication()).activitys.add(this);
	}

	private void bindData() {
		ver_name_et.setText(userUtil.getName());
		ver_phone_et.setText(userUtil.getPhone());
		// Puts the cursor after the filled-in name.
		ver_name_et.setSelection(userUtil.getName().length());
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.ver_sure_btn:
			creatBuyCarOrder();
			break;
		case R.id.lin_back:
			// Back from the title bar must also remove this activity from the application's list,
			// just as onBackPressed does.
			ToastUtil.cancleToast();
			((UILApplication) getApplication()).activitys.remove(this);
			this.finish();
			overridePendingTransition(0, R.anim.zoom_out_again);
			break;
		default:
			break;
		}

	}

	private void creatBuyCarOrder() {
		// Trimming means a name made only of spaces counts as empty and blocks submission.
		String username = ver_name_et.getText().toString().trim();
		// Remarks are optional and are sent even when empty.
		String beizhu = ver_message_et.getText().toString().trim();
		if (username.isEmpty()) {
			ToastUtil.showToast("请输入您的姓名", VerifyInforActivity.this);
		} else {
			showDialog();
			AsyncHttpClient httpClient = CustomerHttpClient.getInstance();
			RequestParams params = new RequestParams();
			params.put("username", username);
			params.put("phone", userUtil.getPhone());
			params.put("beizhu", beizhu);
			params.put("user_id", userUtil.getId());
			// ywinfo is added only when a non-empty cookie string is stored.
			if (!TextUtils.isEmpty(CookiesUtil.getCookiesUtil(this).getCookies())) {
				params.put("ywinfo", CookiesUtil.getCookiesUtil(this).getCookies());
			}
			httpClient.post("http://shop.example/appsnew/buycar", params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					cancleDialog();
					try {
						JSONObject jsonObject = new JSONObject(arg2);
						// optString returns an empty string for missing keys, so absent fields
						// become empty extras instead of failing.
						String order_sn = jsonObject.optString("order_sn");
						String status = jsonObject.optString("status");
						String msg = jsonObject.optString("messages");
						String phone = jsonObject.optString("phone");
						String username = jsonObject.optString("name");
						// On success this screen is not finished, so it stays on the back stack
						// under OrderSuccessActivity.
						if ("0".equals(status)) {
							Intent intent = new Intent(VerifyInforActivity.this,
									OrderSuccessActivity.class);
							intent.putExtra("order_sn", order_sn);
							intent.putExtra("phone", phone);
							intent.putExtra("username", username);
							VerifyInforActivity.this.startActivity(intent);
							VerifyInforActivity.this.overridePendingTransition(R.anim.zoomin,
									R.anim.zoomout);
						} else {
							ToastUtil.showToast(msg, VerifyInforActivity.this);
						}
					} catch (JSONException e) {
						// A body that is not valid JSON shows a parse error toast and keeps the
						// form as entered.
						e.printStackTrace();
						ToastUtil.showToast("数据解析异常，请重试", VerifyInforActivity.this);
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					cancleDialog();
					ToastUtil.showToast("获取数据失败，请重试", VerifyInforActivity.this);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass finishes the activity, then it is removed from the list and the exit
		// animation is set.
		super.onBackPressed();
		((UILApplication) getApplication()).activitys.remove(this);
		overridePendingTransition(0, R.anim.zoom_out_again);
	}
}
