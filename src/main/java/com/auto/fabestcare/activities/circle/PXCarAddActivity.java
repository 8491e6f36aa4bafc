/*
 * Shows four layout-declared fragments one at a time as steps: brand, series, type, price.
 * ChangeLayout hides all four and shows the requested one in a single transaction, recording its
 * index in fragmentPosition. onBackPressed reads that index to step back one fragment, and only
 * leaves the activity from step 0.
 */
package com.auto.fabestcare.activities.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.SeriesBean;
import com.auto.fabestcare.bean.TypeBean;
import com.auto.fabestcare.views.BaseActivity;

public class PXCarAddActivity extends BaseActivity {
	
	/* 只记录当前的Fragment Position 的位置 */
	private int fragmentPosition; 
	public Fragment fragments[];
	public TypeBean typeBean;
	public SeriesBean seriesBean;
	public BrandBean brandBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_px_caradd);
		initFragment();
	}
	private void initFragment() {
		// Four slots match the four layout fragments; ChangeLayout expects an index from 0 to 3.
		fragments = new Fragment[4];
		fragments[0] = this.getSupportFragmentManager().findFragmentById(R.id.px_brand);
		fragments[1] = this.getSupportFragmentManager().findFragmentById(R.id.px_series);
		fragments[2] = this.getSupportFragmentManager().findFragmentById(R.id.px_type);
		fragments[3] = this.getSupportFragmentManager().findFragmentById(R.id.px_price);
		ChangeLayout(0);
	}
	
	public void ChangeLayout(int curentlay) {
		fragmentPosition = curentlay;
		getSupportFragmentManager().beginTransaction()
				.hide(fragments[0])
				.hide(fragments[1])
				.hide(fragments[2])
				.hide(fragments[3])
				.show(fragments[curentlay])
				.commit();
	}

	@Override
	public void onBackPressed() {
		// Back moves one step earlier, for example from price (3) to type (2), until brand (0)
		// lets the activity close.
		if (fragmentPosition == 1)
			ChangeLayout(0);
		else if (fragmentPosition == 2)
			ChangeLayout(1);
		else if (fragmentPosition == 3)
			ChangeLayout(2);
		else
			super.onBackPressed();
	}

	@Override
	public void mOnClick(View view) {
		
	}
	
}
