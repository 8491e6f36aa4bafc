/*
 * Shows one order passed in by the list screen and offers actions that depend on who is viewing
 * it. onCreate takes the serialized order from the "bean" extra. initTitleBar, initViews and
 * bindData must then run in that order, because bindData writes into views that initViews looks up
 * and ends by labelling the three bottom buttons. mOnClick routes those buttons: the viewer whose
 * phone matches the order's user_name can open the order's source and pay or ask for a refund,
 * while anyone else gets call options. Refund and delete requests post to the server and report
 * the result in toasts, and a successful delete broadcasts so the list screen reloads.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.BuyOrSellPayActivity;
import com.auto.fabestcare.activities.circle.AssociateQuotedPriceActivity;
import com.auto.fabestcare.bean.SellOrderConfirmatioInforBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代购购车详情页面
 */
public class SellOrderConfirmatioDetailsActivity extends BaseActivity {

	private LinearLayout mBack;
	private TextView mTitle;
	private TextView mNum;
	private TextView mAddress;
	private TextView mNoteBuy;
	private TextView mTime_tv;
	private TextView mCount;
	private AsyncHttpClient client;
	/**
	 * The order shown on this page, read once from the intent in onCreate and never refreshed, so
	 * after a refund request its pay_status and the button labels stay as they were.
	 */
	private SellOrderConfirmatioInforBean dg_bean;
	private RoundedImageView img_header;
	private TextView tv_name;
	private TextView tv_shopName;
	private TextView tv_one_selldetails;
	private TextView tv_two_selldetails;
	private TextView tv_three_selldetails;
	private TextView tv_monery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = CustomerHttpClient.getInstance();
		// Read before setContentView; every later step dereferences dg_bean, so the page depends
		// on the caller putting a serializable bean under "bean".
		dg_bean = (SellOrderConfirmatioInforBean) this.getIntent().getSerializableExtra("bean");
		setContentView(R.layout.activity_sellorderconfirmatiodetails);
		initTitleBar();
		initViews();
		bindData();
	}

	private void bindData() {
		// The avatar path is appended to a fixed upload prefix; options is not declared here and
		// comes from BaseActivity.
		ImageLoader.getInstance().displayImage("http://img.carshop.example/Uploads/"+dg_bean.face_url, img_header, options, null);
		tv_name.setText(dg_bean.name);
		tv_shopName.setText(dg_bean.shopname);
		mNum.setText(dg_bean.order_sn);
		mAddress.setText(dg_bean.dg_addr_str);
		tv_monery.setText(dg_bean.appoint_money+"元");
		mCount.setText(dg_bean.nums+"台");
		// Only the first space-separated token of the pick-up time is shown, e.g. "A B" displays
		// "A"; a value with no space, or an empty one, is shown whole because split then returns a
		// single element.
		String[] strs = dg_bean.get_car_time.split(" ");
		mTime_tv.setText(strs[0]);
		// optString turns a JSON null into the text "null", so both that text and an empty string
		// count as no note and only a hint is shown.
		if("null".equals(dg_bean.notes)||TextUtils.isEmpty(dg_bean.notes)){
			mNoteBuy.setHint("暂无备注");
		}else{
			mNoteBuy.setText(dg_bean.notes);
		}
		// Runs last because it needs both the bean and the bottom button views.
		initBottonButton();
	}

	private void initTitleBar() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText("订购详情");
	}

	private void initViews() {
		img_header = (RoundedImageView) findViewById(R.id.img_header);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		mNum = (TextView) findViewById(R.id.tv_num_sellorderconfrim);
		mCount = (TextView) findViewById(R.id.tv_count_sellorderconfrim);
		mNoteBuy = (TextView) findViewById(R.id.et_notebuy_sellorderconfrim);
		mAddress = (TextView) findViewById(R.id.tv_address_sellorderconfrim);
		mTime_tv = (TextView) findViewById(R.id.tv_time_sellorderconfrim);
		tv_monery = (TextView) findViewById(R.id.tv_monery);
		tv_one_selldetails = (TextView) findViewById(R.id.tv_one_selldetails);
		tv_two_selldetails = (TextView) findViewById(R.id.tv_two_selldetails);
		tv_three_selldetails = (TextView) findViewById(R.id.tv_three_selldetails);
		
		tv_one_selldetails.setOnClickListener(this);
		tv_two_selldetails.setOnClickListener(this);
		tv_three_selldetails.setOnClickListener(this);
	}
	
	/**
	 * The viewer owns the order when the order's user_name equals the logged-in phone; owners see
	 * three buttons, others see two with the third hidden. clickForTwo repeats this same test, so
	 * the labels here and the actions there must be changed together.
	 */
	public void initBottonButton(){
		if(dg_bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())){
			tv_one_selldetails.setText("联系客服");
			// sell_type "1" means the order came from a car listing; any other value is treated as
			// a quote.
			if(dg_bean.sell_type.equals("1")){
				tv_two_selldetails.setText("所属车源信息");//卖车信息
			}else{
				tv_two_selldetails.setText("所属报价信息");//报价信息
			}
			// pay_status "0" means the deposit is unpaid; every other value, including an empty
			// one, offers a refund instead.
			if("0".equals(dg_bean.pay_status)){
				tv_three_selldetails.setText("支付订金");//1-已支付,0-待付款
			}else{
				tv_three_selldetails.setText("申请退款");
			}
		}else{
			tv_one_selldetails.setText("联系客服");
			tv_two_selldetails.setText("联系买家");
			tv_three_selldetails.setVisibility(View.GONE);
		}
	}
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_one_selldetails:
			// The first button has the same label for every viewer and passes a prompt and a fixed
			// service number to the inherited call helper.
			call("您是否要拨打车易通客服电话:","400-000-0000");
			break;
		case R.id.tv_two_selldetails:
			clickForTwo();
			break;
		case R.id.tv_three_selldetails:
			clickForThree();
			break;
		case R.id.lin_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * For an owner, opens the order's source: sell_type "1" goes to SellDetailsActivity with
	 * sell_id as "id" and from_dg set, and any other type goes to AssociateQuotedPriceActivity
	 * with sell_id as "order_id". For anyone else it offers to call the buyer at the order's tel.
	 */
	private void clickForTwo() {
		if(dg_bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())){
			Intent intent = new Intent();
			if(dg_bean.sell_type.equals("1")){
				intent.setClass(this, SellDetailsActivity.class);
				intent.putExtra("id", dg_bean.sell_id);
				intent.putExtra("from_dg", true);
			}else{
				intent.setClass(this, AssociateQuotedPriceActivity.class);
				intent.putExtra("order_id",dg_bean.sell_id);
			}
			startActivity(intent);
		}else{
			call("您是否要拨打买家电话:",dg_bean.tel);
		}
	}

	/**
	 * Only reachable by owners, since the third button is hidden for other viewers. An unpaid
	 * order opens the payment screen with the order number and deposit amount; otherwise the
	 * refund confirmation appears.
	 */
	private void clickForThree() {
		if("0".equals(dg_bean.pay_status)){
			Intent intent = new Intent(this,BuyOrSellPayActivity.class);
			intent.putExtra("order_sn",dg_bean.order_sn);
			intent.putExtra("appoint_money", dg_bean.appoint_money);
			intent.putExtra("order_name", "订金");
			intent.putExtra("order_info", "订购车源所需支付的订金");
			startActivity(intent);
			// Closes this page so the user does not come back to a view still showing the order as
			// unpaid.
			finish();
		}else{
			showRetunDialog();
		}
	}

	/**
	 * Asks for confirmation before deleteOrder; the cancel button just dismisses the dialog.
	 */
	@SuppressLint("NewApi")
	public void showDeleteDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("您确定要删除该条订购么？").setCancelable(true).setTitle("提示")
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {
						deleteOrder();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
		builder.create();
		builder.show();
	}
	/**
	 * Same confirmation pattern as showDeleteDialog, but the positive button starts refundOrder.
	 */
	@SuppressLint("NewApi")
	public void showRetunDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("你确定要申请退款么？").setCancelable(true).setTitle("提示")
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {
						refundOrder();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
		builder.create();
		builder.show();
	}
	/**
	 * Posts the order number, the logged-in phone and a type code to the refund endpoint. Server
	 * code 1 means the request was accepted; any other code, an unparsable body or a network
	 * failure only shows a toast, and the page is left unchanged.
	 */
	private void refundOrder() {
		//退款
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("sn", dg_bean.order_sn);
		params.put("username", UserUtil.getUserUtil(this).getPhone());
		// sell_type "1" is sent as type "1"; every other value, including empty, is sent as "2".
		if(dg_bean.sell_type.equals("1")){
			params.put("type","1");//1为卖车
		}else{
			params.put("type","2");
		}
		client.post("http://shop.carshop.example/c_trader/refund_order", params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject jsonObject = new JSONObject(arg2);
					if(jsonObject.optInt("code") == 1){
						ToastUtil.showToast("退款申请成功，请耐心等待处理", SellOrderConfirmatioDetailsActivity.this);
					}else{
						ToastUtil.showToast("退款申请失败，请重试", SellOrderConfirmatioDetailsActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("数据请求失败，请重试", SellOrderConfirmatioDetailsActivity.this);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				ToastUtil.showToast("数据请求失败，请重试", SellOrderConfirmatioDetailsActivity.this);
			}
			
		});
	}
	/**
	 * Deletes by the order record id, not sell_id. On code 1 it broadcasts
	 * refresh_after_delete_dinggou, which SellOrderConfirmatioInforActivity listens for to reload
	 * its list, and then closes. A non-1 code or a network failure shows a toast, while an
	 * unparsable body is only logged.
	 */
	public void deleteOrder() {
		// 删除请求
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("list_type", "sellOrders");
		params.put("order_id", dg_bean.id);
		client.post("http://shop.carshop.example/c_resource/delOrders", params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {
							JSONObject jsonObject = new JSONObject(arg2);
							if (jsonObject.optInt("code") == 1) {
								ToastUtil.showToast("订购已删除", SellOrderConfirmatioDetailsActivity.this);
								// Sent before finish so the list behind this page reloads without
								// the deleted order.
								Intent intent = new Intent("refresh_after_delete_dinggou");
								sendBroadcast(intent);
								finish();
							}else {
								ToastUtil.showToast("订购删除失败，请重试", SellOrderConfirmatioDetailsActivity.this);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						ToastUtil.showToast("数据请求失败，请重试", SellOrderConfirmatioDetailsActivity.this);
					}

				});
	}
}
