/*
 * Shows the details of one order, whose id arrives in the intent extra "item_id", and offers a pay
 * or a review action depending on the order's state. onCreate sets the layout and runs
 * ViewUtil.autoInitView. initView then wires the clicks, registers a receiver for the bind-coupon
 * broadcast and calls initData. initData fetches the order asynchronously, parses it into bean and
 * hands it to bindData, which fills the text views and decides whether the action button shows and
 * what it says. onClick repeats the same status tests to open the pay screen or the review screen,
 * and a later broadcast or a review result updates the page again.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.OrderItemBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.InitViewById;
import com.auto.fabestcare.util.MaintenanceUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.util.ViewUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 订单详情页面
 *
 */
public class CareOrderInfoActivity extends Activity implements View.OnClickListener {

	// 标题
	@InitViewById(R.id.title_name)
	private TextView title_name;
	
	@InitViewById(R.id.lin_back)
	private LinearLayout back;
	
	//加载页面
	@InitViewById(R.id.load_rl)
	private RelativeLayout load_rl;
	
	//订单号
	@InitViewById(R.id.order_num)
	private TextView order_num;
	
	//订单状态
	@InitViewById(R.id.order_status)
	private TextView order_status;
	
	//支付状态
	@InitViewById(R.id.pay_status)
	private TextView pay_status;

	//车品牌
	@InitViewById(R.id.car_brand)
	private TextView car_brand;
	
	//车系
	@InitViewById(R.id.car_series)
	private TextView car_series;
	
	//车型
	@InitViewById(R.id.car_type)
	private TextView car_type;

	//保养费用
	@InitViewById(R.id.care_money)
	private TextView care_money;
	
	//保养内容
	@InitViewById(R.id.care_content)
	private TextView care_content;
	
	//下单时间
	@InitViewById(R.id.order_time)
	private TextView order_time;
	
	//地址
	@InitViewById(R.id.care_address)
	private TextView care_address;
	
	//数量
	@InitViewById(R.id.order_count)
	private TextView order_count;
	
	//商家名称
	@InitViewById(R.id.shop_name)
	private TextView shop_name;
	
	//商家电话
	@InitViewById(R.id.shop_phone)
	private TextView shop_phone;
	
	//保养时间
	@InitViewById(R.id.care_time)
	private TextView care_time;
	
	//消费码
	@InitViewById(R.id.pay_num)
	private TextView pay_num;
	
	//发票布局
	@InitViewById(R.id.invoice_ll)
	private LinearLayout invoice_ll;
	
	//发票抬头
	@InitViewById(R.id.invoice_title)
	private TextView invoice_title;
	
	//按钮
	@InitViewById(R.id.order_info_btn)
	private Button order_info_btn;
	
	//商家信息ll
	@InitViewById(R.id.ll4)
	private LinearLayout ll4;
	
	//实体
	private OrderItemBean bean;
	
