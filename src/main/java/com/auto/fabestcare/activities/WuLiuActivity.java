/*
 * Quotes a vehicle logistics price. On create it downloads origin and destination city lists
 * grouped by province and builds one WuliuAddressDialog for each; each dialog fills its address
 * TextView and keeps the chosen CityModel. The search button checks the fields, then posts the
 * origin city's pinyin, the destination city's id, the car price and the transport type, and shows
 * the returned price in the result panel. Typing a price of 20 or less selects radio1 and locks
 * both buttons, and onCheckedChanged keeps type in step with the selected button.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CityModel;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.bean.ProvinceModel;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.WuliuAddressDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuLiuActivity extends BaseActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener {

	private TextView title_name, start_address, end_address, call_kf;
	private EditText car_price_et;
	private RadioButton radio1, radio2;
	private RadioGroup group;

	/**
	 * Starts as "1" and becomes "1" or "2" in onCheckedChanged; it is posted as the type
	 * parameter.
	 */
	private String type = "1";
	private LinearLayout lin_back;
	private WuliuAddressDialog wuliu_address_dialog, wuliu_start_address_dialog;
	private Button surch_btn;
	private LinearLayout result_rl;

	private TextView start_address_result, end_address_result;
	private TextView result_price;
	private RelativeLayout tishi_rl;

	/**
	 * mCountryInfo holds the destination data and mStartCountryInfo the origin data. mOnClick
	 * treats a null mCountryInfo as "not loaded yet".
	 */
	private CountryInfo mCountryInfo, mStartCountryInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wuliu);
		// The request is asynchronous, and its callback runs after onCreate returns, so initView
		// has bound the address views before the dialogs are built from them.
		getAddress();
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("物流费用查询");
		end_address = (TextView) findViewById(R.id.end_address);
		start_address = (TextView) findViewById(R.id.start_address);
		call_kf = (TextView) findViewById(R.id.save);
		call_kf.setVisibility(View.VISIBLE);
		call_kf.setText("客服电话");
		call_kf.setTextSize(16);
		call_kf.setOnClickListener(this);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);

		car_price_et = (EditText) findViewById(R.id.car_price_et);
		car_price_et.addTextChangedListener(this);

		group = (RadioGroup) findViewById(R.id.radio_group);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);

		group.setOnCheckedChangeListener(this);

		surch_btn = (Button) findViewById(R.id.surch_btn);

		surch_btn.setOnClickListener(this);

		lin_back.setOnClickListener(this);
		end_address.setOnClickListener(this);
		start_address.setOnClickListener(this);

		result_rl = (LinearLayout) findViewById(R.id.result_rl);
		start_address_result = (TextView) findViewById(R.id.start_address_result);
		end_address_result = (TextView) findViewById(R.id.end_address_result);
		result_price = (TextView) findViewById(R.id.result_price);

		tishi_rl = (RelativeLayout) findViewById(R.id.tishi_rl);

	}

	/**
	 * 获取车辆物流信息
	 */
	private void getAddress() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		// An empty failure handler leaves the lists unloaded, so the next address tap asks again.
		client.get("http://api.example/c_resource/wuliu", new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					// Both objects are rebuilt on every successful reply, so a retry replaces
					// earlier data.
					mStartCountryInfo = new CountryInfo();
					mCountryInfo = new CountryInfo();
					JSONObject object = new JSONObject(arg2);
					if (object != null) {
						mStartCountryInfo.provinces = new ArrayList<ProvinceModel>();
						mStartCountryInfo.citys = new HashMap<String, List<CityModel>>();
						List<CityModel> citys = new ArrayList<CityModel>();
						// Each element is a province with a name and a "down" array of cities.
						// Origin cities keep their pinyin and destination cities keep their id,
						// since those are the keys surchPrice posts. For example, a province with
						// two cities adds one province entry and maps its name to a two-city list.
						JSONArray begin_city_array = object.getJSONArray("begin_city");
						for (int i = 0; i < begin_city_array.length(); i++) {
							JSONObject optJSONObject = begin_city_array.optJSONObject(i);
							ProvinceModel mProvinceModel = new ProvinceModel();
							mProvinceModel.name = optJSONObject.optString("name");
							mStartCountryInfo.provinces.add(mProvinceModel);

							// A missing "down" array throws here, which ends parsing in the catch
							// block.
							JSONArray down_array = optJSONObject.getJSONArray("down");
							citys = new ArrayList<CityModel>();
							for (int j = 0; j < down_array.length(); j++) {
								CityModel cityModel = new CityModel();
								JSONObject optJSONObject1 = down_array.optJSONObject(j);
								cityModel.pinyin = optJSONObject1.getString("pinyin");
								cityModel.name = optJSONObject1.getString("name");
								citys.add(cityModel);
							}
							// Cities are keyed by province name, so a repeated name replaces the
							// earlier list while the province list keeps both entries.
							mStartCountryInfo.citys.put(mProvinceModel.name, citys);
						}

						JSONArray over_city_array = object.getJSONArray("over_city");
						mCountryInfo.provinces = new ArrayList<ProvinceModel>();
						mCountryInfo.citys = new HashMap<String, List<CityModel>>();
						for (int i = 0; i < over_city_array.length(); i++) {
							JSONObject optJSONObject = over_city_array.optJSONObject(i);
							ProvinceModel mProvinceModel = new ProvinceModel();
							mProvinceModel.name = optJSONObject.getString("name");
							mCountryInfo.provinces.add(mProvinceModel);

							JSONArray down_array = optJSONObject.getJSONArray("down");
							citys = new ArrayList<CityModel>();
							for (int j = 0; j < down_array.length(); j++) {
								CityModel cityModel = new CityModel();
								JSONObject optJSONObject1 = down_array.optJSONObject(j);
								cityModel.id = optJSONObject1.getString("id");
								cityModel.name = optJSONObject1.getString("name");
								citys.add(cityModel);
							}
							mCountryInfo.citys.put(mProvinceModel.name, citys);

						}
						
						/**
						 * end_address:
						 * 目的地start_address，start_address_dialog：开始地址
						 */
						wuliu_address_dialog = new WuliuAddressDialog(WuLiuActivity.this, end_address, mCountryInfo);
						// The dialogs are created only after both lists have parsed.
						wuliu_start_address_dialog = new WuliuAddressDialog(WuLiuActivity.this, start_address, mStartCountryInfo);
					}
				} catch (JSONException e) {
					// Setting mCountryInfo to null makes the next address tap fetch the lists
					// again.
					mCountryInfo = null;
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 查询物流价格
	 */
	private void surchPrice() {
		if (TextUtils.isEmpty(start_address.getText().toString())) {
			ToastUtil.showToast("请选择始发地", WuLiuActivity.this);
			return;
		}

		if (TextUtils.isEmpty(end_address.getText().toString())) {
			ToastUtil.showToast("请选择目的地", WuLiuActivity.this);
			return;
		}

		if (TextUtils.isEmpty(car_price_et.getText().toString())) {
			ToastUtil.showToast("请输入车辆价格", WuLiuActivity.this);
			return;
		}

		// Any price above 999 is rejected; for example, 1000 stops here while 999 goes on.
		if (Double.parseDouble(car_price_et.getText().toString()) > 999) {
			ToastUtil.showToast("车辆价格不得超过999万元", WuLiuActivity.this);
			return;
		}

		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		// These read the city last chosen in each dialog: pinyin for the origin and id for the
		// destination.
		params.put("begin", wuliu_start_address_dialog.mCityModel.pinyin);
		params.put("over", wuliu_address_dialog.mCityModel.id);
		params.put("jiage", car_price_et.getText().toString());
		params.put("type", type);

		client.post("http://api.example/c_resource/wlprice", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("访问请求失败，请重试！", WuLiuActivity.this);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				cancleDialog();
				try {
					JSONObject object = new JSONObject(arg2);
					if (object != null) {
						// The result panel is filled for any JSON body; optString yields an empty
						// price when the price key is absent.
						object.optInt("code");
						String price_bean = object.optString("price");
						tishi_rl.setVisibility(View.GONE);
						result_rl.setVisibility(View.VISIBLE);
						start_address_result.setText(start_address.getText().toString());
						end_address_result.setText(end_address.getText().toString());
						result_price.setText(price_bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("访问请求失败，请重试！", WuLiuActivity.this);
				}

			}
		});

	}

	@Override
	public void mOnClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.start_address:
			// Both address taps test only mCountryInfo; while it is null they toast and call
			// getAddress again.
			if (mCountryInfo == null) {
				
				ToastUtil.showToast("正在加载城市信息", WuLiuActivity.this);
				getAddress();
			}else {
				wuliu_start_address_dialog.showMyDialog(true);
			}
			break;
		case R.id.end_address:
			if (mCountryInfo == null) {
				ToastUtil.showToast("正在加载城市信息", WuLiuActivity.this);
				getAddress();
			}else {
				wuliu_address_dialog.showMyDialog(true);
			}
			break;
		case R.id.surch_btn:
			surchPrice();
			break;
		case R.id.save:
			call("您是否要拨打客服电话:", "400-555-0100");
			break;
		case R.id.lin_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text returns early, so the radio buttons keep whatever clickability they last had.
		if (TextUtils.isEmpty(s))
			return;

		// A leading dot clears the field. setText fires onTextChanged again with empty text, and
		// that call returns early.
		if (s.charAt(0) == '.') {
			car_price_et.setText("");
		} else {
			// For example, "15" checks radio1 and locks both buttons, while "25" unlocks them and
			// keeps the current selection.
			if (Double.parseDouble(s.toString()) <= 20) {
				radio1.setChecked(true);
				radio1.setClickable(false);
				radio2.setClickable(false);
			} else {
				radio1.setClickable(true);
				radio2.setClickable(true);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves type unchanged.
		switch (checkedId) {
		case R.id.radio1:
			type = "1";
			break;
		case R.id.radio2:
			type = "2";
			break;
		default:
			break;
		}
	}
}
