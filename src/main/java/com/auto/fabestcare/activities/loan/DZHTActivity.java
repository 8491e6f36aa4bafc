/*
 * Static electronic-contract screen: it sets the shared title bar's text and shows its back row,
 * which is the only clickable view and simply finishes the activity; nothing else on screen is set
 * from code.
 */
package com.auto.fabestcare.activities.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.views.BaseActivity;

public class DZHTActivity extends BaseActivity{

	private LinearLayout lin_back;
	private TextView title_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dzht);
		
		initView();
	}
	
	private void initView() {
		title_name = (TextView)findViewById(R.id.title_name);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		
		title_name.setText("电子合同");
		lin_back.setVisibility(View.VISIBLE);
		
		lin_back.setOnClickListener(this);
		
	}

	
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
			// The back row is the only registered view, so this is the only case.
			case R.id.lin_back:
				finish();
				break;
		}
	}

}
