/*
 * Loads one repayment order for the current user, shows its amounts, payee account and car list,
 * and forwards the amounts to UploadPayZhengActivity. onCreate reads the id and from extras, then
 * initView binds the views and calls getData. The asynchronous response fills the shared RepayBean
 * and img_urls before bindData renders them. The from value decides which request key is sent,
 * whether server totals or per-car totals are shown, and what the submit button forwards. setMoney
 * rebuilds the totals and car id list from the checked cars, and mOnClick reads them for any from
 * value other than 还款中.
 */
package com.auto.fabestcare.activities.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.adapter.MyOrderInfoAdapter;
import com.auto.fabestcare.activities.loan.bean.CarBean;
import com.auto.fabestcare.activities.loan.bean.RepayBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepaymentInfoActivity extends BaseActivity {
	private TextView title_name;
	private LinearLayout lin_back;
	private ScrollView scrollView;
	private Button submit_btn;
	/**
	 * fromPage is compared with 还款中 and 已还款 throughout; apply_id carries a repayment id or an
	 * application id depending on fromPage.
	 */
	private String fromPage, apply_id;
	private RepayBean bean;
	private TextView order_num, auth_status, creat_time, repayment_money,
			ben_money, service_money, repay_time, account_name,
			account_number, account_bank;
	private MyListView lv;
	private UserUtil us;
	/**
	 * Rebuilt by setMoney as each checked car id followed by a comma, e.g. "7,9,". It stays null
	 * until setMoney runs and is read only on the non-还款中 submit path.
	 */
	private StringBuilder builder;
	/**
	 * Paths from the order's repayment array, forwarded only when fromPage is 还款中.
	 */
	private ArrayList<String> img_urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_info);
		apply_id = getIntent().getStringExtra("id");
		fromPage = getIntent().getStringExtra("from");
		us = UserUtil.getUserUtil(this);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		title_name.setText("查看详情");
		lin_back.setVisibility(View.VISIBLE);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		lv = (MyListView) findViewById(R.id.lv);
		order_num = (TextView) findViewById(R.id.order_num);
		auth_status = (TextView) findViewById(R.id.auth_status);
		creat_time = (TextView) findViewById(R.id.creat_time);
		repayment_money = (TextView) findViewById(R.id.repayment_money);
		ben_money = (TextView) findViewById(R.id.ben_money);
		service_money = (TextView) findViewById(R.id.service_money);
		repay_time = (TextView) findViewById(R.id.repay_time);
		account_name = (TextView) findViewById(R.id.account_name);
		account_number = (TextView) findViewById(R.id.account_number);
		account_bank = (TextView) findViewById(R.id.account_bank);
		// Posting the scroll makes it run after the first layout pass, when the ScrollView has
		// measured content.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
		lin_back.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		getData();
	}

	private void getData() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_name", us.getPhone());
		// Repayments under way or finished are looked up by rid; any other fromPage, including
		// null, sends the id as apply_id.
		if ("还款中".equals(fromPage) || "已还款".equals(fromPage))
			params.put("rid", apply_id);
		else
			params.put("apply_id", apply_id);
		// Both callbacks call cancleDialog, so the dialog closes on success and on failure.
		showDialog();
		client.post("http://shop.example/call_carloan/repayment_start", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(responseString);
				cancleDialog();
				try {
					JSONObject object = new JSONObject(responseString);
					// Only code 1 is success; a missing code reads as 0 through optInt and falls
					// through to the retry toast.
					if (object.optInt("code") == 1) {
						JSONObject j = object.optJSONObject("content");
						JSONObject orderObject = j.optJSONObject("order");
						bean = new RepayBean();
						// optString yields an empty string for absent keys, so missing order
						// fields show as blank text instead of throwing.
						bean.id = orderObject.optString("id");
						bean.sn = orderObject.optString("sn");
						bean.ctime = orderObject.optString("ctime");
						bean.status = orderObject.optString("status");
						bean.play_money_time = orderObject
								.optString("play_money_time");
						bean.status_str = orderObject.optString("status_str");
						bean.repayment_fee = orderObject
								.optString("repayment_fee");
						bean.service_fee = orderObject.optString("service_fee");
						bean.corpus = orderObject.optString("corpus");
						bean.entrust_letter = orderObject
								.optString("entrust_letter");
						JSONArray img_urlArray = orderObject
								.optJSONArray("repayment");
						// When the repayment array is absent, img_urls is left unchanged.
						if (img_urlArray != null)
							for (int i = 0; i < img_urlArray.length(); i++) {
								img_urls.add(img_urlArray.optString(i));
							}
						JSONObject hObject = j.optJSONObject("hkb_account");
						bean.account_name = hObject.optString("account_name");
						bean.account_number = hObject
								.optString("account_number");
						bean.account_bank = hObject.optString("account_bank");
						// carlist is type-checked at runtime. When it is absent or is not a
						// JSONArray, bean.cars stays null and bindData sets no list adapter.
						Object car_object = j.opt("carlist");
						if (car_object instanceof JSONArray) {
							List<CarBean> beans = new ArrayList<CarBean>();
							JSONArray array = (JSONArray) car_object;
							for (int i = 0; i < array.length(); i++) {
								CarBean carBean = new CarBean();
								JSONObject carJson = array.optJSONObject(i);
								carBean.id = carJson.optString("id");
								carBean.brand = carJson.optString("car_str");
								carBean.colour = carJson.optString("colour");
								carBean.inner_colour = carJson
										.optString("inner_colour");
								// Amounts are kept as doubles so setMoney can sum them.
								carBean.principal = carJson
										.optDouble("principal");
								carBean.service_charge = carJson
										.optDouble("service_charge");
								carBean.vin = carJson.optString("vin");
								beans.add(carBean);
							}
							bean.cars = beans;
						}
						bindData();
					} else
						ToastUtil.showToast("数据获取失败，请重试", RepaymentInfoActivity.this);
				} catch (JSONException e) {
					// A body that is not a JSON object ends here and gets the same toast as a
					// non-1 code.
					e.printStackTrace();
					ToastUtil.showToast("数据获取失败，请重试", RepaymentInfoActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				cancleDialog();
				ToastUtil.showToast("网络请求失败，请重试", RepaymentInfoActivity.this);
			}
		});
	}

	/**
	 * Fills the fixed order fields. The three money views take server totals only for 还款中 or 已还款;
	 * otherwise they keep their layout text until setMoney writes per-car sums. Submit is hidden
	 * when fromPage is 已还款 or the order status is "3", each condition on its own.
	 */
	protected void bindData() {
		order_num.setText(bean.sn);
		auth_status.setText(bean.status_str);
		creat_time.setText(bean.ctime);
		account_name.setText(bean.account_name);
		account_number.setText(bean.account_number);
		account_bank.setText(bean.account_bank);
		repay_time.setText(bean.play_money_time);
		if ("还款中".equals(fromPage) || "已还款".equals(fromPage)) {
			ben_money.setText(bean.corpus + "元");
			service_money.setText(bean.service_fee + "元");
			repayment_money.setText(bean.repayment_fee);
		}
		if (bean.cars != null)
			lv.setAdapter(new MyOrderInfoAdapter(this, bean.cars, fromPage));
		if ("已还款".equals(fromPage) || "3".equals(bean.status))
			submit_btn.setVisibility(View.GONE);
	}

	private double b_money = 0, s_money = 0, all_money = 0;

	/**
	 * Sums principal and service_charge over cars whose isCheck is set. For example, checked cars
	 * of 10000.0/200.0 and 5000.0/100.0 give "15000.0元", "300.0元" and repayment_money "15300.0".
	 * all_money is assigned, not accumulated, so it needs no reset. bean.cars must be non-null.
	 */
	public void setMoney() {
		b_money = 0;
		s_money = 0;
		builder = new StringBuilder();
		for (int i = 0; i < bean.cars.size(); i++) {
			if (bean.cars.get(i).isCheck) {
				b_money += bean.cars.get(i).principal;
				s_money += bean.cars.get(i).service_charge;
				builder.append(bean.cars.get(i).id).append(",");
			}
		}
		ben_money.setText(b_money + "元");
		service_money.setText(s_money + "元");
		all_money = b_money + s_money;
		// repayment_money gets no 元 suffix so mOnClick can compare its text directly; with nothing
		// checked it reads "0.0".
		repayment_money.setText(all_money + "");
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.submit_btn:
			// This test compares display text. "0.0" is what setMoney writes with nothing checked,
			// and "0" matches a server repayment_fee written that way. Any other text, including
			// the layout default, passes.
			if ("0".equals(repayment_money.getText().toString())
					|| "0.0".equals(repayment_money.getText().toString()))
				ToastUtil.showToast("请选择还款车辆", RepaymentInfoActivity.this);
			else {
				Intent intent = new Intent(this, UploadPayZhengActivity.class);
				intent.putExtra("id", apply_id);
				intent.putExtra("from", fromPage);
				// 还款中 forwards the server amounts, the existing proof images and the
				// entrust_letter path. Every other fromPage forwards the comma-terminated car id
				// list and the locally summed totals as strings.
				if ("还款中".equals(fromPage)) {
					intent.putExtra("b_money", bean.corpus);// 还款本金
					intent.putExtra("s_money", bean.service_fee);// 还款服务费
					intent.putExtra("all_money", bean.repayment_fee);
					intent.putExtra("entrust_letter", bean.entrust_letter);
					intent.putStringArrayListExtra("img_urls", img_urls);
				} else {
					intent.putExtra("ids", builder.toString());
					intent.putExtra("b_money", b_money + "");
					intent.putExtra("s_money", s_money + "");
					intent.putExtra("all_money", all_money + "");
				}
				startActivity(intent);
			}
			break;
		}
	}
}
