/*
 * Shows the details of one quote that arrives as a serialized bean in the launching intent,
 * together with an onlyOneBuy flag. The bean's fields fill the header, the expiry status, the two
 * computed price lines, the notes and an image grid. The bottom buttons then change depending on
 * whether the quote's user_name equals the logged-in user's phone. The owner can delete the quote
 * (confirm dialog, POST, broadcast, finish) or edit its price in a child screen that closes this
 * one on success. Anyone else can dial the staff member's number.
 */
package com.auto.fabestcare.activities.circle.buy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.circle.ChangePriceActivity;
import com.auto.fabestcare.activities.circle.adapter.SellDetailsAdapter;
import com.auto.fabestcare.bean.BuyNormalOfferDetatlisBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")

public class DeltailInforActivity extends BaseActivity {
	private BuyNormalOfferDetatlisBean bean;
	private TextView title_name;
	private RoundedImageView img_header;
	private TextView  tv_name,tv_shopAddress,tv_num,tv_car_district
	,tv_expiredtime,tv_nowprice,tv_nakedprice,tv_note,empty_selldetails;
	private TextView tv_call_sell,tv_one_selldetails,tv_two_selldetails,tv_three_selldetails;
	private MyGridView gv_selldetails;
	private int orange,black;
	private boolean onlyOneBuy = false;/**是否只有一条报价 onlyOneBuy*/
	private String is_deposit = "";
	private LinearLayout lin_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orange = this.getResources().getColor(R.color.orange);
		black = this.getResources().getColor(R.color.divider);
		setContentView(R.layout.activity_deltailinfor_new);
		// The extras must be read before initView, because bindData and initBottonButton
		// dereference bean and read onlyOneBuy straight away.
		bean = (BuyNormalOfferDetatlisBean)getIntent().getSerializableExtra("bean");
		onlyOneBuy = getIntent().getBooleanExtra("onlyOneBuy", false) ;
		is_deposit = getIntent().getStringExtra("is_deposit") ;
		initView();
	}


	/**
	 * Every view is looked up and wired before bindData runs, because binding writes into these
	 * fields.
	 */
	private void initView(){

		lin_back = (LinearLayout)findViewById(R.id.lin_back) ;
		lin_back.setVisibility(View.VISIBLE) ;
		lin_back.setOnClickListener(this) ;
		title_name = (TextView)findViewById(R.id.title_name) ;
		title_name.setText("报价详情") ;

		img_header = (RoundedImageView)findViewById(R.id.img_header);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_shopAddress = (TextView)findViewById(R.id.tv_shopAddress);
		tv_num = (TextView)findViewById(R.id.tv_num);
		tv_car_district = (TextView)findViewById(R.id.tv_car_district);
		tv_expiredtime = (TextView)findViewById(R.id.tv_expiredtime);
		tv_nowprice = (TextView)findViewById(R.id.tv_nowprice);
		tv_nakedprice = (TextView)findViewById(R.id.tv_nakedprice);
		tv_note = (TextView)findViewById(R.id.tv_note);
		empty_selldetails = (TextView)findViewById(R.id.empty_selldetails);
		tv_call_sell   = (TextView)findViewById(R.id.tv_call_sell);
		gv_selldetails = (MyGridView)findViewById(R.id.gv_selldetails);
		gv_selldetails.setOnItemClickListener(mOnItemClickListener);
		gv_selldetails.setFocusable(false);

		tv_one_selldetails = (TextView)findViewById(R.id.tv_one_selldetails);
		tv_two_selldetails = (TextView)findViewById(R.id.tv_two_selldetails);
		tv_three_selldetails= (TextView)findViewById(R.id.tv_three_selldetails);
		tv_one_selldetails.setOnClickListener(this);
		tv_two_selldetails.setOnClickListener(this);
		tv_three_selldetails.setOnClickListener(this);
		tv_call_sell.setOnClickListener(this);

		bindData();
	}

	private void bindData(){
		ImageLoader.getInstance().displayImage("http://img.carshop.example/Uploads/"+bean.face_url, img_header,
				options, null);

		tv_name.setText(bean.staff_name);
		tv_shopAddress.setText(bean.addr_str+" "+bean.address);
		tv_num.setText("单号："+bean.order_sn);
		tv_car_district.setText(bean.car_district);

		// Being sold outranks the time check. An unsold quote shows over_time only while
		// time_status is 1, and any other time_status value shows it as expired.
		if(1==bean.is_sell){
			tv_expiredtime.setTextColor(orange);
			tv_expiredtime.setText("已被买家订购");
		}else if(bean.time_status == 1){
			tv_expiredtime.setTextColor(black);
			tv_expiredtime.setText(bean.over_time);
		}else{
			tv_expiredtime.setTextColor(orange);
			tv_expiredtime.setText("已过期");
		}

		// parseDouble throws on null or non-numeric text, and that exception would leave onCreate.
		// price is in units of ten thousand yuan.
		double price = Double.parseDouble(bean.price);
		double addPrice = Double.parseDouble(bean.add_price);

		DecimalFormat df = new DecimalFormat("#.00");


		// market "1" adds the amount and "2" subtracts it. price_type "1" is a yuan amount scaled
		// by 1/10000, and "2" is a percentage of price. With price 20 and add_price 5000 as yuan,
		// the shown price is 20.50 (market 1) or 19.50 (market 2). With add_price 3 as points,
		// 0.03*20 gives 20.60 or 19.40. Any other combination leaves both price views untouched.
		if("1".equals(bean.market)){
			if("1".equals(bean.price_type)){
				tv_nowprice.setText("加"+bean.add_price+"元");
				tv_nakedprice.setText(df.format((addPrice/10000)+price)+"万元");
			}else if("2".equals(bean.price_type)){
				tv_nowprice.setText("加"+bean.add_price+"点");
				tv_nakedprice.setText(df.format((addPrice/100)*price+price)+"万元");
			}
		}else if("2".equals(bean.market)){
			if("1".equals(bean.price_type)){
				tv_nowprice.setText("优惠"+bean.add_price+"元");
				tv_nakedprice.setText(df.format(price-(addPrice/10000))+"万元");
			}else if("2".equals(bean.price_type)){
				tv_nowprice.setText("优惠"+bean.add_price+"点");
				tv_nakedprice.setText(df.format(price-(addPrice/100)*price)+"万元");
			}
		}

		// The literal text "null", as well as an empty string, is treated as having no note.
		if("null".equals(bean.notes)||bean.notes.isEmpty()){
			tv_note.setText("暂无备注");
		}else{
			tv_note.setText(bean.notes);
		}
		// The grid and the empty-state text are toggled as a pair, so exactly one of them is
		// visible.
		if(bean.imgs.size()>0){
			gv_selldetails.setVisibility(View.VISIBLE);
			empty_selldetails.setVisibility(View.GONE);
			gv_selldetails.setAdapter(new SellDetailsAdapter(bean.imgs,this));
		}else{
			gv_selldetails.setVisibility(View.GONE);
			empty_selldetails.setVisibility(View.VISIBLE);
		}
		initBottonButton();
	}

	/**
	 * 显示删除dialog提示框
	 */
	@SuppressLint("NewApi")
	public void showDeleteDialog(){
		// Confirming starts the delete request. Cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("您确定要删除该条报价么？")
		.setCancelable(true)
		.setTitle("提示")
		.setPositiveButton("确认", new DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog, final int id) {
				deleteOrder();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog, final int id){
				dialog.cancel();
			}
		});
		builder.create();
		builder.show();
	}

	//删除报价单
	public void deleteOrder(){
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		// The server needs both the list type and the quote id to pick the record to delete.
		params.put("list_type", "buyOrders");
		params.put("order_id", bean.id);
		client.post("http://shop.carshop.example/c_resource/delOrders", params, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject object = new JSONObject(responseString);
					// optInt gives 0 when "code" is missing, so only an explicit 1 counts as
					// success.
					int code = object.optInt("code");
					if(code == 1){
						ToastUtil.showToast("报价已删除",DeltailInforActivity.this);
						// The broadcast lets listening screens refresh their quote lists before
						// this screen closes.
						Intent i = new Intent("refresh_after_delete_baojia");
						sendBroadcast(i);
						finish();
					}else{
						ToastUtil.showToast("报价删除失败，请重试",DeltailInforActivity.this);
					}
				} catch (JSONException e) {
					// A malformed response is logged, and the user is asked to retry.
					e.printStackTrace();
					ToastUtil.showToast("数据请求失败，请重试",DeltailInforActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.showToast("数据请求失败，请重试",DeltailInforActivity.this);
			}
		});
	}


	/**
	 * Positions map straight into bean.imgs, the same list handed to SellDetailsAdapter, so each
	 * tap previews the image shown at that cell.
	 */
	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(DeltailInforActivity.this,PhotoPreviewActivity.class);
			intent.putExtra("photo_path", "http://img.carshop.example/Uploads/"+bean.imgs.get(position));
			intent.putExtra("type", "preview2");
			startActivity(intent);
		}
	};

	/**
	 * Handles clicks from the views registered in initView. What tv_call_sell does depends on the
	 * same ownership test used in initBottonButton.
	 */
	@Override
	public void mOnClick(View view) {
		switch (view.getId()) {
		case R.id.tv_call_sell:
			// For the owner this button is labelled delete, so it opens the confirm dialog instead
			// of dialling.
			if(bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())){
				showDeleteDialog();
			}else{
				call(bean.staff_tel);
			}
			break;
		case R.id.tv_one_selldetails:
			call("400-000-0000");
			break;
		case R.id.tv_two_selldetails:
			clickForTwo();
			break;
		case R.id.tv_three_selldetails:
			clickForThree();
			break;
		case R.id.lin_back:
			finish();
			break ;
		default:
			break;
		}
	}
	/**
	 * 初始化底部按钮
	 */
	public void initBottonButton(){
		// Owner: tv_two stays visible, and tv_three offers a price change only while the quote is
		// unsold (is_sell 0).
		if(bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())){
			tv_call_sell.setText("删除");
			if(bean.is_sell==0){
				tv_three_selldetails.setText("修改报价");

			}else{
				tv_three_selldetails.setVisibility(View.GONE);
			}
		}else{
			// Non-owner: tv_two is always hidden. tv_three shows an order action only when
			// onlyOneBuy is false, the quote is unsold and unexpired, and is_yewu is not "1".
			tv_call_sell.setText("联系他");
			tv_two_selldetails.setVisibility(View.GONE);
			if(onlyOneBuy){
				tv_three_selldetails.setVisibility(View.GONE);
			}else{

				if(bean.is_sell==0&&bean.time_status == 1){
					tv_three_selldetails.setText("立即订购");
				}else{
					tv_three_selldetails.setVisibility(View.GONE);
				}
				
				// This check runs after the previous branch, so is_yewu "1" hides the button even
				// when the quote is orderable.
				if (bean.is_yewu.equals("1")) {
					tv_three_selldetails.setVisibility(View.GONE);
				}
			}

		}
	}
	/**
	 * 此处执行点击事件逻辑
	 */
	public void clickForTwo(){
		// Only the owner acts here. Non-owners never see this button, so nothing happens for them.
		if(bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())){
			Intent intent = new Intent(this,DetailsActivity.class);
			// The buy_id, not the quote id, is passed, along with a flag telling DetailsActivity
			// it was opened from a quote.
			intent.putExtra("id", bean.buy_id);
			intent.putExtra("from_bj", true);
			startActivity(intent);
		}
	}
	/**
	 * 此处执行点击事件逻辑
	 */
	public void clickForThree(){
		// The owner gets the price editor. Non-owners only see a toast, because ordering is not
		// handled in this screen.
		if(bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())){
			Intent i = new Intent();
			i.setClass(this, ChangePriceActivity.class);
			i.putExtra("bean", bean);
			// Request code 1000 is matched in onActivityResult.
			startActivityForResult(i, 1000);
		}else{
			ToastUtil.showToast("请前往“车服优选”小程序订购报价", this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_OK must match, so backing out of the price editor
		// leaves this screen open.
		if(resultCode==RESULT_OK&&requestCode==1000){
			finishNoAnim();
		}
	}

	//点击打电话位置
	public void call(String phoneNum){
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Uri uri = Uri.parse("tel:" + phoneNum);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}

}
