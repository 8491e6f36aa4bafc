/*
 * Sends the violation-query calls through the shared async HTTP client and turns each answer into
 * a toast or a new screen. Both requests follow one path: the answer first sends message 1 to the
 * handler, then drops itself if LoadingDialog.requestTime has moved on, and then parses the JSON.
 * The car answer also saves the car with its totals through DAO before starting the result screen
 * with the parsed records.
 */
package task;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.activities.IllegalActivity;
import com.auto.fabestcare.activities.IllegalResultActivity;
import com.auto.fabestcare.activities.ProvinceCityActivity;
import com.auto.fabestcare.bean.CityBean;
import com.auto.fabestcare.bean.IllegalQueryEntity;
import com.auto.fabestcare.bean.IllegalRecord;
import com.auto.fabestcare.db.DAO;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.LoadingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * execute() loads the provinces and cities open to the violation query and opens
 * ProvinceCityActivity with them. execute(city, car code, engine number, frame number) asks for
 * that car's records, keeps the car with its totals (ILLEGAL table) and opens IllegalResultActivity.
 * Only the latest request (LoadingDialog.requestTime) opens a screen; every answer closes the
 * loading dialog.
 */
public class QueryTask {
	private Activity activity;
	private Handler handler;
	/**
	 * This request's stamp, compared with LoadingDialog.requestTime when the answer comes back.
	 */
	private long requestTime;

	public QueryTask(IllegalActivity activity, long requestTime) {
		// Uses the query form's own handler field.
		this(activity, activity.handler, requestTime);
	}

	/**
	 * For another screen than the query form; handler's message 1 closes that screen's loading
	 * dialog, as IllegalActivity's handler does.
	 */
	public QueryTask(Activity activity, Handler handler, long requestTime) {
		this.activity = activity;
		this.handler = handler;
		this.requestTime = requestTime;
	}

	public void execute(final String... params) {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		// Any argument switches to the car query, which reads exactly four: city, car code, engine
		// number and frame number. One to three arguments would index past the array.
		if (params.length > 0) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("city", params[0]);
			requestParams.put("car_code", params[1]);
			requestParams.put("engineno", params[2]);
			requestParams.put("classno", params[3]);
			client.get("http://shop.example/wz/query", requestParams, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// Sent before the stamp check, so even a dropped answer closes the loading
					// dialog.
					handler.sendEmptyMessage(1);
					// When LoadingDialog.requestTime no longer equals this task's stamp, a later
					// request was made, so this answer opens nothing.
					if (requestTime != LoadingDialog.requestTime) {
						return;
					}
					JSONObject obj = JSON.parseObject(responseString);
					// A non-zero status is a refusal; its msg is shown instead of results.
					if (obj.getIntValue("status") != 0) {
						ToastUtil.showToast(obj.getString("msg"), activity);
						return;
					}
					IllegalQueryEntity car = new IllegalQueryEntity(params[0], params[1], params[2], params[3]);
					// num, point and money are the totals kept with the car. getIntValue reads a
					// missing key as 0.
					car.num = obj.getIntValue("num");
					car.point = obj.getIntValue("point");
					car.money = obj.getIntValue("money");
					DAO dao = new DAO(activity);
					// A result of 0 updated rows means the car is not saved yet, so it is inserted
					// and the update is run again on the new row.
					if (dao.updataIllegalCar(car) == 0) {
						dao.insertIllegalQuery(car);
						dao.updataIllegalCar(car);
					}
					Intent intent = new Intent(activity, IllegalResultActivity.class);
					// records is parsed into IllegalRecord objects and copied into an ArrayList
					// for the parcelable extra.
					intent.putParcelableArrayListExtra("records",
							new ArrayList<IllegalRecord>(JSON.parseArray(obj.getString("records"), IllegalRecord.class)));
					intent.putExtra("car_code", params[1]);
					activity.startActivity(intent);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A network or HTTP error closes the dialog and shows a toast, whatever the
					// stamp.
					handler.sendEmptyMessage(1);
					ToastUtil.showToast("查询失败，请重试", activity);
				}
			});
			return;
		}
		client.get("http://shop.example/wz/citys", new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				handler.sendEmptyMessage(1);
				// Same stamp check as the car query, so only the latest request opens the city
				// picker.
				if (requestTime != LoadingDialog.requestTime) {
					return;
				}
				// The body is a bare JSON array of CityBean.
				ArrayList<CityBean> citybeans = new ArrayList<CityBean>(
						JSON.parseArray(responseString, CityBean.class));
				Intent intent = new Intent(activity, ProvinceCityActivity.class);
				intent.putParcelableArrayListExtra("citybeans", citybeans);
				activity.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				handler.sendEmptyMessage(1);
				ToastUtil.showToast("获取城市失败，请重试", activity);
			}
		});
	}
}
