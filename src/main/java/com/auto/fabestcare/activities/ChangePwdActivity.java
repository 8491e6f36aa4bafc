/*
 * Lets a logged-in user set a fixed password. The save view validates the new password and sends
 * it with the stored phone and user id, and the page closes only when the server answers code "1".
 * The back and save views use this activity as their listener and are handled in mOnClick, which
 * overrides BaseActivity. showDialog before the request and cancleDialog in both callbacks bracket
 * the wait.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.InitViewById;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.util.ViewUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.ClearEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {

	//标题控件
	@InitViewById(R.id.title_name)
	private TextView title_tv;
	// 返回按钮
	@InitViewById(R.id.lin_back)
	private LinearLayout lin_back;
	//保存按钮
	@InitViewById(R.id.save)
	private TextView save;
	//新密码输入
	@InitViewById(R.id.static_pwd_et)
	private ClearEditText static_pwd_et;
	//UserUtil
	private UserUtil userUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_changepwd_new);
		ViewUtil.autoInitView(this);
		PushAgent.getInstance(this).onAppStart();
		
		userUtil = UserUtil.getUserUtil(this);
		
		lin_back.setVisibility(View.VISIBLE);
		save.setVisibility(View.VISIBLE);
		title_tv.setText(R.string.forget);
		
		setClickListener();
	}

	private void setClickListener() {
		lin_back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause so Umeng pairs the start and end of each
		// visit.
		MobclickAgent.onPageStart("ChangePwdActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangePwdActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
			case R.id.save:
				checkInput();
				break;
			case R.id.lin_back:
				finish();
				break;
	
			default:
				break;
		}
	}

	//校验新密码并提交
	private void checkInput() {
		// Trimmed, so leading and trailing spaces do not count toward the length.
		String new_pwd = static_pwd_et.getText().toString().trim();
		// Empty input and input outside \w{6,12} each get their own toast and send nothing.
		// matches needs the whole string to fit, and \w also accepts underscore: "abc12" (5
		// characters) fails, while "ab_1234" passes.
		if(TextUtils.isEmpty(new_pwd))
		{
			ToastUtil.showToast("请输入密码", this);
		}
		else if(!new_pwd.matches("\\w{6,12}"))
		{
			ToastUtil.showToast("输入由数字或字母组成的6-12位密码", this);
		}
		else
		{
			// The dialog is cancelled in both onSuccess and onFailure, so it never stays up after
			// a response.
			showDialog();
			AsyncHttpClient client = CustomerHttpClient.getInstance();
			RequestParams params = new RequestParams();
			params.put("phone", userUtil.getPhone());
			params.put("user_id", userUtil.getId());
			params.put("pass", new_pwd);
			client.get("http://shop.example/appsnew/edit_pwd", params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					cancleDialog();
					JSONObject obj;
					try {
						obj = new JSONObject(responseString);
						final String code = obj.optString("code");
						// Only code "1" counts as success. Any other code, a missing code
						// (optString returns an empty string) or an unparsable body shows the
						// failure toast and keeps the page open.
						if("1".equals(code))
						{
							ToastUtil.showToast("设置固定密码成功", ChangePwdActivity.this);
							finish();
							overridePendingTransition(0,R.anim.zoom_out_again);
						}
						else
						{
							ToastUtil.showToast("设置固定密码失败", ChangePwdActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showToast("设置固定密码失败", ChangePwdActivity.this);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToastUtil.showToast("设置固定密码失败", ChangePwdActivity.this);
					cancleDialog();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the pending toast before leaving; the exit animation is set after super.
		ToastUtil.cancleToast();
		super.onBackPressed();
		overridePendingTransition(0,R.anim.zoom_out_again);
	}
	
}