	/**
	 * Registered in initView and unregistered in onDestroy, so each instance pairs one register
	 * with one unregister. The bind-coupon broadcast lets another screen make this page reload the
	 * order.
	 */
	private BindCounponReceive receive = new BindCounponReceive();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_care_orderinfro_new);
		// Must run after setContentView and before initView, because initView uses the
		// @InitViewById fields straight away.
		ViewUtil.autoInitView(this);
		initView();
	}

	private void initView() {
		title_name.setText(R.string.myorder);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		order_info_btn.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.auto.fabestcare.bindCounpon");
		registerReceiver(receive, filter);
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receive);
	}

	private void initData() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		// The order id is read from the launching intent's "item_id" extra and sent as "order_id";
		// ctype tells the server the client platform.
		params.put("order_id", getIntent().getStringExtra("item_id"));
		params.put("ctype", "android");
		client.get("http://shop.example/appsnew/odersInfo", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// bean is kept in a field because onClick reads it later. A null parse result
				// leaves the loading layout on screen and only shows a failure toast.
				bean = DataParser.parseOrderInfor(responseString);
				if(bean != null)
				{
					load_rl.setVisibility(View.GONE);
					bindData(bean);
				}
				else
				{
					ToastUtil.showToast("获取数据失败", CareOrderInfoActivity.this);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On a network failure the loading layout also stays visible.
				ToastUtil.showToast("获取数据失败", CareOrderInfoActivity.this);
			}
		});
	}

	/**
	 * Copies the order's fields into the views, shows or hides the shop and invoice sections, and
	 * sets the action button from pay_status, order_status and is_comments.
	 */
	protected void bindData(OrderItemBean bean) {
		order_num.setText(bean.order_sn);
		order_status.setText(bean.order_status);
		pay_status.setText(bean.pay_status);
		car_brand.setText(bean.pinpai);
		car_series.setText(bean.chexi);
		car_type.setText(bean.chexing);
		care_money.setText(bean.money_paid);
		care_content.setText(bean.name);
		order_time.setText(bean.create_time);
		care_address.setText(bean.address);
		order_count.setText(bean.nums);
		// When is_dj is "1" the whole shop section ll4 is hidden and the shop name and phone are
		// never set; any other value, null included, fills them.
		if("1".equals(bean.is_dj))
		{
			ll4.setVisibility(View.GONE);
		}
		else
		{
			shop_name.setText(bean.shop_name);
			shop_phone.setText(bean.shop_tel);
		}
		care_time.setText(bean.destine_time);
		pay_num.setText(bean.captcha);
		// The invoice section is shown for every invoice_status except "1"; for example, "0" or
		// null shows it with the invoice title.
		if(!"1".equals(bean.invoice_status))
		{
			invoice_ll.setVisibility(View.VISIBLE);
			invoice_title.setText(bean.invoice_title);
		}
		// Button rules: unpaid gets the pay label; paid but not complete hides the button; paid,
		// complete and is_comments other than "0" hides it; paid, complete and is_comments "0"
		// gets the review label. Any other pay_status leaves the button as the layout defines it.
		if("未付款".equals(bean.pay_status))
		{
			order_info_btn.setText("去支付");
		}
		else if("已付款".equals(bean.pay_status) && !"订单完成".equals(bean.order_status))
		{
			order_info_btn.setVisibility(View.GONE);
		}
		else if("已付款".equals(bean.pay_status) && "订单完成".equals(bean.order_status) && !"0".equals(bean.is_comments))
		{
			order_info_btn.setVisibility(View.GONE);
		}
		else if("已付款".equals(bean.pay_status) && "订单完成".equals(bean.order_status) && "0".equals(bean.is_comments))
		{
			order_info_btn.setText("去评价");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			// Clears any pending toast so it does not outlive the page.
			ToastUtil.cancleToast();
			finish();
			overridePendingTransition(0,R.anim.zoom_out_again);
			break;
		case R.id.order_info_btn://未付款去支付，已完成未评价去评价
			// Same tests as in bindData, so a click acts only when the button carries the pay or
			// the review label.
			if("未付款".equals(bean.pay_status))
			{
				// The unpaid order's name, prices, sn, id, sign and count are put on the objects
				// returned by GoodsUtil and MaintenanceUtil before MaintenancePayActivity starts,
				// instead of travelling as intent extras.
				GoodsUtil.getGoodsUtil(this).setGoodsName(bean.name);
				MaintenanceUtil.getGoodsUtil(this).setMaintenceUseCouponPrice(bean.money_paid);
				MaintenanceUtil.getGoodsUtil(this).setMaintencePrice(bean.goods_amount);
				GoodsUtil.getGoodsUtil(this).setOrderOrderSn(bean.order_sn);
				GoodsUtil.getGoodsUtil(this).setOrderOrderId(bean.id);
				GoodsUtil.getGoodsUtil(this).setSign(bean.sign);
				MaintenanceUtil.getGoodsUtil(this).setCount(bean.nums);
				Intent intent = new Intent();
				intent.setClass(this, MaintenancePayActivity.class);
				// isUseCoupon is true for any bonus_id other than "0": "12" gives true, "0" gives
				// false, and null also gives true.
				intent.putExtra("isUseCoupon", !"0".equals(bean.bonus_id));
				startActivity(intent);
			}
			else if("已付款".equals(bean.pay_status) && "订单完成".equals(bean.order_status) && "0".equals(bean.is_comments))
			{
				Intent intent = new Intent();
				intent.putExtra("order_id", bean.id);
				intent.putExtra("name", bean.name);
				intent.putExtra("url", bean.goods_img);
				intent.putExtra("goods_id", bean.goods_id);
				intent.putExtra("order_sn", bean.order_sn);
				intent.setClass(this, EvaluationActivity.class);
				// onActivityResult does not check request code 3, so it reacts to any returning
				// result.
				startActivityForResult(intent, 3);
			}
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the zoom-out animation replaces the default exit transition.
		overridePendingTransition(0,R.anim.zoom_out_again);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the request and result codes, the button is hidden once UserUtil's getIsPingJia
		// returns "1".
		if(UserUtil.getUserUtil(this).getIsPingJia().equals("1"))
		{
			order_info_btn.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class BindCounponReceive extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the bind-coupon action triggers a reload; initData then rebinds the views with
			// a fresh bean.
			if("com.auto.fabestcare.bindCounpon".equals(intent.getAction()))
			{
				initData();
			}
		}
		
	}
}
