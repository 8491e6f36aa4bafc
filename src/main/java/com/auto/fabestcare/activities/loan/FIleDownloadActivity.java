/*
 * Screen where the user asks for the proof-material templates to be emailed. It takes an address
 * from email_et and, on the send button, POSTs it together with the user's phone as user_name.
 * Empty input is rejected locally with a toast and no request. The server's code field decides
 * between a retry toast and a success toast that also leaves the screen via finishForToast.
 */
package com.auto.fabestcare.activities.loan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FIleDownloadActivity extends BaseActivity {
	private LinearLayout title_ll;
	private TextView title_tv;
	private EditText email_et;
	private Button send_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_download);
		initView();
	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_name);
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_tv.setText("证明材料模板");
		title_ll.setVisibility(View.VISIBLE);

		email_et = (EditText) findViewById(R.id.email_et);
		send_email = (Button) findViewById(R.id.send_email);
		title_ll.setOnClickListener(this);
		send_email.setOnClickListener(this);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.send_email:
			sendEmail();
			break;
		case R.id.lin_back:
			finish();
			break;
		}
	}

	private void sendEmail() {
		// Trimmed first, so input of only spaces counts as empty and is never sent.
		String email = email_et.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			ToastUtil.showToast("请填写收件邮箱", FIleDownloadActivity.this);
		} else {
			// Both callbacks dismiss this dialog before showing any toast.
			showDialog();
			AsyncHttpClient client = CustomerHttpClient.getInstance();
			RequestParams params = new RequestParams();
			params.put("user_name", UserUtil.getUserUtil(FIleDownloadActivity.this).getPhone());
			params.put("email", email);

			client.post("http://shop.example/call_carloan/sendEmail", params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					cancleDialog();
					JSONObject object;
					try {
						object = new JSONObject(arg2);
						// Only code 1 counts as sent; any other code, a missing one, or a body
						// that isn't JSON all show the same retry message.
						if (object.optInt("code") == 1) {
							ToastUtil.showToast("邮件已发送，请注意查收", FIleDownloadActivity.this);
							finishForToast();
						} else {
							ToastUtil.showToast("提交失败，请重试", FIleDownloadActivity.this);
						}
					} catch (JSONException e) {
						ToastUtil.showToast("提交失败，请重试", FIleDownloadActivity.this);
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					cancleDialog();
					// Transport failures get a distinct network message, so the user can tell them
					// apart from a server-side rejection.
					ToastUtil.showToast("网络请求失败，请重试", FIleDownloadActivity.this);
				}
			});
		}
	}
}
