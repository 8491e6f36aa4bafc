/*
 * Shows the insurance home screen: a title bar with a visible back row and a hidden home icon,
 * above a list filled by InsuranceHomeAdapter. onCreate sets the layout before initViews looks up
 * its views, and tapping the first list row opens CancerStepOneActivity.
 */
package com.auto.fabestcare.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.insurance.adapter.InsuranceHomeAdapter;
import com.auto.fabestcare.insurance.cancer.CancerStepOneActivity;
import com.auto.fabestcare.views.BaseActivity;

public class InsuranceHomeActivity extends BaseActivity {

	private LinearLayout mBack;
	private TextView mTitle;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurancehome);
		initViews();
	}

	private void initViews() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		// The activity itself is registered as the click listener, so BaseActivity must act as a
		// View.OnClickListener for this to compile.
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.insurancehome));
		findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
		
		mListView = (ListView) findViewById(R.id.lv_insurancehome);
		mListView.setAdapter(new InsuranceHomeAdapter(this));
		mListView.setOnItemClickListener(mOnItemClickListener);
	}
	
	/**
	 * Rows map to screens by index alone. Position 0 starts the cancer flow, and any other
	 * position falls to default and is ignored, so a row added in the adapter needs a matching
	 * case here.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			
			switch (position) {
			case 0:
				
				intent.setClass(InsuranceHomeActivity.this, CancerStepOneActivity.class);
				startActivity(intent);
				
				break;

			default:
				break;
			}
			
		}
	};
	
	@Override
	public void mOnClick(View v) {

	}

}
