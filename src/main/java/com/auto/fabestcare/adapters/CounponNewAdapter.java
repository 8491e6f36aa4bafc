/*
 * Lists coupons with a use button, and applies the chosen coupon to the current order through the
 * server. getView sets the button enabled and labelled by whether order_id is "0", and hides it
 * completely when the adapter is created with the FROM_MY_FRAGMENT tag. useCounpon sends the
 * coupon serial with the order id stored in GoodsUtil and the user id; on success it broadcasts a
 * bind event, stores the new price in MaintenanceUtil, and closes the hosting CouponNewActivity
 * with a result.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.CouponNewActivity;
import com.auto.fabestcare.bean.CounponBean;
import com.auto.fabestcare.bean.IntentCode;
import com.auto.fabestcare.bean.UseCounponBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.MaintenanceUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.Header;

public class CounponNewAdapter extends BaseAdapter {
	private Context context;
	private SimpleDateFormat format;
	private List<CounponBean> beans;
	private int green;
	private int orange;
	/**
	 * Screen this adapter was opened from; compared with IntentCode.FROM_MY_FRAGMENT to decide
	 * whether coupons can be used from here.
	 */
	private int tag;

	public CounponNewAdapter(Context context, List<CounponBean> beans, int tag) {
		this.context = context;
		this.tag = tag;
		this.beans = beans;
		format = new SimpleDateFormat("yyyy-MM-dd");
		green = context.getResources().getColor(R.color.btn_light_green);
		orange = context.getResources().getColor(R.color.btn_orange);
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

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.coupon_item_new, null);
			vh.coupon_money = (TextView) convertView
					.findViewById(R.id.coupon_money);
			vh.coupon_name = (TextView) convertView
					.findViewById(R.id.coupon_name);
			vh.end_time = (TextView) convertView.findViewById(R.id.end_time);
			vh.sure_use = (Button) convertView.findViewById(R.id.sure_use);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.coupon_money.setText("￥ " + beans.get(position).type_money);
		vh.coupon_name.setText(beans.get(position).type_name);
		vh.end_time
				.setText(format.format((Long.parseLong(beans.get(position).use_end_date)) * 1000));
		// A used coupon gets a disabled button, so the listener attached below does not fire for
		// it.
		if (beans.get(position).order_id.equals("0")) {

			vh.sure_use.setText("使用优惠卷");
			vh.sure_use.setBackgroundColor(green);
			vh.sure_use.setEnabled(true);
		} else {
			vh.sure_use.setText("优惠卷已使用");
			vh.sure_use.setBackgroundColor(orange);
			vh.sure_use.setEnabled(false);
		}
		vh.sure_use.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				useCounpon(position);
			}
		});
		if (tag == IntentCode.FROM_MY_FRAGMENT) {
			vh.sure_use.setVisibility(View.GONE);
		}else {
			vh.sure_use.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView coupon_money;

		public TextView coupon_name;

		public TextView end_time;

		public Button sure_use;

	}

	/**
	 * The context must be both a BaseActivity (for the progress dialog) and, on success, a
	 * CouponNewActivity, because it is cast to each.
	 */
	public void useCounpon(final int position) {
		((BaseActivity) context).showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		// The query string is built by hand: the coupon's bonus_sn is sent in the order_sn
		// parameter, and the order id comes from GoodsUtil, which goPay in CareOrderListAdapter
		// sets before payment.
		client.get("http://shop.carcare.example/appsnew/appuse_all_bonus?"
				+ "&order_sn="+beans.get(position).bonus_sn + "&order_id="
				+ GoodsUtil.getGoodsUtil(context).getOrderId() + "&user_id="
				+ UserUtil.getUserUtil(context).getId(),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						UseCounponBean couponBean = (UseCounponBean) DataParser
								.getNewPrice(responseString);
						((BaseActivity) context).cancleDialog();
						// A null parse result dismisses the progress dialog with no toast; type 1
						// is success, and any other type shows the server's content message.
						if (couponBean != null) {
							if (couponBean.type == 1) {
								//发送广播
								Intent intent = new Intent();
								// Listeners registered for this action learn that a coupon was
								// bound, before this activity finishes.
								intent.setAction("com.auto.fabestcare.bindCounpon");
								context.sendBroadcast(intent);
								
								MaintenanceUtil.getGoodsUtil(context)
										.setMaintenceUseCouponPrice(
												couponBean.price);
								CouponNewActivity activity = (CouponNewActivity) context;
								activity.setResult(1069);
								ToastUtil.showToast(couponBean.content, context);
								activity.finish();
								  
							} else {
								ToastUtil.showToast(couponBean.content, context);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtil.showToast("数据请求失败", context);
						((BaseActivity) context).cancleDialog();
					}
				});

	}

}
