/*
 * Shows a deposit-payment screen that holds only a title, taken from the sellpay string resource,
 * and a back button.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;

/**
 * 支付订金
 */
public class SellPayActivity extends BaseActivity {
	private LinearLayout mBack;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellpay);
		initTitleBar();
	}

	private void initTitleBar() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.sellpay));
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			// Any toast still showing is cancelled so it does not stay over the previous screen
			// after this one closes.
			ToastUtil.cancleToast();
			finish();
			break;

		default:
			break;
		}
	}

}
