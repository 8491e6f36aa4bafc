/*
 * Scheduling step of the maintenance flow: the user picks a date and time, plus either a shop or,
 * when MaintenanceUtil reports driving mode, a pickup place. The mode from
 * MaintenanceUtil.getIsDriving changes the picker, the screen opened for the place, and what the
 * next button stores. Dialog callbacks fill mSelectData and mSelectTime, and activity results fill
 * mShop and mMerchantBean. The next button checks these and writes them to MaintenanceUtil before
 * asking MaintenanceActivity for fragment 3. initFrgmentStepThree is public and resets the labels
 * and fields when the mode differs from what the screen shows.
 */
package com.auto.fabestcare.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MaintenanceActivity;
import com.auto.fabestcare.activities.SelectMyLoctionActivity3;
import com.auto.fabestcare.activities.ShopsActivity;
import com.auto.fabestcare.bean.MerchantNewBean;
import com.auto.fabestcare.util.LogUtil;
import com.auto.fabestcare.util.MaintenanceUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.DateTimePickerDialog;
import com.umeng.analytics.MobclickAgent;

public class FragmentStepThree extends Fragment implements View.OnClickListener {
	private LinearLayout stepthree_re2,stepthree_re4;
	private Button mNext;
	private TextView mTime, mShop,mTextViewTime,mTextViewShop;
	private String mSelectTime,mSelectData,mOrderData,mOrderTime;
	private Context mContext;
	/* 选择时间的对话框 */
	private DateTimePickerDialog mTimeDialog;
	
