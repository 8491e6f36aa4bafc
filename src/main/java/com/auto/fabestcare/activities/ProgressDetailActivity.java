/*
 * Lists the signed-in user's car-loan orders in a pull-to-refresh list, where the user can delete
 * an order or open its repayment details. initData posts the user id and phone, parses the reply
 * into beans and feeds the adapter; a pull-down and a successful delete both call it again.
 * showMyDialog stores the chosen index in position and opens a bottom dialog whose confirm button
 * runs deleteOrder on beans at that index, so it must run before any confirm click. Tapping an
 * order whose status is 还款中 starts ProgressDetailInfroActivity with that order's id.
 */
package com.auto.fabestcare.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.DetailAdapter;
import com.auto.fabestcare.bean.BuyCarBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	private PullToRefreshListView order_lv;
	private ListView actualListView;
	private TextView title_tv;
	private LinearLayout title_ll;
	private DetailAdapter adapter;
	private Dialog dialog;
	/**
	 * The last parsed order list, replaced on each successful load and indexed by both deleteOrder
	 * and onItemClick.
	 */
	private List<BuyCarBean> beans;
	private UserUtil userUtil;
	/**
	 * The index of the order chosen in showMyDialog, read later by deleteOrder.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initView();
	}

	private void initView() {
		userUtil = UserUtil.getUserUtil(this);
		title_tv = (TextView) findViewById(R.id.title_name);
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		order_lv = (PullToRefreshListView) findViewById(R.id.order_lv);
		actualListView = order_lv.getRefreshableView();
		registerForContextMenu(actualListView);
		title_tv.setText("车贷详情");
		title_ll.setVisibility(View.VISIBLE);
		title_ll.setOnClickListener(this);
		order_lv.setOnRefreshListener(this);
		order_lv.setOnItemClickListener(this);
		initData();
	}

	private void initData() {
		// The loading dialog is shown on every call, including pull-to-refresh and the reload
		// after a delete, and both callbacks close it.
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_id", userUtil.getId());
		params.put("phone", userUtil.getPhone());
		client.post("http://shop.example/appsnew/car_orderlist", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// Ends the pull-down refreshing state; the failure branch does the same.
				order_lv.onRefreshComplete();
				cancleDialog();
				beans = DataParser.parseBuyCarOrder(arg2);
				// The adapter is built once, and later loads only swap in the new list through
				// updateData.
				if (adapter == null) {
					adapter = new DetailAdapter(ProgressDetailActivity.this, beans);
					actualListView.setAdapter(adapter);
				} else {
					adapter.updateData(beans);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				order_lv.onRefreshComplete();
				cancleDialog();
				ToastUtil.showToast("数据请求失败，请重试", ProgressDetailActivity.this);
			}
		});
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			dialog.cancel();
			break;
		case R.id.sure:
			// The delete request is sent first and the dialog is closed right away, without
			// waiting for the server's reply.
			deleteOrder();
			dialog.cancel();
			break;
		case R.id.lin_back:
			ToastUtil.cancleToast();
			finish();
			overridePendingTransition(0, R.anim.zoom_out_again);
			break;
		}
	}

	public void deleteOrder() {
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		// Uses the index saved by showMyDialog against the current beans list.
		params.put("id", beans.get(position).order_id);
		client.post("http://shop.example/appsnew/dellist", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				cancleDialog();
				JSONObject object;
				try {
					object = new JSONObject(arg2);
					int error = object.optInt("error");
					String messages = object.optString("messages");
					// Only error 0 counts as success: the server's message is shown and the list
					// reloads. Any other code, a body that is not JSON, or a network failure shows
					// the same retry toast.
					if (error == 0) {
						ToastUtil.showToast(messages, ProgressDetailActivity.this);
						initData();
					} else {
						ToastUtil.showToast("删除失败，请重试", ProgressDetailActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("删除失败，请重试", ProgressDetailActivity.this);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("删除失败，请重试", ProgressDetailActivity.this);
			}
		});
	}

	public void showMyDialog(List<BuyCarBean> beans, int position) {
		this.position = position;
		// A new dialog is built on each call and kept in the dialog field so mOnClick can cancel
		// it.
		dialog = new Dialog(this, R.style.help_dialog);
		dialog.setContentView(R.layout.dialog_order_delete);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		dialog.show();
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// 以下这两句是为了保证按钮可以水平满屏
		lp.width = (int) (display.getWidth() * 1); // 设置宽度

		dialog.getWindow().setAttributes(lp);
		TextView order_sn = (TextView) dialog.findViewById(R.id.order_sn);
		// The order number shown comes from the list passed in, at the same position deleteOrder
		// later uses.
		order_sn.setText(beans.get(position).order_sn);
		Button cancle = (Button) dialog.findViewById(R.id.cancle);
		Button sure = (Button) dialog.findViewById(R.id.sure);

		// Both buttons report to this activity, whose mOnClick handles the cancle and sure ids.
		cancle.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Formats the current time as an abbreviated date and time for the header's last-updated
		// label, then reloads.
		String label = DateUtils.formatDateTime(ProgressDetailActivity.this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zoom_out_again);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of beans indexes, so position 1 maps to beans.get(0).
		// Orders with other statuses do nothing when tapped.
		if ("还款中".equals(beans.get(position - 1).order_status)) {
			Intent intent = new Intent(this, ProgressDetailInfroActivity.class);
			intent.putExtra("id", beans.get(position - 1).order_id);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when a screen started with request code 1000 returns RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == 1000) {
			initData();
		}
	}
}
