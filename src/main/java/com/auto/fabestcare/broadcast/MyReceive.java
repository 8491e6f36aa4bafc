/*
 * Handles JPush broadcasts, but only a notification being opened causes any action. The receiver
 * first brings the main tab screen forward, then reads the push's custom JSON into a JPushBean and
 * routes by its type field. For type "4", and for type "5" with sell_type "1" or "2", it posts the
 * order id to the order-list endpoint. When that request succeeds, it parses the returned content
 * array into beans and opens a detail screen for the entry whose id equals the push's baojia_id.
 * The requests are asynchronous, so the detail screen opens after MainTabActivity and stacks on
 * top of it.
 */
package com.auto.fabestcare.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.activities.MainTabActivity;
import com.auto.fabestcare.activities.circle.authentication.AuthenticationActivity;
import com.auto.fabestcare.activities.circle.buy.DeltailInforActivity;
import com.auto.fabestcare.activities.circle.sell.SellOrderConfirmatioDetailsActivity;
import com.auto.fabestcare.bean.BuyNormalOfferDetatlisBean;
import com.auto.fabestcare.bean.JPushBean;
import com.auto.fabestcare.bean.SellOrderConfirmatioInforBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class MyReceive extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Registration, custom message and notification-received actions are matched but
		// deliberately do nothing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Intent mIntent = new Intent(context, MainTabActivity.class);
			// NEW_TASK is required because a receiver's Context is not an Activity; CLEAR_TOP with
			// SINGLE_TOP reuses an existing MainTabActivity instead of stacking another copy.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(mIntent);

			// Runs after the main tab start, so whatever showActivity opens ends up above the main
			// screen.
			showActivity(bundle, context);
		} else {
		}
	}

	public void showActivity(Bundle bundle, Context context) {
		// EXTRA_EXTRA carries the push's custom JSON payload; if fastjson yields null, routing
		// stops here.
		String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
		final JPushBean bean = JSONObject.parseObject(
				json, JPushBean.class);
		if (bean == null) {
			return;
		}
		String type = bean.type;
		// Type "1" needs no data from the server and opens the authentication screen directly.
		if ("1".equals(type)) {
			Intent mIntent = new Intent(context, AuthenticationActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(mIntent);
		} else if ("2".equals(type) || "3".equals(type)) {
			return ;
		} else if ("4".equals(type)) {
			// Type "4" loads the buy-order list for this order; parseData gets false so it also
			// works out the onlyOneBuy flag.
			RequestParams mRequestParams = new RequestParams();
			mRequestParams.add("list_type", "buyOrders");
			mRequestParams.add("order_id", bean.order_id);
			AsyncHttpClient mAsyncHttpClient = CustomerHttpClient
					.getInstance();
			mAsyncHttpClient.post(context,
					"https://shop.example/c_resource/orderLists",
					mRequestParams, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							parseData(response,context,bean,false);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// On network failure, only a toast is shown and the user stays on the
							// main tab.
							ToastUtil.showToast("数据加载失败，请重试", context);

						}
					});
		} else if ("5".equals(type)) {
			AsyncHttpClient mClient=CustomerHttpClient.getInstance();
			
			// sell_type decides which list is fetched. "1" loads sell orders and shows the sell
			// confirmation detail, "2" loads buy orders and shows the offer detail without
			// onlyOneBuy, and any other value sends no request.
			if (bean.sell_type.equals("1")) {
				RequestParams mRequestParams=new RequestParams();
				mRequestParams.add("list_type", "sellOrders");
				mRequestParams.add("order_id", bean.order_id);
				mClient.post(context, "https://shop.example/c_resource/orderLists", mRequestParams,
						new TextHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, String response) {
								parseData2(response,context,bean);
								
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								ToastUtil.showToast("数据加载失败，请重试", context);
								
							}
						});
			} else if (bean.sell_type.equals("2")) {
				RequestParams mRequestParams=new RequestParams();
				mRequestParams.add("list_type", "buyOrders");
				mRequestParams.add("order_id", bean.order_id);
				mClient.post(context, "https://shop.example/c_resource/orderLists", mRequestParams,
						new TextHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, String response) {
								parseData(response,context,bean,true);
								
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								ToastUtil.showToast("数据加载失败，请重试", context);
							}
						});
			}

		} else {
			return ;
		}

	}
	/**
	 * Builds one sell-order bean per entry of "content", but only when the response's code is 1.
	 * Fields are copied with optString, so an absent key becomes "". It then opens the
	 * confirmation detail for the entry whose id matches the push's baojia_id. If nothing matches
	 * or the code differs, no screen opens.
	 */
	protected void parseData2(String response,Context context,JPushBean jbean){
		List<SellOrderConfirmatioInforBean> beans =new ArrayList<SellOrderConfirmatioInforBean>();
		try {
			org.json.JSONObject o=new org.json.JSONObject(response);
			int code= o.optInt("code");
			if (code==1) {
				JSONArray array =o.optJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					SellOrderConfirmatioInforBean bean=new SellOrderConfirmatioInforBean();
					org.json.JSONObject o2=array.optJSONObject(i);
					
					bean.id=o2.optString("id");
					bean.order_sn=o2.optString("order_sn");
					bean.user_name=o2.optString("user_name");
					bean.sell_id=o2.optString("sell_id");
					bean.sell_type=o2.optString("sell_type");
					bean.nums=o2.optString("nums");
					bean.pay_status=o2.optString("pay_status");
					bean.appoint_money=o2.optString("appoint_money");
					bean.get_car_time=o2.optString("get_car_time");
					bean.ctime=o2.optString("ctime");
					bean.notes=o2.optString("notes");
					bean.face_url=o2.optString("face_url");
					bean.name=o2.optString("name");
					bean.shopname=o2.optString("shopname");
					bean.dg_addr_str=o2.optString("dg_addr_str");
					bean.address=o2.optString("address");
					bean.tel=o2.optString("tel");
					beans.add(bean);
					
				}
				// The first match wins; returning stops a later duplicate id from opening a second
				// screen.
				for (int i = 0; i < beans.size(); i++) {
					if (beans.get(i).id.equals(jbean.baojia_id)) {
						Intent intent =new Intent();
						intent.setClass(context, SellOrderConfirmatioDetailsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("bean", beans.get(i));
						context.startActivity(intent);
						return;
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the buy-offer list the same way as parseData2, adding image URLs and the onlyOneBuy
	 * flag. isGotoMyBaojia is true only on the sell_type "2" path.
	 */
	protected void parseData(String response,Context context,JPushBean jbean,boolean isGotoMyBaojia){
		List<BuyNormalOfferDetatlisBean> beans =new ArrayList<BuyNormalOfferDetatlisBean>();
		try {
			boolean onlyOneBuy=false;
			
			org.json.JSONObject o=new org.json.JSONObject(response);
			int code= o.optInt("code");
			if (code==1) {
				JSONArray a =o.optJSONArray("content");
				
				for (int i = 0; i < a.length(); i++) {
					BuyNormalOfferDetatlisBean b =new BuyNormalOfferDetatlisBean();
					org.json.JSONObject o2=a.optJSONObject(i);
					b.shopname=o2.optString("shopname");
					b.addr_str=o2.optString("addr_str");
					b.address=o2.optString("address");
					b.staff_name=o2.optString("name");
					b.user_name=o2.optString("user_name");
					b.b_name=o2.optString("b_name");
					b.staff_tel=o2.optString("tel");
					b.is_yewu=o2.optString("is_yewu");
					b.face_url=o2.optString("face_url");
					
					
					
					b.id=o2.optString("id");
					b.order_sn=o2.optString("order_sn");
					b.buy_id=o2.optString("buy_id");
					b.market=o2.optString("market");
					b.price_type=o2.optString("price_type");
					b.add_price=o2.optString("add_price");
					b.final_price=o2.optString("final_price");
					b.price=o2.optString("price");
					b.expiry_date=o2.optString("expiry_date");
					b.over_time=o2.optString("over_time");
					b.ctime=o2.optString("ctime");
					b.notes=o2.optString("notes");
					b.car_district=o2.optString("car_district");
					b.registration=o2.optString("registration");
					b.is_deposit=o2.optString("is_deposit");
					// These are read as ints; optInt gives 0 when the key is missing or not
					// numeric.
					b.time_status=o2.optInt("time_status");
					b.is_sell=o2.optInt("is_sell");
					
					// Keys car_imgs0 to car_imgs8 are read in order and stop at the first empty
					// one. If car_imgs0 and car_imgs2 exist but car_imgs1 is absent, only
					// car_imgs0 is kept.
					org.json.JSONObject car_img=o2.optJSONObject("car_img");
					if (car_img!=null) {
						for (int j = 0; j < 9; j++) {
							String url=car_img.optString("car_imgs"+j);
							if (url.isEmpty()) {
								break;
							}else {
								b.imgs.add(url);
							}
						}
					}
					beans.add(b);
				}
				// onlyOneBuy becomes true only off the isGotoMyBaojia path, when the first entry's
				// is_deposit is "1" and some entry has a nonzero is_sell. For example, is_deposit
				// "1" with is_sell values 0, 0, 2 gives true.
				if (!isGotoMyBaojia&&!beans.isEmpty()&&"1".equals(beans.get(0).is_deposit)) {
					for (int i = 0; i < beans.size(); i++) {
						if (beans.get(i).is_sell!=0) {
							onlyOneBuy=true;
							break;
						}
					}
				}
				for (int i = 0; i < beans.size(); i++) {
					if (beans.get(i).id.equals(jbean.baojia_id)) {
						Intent intent =new Intent();
						intent.setClass(context, DeltailInforActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("bean", beans.get(i));
						// The sell_type "2" path sends no onlyOneBuy extra at all, rather than
						// sending false.
						if (!isGotoMyBaojia) {
							intent.putExtra("onlyOneBuy", onlyOneBuy);
						}
						context.startActivity(intent);
						return;
					}
				}
				
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged; unlike a network failure, no toast appears and no
			// detail screen opens.
			e.printStackTrace();
		}
	}
}
