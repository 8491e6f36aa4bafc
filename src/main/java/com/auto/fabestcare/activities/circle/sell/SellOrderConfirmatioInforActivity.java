/*
 * Lists the orders tied to the id passed in the "id" extra and opens the details page for a tapped
 * row. loadDatas posts that id to the server, and parseData rebuilds the shared beans list from
 * the reply, creating the adapter on the first successful load and only notifying it afterwards.
 * Loads start from initView, from a pull-down gesture, and from a broadcast the details page sends
 * after deleting an order. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.adapter.SellOrderConfirmatioInforAdapter;
import com.auto.fabestcare.bean.SellOrderConfirmatioInforBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订购情况
 * @className com.auto.fabestcare.activities.circle.sell.SellOrderConfirmatioInforActivity.java
 */
public class SellOrderConfirmatioInforActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	
	private LinearLayout lin_back;
	private TextView tag;
	private TextView title_name;
	private PullToRefreshListView pull_lv;
	private ListView lv;
	private String order_id;
	/**
	 * Backs both the adapter and onItemClick; parseData clears and refills it in place, so the
	 * adapter never needs replacing.
	 */
	private List<SellOrderConfirmatioInforBean> beans = new ArrayList<SellOrderConfirmatioInforBean>();
	private SellOrderConfirmatioInforAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order_id = this.getIntent().getStringExtra("id");
		setContentView(R.layout.activity_sellorderconfirmatioinfor);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_after_delete_dinggou");
		// Registered before the first load so a delete on the details page is caught for as long
		// as this screen exists; onDestroy must unregister it so the receiver is not leaked.
		registerReceiver(receiver, filter);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);
		tag = (TextView) findViewById(R.id.tag);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("订购情况");
		pull_lv = (PullToRefreshListView) findViewById(R.id.pull_lv);
		pull_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只支持下拉
		pull_lv.setScrollingWhileRefreshingEnabled(true);
		pull_lv.setOnRefreshListener(this);
		pull_lv.setOnItemClickListener(this);
		lv = pull_lv.getRefreshableView();
		registerForContextMenu(lv);//为listView添加上下文菜单
		// Shows the refresh spinner and starts the first load; setRefreshing alone calls no listener.
		pull_lv.setRefreshing(true);
		loadDatas();
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 *  网络请求
	 */
	private void loadDatas(){
		//网络请求
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.add("list_type", "sellOrders");
		mRequestParams.add("order_id", order_id);
		// Both callbacks end the refresh spinner, whether the load was started by a pull, by
		// initView or by the receiver.
		client.post(this,"http://shop.carshop.example/c_resource/orderLists", mRequestParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
					pull_lv.onRefreshComplete();
					parseData(arg2);
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				pull_lv.onRefreshComplete();
				ToastUtil.showToast("数据加载失败，请重试", SellOrderConfirmatioInforActivity.this);
			}
		});
	}
	
	/**
	 * 解析json数据
	 * @param arg2
	 */
	protected void parseData(String arg2) {
		try {
			JSONObject jsonObject = new JSONObject(arg2);
			// Only code 1 replaces the list. Any other code hides the list and shows the tag view,
			// while a malformed body is logged and leaves the current rows untouched.
			if(jsonObject.optInt("code") == 1){
				beans.clear();
				JSONArray jsonArray = jsonObject.optJSONArray("content");
				// A missing content array skips the loop, so a code-1 reply without it leaves the
				// list empty. optString yields an empty string for absent keys, so no bean field
				// is null, which the equals calls on the details page depend on.
				for(int i = 0 ; jsonArray != null && i < jsonArray.length();i++){
					SellOrderConfirmatioInforBean bean = new SellOrderConfirmatioInforBean();
					JSONObject optJSONObject = jsonArray.optJSONObject(i);
					bean.id=optJSONObject.optString("id");//1||订购情况id
					bean.order_sn=optJSONObject.optString("order_sn");//2||订单号
					bean.user_name=optJSONObject.optString("user_name");//3||用户id
					bean.sell_id=optJSONObject.optString("sell_id");//4||产品id
					bean.sell_type=optJSONObject.optString("sell_type");//5||卖车类型1，卖车，2代购
					bean.nums=optJSONObject.optString("nums");//6||所需产品数量
					bean.pay_status=optJSONObject.optString("pay_status");//7||是否支付订金1-已支付,0-待付款
					bean.appoint_money=optJSONObject.optString("appoint_money");//8||预约订金
					bean.get_car_time=optJSONObject.optString("get_car_time");//9||提车时间
					bean.ctime=optJSONObject.optString("ctime");//10||预约时间
					bean.notes=optJSONObject.optString("notes");//11||备注
					bean.face_url=optJSONObject.optString("face_url");//11||卖家头像
					bean.name=optJSONObject.optString("name");//11||卖家名字
					bean.shopname=optJSONObject.optString("shopname");//11||店铺名字
					bean.dg_addr_str=optJSONObject.optString("dg_addr_str");//12||订购的地址信息
					bean.address=optJSONObject.optString("address");//13||卖车地址
					bean.tel=optJSONObject.optString("tel");//13||卖车电话
					beans.add(bean);
				}
				// The adapter is built once with beans; later loads only notify it.
				if(adapter==null){
					adapter = new SellOrderConfirmatioInforAdapter(this, beans);
					lv.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}else{
				tag.setVisibility(View.VISIBLE);
				pull_lv.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reloads when SellOrderConfirmatioDetailsActivity reports a deleted order.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("refresh_after_delete_dinggou".equals(action)) {
				// Shows the spinner as a pull does and reloads.
				pull_lv.setRefreshing(true);
				loadDatas();
			}
		}
	};
	@Override
	public void onPullDownToRefresh(//下拉刷新
			PullToRefreshBase<ListView> refreshView) {
		loadDatas();
	}
	/**
	 * Never called, because the list mode allows pulling only from the start.
	 */
	@Override
	public void onPullUpToRefresh(//上拉刷新
			PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, SellOrderConfirmatioDetailsActivity.class);
		// The pull-to-refresh list counts its header as row 0, so the first order arrives as
		// position 1 and maps to beans.get(0). The bean is sent as a Serializable extra, which the
		// details page reads back under the same key.
		intent.putExtra("bean", beans.get(position-1));
		startActivity(intent);
	}


}
