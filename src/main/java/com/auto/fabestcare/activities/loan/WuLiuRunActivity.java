/*
 * Shows the detail of one order. onCreate reads the order id from the launching Intent, and
 * initView looks up the views and then calls getData, which posts the user's phone and that id to
 * the order endpoint. On a response whose "code" is 1, the "content" object is copied into a
 * MyOrderBean, including the optional car and location arrays, and bindData pushes the bean into
 * the text views and the two list views. bean is only set inside that success path, so bindData
 * must run after the parse. mOnClick finishes the activity when the view with id lin_back is
 * clicked.
 */
package com.auto.fabestcare.activities.loan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.adapter.JDAdapter;
import com.auto.fabestcare.activities.loan.adapter.WuLiuCarAdapter;
import com.auto.fabestcare.activities.loan.bean.CarBean;
import com.auto.fabestcare.activities.loan.bean.MyOrderBean;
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

public class WuLiuRunActivity extends BaseActivity{

	private TextView title_name;
	private LinearLayout lin_back;
	private TextView order_num;
	private TextView auth_status;
	private TextView wuliu_shop;
	private TextView creat_time;
	private MyListView lv;
	private MyListView lv2;
	private LinearLayout shop_ll;
	private Button submit_btn;
	private ScrollView scrollView;
	
	private UserUtil us;
	private String oid;
	private MyOrderBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wuliu_run);
		
		// oid is null when the Intent carries no "id" extra; it is sent unchanged as the "oid"
		// request parameter.
		oid = getIntent().getStringExtra("id");
		us = UserUtil.getUserUtil(this);
		initView();
	}
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		title_name.setText("查看详情");
		lin_back.setVisibility(View.VISIBLE);
		
		order_num = (TextView) findViewById(R.id.order_num);
		auth_status = (TextView) findViewById(R.id.auth_status);
		wuliu_shop = (TextView) findViewById(R.id.wuliu_shop);
		creat_time = (TextView) findViewById(R.id.creat_time);
		shop_ll = (LinearLayout) findViewById(R.id.shop_ll);
		lv = (MyListView) findViewById(R.id.lv);
		lv2 = (MyListView) findViewById(R.id.lv2);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// The activity itself is registered as the listener, and mOnClick below decides what a
		// click does.
		lin_back.setOnClickListener(this);
		// The request starts only after every view field has been looked up, because the success
		// callback ends in bindData, which writes into all of them.
		getData();
	}
	//加载数据
	private void getData() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_name", us.getPhone());
		params.put("oid", oid);
		// Both the failure and the success callback call cancleDialog first, so the dialog is
		// closed whatever the outcome.
		showDialog();
		client.post("http://shop.example/call_carloan/order", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("网络请求失败，请重试", WuLiuRunActivity.this);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				cancleDialog();
				try {
					JSONObject json = new JSONObject(arg2);
					// A missing code reads as 0 through optInt, so it falls into the failure toast
					// just like any value other than 1, and bean stays unset.
					if(json.optInt("code")==1){
						JSONObject info = json.optJSONObject("content");
						JSONObject order = info.optJSONObject("order");
						bean = new MyOrderBean();
						bean.id = order.optString("id");
						bean.sn = order.optString("sn");
						bean.logistics_clerk = order.optString("logistics_clerk");
						bean.ctime = order.optString("ctime");
						bean.status_str = order.optString("status_str");
						// "carlist" is read only when it is a JSON array; any other value leaves
						// bean.cars null, and bindData then sets no adapter on lv.
						Object info_o = info.opt("carlist");
						if(info_o instanceof JSONArray){
							JSONArray info_a = (JSONArray) info_o;
							List<CarBean> car_l = new ArrayList<CarBean>();
							// Each array element becomes one CarBean in array order; optString
							// gives "" for keys the element lacks.
							for (int i = 0; i < info_a.length(); i++) {
								CarBean car = new CarBean();
								JSONObject o = info_a.optJSONObject(i);
								car.id = o.optString("id");
								car.brand = o.optString("brand");
								car.series = o.optString("series");
								car.types = o.optString("types");
								car.colour = o.optString("colour");
								car.inner_colour = o.optString("inner_colour");
								car.vin = o.optString("vin");
								car_l.add(car);
							}
							bean.cars = car_l;
						}
						// info_o is reused for "location", whose items are taken as plain strings;
						// for example, ["a","b"] gives locations of size 2 in that order, and row
						// 0 ("a") is the one JDAdapter highlights.
						info_o = info.opt("location");
						if(info_o instanceof JSONArray){
							JSONArray info_a = (JSONArray) info_o;
							List<String> jds = new ArrayList<String>();
							for (int i = 0; i < info_a.length(); i++) {
								jds.add(info_a.optString(i));
							}
							bean.locations = jds;
						}
						bindData();
					}else{
						ToastUtil.showToast("数据获取失败，请重试", WuLiuRunActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Needs the views found in initView and the bean built in getData's success callback.
	 */
	protected void bindData() {
		order_num.setText(bean.sn);
		auth_status.setText(bean.status_str);
		wuliu_shop.setText(bean.logistics_clerk);
		// The clerk row is hidden when the field is empty or holds the literal text "null", which
		// is what optString returns for a JSON null value.
		if("null".equals(bean.logistics_clerk)||TextUtils.isEmpty(bean.logistics_clerk)){
			shop_ll.setVisibility(View.GONE);
		}
		creat_time.setText(bean.ctime);
		if(bean.cars!=null){
			lv.setAdapter(new WuLiuCarAdapter(this, bean.cars));
		}
		if(bean.locations!=null){
			// The remark argument is "", so JDAdapter's first row never shows result text here.
			lv2.setAdapter(new JDAdapter(this, bean.locations, ""));
		}
		// Posting the scroll delays it until the queued layout of the two lists has run, so the
		// page ends up at the top rather than wherever the list inflation left it.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		}
	}
}
