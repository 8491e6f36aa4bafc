/*
 * Shows the signed-in user's coupon list fetched from the server and, unless the screen was opened
 * from the personal-center entry, lets the user type a coupon code to apply to the current order.
 * onCreate binds the annotated views. initView then wires the back and confirm buttons, starts the
 * list request in initData and reads the caller's tag, which both shows or hides the input panel
 * and is passed to the list adapter. A confirmed code goes through useCounpon, whose success path
 * broadcasts, stores the discounted price in MaintenanceUtil, returns result code 1069 and closes
 * the screen.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.CounponNewAdapter;
import com.auto.fabestcare.bean.CounponBean;
import com.auto.fabestcare.bean.IntentCode;
import com.auto.fabestcare.bean.UseCounponBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.InitViewById;
import com.auto.fabestcare.util.MaintenanceUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.util.ViewUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CouponNewActivity extends BaseActivity {

	@InitViewById(R.id.lin_back)
	private LinearLayout back;
	@InitViewById(R.id.title_name)
	private TextView title;
	@InitViewById(R.id.load_ll)
	private LinearLayout load_ll;
	@InitViewById(R.id.coupon_input_ll)
	private LinearLayout coupon_input_ll;
	@InitViewById(R.id.coupon_input)
	private EditText coupon_input;
	@InitViewById(R.id.coupon_sure)
	private Button coupon_sure;
	@InitViewById(R.id.coupon_list)
	private ListView coupon_list;
	@InitViewById(R.id.no_coupon_ll)
	private LinearLayout no_coupon_ll;
	/**
	 * Entry source read from the COUPON_TAG extra, defaulting to 0 when the extra is absent; it
	 * decides whether the input panel shows and is handed to CounponNewAdapter.
	 */
	private int tag;
	@Override
	public void mOnClick(View arg0) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_new);
		// Fills the @InitViewById fields from the layout just set, so it must run after
		// setContentView and before initView touches any of them.
		ViewUtil.autoInitView(this);
		List<String> list = new ArrayList<>();
		JSON.toJSONString(list);
		initView();
	}

	private void initView() {
		title.setText(R.string.counpon);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The list request is asynchronous and its handler runs later on the main thread, after
		// tag has been stored below, so the adapter receives the real entry source.
		initData();
		Intent intent = getIntent();
		tag = intent.getIntExtra(IntentCode.COUPON_TAG, 0);
		//从个人中心过来的不显示优惠券输入板块
		if(tag == IntentCode.FROM_MY_FRAGMENT){
			coupon_input_ll.setVisibility(View.GONE);
		}else{
			coupon_input_ll.setVisibility(View.VISIBLE);
		}
		coupon_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String counpon_num = coupon_input.getText().toString();
				// An empty code sends nothing and gives no feedback.
				if( !TextUtils.isEmpty(counpon_num)){
					useCounpon(counpon_num);
				}
			}
		});
	}
	/**
	 * 使用优惠券，只有保养过来的有输入框;输入优惠券信息，点击确定
	 */
	protected void useCounpon(String counpon_num) {
		// Shows a progress dialog that both callbacks dismiss. The request carries the typed code,
		// the current order id from GoodsUtil and the user id.
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("bonus_sn", counpon_num);
		params.put("order_id", String.valueOf(GoodsUtil.getGoodsUtil(CouponNewActivity.this).getOrderId()));
		params.put("userinfo", UserUtil.getUserUtil(CouponNewActivity.this).getId());
		client.get("http://shop.example/appsnew/appuseBonus", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				cancleDialog();
				// The parser result is cast to UseCounponBean; null means the body could not be
				// read and leads to the generic failure toast below.
				UseCounponBean bean = (UseCounponBean) DataParser.getNewPrice(responseString);
				
					if(bean != null){
						// Only type 1 counts as applied; any other type just shows the server's
						// message and keeps the screen open so another code can be tried.
						if(bean.type == 1){
							//发送绑定优惠券广播
							Intent intent = new Intent();
							intent.setAction("com.auto.fabestcare.bindCounpon");
							sendBroadcast(intent);
							
							//修改优惠券价格
							MaintenanceUtil.getGoodsUtil(CouponNewActivity.this)
							.setMaintenceUseCouponPrice(bean.price);
							//通知订单处理页面修改优惠券价格
							setResult(1069);
							
							// setResult has already run, so the calling screen receives 1069 when
							// finish closes this one.
							ToastUtil.showToast(bean.content, CouponNewActivity.this);
							finish();
						}else{
							ToastUtil.showToast(bean.content, CouponNewActivity.this);
						}
					}else{
						ToastUtil.showToast("数据请求失败", CouponNewActivity.this);
					}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtil.showToast("数据请求失败", CouponNewActivity.this);
				cancleDialog();
			}
		});
	}

	private void initData() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("userinfo", UserUtil.getUserUtil(CouponNewActivity.this).getId());
		client.get("http://shop.example/appsnew/bonus_user", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A null list is treated as a load failure and leaves the loading panel showing;
				// an empty list hides it and shows the no-coupon panel instead.
				List<CounponBean> beans = DataParser.parseCounpon(responseString);
				if(beans != null){
					load_ll.setVisibility(View.GONE);
					if(beans.size()>0){
						coupon_list.setVisibility(View.VISIBLE);
						coupon_list.setAdapter(new CounponNewAdapter(CouponNewActivity.this,beans,tag));
					}else{
						no_coupon_ll.setVisibility(View.VISIBLE);
					}
				}else{
					ToastUtil.showToast("数据加载失败", CouponNewActivity.this);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A network failure also leaves the loading panel visible and the list hidden.
				ToastUtil.showToast("数据加载失败", CouponNewActivity.this);
			}
		});
	}

}
