/*
 * Runs a four-step maintenance flow whose steps are fragments already placed in the layout,
 * showing one at a time and tracking it in curentlay. initLayout reads the sort code and registers
 * an SMS receiver. initViews finds the step-bar views and calls initFragments, which picks the
 * first step from the sort code. hintAndShowFrgament is the one path for changing step: it hides
 * all four fragments, shows the chosen one, then updates the title and step bar. Back presses go
 * back one step through onBack, and SMS broadcasts are passed to the fourth fragment while the
 * static array is set.
 */
package com.auto.fabestcare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.fragments.FragmentStepFour;
import com.auto.fabestcare.fragments.FragmentStepThree;
import com.auto.fabestcare.fragments.FragmentStepTwo;
import com.auto.fabestcare.util.MaintenanceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MaintenanceActivity extends MainFragmentBaseActivity implements MainFragmentBaseActivity.NavigationBarListener {

	
	private TextView twoBack,threeBack,fourBack,fiveBack;
	private TextView twoText,threeText,fourText,fiveText;
	private TextView twoContent,threeContent,fourContent,fiveContent;
	
	/**
	 * Index 0 to 3 of the visible fragment in mFragments; the title, the step-bar colours and the
	 * back handling all read it.
	 */
	private int curentlay=0;
	
	/**
	 * Taken from the intent's sort extra. 1063 and 1064 start on step index 1, and 1065 changes
	 * the third step's label.
	 */
	public int mSortCode=-1;//从哪里来知道来选保养
	
	private boolean isInit = false;
	
	/**
	 * Static, so it is shared by all instances of this class; it is filled in initFragments and
	 * set to null in onDestroy, and the SMS receiver checks for null before using it.
	 */
	public static Fragment[] mFragments;
	
	private MaintenanceUtil mMaintenanceUtil; 

	//监听短信的变量
	private SmsReciver reciver = new SmsReciver();
	
	
	@Override
	public void initLayout() {
		// Falls back to 1062 when the launching intent has no sort extra.
		mSortCode=getIntent().getIntExtra("sort", 1062);
		setContent(R.layout.activity_maintenance_new, LINEARLAYOUT);
		mMaintenanceUtil = MaintenanceUtil.getGoodsUtil(this);
		// Resets the shared driving flag at the start of each flow; ChangeTitle reads it later to
		// word the step-2 title.
		mMaintenanceUtil.setIsDriving(false);
		PushAgent.getInstance(this).onAppStart();
		
		 IntentFilter filter = new IntentFilter(); 
         filter.addAction("android.provider.Telephony.SMS_RECEIVED"); 
         // Priority 999 ranks this receiver high among ordered-broadcast receivers for the SMS
         // action.
         filter.setPriority(999); 
         registerReceiver(reciver, filter);
	}

	@Override
	public void initViews() {
		setBack(0);
		setNavigationBarListener(this);
		twoBack = (TextView) findViewById(R.id.twoBack);
		threeBack = (TextView) findViewById(R.id.threeBack);
		fourBack = (TextView) findViewById(R.id.fourBack);
		fiveBack = (TextView) findViewById(R.id.fiveBack);
		twoText = (TextView) findViewById(R.id.twoText);
		threeText = (TextView) findViewById(R.id.threeText);
		fourText = (TextView) findViewById(R.id.fourText);
		fiveText = (TextView) findViewById(R.id.fiveText);
		twoContent = (TextView) findViewById(R.id.twoContent);
		threeContent = (TextView) findViewById(R.id.threeContent);
		fourContent = (TextView) findViewById(R.id.fourContent);
		fiveContent = (TextView) findViewById(R.id.fiveContent);
		
		
		// The fifth step marker is only set gray here; ChangeNavigationBars recolours steps two to
		// four only.
		fiveBack.setBackgroundColor(getResources().getColor(R.color.gray_n));
		fiveText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_gray_new));
		fiveContent.setTextColor(getResources().getColor(R.color.gray_t));
		if(mSortCode==1065){
			threeContent.setText("取车时间/地点");
		}else{
			threeContent.setText("选择时间/商家");
		}
		// Must run after the views above are found, because hintAndShowFrgament recolours them at
		// once through ChangeNavigationBars.
		initFragments();
	}

	@Override
	public void initDatas() {
	}

	
	
	public int getmSortCode() {
		return mSortCode;
	}

	public void setmSortCode(int mSortCode) {
		this.mSortCode = mSortCode;
	}
	public AsyncHttpClient getAsyncHttpClient() {
		return mAsyncHttpClient;
	}

	private void initFragments(){
		// Slots follow step order: 0 oneFragment, 1 maintenanceFragment, 2 timeFragment, 3
		// infoFragment. onBack, the casts and the SMS receiver rely on this order.
		mFragments = new Fragment[4];
		mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.oneFragment);
		mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.maintenanceFragment);
		mFragments[2] = getSupportFragmentManager().findFragmentById(R.id.timeFragment);
		mFragments[3] = getSupportFragmentManager().findFragmentById(R.id.infoFragment);
		// For these sort codes step 0 is skipped and the second fragment is set up directly;
		// onBack then finishes the activity from step 1 instead of going back to step 0.
		if(mSortCode==1064||mSortCode==1063){
			hintAndShowFrgament(1);
			activityinitFrgmentStepTwo();
		}else{
			hintAndShowFrgament(0);
		}
	
	}
	
	/**
	 * pager must be 0 to 3. All four fragments are hidden and one is shown in a single
	 * transaction, so only one step is visible.
	 */
	public void hintAndShowFrgament(int pager){
		
		curentlay=pager;
		getSupportFragmentManager().beginTransaction()
		.hide(mFragments[0])
		.hide(mFragments[1])
		.hide(mFragments[2])
		.hide(mFragments[3])
		.show(mFragments[curentlay])
		.commit();
		ChangeTitle();
		ChangeNavigationBars();
		
	}
	public void ChangeTitle(){
		if(curentlay==0)
			setTitle("选择车型/里程");
		else if(curentlay==1){
			setTitle("选择保养产品");
		}else if(curentlay==2){
			// The step-2 title depends on the driving flag held in MaintenanceUtil, which
			// initLayout set to false.
			if(MaintenanceUtil.getGoodsUtil(this).getIsDriving()){
				setTitle("选择时间/地点");
			}else{
				setTitle("选择时间/商家");
			}
		}else if(curentlay==3){
			setTitle("联系人");
		}
	}
	@Override
	public void OnClickListener(View view) {

	}

	@Override
	public void onClickBack() {
		onBack();
	}

	public void onBack(){
		// Goes back from step 3 to 2 and from 2 to 1. Step 1 returns to 0, or finishes when the
		// flow started at step 1. Step 0 finishes with a zoom-out animation.
		if(curentlay==0){
			finish();
			overridePendingTransition(0, R.anim.zoom_out_again);
		}else if(curentlay==1){
			if(mSortCode==1064||mSortCode==1063){
				((FragmentStepTwo)mFragments[1]).onBackDow();
				finish();
			}else{
				((FragmentStepTwo)mFragments[1]).onBackDow();
				hintAndShowFrgament(0);
			}
		}else if(curentlay==2){
			hintAndShowFrgament(1);
		}else if(curentlay==3){
			hintAndShowFrgament(2);
		}
	}
	
	public void ChangeNavigationBars(){
		// Resets steps two to four to gray first, so going back clears steps ahead of the current
		// one. Then each step up to curentlay turns red; for example, curentlay 2 turns steps two
		// and three red.
		initNavigationBars();
		
		if(curentlay>=1){
			twoBack.setBackgroundColor(getResources().getColor(R.color.red_t));
			twoText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_red_new));
			twoContent.setTextColor(getResources().getColor(R.color.red_t));
		}
		if(curentlay>=2){
			threeBack.setBackgroundColor(getResources().getColor(R.color.red_t));
			threeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_red_new));
			threeContent.setTextColor(getResources().getColor(R.color.red_t));
		}
		if(curentlay>=3){
			fourBack.setBackgroundColor(getResources().getColor(R.color.red_t));
			fourText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_red_new));
			fourContent.setTextColor(getResources().getColor(R.color.red_t));
		}
		
		
	}
	
	

	
	

	/**
	 * Changes only the label text; its colour stays as ChangeNavigationBars last set it.
	 */
	public void setThreeContent(boolean isDrving) {
		if (isDrving) {
			threeContent.setText("取车时间/地点");
		} else{
			threeContent.setText("选择时间/商家");
		}

	}
	public void initNavigationBars(){
		twoBack.setBackgroundColor(getResources().getColor(R.color.gray_n));
		threeBack.setBackgroundColor(getResources().getColor(R.color.gray_n));
		fourBack.setBackgroundColor(getResources().getColor(R.color.gray_n));
		twoText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_gray_new));
		threeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_gray_new));
		fourText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_gray_new));
		twoContent.setTextColor(getResources().getColor(R.color.gray_t));
		threeContent.setTextColor(getResources().getColor(R.color.gray_t));
		fourContent.setTextColor(getResources().getColor(R.color.gray_t));
	}

	@Override
	public void onClickHome() {
		
	}
	public void activityinitFrgmentStepThree(){
		((FragmentStepThree)mFragments[2]).initFrgmentStepThree();
	}
	public void activityinitFrgmentStepTwo(){
		((FragmentStepTwo)mFragments[1]).initFrgmentStepTwo();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isDown = false;
		// curentlay is never negative here, so every back key-down goes to onBack and is consumed.
		// Other keys and the back key-up fall through to the superclass.
		if (curentlay>=0) {
			if (keyCode == KeyEvent.KEYCODE_BACK ) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					onBack();
					isDown = true;
				}
			}

		}
		if (!isDown) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause call, matched by the resume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}
	//短信
	 class SmsReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(
                    "android.provider.Telephony.SMS_RECEIVED")){
            	// The null check covers the array cleared in onDestroy, and instanceof guards the
            	// cast before the fourth fragment's sms method is called.
            	if(mFragments!=null&&mFragments[3] instanceof FragmentStepFour){
					((FragmentStepFour)mFragments[3]).sms();

				}
            }
		}
		 
	 }
	 
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	  this.unregisterReceiver(reciver);
	  // Clearing the static array stops a late SMS broadcast from reaching fragments of a
	  // destroyed activity.
	  mFragments = null;
	}
	 
}