	/**
	 * Set by a shop-list result or, for code 1061, from the host intent; required in non-driving
	 * mode.
	 */
	private MerchantNewBean mMerchantBean;
	private MaintenanceUtil mMaintenanceUtil;
	/**
	 * The host activity's "code" extra, or -1 when absent; 1061 makes initFrgmentStepThree take
	 * the merchant from that intent.
	 */
	private int mCode;
	private ImageView mImageViewShop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mCode=((MaintenanceActivity)mContext).getIntent().getIntExtra("code", -1);
		mMaintenanceUtil=MaintenanceUtil.getGoodsUtil(mContext);
		
		
			View view = inflater.inflate(R.layout.fragment_stepthree_new,
					null);
			initViews(view);
			return view;
	
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initViews(View view) {

		stepthree_re2 = (LinearLayout) view.findViewById(R.id.stepthree_re2);
		stepthree_re4 = (LinearLayout) view.findViewById(R.id.stepthree_re4);
		
		mTime = (TextView) view.findViewById(R.id.fragment_stepthree_selectTime);
		stepthree_re2.setOnClickListener(this);
		mShop = (TextView) view.findViewById(R.id.fragment_stepthree_selectShop);
		stepthree_re4.setOnClickListener(this);
		mNext = (Button) view.findViewById(R.id.fragment_stepthree_next);
		mNext.setOnClickListener(this);
		
		mTextViewTime=(TextView) view.findViewById(R.id.fragment_stepthree_selectTimeTextView);
		mTextViewShop=(TextView) view.findViewById(R.id.fragment_stepthree_selectShopTextView);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stepthree_re2:// 选择时间
			showDialog();
			break;

		case R.id.stepthree_re4:// 选择商家
			Intent intent = new Intent();
			// In driving mode the pickup place comes back from the map as a 1066/1067 result.
			if (!mMaintenanceUtil.getIsDriving()) {
			intent.setClass(mContext, ShopsActivity.class);
			this.startActivityForResult(intent, 1059);
			}else {
			intent.setClass(mContext, SelectMyLoctionActivity3.class);
			this.startActivityForResult(intent, 1066);
			}
			break;
		case R.id.fragment_stepthree_next:// 下一步

			// Only the visible texts are checked; mTime is filled together with mSelectData and
			// mSelectTime by the dialog callback, so a non-empty time means both have been set.
			if (TextUtils.isEmpty(mTime.getText().toString())) {
				ToastUtil.showToast("请选择时间", mContext);
				return;
			}
			
			if(mMaintenanceUtil.getIsDriving()){//代驾检查取车地点
				if (TextUtils.isEmpty(mShop.getText().toString())) {
					ToastUtil.showToast("请选择取车地点", mContext);
					return;
				}
			}else {//不代驾检查商家信息
				// Non-driving mode needs a merchant object as well, since its id is stored below;
				// a shop name alone is not enough.
				if (TextUtils.isEmpty(mShop.getText().toString())||mMerchantBean==null) {
					ToastUtil.showToast("请选保养商家", mContext);
					return;
				}
			}
			
			
			// mSelectData is the date as year-month-day and mSelectTime the hour and minute, both
			// built in the dialog callback.
			mMaintenanceUtil.setData(mSelectData);
			mMaintenanceUtil.setTime(mSelectTime);
			if (mMaintenanceUtil.getIsDriving()) {
				mMaintenanceUtil.setMyLoction(mShop.getText().toString());
				
			}else {
				LogUtil.setLog_e(mMerchantBean.toString());
				mMaintenanceUtil.setShopId(mMerchantBean.id);
			}

			
			// 切换到下一页面
			((MaintenanceActivity) getActivity()).hintAndShowFrgament(3);
			break;
		}

	}

	public void onActivityResult(int request, int resoult, Intent data) {
		super.onActivityResult(request, resoult, data);
		// Other request and result pairs, such as a cancelled screen, leave the shop and merchant
		// fields as they were.
		if (request == 1059 && resoult == 1057) {
			mMerchantBean=(MerchantNewBean) data.getSerializableExtra("merchant");
			mShop.setText(mMerchantBean.name);
		}
		if (request==1066&&resoult==1067) {
			mShop.setText(data.getStringExtra("loction"));
		}

	}

	/**
	 * Dialog选择
	 */
	public void showDialog() {
		// A new dialog is built on each open, so it uses the current time and the current driving
		// mode.
		initDialog();
		mTimeDialog.show();
	}

	public void initDialog() {

		if (mMaintenanceUtil.getIsDriving()) {
			// Driving and non-driving pickers get different hour arguments and flags; only the
			// driving one gets the extra working-hours text.
			mTimeDialog = new DateTimePickerDialog(getActivity(),
					System.currentTimeMillis(), 8, 14, true);
			String string="请选择日期和时间 (工作时间:8.00-15.00)";
			mTimeDialog.setTextView(string);
		}else {
			mTimeDialog = new DateTimePickerDialog(getActivity(),
					System.currentTimeMillis(), 8, 17, false);
		}
		
		mTimeDialog
				.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

					@Override
					public void OnDateTimeSet(AlertDialog dialog) {
						// The minute is padded to two digits. Hour 9, minute 0 gives "9:00", and
						// minute 5 gives "9:05". The date parts are joined with "-" without padding.
						if (mTimeDialog.getMINUTE() != 0) {
							mTime
									.setText(mTimeDialog.getYEAR() + "-"
											+ mTimeDialog.getMONTH() + "-"
											+ mTimeDialog.getDAY() + " "
											+ mTimeDialog.getHOUR_OF_DAY()
											+ ":" + String.format("%02d", mTimeDialog.getMINUTE()));
							// mSelectTime holds just the time part, for example hour 14 and minute
							// 30 give "14:30", while mTime shows the date and time together.
							mSelectTime=mTimeDialog.getHOUR_OF_DAY() + ":" + String.format("%02d", mTimeDialog.getMINUTE());
						} else {
							mTime
									.setText(mTimeDialog.getYEAR() + "-"
											+ mTimeDialog.getMONTH() + "-"
											+ mTimeDialog.getDAY() + " "
											+ mTimeDialog.getHOUR_OF_DAY()
											+ ":" + "00");
							mSelectTime=mTimeDialog.getHOUR_OF_DAY() + ":" + "00";
						}

						// The date is kept apart from the time because MaintenanceUtil receives
						// them through separate setData and setTime calls.
						mSelectData=mTimeDialog.getYEAR()
								+ "-" + mTimeDialog.getMONTH() + "-"
								+ mTimeDialog.getDAY();
						mTimeDialog.dismiss();
					}
				}, new DateTimePickerDialog.onCanalce() {

					@Override
					public void onCancle() {
						mTimeDialog.cancel();
					}
				});
	}

	
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	
	public void initFrgmentStepThree(){
		if (mMaintenanceUtil.getIsDriving()) {
			// The fields are cleared only when the label shows the other mode, so calling this
			// again in the same mode keeps what the user picked.
			if (!mTextViewTime.getText().toString().equals("取车时间")) {
				mTextViewTime.setText("取车时间");
				mTextViewShop.setText("取车地点");
				mTime.setText ("");
				mShop.setText ("");
				mTime.setHint("请选择取车时间");
				mShop.setHint("请选择取车地点");
				 
			}
		}else{
			if (!mTextViewTime.getText().toString().equals("保养时间")) {
				mTime.setText("");
				mShop.setText("");
				mTime.setHint("请选择保养时间");
				mShop.setHint("请选择保养商家");
				mTextViewTime.setText("保养时间");
				mTextViewShop.setText("保养商家");
			}
			// For code 1061 the merchant is taken from the host intent on each call in non-driving
			// mode, replacing any earlier pick.
			if (mCode==1061) {
				mMerchantBean=(MerchantNewBean) ((MaintenanceActivity)mContext).getIntent().getSerializableExtra("merchant");
				mShop.setText(mMerchantBean.company_name);
			}
		}
		
		
		
	}

}
