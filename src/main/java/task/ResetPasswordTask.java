/*
 * Sends the phone and the new password as GET parameters to the password-edit endpoint and reports
 * the outcome on ForgetActivity. Every answer first dismisses the activity's progress. A code of
 * "1" shows the success toast and finishes the screen. Any other code, an unparsable body or a
 * failed request shows the failure toast and leaves the screen open.
 */
package task;

import com.auto.fabestcare.activities.ForgetActivity;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the new password of the phone through the same edit_pwd call as ChangePwdActivity, then
 * closes the forgot-password screen. execute takes the phone and the password.
 */
public class ResetPasswordTask {
	private ForgetActivity activity;

	public ResetPasswordTask(ForgetActivity activity) {
		this.activity = activity;
	}

	public void execute(String... params) {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams requestParams = new RequestParams();
		// params[0] is the phone and params[1] the password; with fewer than two arguments this
		// throws before any request is made.
		requestParams.put("phone", params[0]);
		requestParams.put("pass", params[1]);
		client.get("http://shop.example/appsnew/edit_pwd", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				activity.dismissProgress();
				try {
					JSONObject obj = new JSONObject(responseString);
					// optString turns a numeric 1 into "1" as well, so either form counts; a
					// missing code gives an empty string and so counts as failure.
					if ("1".equals(obj.optString("code"))) {
						ToastUtil.showToast("密码重置成功", activity);
						activity.finish();
					} else {
						ToastUtil.showToast("密码重置失败", activity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("密码重置失败", activity);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				activity.dismissProgress();
				ToastUtil.showToast("密码重置失败", activity);
			}
		});
	}
}
