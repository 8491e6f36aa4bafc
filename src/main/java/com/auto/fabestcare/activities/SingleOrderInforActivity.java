/*
 * Shows the details of one shop order and lets the user pay for it while it is unpaid. onCreate
 * inflates the layout, fills the annotated view fields and calls initView, which wires the clicks
 * and starts the detail request in initData. A successful parse hides the loading layer, stores
 * the result in bean and fills the views through bindData. The pay button reads that same bean, so
 * a tap does nothing until a response has been parsed. For an unpaid order the button copies the
 * order into GoodsUtil and intent extras, then opens GoodsPayActivity.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.shop.GoodsPayActivity;
import com.auto.fabestcare.bean.Address;
import com.auto.fabestcare.bean.ShopGoodInfo;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.InitViewById;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.util.ViewUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.http.Header;

public class SingleOrderInforActivity extends Activity implements View.OnClickListener{

	/**
	 * Fields marked InitViewById are filled by ViewUtil.autoInitView in onCreate, so they can only
	 * be used after that call.
	 */
	@InitViewById(R.id.lin_back)
	private LinearLayout back;
	@InitViewById(R.id.title_name)
	private TextView title_name;
	@InitViewById(R.id.single_url)
	private ImageView single_url;
	@InitViewById(R.id.single_user_name)
	private TextView single_user_name;
	@InitViewById(R.id.single_user_phone)
	private TextView single_user_phone;
	@InitViewById(R.id.single_user_address)
	private TextView single_user_address;
	@InitViewById(R.id.single_name)
	private TextView single_name;
	@InitViewById(R.id.single_money)
	private TextView single_money;
	@InitViewById(R.id.single_num)
	private TextView single_num;
	@InitViewById(R.id.all_money)
	private TextView all_money;
	@InitViewById(R.id.order_num)
	private TextView order_num;
	@InitViewById(R.id.order_status)
	private TextView order_status;
	@InitViewById(R.id.pay_status)
	private TextView pay_status;
	@InitViewById(R.id.order_time)
	private TextView order_time;
	@InitViewById(R.id.load_rl)
	private RelativeLayout load_rl;
	@InitViewById(R.id.tv6)
	private TextView tv6;
	/**
	 * Used by bindData for the goods image: it shows the app drawable while loading, clears the
	 * view first, caches in memory and on disk, and decodes to RGB_565, which takes two bytes per
	 * pixel instead of four for ARGB_8888.
	 */
	private DisplayImageOptions options;
	@InitViewById(R.id.single_info_btn)
	private Button single_info_btn;
	
	@InitViewById(R.id.ll)
	private LinearLayout ll;


	/**
	 * Null until the detail response parses into a ShopGoodInfo; onClick checks for this so that
	 * an early tap is ignored.
	 */
	private ShopGoodInfo bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_orderinfro_new);
		// initView and bindData use the fields this fills, so it has to run before them.
		ViewUtil.autoInitView(this);
	    //显示、加载图片的属性
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.fabestcare)
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();
		initView();

	}

	private void initView(){
		title_name.setText(R.string.myorder);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		single_info_btn.setOnClickListener(this);
		initData();
	}

	/**
	 * Sends the logged-in user's id and the item_id extra from the launching intent as the order
	 * id; the response is handled in the anonymous handler below.
	 */
	private void initData(){
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_id", UserUtil.getUserUtil(SingleOrderInforActivity.this).getId());
		params.put("order_id", getIntent().getStringExtra("item_id"));
		params.put("ctype", "android");
		client.get("http://shop.example/appsnew/order_detail", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A String result counts as a parse failure and only shows a toast, so the loading
				// layer stays visible; any other result is cast to ShopGoodInfo.
				Object object = DataParser.parseSingleOrderInfo(responseString);
				if(object instanceof String){
					ToastUtil.showToast("数据加载失败", SingleOrderInforActivity.this);
				}else{
					load_rl.setVisibility(View.GONE);
					bean = (ShopGoodInfo) object;
					bindData(bean);
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.showToast("数据加载失败", SingleOrderInforActivity.this);
			}
		});
	}

	/**
	 * Recharge orders, where is_chongzhi is "1", show the card number in the address line, hide
	 * the ll block and relabel tv6; all other orders show the delivery address.
	 */
	protected void bindData(ShopGoodInfo bean2) {
		single_user_name.setText(bean2.getData().getConsignee());
		single_user_phone.setText(bean2.getData().getContact_phone());
		
		if("1".equals(bean2.getData().is_chongzhi)){
			single_user_address.setText("充值卡号："+bean2.getData().kahao);
			
			
			ll.setVisibility(View.GONE);
			
			tv6.setText("合计费用");
		}else{
			single_user_address.setText(bean2.getData().getAddress());
		
		}
		
		ImageLoader.getInstance().displayImage(bean2.getData().getGoods_img(), single_url,options);
		single_name.setText(bean2.getPay_name()+" "+bean2.getData().getName());
		single_money.setText("￥"+bean2.getData().getShop_price());
		single_num.setText("X"+bean2.getData().getGoods_count());
		all_money.setText("￥"+bean2.getData().getMoney_paid());
		order_num.setText(bean2.getData().getOrder_sn());
		order_status.setText(bean2.getDingdans());
		pay_status.setText(bean2.getFukuans());
		order_time.setText(bean2.getData().getCreate_time());
		// An unpaid order turns the button into a pay action. A paid order hides the button
		// whether or not it is complete. Any other status string leaves the button as laid out.
		if("未付款".equals(bean2.getFukuans())) {
			single_info_btn.setText("去支付");
		}else if("已付款".equals(bean2.getFukuans())&&!"订单完成".equals(bean2.getDingdans())) {
			single_info_btn.setVisibility(View.GONE);
		}else if("已付款".equals(bean2.getFukuans())&&"订单完成".equals(bean2.getDingdans())){
			single_info_btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			// Cancels any visible toast so it does not linger after this screen closes, then plays
			// the same exit animation as onBackPressed.
			ToastUtil.cancleToast();
			finish();
			overridePendingTransition(0, R.anim.zoom_out_again);
			break;
			
		case R.id.single_info_btn:
			if (bean == null) {
				break;
			}
			// Only an unpaid order leads anywhere; the two paid branches below are empty.
			if("未付款".equals(bean.getFukuans())) {
				
				
				Intent intent = new Intent();
				
				// Recharge orders pass the card number, consignee and phone as separate extras
				// with code 1079; other orders wrap consignee, phone and address in an Address and
				// pass code 1072.
				if("1".equals(bean.getData().is_chongzhi)){
					intent.putExtra("code", 1079);
					intent.putExtra("number", bean.getData().kahao);
					intent.putExtra("name", bean.getData().getConsignee());
					intent.putExtra("phone", bean.getData().getContact_phone());
					
				}else{
					Address address = new Address();
					address.setConsignee(bean.getData().getConsignee());
					address.setContact_phone(bean.getData().getContact_phone());
					address.setAddress(bean.getData().getAddress());
					intent.putExtra("address", address);
					intent.putExtra("code", 1072);
				}
				
				// The goods summary goes into the shared GoodsUtil instance rather than the
				// intent, and it is set before startActivity so the values are in place when the
				// pay screen starts.
				GoodsUtil.getGoodsUtil(this).setGoodsSortName(bean.getPay_name());
				GoodsUtil.getGoodsUtil(this).setGoodsName(bean.getData().getName());
				GoodsUtil.getGoodsUtil(this).setGoodsPrice(bean.getData().getShop_price());
				GoodsUtil.getGoodsUtil(this).setGoodsAllPrice(bean.getData().getMoney_paid());
				GoodsUtil.getGoodsUtil(this).setGoodsImage(bean.getData().getGoods_img());
				GoodsUtil.getGoodsUtil(this).setGoodsCount(bean.getData().getGoods_count());
				GoodsUtil.getGoodsUtil(this).setOrderOrderSn(bean.getData().getOrder_sn());
				GoodsUtil.getGoodsUtil(this).setSign(bean.getSign());


				intent.putExtra("isEmpty", false);
				intent.setClass(SingleOrderInforActivity.this, GoodsPayActivity.class);
				startActivity(intent);
			}else if("已付款".equals(bean.getFukuans())&&!"订单完成".equals(bean.getDingdans())){
				
			}else if("已付款".equals(bean.getFukuans())&&"订单完成".equals(bean.getDingdans())){
				
			}
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zoom_out_again);
	}
}
