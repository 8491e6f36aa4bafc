/*
 * Second step screen, started by the next button of CancerStepOneActivity. onCreate sets the
 * layout, then initViews shows the back row, sets the title from a string resource and hides the
 * home icon; mOnClick defines no action.
 */
package com.auto.fabestcare.insurance.cancer;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.views.BaseActivity;

public class CancerStepTwoActivity extends BaseActivity {

	private LinearLayout mBack;
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cannersteptwo);
		initViews();
	}

	private void initViews() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.canner_step_two));
		findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
	}
	
	@Override
	public void mOnClick(View v) {

	}

}
