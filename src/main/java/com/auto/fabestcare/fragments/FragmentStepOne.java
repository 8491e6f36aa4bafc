/*
 * First step of the maintenance flow: the user picks a car and enters the mileage, and both are
 * handed to MaintenanceUtil before MaintenanceActivity switches to the next fragment. The chosen
 * car is held in carBean. It is first filled from the DAO's stored car, then replaced by a car
 * passed in the host activity's intent, and replaced again by a car returned from the car list or
 * add screens. The next button reads carBean and the mileage field, so a car must be in carBean
 * before the flow can move on.
 */
package com.auto.fabestcare.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.CarAddActivity;
import com.auto.fabestcare.activities.CarListActivity;
import com.auto.fabestcare.activities.FindMyCarActivity;
import com.auto.fabestcare.activities.MaintenanceActivity;
import com.auto.fabestcare.bean.CarBean;
import com.auto.fabestcare.bean.IntentCode;
import com.auto.fabestcare.db.DAO;
import com.auto.fabestcare.util.MaintenanceUtil;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class FragmentStepOne extends Fragment implements View.OnClickListener {
	private Button mButton;
	private TextView mSelectCar;
	private EditText mInput;
	private Context mContext;
	private DAO dao;
	/**
	 * Null until a car is loaded or returned; the next button refuses to proceed while it is null.
	 */
	private CarBean carBean = null;
	private LinearLayout mFindMyCar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View  view = inflater.inflate(R.layout.frgament_stepone_new,
				null);
		// mContext is the host activity, and is later cast to Activity and to MaintenanceActivity.
		mContext = getActivity();
		initViews(view);

		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		mSelectCar = (TextView) view
				.findViewById(R.id.fragment_stepone_selectCar);
		mSelectCar.setOnClickListener(this);
		mInput = (EditText) view.findViewById(R.id.fragment_stepone_input);
		mButton = (Button) view.findViewById(R.id.fragment_stepone_next);
		mButton.setOnClickListener(this);
		mFindMyCar = (LinearLayout) view.findViewById(R.id.stepone_re5);
		mFindMyCar.setOnClickListener(this);
		// The DAO is created here, so initDatas and onClick depend on onCreateView having run
		// first.
		dao = new DAO(mContext);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The stored car is loaded first so that a car carried in the launching intent, applied
		// below, overrides it.
		initDatas();
		Intent intent = ((Activity) mContext).getIntent();
		int tag = intent.getIntExtra(IntentCode.CAR_CODE_TAG, -1);
		if (intent != null && tag == IntentCode.CAR_CODE) {
			carBean = (CarBean) intent.getSerializableExtra(IntentCode.CAR_TAG);
			// Shown as brand-series-type; for example brand A, series B and type C give "A-B-C".
			mSelectCar.setText(new StringBuilder().append(carBean.brand)
					.append("-").append(carBean.series).append("-")
					.append(carBean.type).toString());
		}

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		carBean = dao.getCar();
		
		if (carBean!=null) {
			mSelectCar.setText(new StringBuilder().append(carBean.brand)
					.append("-").append(carBean.series).append("-")
					.append(carBean.type).toString());
		}else {
			mSelectCar.setText("请选择车型/车系");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_stepone_selectCar:
			// With no saved cars the user is sent to add one (request 1051), otherwise to the car
			// list (request 1048); either result comes back to onActivityResult.
			if (dao.getCarList() == null || dao.getCarList().size() == 0) {
				Intent intent = new Intent();// 添加爱车
				intent.setClass(getActivity(), CarAddActivity.class);
				intent.putExtra("code", 1051);
				startActivityForResult(intent, 1051);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			}
			Intent intent = new Intent();// 进去车辆列表
			intent.setClass(getActivity(), CarListActivity.class);
			intent.putExtra("code", 1048);
			startActivityForResult(intent, 1048);
			getActivity().overridePendingTransition(R.anim.zoomin,
					R.anim.zoomout);

			break;
			
		case R.id.stepone_re5:
			
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), FindMyCarActivity.class);
			startActivity(intent1);

			break;
		case R.id.fragment_stepone_next:// 进入下一页

			if (carBean == null) {
				ToastUtil.showToast("请选择您的爱车", mContext);
				return;
			}

			if (TextUtils.isEmpty(mInput.getText().toString().trim())) {
				ToastUtil.showToast("请输入里程数", mContext);
				return;
			}

			// Any entry starting with 0 is rejected, so "0" and "012" both fail while "120"
			// passes.
			if (mInput.getText().toString().trim().startsWith("0")) {
				ToastUtil.showToast("里程数不能为0\t", mContext);
				return;
			}

			// The car fields and the trimmed mileage string are stored before the activity is told
			// to show fragment 1 and set up step two.
			MaintenanceUtil.getGoodsUtil(mContext).setCarId(carBean.id);
			MaintenanceUtil.getGoodsUtil(mContext).setSeriesId(
					carBean.seriesid);
			MaintenanceUtil.getGoodsUtil(mContext).setPinPai(carBean.brand);
			MaintenanceUtil.getGoodsUtil(mContext).setCheXi(carBean.series);
			MaintenanceUtil.getGoodsUtil(mContext).setKuanShi(carBean.type);
			MaintenanceUtil.getGoodsUtil(mContext).setInput(
					mInput.getText().toString().trim());
			
			((MaintenanceActivity) getActivity()).hintAndShowFrgament(1);
			((MaintenanceActivity) mContext)
			.activityinitFrgmentStepTwo();
			SystemUtils.hint(mContext, mInput.getWindowToken());//隐藏软键盘
			break;
		}

	}

	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 means a car arrived in the result intent under CAR_TAG; any other result,
		// such as a cancel, reloads the stored car from the DAO instead.
		if (resultCode == 2) {
			carBean = (CarBean) data.getSerializableExtra(IntentCode.CAR_TAG);
			mSelectCar.setText(new StringBuilder().append(carBean.brand)
					.append("-").append(carBean.series).append("-")
					.append(carBean.type).toString());
		}else {
			initDatas();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
