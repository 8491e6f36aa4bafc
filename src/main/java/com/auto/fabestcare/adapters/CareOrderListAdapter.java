/*
 * Shows a list of care orders in which each row's three buttons change role with the order's pay
 * status and order status, and runs the delete and pay flows over HTTP. getView binds the row text
 * and picks button labels and visibility. Its click handlers re-check the same two status strings
 * to choose between opening CareOrderInfoActivity, showing the delete confirmation dialog, or
 * calling goPay. A confirmed delete calls del_order and, on success, removes the bean from the
 * list and refreshes through updataList. goPay loads order details into GoodsUtil and
 * MaintenanceUtil before starting MaintenancePayActivity.
 */
package com.auto.fabestcare.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.CareOrderInfoActivity;
import com.auto.fabestcare.activities.MaintenancePayActivity;
import com.auto.fabestcare.bean.OrderBean;
import com.auto.fabestcare.bean.OrderItemBean;
import com.auto.fabestcare.bean.UseCounponBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.MaintenanceUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class CareOrderListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderBean> beans;
	/**
	 * Text colours are resolved once here; if the context is null they stay 0.
	 */
	private int black;

	private int orange;

	public CareOrderListAdapter(Context context, List<OrderBean> beans) {
		super();
		this.context = context;
		this.beans = beans;
		if (context != null) {
			black = context.getResources().getColor(R.color.black_t);
			orange = context.getResources().getColor(R.color.btn_orange);
		}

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

	/**
	 * Replaces the backing list reference rather than copying it, so later changes to the caller's
	 * list show up on the next refresh.
	 */
	public void updataList(List<OrderBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holder pattern: a recycled row keeps its looked-up views in its tag, so findViewById
		// runs only when a row is first inflated.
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
			vh.order_time = (TextView) convertView
					.findViewById(R.id.order_time);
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
		// Every row resets all three buttons to VISIBLE first, because a recycled row may still
		// carry INVISIBLE from its previous order.
		vh.order_info.setVisibility(View.VISIBLE);
		vh.order_delete.setVisibility(View.VISIBLE);
		vh.order_pay.setVisibility(View.VISIBLE);

		// Three layouts are chosen here. Unpaid: info, delete and pay. Completed: the middle
		// button reads view details and the right one reads delete. Anything else: only the right
		// button, as view details. The click handlers below repeat these same checks, so any
		// change to the labels must be mirrored there.
		if ("未付款".equals(beans.get(position).pay_status)) {
			vh.order_info.setVisibility(View.VISIBLE);
			vh.order_delete.setVisibility(View.VISIBLE);
			vh.order_delete.setText("删除订单");
			vh.order_pay.setText("去支付");
			vh.order_pay.setBackgroundResource(R.drawable.redline_box_new);
			vh.order_pay.setTextColor(orange);

		} else {
			if ("订单完成".equals(beans.get(position).order_status)) {
				vh.order_info.setVisibility(View.INVISIBLE);
				vh.order_delete.setText("查看详情");
				vh.order_pay.setText("删除订单");
				vh.order_pay.setBackgroundResource(R.drawable.line_box_new);
				vh.order_pay.setTextColor(black);

			} else {
				vh.order_info.setVisibility(View.INVISIBLE);
				vh.order_delete.setVisibility(View.INVISIBLE);
				vh.order_pay.setText("查看详情");
				vh.order_pay.setBackgroundResource(R.drawable.line_box_new);
				vh.order_pay.setTextColor(black);
			}

		}

		// The info button is visible only for unpaid orders, and it always opens the order detail
		// screen with the order id.
		vh.order_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("item_id", beans.get(position).id);

				intent.setClass(context,
						CareOrderInfoActivity.class);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		// This handler follows the middle button's label: for an unpaid order it asks to confirm
		// deletion; for a completed order it opens details. The last branch serves orders in other
		// states, where this button is hidden.
		vh.order_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if ("未付款".equals(beans.get(position).pay_status)) {
					showMyDialog(beans, position);

				} else {
					if ("订单完成".equals(beans.get(position).order_status)) {
						Intent intent = new Intent();
						intent.putExtra("item_id", beans.get(position).id);

						intent.setClass(context,
								CareOrderInfoActivity.class);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					} else {
						showMyDialog(beans, position);
					}

				}

			}
		});

		// This handler follows the right button's label: unpaid goes to payment, completed asks to
		// confirm deletion, and any other state opens details.
		vh.order_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("未付款".equals(beans.get(position).pay_status)) {
					goPay(position);

				} else {
					if ("订单完成".equals(beans.get(position).order_status)) {
						showMyDialog(beans, position);
					} else {
						Intent intent = new Intent();
						intent.putExtra("item_id", beans.get(position).id);

						intent.setClass(context,
								CareOrderInfoActivity.class);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					}

				}
			}
		});

		return convertView;
	}

	class ViewHolde {
		public Button order_info;
		public Button order_delete;
		public Button order_pay;
		public TextView order_num;
		public TextView order_status;
		public TextView pay_status;
		public TextView order_time;

	}

	/**
	 * The context is cast to Activity to reach its window manager, so this adapter needs an
	 * Activity context.
	 */
	public void showMyDialog(final List<OrderBean> beans, final int position) {
		final Dialog dialog = new Dialog(context, R.style.help_dialog);
		dialog.setContentView(R.layout.dialog_order_delete);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is applied after show() so that the dialog window spans the full display
		// width, with the dialog anchored at the bottom.
		lp.width = (int) (display.getWidth() * 1);
		dialog.getWindow().setAttributes(lp);
		TextView order_sn = (TextView) dialog.findViewById(R.id.order_sn);
		order_sn.setText(beans.get(position).order_sn);
		Button cancle = (Button) dialog.findViewById(R.id.cancle);
		Button sure = (Button) dialog.findViewById(R.id.sure);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes right away; the deletion result arrives later as a toast from
				// the asynchronous request.
				deleteCareOrder(beans.get(position));
				dialog.cancel();
			}
		});
	}

	/**
	 * Sends the order id to del_order. The response counts as a success only when it parses and
	 * its type is 1; a null parse or an HTTP failure both show the failure toast.
	 */
	private void deleteCareOrder(final OrderBean orderBean) {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("order_id", orderBean.id);
		client.get("http://shop.carcare.example/appsnew/del_order", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						UseCounponBean counponBean = DataParser
								.parseDeleteOrder(responseString);
						if (counponBean != null) {
							if (counponBean.type == 1) {
								ToastUtil.showToast("删除订单成功", context);
								// Removal uses the bean object, not a position, so the row is
								// removed by equality even if the list has shifted since the
								// dialog opened. updataList is then passed the same list, only to
								// trigger notifyDataSetChanged.
								beans.remove(orderBean);
								updataList(beans);
							} else {
								ToastUtil.showToast("删除订单失败", context);
							}

						} else {
							ToastUtil.showToast("删除订单失败", context);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtil.showToast("删除订单失败", context);

					}
				});
	}

	/**
	 * Fetches full order info for the unpaid order and stores the fields needed for payment before
	 * opening the payment screen.
	 */
	public void goPay(final int position) {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("order_id", beans.get(position).id);
		params.put("ctype", "android");
		client.get("http://shop.carcare.example/appsnew/odersInfo", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						OrderItemBean orderItem = DataParser
								.parseOrderInfor(responseString);
						// The payment screen reads these values from the shared GoodsUtil and
						// MaintenanceUtil holders, so they must all be set before startActivity.
						// CounponNewAdapter also reads the order id from GoodsUtil when applying a
						// coupon.
						if (orderItem != null) {
							GoodsUtil.getGoodsUtil(context).setGoodsName(
									orderItem.name);
							MaintenanceUtil.getGoodsUtil(context)
									.setMaintenceUseCouponPrice(
											orderItem.money_paid);
							MaintenanceUtil.getGoodsUtil(context)
									.setMaintencePrice(orderItem.goods_amount);
							GoodsUtil.getGoodsUtil(context).setOrderOrderSn(
									orderItem.order_sn);
							GoodsUtil.getGoodsUtil(context).setOrderOrderId(
									orderItem.id);
							GoodsUtil.getGoodsUtil(context).setSign(
									orderItem.sign);
							MaintenanceUtil.getGoodsUtil(context).setCount(orderItem.nums);
							Intent intent = new Intent();
							intent.setClass(context,
									MaintenancePayActivity.class);
							// isUseCoupon is true whenever bonus_id is anything other than "0",
							// including null.
							intent.putExtra("isUseCoupon", !"0"
									.equals(orderItem.bonus_id));
							context.startActivity(intent);
							((Activity)context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
						} else {
							ToastUtil.showToast("获取数据失败", context);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtil.showToast("获取数据失败", context);

					}
				});
	}
}
