/*
 * Menu screen with two animated option rows and a close button; tapping a row opens
 * FinanceActivityTwo or InsuranceActivity and finishes this screen. The activity adds itself to
 * the application's activitys list when created and removes itself on each exit path handled here:
 * close, either row, and back.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.auto.fabestcare.R;
import com.auto.fabestcare.views.BaseActivity;

public class FinanceActivity extends BaseActivity {
	
	private ImageView close_im;
	private LinearLayout lay_1, lay_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance);
		
		initView();
	}
	
	private void initView() {
		close_im = (ImageView) findViewById(R.id.close_im);
		lay_1 = (LinearLayout) findViewById(R.id.lay_1);
		lay_2 = (LinearLayout) findViewById(R.id.lay_2);
		
		close_im.setOnClickListener(this);
		lay_1.setOnClickListener(this);
		lay_2.setOnClickListener(this);
		
		((UILApplication) getApplication()).activitys.add(this);
		
		// Both rows play the same slide-in animation, the second 30 ms later to stagger the
		// entrance; the delayed run loads its own Animation instance rather than sharing the
		// first.
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.call_img_bottom_in);
		lay_1.startAnimation(anim);
		lay_2.postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation anim = AnimationUtils.loadAnimation(FinanceActivity.this,R.anim.call_img_bottom_in);
				lay_2.startAnimation(anim);
			}
		}, 30);
	}
	
	@Override
	public void mOnClick(View v) {
		// Routes clicks by view id for the three views that registered this activity as their
		// listener.
		switch (v.getId()) {
		case R.id.close_im:
			((UILApplication) getApplication()).activitys.remove(this);
			// On each branch the activity is removed from the application's list before finish, so
			// the list does not keep a closed screen.
			finish();
			break;
		case R.id.lay_1:
			Intent intent = new Intent(this, FinanceActivityTwo.class);
			startActivity(intent);
			((UILApplication) getApplication()).activitys.remove(this);
			finish();
			break;
		case R.id.lay_2:
			intent = new Intent(this, InsuranceActivity.class);
			startActivity(intent);
			((UILApplication) getApplication()).activitys.remove(this);
			finish();
			break;
	
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		((UILApplication) getApplication()).activitys.remove(this);
		// Called after super has finished the activity; it plays no enter animation for the screen
		// below and zooms this one out.
		overridePendingTransition(0, R.anim.zoom_out_again);
	}

}
