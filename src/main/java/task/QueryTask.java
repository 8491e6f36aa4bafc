package task;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.activities.IllegalActivity;
import com.auto.fabestcare.activities.ProvinceCityActivity;
import com.auto.fabestcare.bean.CityBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.LoadingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Loads the provinces and cities open to the violation query and opens ProvinceCityActivity with
 * them. Only the latest request (LoadingDialog.requestTime) opens it; every answer closes the
 * loading dialog.
 */
public class QueryTask {
	private IllegalActivity activity;
	private long requestTime;

	public QueryTask(IllegalActivity activity, long requestTime) {
		this.activity = activity;
		this.requestTime = requestTime;
	}

	public void execute() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get("http://shop.example/wz/citys", new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				activity.handler.sendEmptyMessage(1);
				if (requestTime != LoadingDialog.requestTime) {
					return;
				}
				ArrayList<CityBean> citybeans = new ArrayList<CityBean>(
						JSON.parseArray(responseString, CityBean.class));
				Intent intent = new Intent(activity, ProvinceCityActivity.class);
				intent.putParcelableArrayListExtra("citybeans", citybeans);
				activity.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				activity.handler.sendEmptyMessage(1);
				ToastUtil.showToast("获取城市失败，请重试", activity);
			}
		});
	}
}
