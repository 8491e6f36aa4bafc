/*
 * Shows a bottom dialog with three linked wheels for province, city and district taken from a
 * CountryInfo, and writes the choice into the given TextView as "province-city-district". A choice
 * on one wheel cascades downward: updateCities fills the city wheel from the chosen province's
 * name, updateAreas fills the district wheel from the chosen city's name, and updateDistrict
 * writes tv. Because tv changes while the wheels move, the confirm button only closes the dialog,
 * while the any button overwrites tv with "不限". The dialog is built lazily on the first
 * showMyDialog call and reused afterwards.
 */
package com.auto.fabestcare.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CityModel;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.bean.DistrictModel;
import com.auto.fabestcare.bean.ProvinceModel;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.CityWheelAdapter;
import kankan.wheel.widget.adapters.DistrictWheelAdapter;
import kankan.wheel.widget.adapters.ProvinceWheelAdapter;

/**
 * 省市区三级选择，选中的写成"省-市-区"显示在tv上
 */
public class AddressDialog implements OnWheelChangedListener, View.OnClickListener {

	private WheelView mViewProvince, mViewCity, mViewDistrict;
	private CountryInfo mCountryInfo;
	private ProvinceModel mProvinceModel;
	private CityModel mCityModel;
	private DistrictModel mDistrictModel;
	private Activity context;
	private Dialog dialog;
	private TextView any_tv, sure_tv;
	private TextView tv;
	/**
	 * Last value passed to showMyDialog; true hides any_tv.
	 */
	boolean flag;

	public AddressDialog(Activity context, TextView tv, CountryInfo mCountryInfo) {
		this.context = context;
		this.tv = tv;
		this.mCountryInfo = mCountryInfo;
	}

	// 通过flag判断是否需要显示不限按钮
	public void showMyDialog(boolean flag) {
		this.flag = flag;
		// Views and listeners are created once; later calls reuse the same dialog and wheels.
		if (dialog == null) {
			initDialog();
		}
		any_tv.setVisibility(flag ? View.GONE : View.VISIBLE);
		dialog.show();
		mViewProvince.setViewAdapter(new ProvinceWheelAdapter(context, mCountryInfo.provinces));
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		mViewDistrict.setVisibleItems(5);
		// Re-runs the whole cascade so tv matches the wheels as soon as the dialog opens.
		updateCities();
	}

	public void initDialog() {
		dialog = new Dialog(context, R.style.upload_dialog);
		dialog.setContentView(R.layout.address_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Full display width, so the bottom-anchored dialog spans the screen.
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);

		mViewProvince = (WheelView) dialog.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) dialog.findViewById(R.id.id_district);
		any_tv = (TextView) dialog.findViewById(R.id.any_tv);
		sure_tv = (TextView) dialog.findViewById(R.id.sure_tv);

		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		any_tv.setOnClickListener(this);
		sure_tv.setOnClickListener(this);
	}

	private void updateCities() {
		try {
			// Each level keys the next map by name: with the province wheel on item 2,
			// provinces.get(2).name selects the city list, and the city wheel restarts at 0. A
			// failed lookup is swallowed and stops the cascade at this level.
			mProvinceModel = mCountryInfo.provinces.get(mViewProvince.getCurrentItem());
			mViewCity.setViewAdapter(new CityWheelAdapter(context, mCountryInfo.citys.get(mProvinceModel.name)));
			mViewCity.setCurrentItem(0);
			updateAreas();
		} catch (Exception e) {
		}
	}

	private void updateAreas() {
		try {
			mCityModel = mCountryInfo.citys.get(mProvinceModel.name).get(mViewCity.getCurrentItem());
			mViewDistrict.setViewAdapter(new DistrictWheelAdapter(context, mCountryInfo.districts.get(mCityModel.name)));
			mViewDistrict.setCurrentItem(0);
			updateDistrict();
		} catch (Exception e) {
		}
	}

	private void updateDistrict() {
		try {
			mDistrictModel = mCountryInfo.districts.get(mCityModel.name).get(mViewDistrict.getCurrentItem());
			tv.setText(mProvinceModel.name + "-" + mCityModel.name + "-" + mDistrictModel.name);
		} catch (Exception e) {
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			updateDistrict();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.any_tv:
			// The models keep the last wheel choice, so the getters still return it after this.
			tv.setText("不限");
			dialog.cancel();
			break;
		case R.id.sure_tv:
			dialog.cancel();
			break;
		}
	}

	/**
	 * 对话框显示并选出省份之前为null
	 */
	public ProvinceModel getmProvinceModel() {
		return mProvinceModel;
	}

	public CityModel getmCityModel() {
		return mCityModel;
	}

	public DistrictModel getmDistrictModel() {
		return mDistrictModel;
	}
}
