/*
 * Lets the user edit the stored nickname and sends it with phone and user id as a GET request. The
 * name in UserUtil changes only after the server answers code "1". Any other answer, unparsable
 * JSON or a network failure shows the same failure toast and keeps the screen open.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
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

/**
 * 修改昵称
 */
public class NickNameSetActivity extends BaseActivity {
	private TextView title_tv;
	private LinearLayout lin_back;
	private TextView save;
	private ClearEditText nickname_et;
	private UserUtil userUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname_set);
		userUtil = UserUtil.getUserUtil(this);
		title_tv = (TextView) findViewById(R.id.title_name);
		title_tv.setText("修改昵称");
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		save = (TextView) findViewById(R.id.save);
		save.setVisibility(View.VISIBLE);
		nickname_et = (ClearEditText) findViewById(R.id.nickname_et);
		// The box starts with the current name, so saving unchanged text still sends a request.
		nickname_et.setText(userUtil.getName());
		lin_back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			saveNickName();
			break;
		case R.id.lin_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void saveNickName() {
		// nickname is final so the callback can store exactly the value that was sent, even if the
		// box changes meanwhile.
		final String nickname = nickname_et.getText().toString().trim();
		// Trimming first means a name of only spaces is refused here, before any request.
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.showToast("请输入昵称", this);
			return;
		}
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("phone", userUtil.getPhone());
		params.put("user_id", userUtil.getId());
		params.put("nickname", nickname);
		client.get("http://shop.example/appsnew/edit_nickname", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The dialog is closed before anything else in both callbacks, so neither a toast
				// nor finish leaves it showing.
				cancleDialog();
				try {
					JSONObject obj = new JSONObject(responseString);
					// optString turns a numeric 1 into "1" and a missing code into an empty
					// string, so both "1" and 1 count as success and a missing code counts as
					// failure.
					if ("1".equals(obj.optString("code"))) {
						userUtil.setName(nickname);
						ToastUtil.showToast("修改昵称成功", NickNameSetActivity.this);
						finish();
					} else {
						ToastUtil.showToast("修改昵称失败", NickNameSetActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("修改昵称失败", NickNameSetActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				cancleDialog();
				ToastUtil.showToast("修改昵称失败", NickNameSetActivity.this);
			}
		});
	}
}
