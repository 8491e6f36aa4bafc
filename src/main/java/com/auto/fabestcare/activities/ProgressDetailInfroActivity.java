/*
 * Fetches one car-loan order's repayment details and fills a set of labelled text views with them,
 * using the id extra set by ProgressDetailActivity. initView wires the views and styles the
 * prompt, then initData posts the id. A parsed reply is copied field by field into a
 * RepayInforBean and handed to bindData. Both the back-bar click and the back key cancel toasts
 * and close with the zoom-out animation.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.RepayInforBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressDetailInfroActivity extends BaseActivity {
	private TextView title_tv, prompt_tv, order_num, order_status, order_bh, order_time, client_name, repay_per_month,
			repayDay_per_month, repay_deadline;
	private LinearLayout title_ll;
	private String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_infor);
		initView();
	}

	private void initView() {
		order_id = getIntent().getStringExtra("id");
		title_tv = (TextView) findViewById(R.id.title_name);
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_tv.setText("还款详情");
		title_ll.setVisibility(View.VISIBLE);

		prompt_tv = (TextView) findViewById(R.id.prompt_tv);
		SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.prompt));
		ForegroundColorSpan span_red = new ForegroundColorSpan(getResources().getColor(R.color.orange));
		// Colours only characters 0 to 3 of the prompt string orange, so the string resource needs
		// at least four characters or setSpan throws.
		style.setSpan(span_red, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		prompt_tv.setText(style);

		order_num = (TextView) findViewById(R.id.order_num);
		order_status = (TextView) findViewById(R.id.order_status);
		order_bh = (TextView) findViewById(R.id.order_bh);
		order_time = (TextView) findViewById(R.id.order_time);
		client_name = (TextView) findViewById(R.id.client_name);
		repay_per_month = (TextView) findViewById(R.id.repay_per_month);
		repayDay_per_month = (TextView) findViewById(R.id.repayDay_per_month);
		repay_deadline = (TextView) findViewById(R.id.repay_deadline);

		title_ll.setOnClickListener(this);
		initData();
	}

	private void initData() {
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("id", order_id);
		client.post("http://shop.example/appsnew/returnlist", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// The dialog is closed before parsing, so a malformed body still hides it and then
				// only shows the retry toast.
				cancleDialog();
				JSONObject object;
				try {
					object = new JSONObject(arg2);
					// optString never returns null here. A missing key gives an empty string and a
					// JSON null gives the text null, which bindData checks for.
					RepayInforBean bean = new RepayInforBean();
					bean.id = object.optString("id");
					bean.ordersn = object.optString("ordersn");
					bean.status = object.optString("status");
					bean.name = object.optString("name");
					bean.money = object.optString("money");
					bean.day = object.optString("day");
					bean.month = object.optString("month");
					bean.time = object.optString("time");
					bindData(bean);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("数据请求失败，请重试", ProgressDetailInfroActivity.this);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("数据请求失败，请重试", ProgressDetailInfroActivity.this);
			}
		});
	}

	protected void bindData(RepayInforBean bean) {
		// The order number, status, id and time are shown as received, with no placeholder.
		order_num.setText(bean.ordersn);
		order_status.setText(bean.status);
		order_bh.setText(bean.id);
		order_time.setText(bean.time);
		// The name, money, day and month fields each fall back to the 数据尚未录入 placeholder when
		// empty or equal to the literal string null. money goes to repay_per_month, day to
		// repayDay_per_month and month to repay_deadline.
		if (!bean.name.isEmpty() && !"null".equals(bean.name)) {
			client_name.setText(bean.name);
		} else {
			client_name.setText("数据尚未录入");
		}

		if (!bean.money.isEmpty() && !"null".equals(bean.money)) {
			repay_per_month.setText(bean.money);
		} else {
			repay_per_month.setText("数据尚未录入");
		}
		if (!bean.day.isEmpty() && !"null".equals(bean.day)) {
			repayDay_per_month.setText(bean.day);
		} else {
			repayDay_per_month.setText("数据尚未录入");
		}
		if (!bean.month.isEmpty() && !"null".equals(bean.month)) {
			repay_deadline.setText(bean.month);
		} else {
			repay_deadline.setText("数据尚未录入");
		}
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			ToastUtil.cancleToast();
			finish();
			overridePendingTransition(0, R.anim.zoom_out_again);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Takes the same exit as the back-bar click in mOnClick.
		ToastUtil.cancleToast();
		finish();
		overridePendingTransition(0, R.anim.zoom_out_again);
		super.onBackPressed();
	}
}
