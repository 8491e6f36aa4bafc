/*
 * Fills three labels from the "order_sn", "username" and "phone" extras; a missing extra shows as
 * the label followed by "null". The back arrow closes only this screen. The done button first
 * finishes every activity kept in the application's activitys list, empties that list, then closes
 * itself.
 */
package com.auto.fabestcare.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.views.BaseActivity;

/**
 * 买车订单提交成功：显示订单号与联系人，完成后关闭整个买车流程
 */
public class OrderSuccessActivity extends BaseActivity {
	private TextView title_name;
	private LinearLayout lin_back;
	private TextView order_sn_tv, username_tv, phone_tv;
	private Button done_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_success);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("提交成功");
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		order_sn_tv = (TextView) findViewById(R.id.success_order_sn);
		username_tv = (TextView) findViewById(R.id.success_username);
		phone_tv = (TextView) findViewById(R.id.success_phone);
		done_btn = (Button) findViewById(R.id.success_btn);
		order_sn_tv.setText("订单号：" + getIntent().getStringExtra("order_sn"));
		username_tv.setText("姓名：" + getIntent().getStringExtra("username"));
		phone_tv.setText("电话：" + getIntent().getStringExtra("phone"));
		lin_back.setOnClickListener(this);
		done_btn.setOnClickListener(this);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.success_btn:
			// The screens of the buy-car flow registered themselves in activitys.
			for (int i = 0; i < ((UILApplication) getApplication()).activitys.size(); i++) {
				((UILApplication) getApplication()).activitys.get(i).finish();
			}
			((UILApplication) getApplication()).activitys.clear();
			finish();
			break;
		}
	}
}
