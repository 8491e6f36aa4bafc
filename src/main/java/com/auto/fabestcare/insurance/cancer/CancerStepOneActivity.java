/*
 * First step of the cancer insurance flow, showing the shared title bar and a next button.
 * mOnClick dispatches on the clicked view's id: the back row closes this screen and the next
 * button starts CancerStepTwoActivity.
 */
package com.auto.fabestcare.insurance.cancer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.views.BaseActivity;

public class CancerStepOneActivity extends BaseActivity {

	private LinearLayout mBack;
	private TextView mTitle;
	private Button mNext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cannerstepone);
		initViews();
	}

	private void initViews() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.canner_step_two));
		findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
		
		mNext = (Button) findViewById(R.id.bt_cannerstepOne);
		// Both views use the activity as their listener, so mOnClick can tell them apart only by
		// view id.
		mNext.setOnClickListener(this);
	}
	
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back: // 关闭
			// finish removes this screen from the back stack and shows the screen beneath it.
			this.finish();
			break;

		case R.id.bt_cannerstepOne: //下一步
			
			Intent intent = new Intent(this, CancerStepTwoActivity.class);
			startActivity(intent);
			
			break;
			
		default:
			break;
		}

	}

}
