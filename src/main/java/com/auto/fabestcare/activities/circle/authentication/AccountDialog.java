/*
 * Asks the server for the current user's account status and, based on the returned account_code,
 * either notifies a JumpActivityListener, does nothing, or opens a dialog for entering an account
 * name, number and bank. The dialog's submit button validates the three fields and posts them. Set
 * the listener before calling getAccountStatus, or a status of "1" is ignored. showAccountDialog
 * must run before any click reaches submit, because it assigns the dialog and the EditText fields.
 */
package com.auto.fabestcare.activities.circle.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDialog implements View.OnClickListener {
	private Activity context;
	private Dialog dialog;
	private EditText auth_k_name_et,auth_k_num_et,auth_k_bank_et;
	private Button cancle,submit;
	private JumpActivityListener listener;
	
	public AccountDialog(Activity context) {
		this.context = context;
	}
	
	public void setJumpActivityListenet(JumpActivityListener listener){
		this.listener = listener;
	}
	
	/**
	 * The response is acted on only when code is 1. An account_code of "1" triggers Jump, "3" does
	 * nothing, and any other value opens the dialog, including the empty string that optString
	 * returns when the key is missing. content.CStaffs must be present, because optJSONObject
	 * yields null when it is absent.
	 */
	public void getAccountStatus(){
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_name", UserUtil.getUserUtil(context).getPhone());
		client.post("http://shop.carservice.example/c_trader/account_status", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject j = new JSONObject(responseString);
					if(j.optInt("code") == 1){
						String status = j.optJSONObject("content").optJSONObject("CStaffs").optString("account_code");
						if("1".equals(status)){
							if(listener != null)
								listener.Jump();
						}else if(!"3".equals(status)){
							showAccountDialog();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.showToast("网络连接失败，请重试", context);
			}
		});
	}
	
	/**
	 * The fields are checked in order: name, then number, then bank. The first empty one (after
	 * trimming) shows its prompt and nothing is sent. The posted values are trimmed too.
	 */
	private void submit() {
		if(TextUtils.isEmpty(auth_k_name_et.getText().toString().trim())){
			ToastUtil.showToast("请输入开户名", context);
		}else if(TextUtils.isEmpty(auth_k_num_et.getText().toString().trim())){
			ToastUtil.showToast("请输入公户账号", context);
		}else if(TextUtils.isEmpty(auth_k_bank_et.getText().toString().trim())){
			ToastUtil.showToast("请输入开户行", context);
		}else{
			AsyncHttpClient client = CustomerHttpClient.getInstance();
			RequestParams params = new RequestParams();
			params.put("user_name", UserUtil.getUserUtil(context).getPhone());
			params.put("account_name", auth_k_name_et.getText().toString().trim());
			params.put("account_bank", auth_k_bank_et.getText().toString().trim());
			params.put("account_num", auth_k_num_et.getText().toString().trim());
			client.post("http://shop.carservice.example/c_trader/account", params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject j = new JSONObject(responseString);
						// Only a success closes the dialog. On a failure code it stays open with
						// the input intact so the user can resubmit.
						if(j.optInt("code") == 1){
							ToastUtil.showToast("提交成功", context);
							dialog.cancel();
						}else{
							ToastUtil.showToast("提交失败，请重试", context);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToastUtil.showToast("网络连接失败，请重试", context);
				}
			});
		}
	}

	/**
	 * Each call builds a new Dialog and rebinds the fields to it. The width is read from the
	 * window after show() and set to 95% of the display width, for example 1080 px gives 1026.
	 */
	public void showAccountDialog() {
		dialog = new Dialog(context, R.style.upload_dialog);
		dialog.setContentView(R.layout.account_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int)(display.getWidth() * 0.95); // 设置宽度
        dialog.getWindow().setAttributes(lp);
		
		auth_k_name_et = (EditText) dialog.findViewById(R.id.auth_k_name_et);
		auth_k_num_et = (EditText) dialog.findViewById(R.id.auth_k_num_et);
		auth_k_bank_et = (EditText) dialog.findViewById(R.id.auth_k_bank_et);
		
		cancle = (Button) dialog.findViewById(R.id.cancle);
		submit = (Button) dialog.findViewById(R.id.submit);
		
		cancle.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the cancel and submit buttons, which are registered in
		// showAccountDialog.
		switch (v.getId()) {
		case R.id.cancle:
			dialog.cancel();
			break;
			
		case R.id.submit:
			submit();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Called when the account status is "1", so the caller can move on to its next screen.
	 */
	public interface JumpActivityListener{
		void Jump();
	}
}
