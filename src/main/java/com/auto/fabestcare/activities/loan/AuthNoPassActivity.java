/*
 * Shows the progress of a car-loan credit application that did not pass. onCreate reads the
 * application id from the intent, and initView wires the views and calls getData. getData posts
 * the user's phone and that id to the order_schedule endpoint. A response code of 1 fills a
 * YEWUBean from content.CallApply and the optional schedule array, and bindData writes it to the
 * views. The bean's status then chooses both the button label and, in mOnClick, the next screen.
 */
package com.auto.fabestcare.activities.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.adapter.JDAdapter;
import com.auto.fabestcare.activities.loan.bean.YEWUBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.MyListView;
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
 * 授信不通过界面
 * 
 *
 */
public class AuthNoPassActivity extends BaseActivity {
	
	
	private LinearLayout lin_back;
	private UserUtil us;
	private String oid;
	private TextView title_name;
	private TextView order_num;
	private TextView auth_status;
	private TextView creat_time;
	private MyListView lv;
	private Button submit_btn;
	/**
	 * Set only by a successful getData response. bindData and the submit branch of mOnClick both
	 * read it.
	 */
	private YEWUBean bean;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_auth_nopass);
		us = UserUtil.getUserUtil(this);
		// The intent extra "id" is sent to the server as apply_id.
		oid = getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		order_num = (TextView) findViewById(R.id.order_num);
		auth_status = (TextView) findViewById(R.id.auth_status);
		creat_time = (TextView) findViewById(R.id.creat_time);

		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		title_name.setText("订单进度");
		lin_back.setVisibility(View.VISIBLE);
		lv = (MyListView) findViewById(R.id.lv);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		// The activity itself is registered as the listener, and mOnClick below switches on these
		// two ids.
		lin_back.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		// 获取列表数据
		getData();
	}

	private void getData() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams p = new RequestParams();
		p.put("user_name", us.getPhone());
		p.put("apply_id", oid);
		// The progress dialog opens before the post, and both callbacks close it.
		showDialog();
		client.post("http://shop.example/call_carloan/order_schedule",
				p, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						cancleDialog();
						System.out.println(arg2);
						try {
							JSONObject o = new JSONObject(arg2);
							// optInt yields 0 when code is absent, so a missing code takes the
							// failure branch.
							int code = o.optInt("code");
							if (code == 1) {
								JSONObject content = o
										.optJSONObject("content");
								// optString on keys missing from CallApply yields empty strings
								// rather than throwing.
								JSONObject CallApply = content
										.optJSONObject("CallApply");
								bean = new YEWUBean();
								bean.id = CallApply.optString("id");
								bean.sn = CallApply.optString("sn");
								bean.status_str = CallApply
										.optString("status_str");
								bean.ctime = CallApply.optString("ctime");
								bean.status = CallApply.optString("status");
								bean.in_review = CallApply
										.optString("in_review");
								bean.remark = CallApply.optString("remark");
								// 获取进度数据
								Object schedObj = content.opt("schedule");
								if(schedObj instanceof JSONArray){
									JSONArray schedule = (JSONArray) schedObj;
									List<String> scheds = new ArrayList<String>();
									for (int i = 0; i < schedule.length(); i++) {
										// optString converts each entry to text, so non-string
										// entries are shown in their string form.
										scheds.add(schedule.optString(i));
									}
									bean.schedule = scheds;
								}
								bindData();
							} else {
								ToastUtil.showToast("数据获取失败，请重试",
										AuthNoPassActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast("数据获取失败，请重试",
									AuthNoPassActivity.this);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						cancleDialog();
						ToastUtil.showToast("网络请求失败，请重试",
								AuthNoPassActivity.this);
					}
				});
	}

	protected void bindData() {
		order_num.setText(bean.sn);
		auth_status.setText(bean.status_str);
		creat_time.setText(bean.ctime);
		// list_data
		if (bean.schedule != null) {
			lv.setAdapter(new JDAdapter(AuthNoPassActivity.this,
					bean.schedule, bean.remark));
		}
		// 设置按钮功能,并且根据status onclick中动态处理跳转逻辑
		if ("0".equals(bean.status)) {
			submit_btn.setText("重新提交");
		} else if ("1".equals(bean.status)) {
			submit_btn.setText("上传代购协议");
		} else if ("2".equals(bean.status)) {
			submit_btn.setText("提交付款凭证");
		} else if ("6".equals(bean.status)) {
			submit_btn.setText("签署电子合同");
			submit_btn.setVisibility(View.GONE);
		}
		// 是否隐藏
		if ("1".equals(bean.in_review)) {
			submit_btn.setVisibility(View.GONE);
		} else {
			submit_btn.setVisibility(View.VISIBLE);
		}
		
		//ScrollView 自动滑到顶部
		scrollView.post(new Runnable() {

            @Override
            public void run() {
            	scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		// Statuses 0 to 2 open OrderApplyActivity with position equal to the status number and the
		// application id. Status 6 opens DZHTActivity with no extras.
		case R.id.submit_btn:
			Intent intent = new Intent();
			if ("0".equals(bean.status)) {
				intent.setClass(this, OrderApplyActivity.class);
				intent.putExtra("position", 0);
				intent.putExtra("id", bean.id);
			} else if ("1".equals(bean.status)) {
				intent.setClass(this, OrderApplyActivity.class);
				intent.putExtra("position", 1);
				intent.putExtra("id", bean.id);
			} else if ("2".equals(bean.status)) {
				intent.setClass(this, OrderApplyActivity.class);
				intent.putExtra("position", 2);
				intent.putExtra("id", bean.id);
			} else if ("6".equals(bean.status)) {
				intent.setClass(this, DZHTActivity.class);
			}
			// For any other status no class was set, so getComponent is null and the click does
			// nothing.
			if (intent.getComponent() != null) {
				startActivity(intent);
			}
			break;
		}
	}

}
