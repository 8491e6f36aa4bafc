/*
 * Binds OrderBean records to order_list_item_new rows. Each row shows the order number, status,
 * pay status and time, plus buttons chosen by whether pay_status equals "已付款". The details actions
 * open SingleOrderInforActivity with the order id. The pay action fetches the order through the
 * shared AsyncHttpClient and parses it with DataParser. It then loads the goods fields into
 * GoodsUtil and opens GoodsPayActivity. Every click path casts the context to Activity for the
 * zoom transition, so the adapter needs an Activity context.
 */
package com.auto.fabestcare.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.SingleOrderInforActivity;
import com.auto.fabestcare.activities.shop.GoodsPayActivity;
import com.auto.fabestcare.bean.Address;
import com.auto.fabestcare.bean.OrderBean;
import com.auto.fabestcare.bean.ShopGoodInfo;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 订单列表适配器
 */
public class SingleOrderListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderBean> beans;
	/**
	 * Both colours are resolved once in the constructor; with a null context they stay 0.
	 */
	private int black;
	private int orange;

	public SingleOrderListAdapter(Context context, List<OrderBean> beans) {
		super();
		this.context = context;
		this.beans = beans;
		if (context != null) {
			black = context.getResources().getColor(R.color.black_t);
			orange = context.getResources().getColor(R.color.btn_orange);
		}
	}

	/**
	 * Replaces the list reference and redraws every visible row.
	 */
	public void updataList(List<OrderBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolde vh;
		if (convertView == null) {
			vh = new ViewHolde();
			convertView = View.inflate(context, R.layout.order_list_item_new,
					null);
			vh.order_num = (TextView) convertView.findViewById(R.id.order_num);
			vh.order_status = (TextView) convertView
					.findViewById(R.id.order_status);
			vh.pay_status = (TextView) convertView
					.findViewById(R.id.pay_status);
			vh.order_time = (TextView) convertView.findViewById(R.id.order_time);
			vh.order_info = (Button) convertView.findViewById(R.id.order_info);
			vh.order_delete = (Button) convertView
					.findViewById(R.id.order_delete);
			vh.order_pay = (Button) convertView.findViewById(R.id.order_pay);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolde) convertView.getTag();
		}

		vh.order_num.setText(beans.get(position).order_sn);
		vh.order_status.setText(beans.get(position).order_status);
		vh.pay_status.setText(beans.get(position).pay_status);
		vh.order_time.setText(beans.get(position).create_time);
		// order_info is hidden on every bind, and order_delete carries the details action instead.
		vh.order_info.setVisibility(View.INVISIBLE);

		/* 控制订单的显示 */
		if ("已付款".equals(beans.get(position).pay_status)) {
			vh.order_delete.setVisibility(View.INVISIBLE);
			vh.order_pay.setText("查看详情");
			vh.order_pay.setBackgroundResource(R.drawable.line_box_new);
			vh.order_pay.setTextColor(black);
		} else {
			vh.order_delete.setVisibility(View.VISIBLE);
			vh.order_delete.setText("查看详情");
			vh.order_pay.setText("去支付");
			vh.order_pay.setBackgroundResource(R.drawable.redline_box_new);
			vh.order_pay.setTextColor(orange);
		}

		/* 点击详情按钮 */
		vh.order_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("item_id", beans.get(position).id);
				intent.setClass(context, SingleOrderInforActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
			}
		});

		/* 点击 order_delete 按钮查看详情 */
		vh.order_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes only the order id under "item_id"; the details screen receives nothing
				// else from this row.
				Intent intent = new Intent();
				intent.putExtra("item_id", beans.get(position).id);
				intent.setClass(context, SingleOrderInforActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
			}
		});

		/* 点击支付按钮 */
		vh.order_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 点击已支付的直接查看详情 */
				if ("已付款".equals(beans.get(position).pay_status)) {
					Intent intent = new Intent();
					intent.putExtra("item_id", beans.get(position).id);
					intent.setClass(context, SingleOrderInforActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.zoomin, R.anim.zoomout);
				} else {
					/* 未支付的需要跳转到支付界面 */
					AsyncHttpClient client = CustomerHttpClient.getInstance();
					// The request sends user_id from UserUtil, the order id and ctype "android".
					RequestParams params = new RequestParams();
					params.put("user_id",
							UserUtil.getUserUtil(context).getId());
					params.put("order_id", beans.get(position).id);
					params.put("ctype", "android");
					client.get("https://shop.example/appsnew/order_detail", params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									Object object = DataParser
											.parseSingleOrderInfo(responseString);

									// DataParser's result is treated as a failure when it is a
									// String and shows a toast; any other result is cast to
									// ShopGoodInfo.
									if (object instanceof String) {
										ToastUtil.showToast("数据加载失败",
												context);
									} else {
										ShopGoodInfo bean = (ShopGoodInfo) object;
										Intent intent = new Intent();
										// When is_chongzhi is "1", the intent gets code 1079 with
										// kahao, consignee and phone. Otherwise the consignee,
										// phone and address are packed into an Address with code
										// 1072.
										if ("1".equals(bean.getData().is_chongzhi)) {
											intent.putExtra("code", 1079);
											intent.putExtra("number",
													bean.getData().kahao);
											intent.putExtra("name", bean
													.getData().getConsignee());
											intent.putExtra("phone", bean
													.getData()
													.getContact_phone());
										} else {
											Address address = new Address();
											address.setConsignee(bean.getData()
													.getConsignee());
											address.setContact_phone(bean
													.getData()
													.getContact_phone());
											address.setAddress(bean.getData()
													.getAddress());

											intent.putExtra("address", address);
											intent.putExtra("code", 1072);
										}

										// The pay name, goods fields, order number and sign are
										// written into the GoodsUtil instance before startActivity
										// is called.
										GoodsUtil.getGoodsUtil(context)
												.setGoodsSortName(
														bean.getPay_name());
										GoodsUtil.getGoodsUtil(context)
												.setGoodsName(
														bean.getData()
																.getName());
										GoodsUtil.getGoodsUtil(context)
												.setGoodsPrice(
														bean.getData()
																.getShop_price());
										GoodsUtil.getGoodsUtil(context)
												.setGoodsAllPrice(
														bean.getData()
																.getMoney_paid());
										GoodsUtil.getGoodsUtil(context)
												.setGoodsImage(
														bean.getData()
																.getGoods_img());
										GoodsUtil.getGoodsUtil(context)
												.setGoodsCount(
														bean.getData()
																.getGoods_count());
										GoodsUtil.getGoodsUtil(context)
												.setOrderOrderSn(
														bean.getData()
																.getOrder_sn());
										GoodsUtil.getGoodsUtil(context)
												.setSign(bean.getSign());

										// isEmpty is always false on this path.
										intent.putExtra("isEmpty", false);
										intent.setClass(context,
												GoodsPayActivity.class);
										context.startActivity(intent);
										((Activity) context)
												.overridePendingTransition(
														R.anim.zoomin,
														R.anim.zoomout);
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									// Request failures show the same toast as a parse failure, and
									// no screen is opened.
									ToastUtil.showToast("数据加载失败", context);
								}
							});
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's text views and buttons so each row inflates and looks them up only once.
	 */
	class ViewHolde {
		public TextView order_num;
		public TextView order_status;
		public TextView pay_status;
		public TextView order_time;
		public Button order_pay;
		public Button order_info;
		public Button order_delete;
	}
}
