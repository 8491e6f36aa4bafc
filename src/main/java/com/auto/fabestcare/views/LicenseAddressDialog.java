/*
 * Shows a bottom dialog with province and city wheels built from a CountryInfo, and writes
 * "province-city" into the given TextView as the wheels move. The dialog is built once on first
 * show, and each show resets the province adapter and the city list. The confirm button only
 * closes the dialog. The unrestricted button writes its own label before closing.
 */
package com.auto.fabestcare.views;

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
import com.auto.fabestcare.bean.ProvinceModel;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.CityWheelAdapter;
import kankan.wheel.widget.adapters.ProvinceWheelAdapter;

public class LicenseAddressDialog implements OnWheelChangedListener, View.OnClickListener {

	private WheelView mViewProvince, mViewCity;
	private CountryInfo mCountryInfo;
	private ProvinceModel mProvinceModel;
	private CityModel mCityModel;
	private Activity context;
	private Dialog dialog;
	private TextView any_tv, sure_tv;

	private TextView tv;
	boolean flag;
	public LicenseAddressDialog(Activity context, TextView tv,CountryInfo mCountryInfo) {
		this.context = context;
		this.tv = tv;
		this.mCountryInfo = mCountryInfo;
	}
	// 通过flag判断是否需要显示不限按钮
	public void showMyDialog(boolean flag) {
		this.flag = flag;
		if (dialog == null) {
			initDialog();
		}
		any_tv.setVisibility(flag ? View.GONE : View.VISIBLE);
		dialog.show();
		// Adapters are rebuilt on every show; updateCities then resets the city wheel to its first
		// item and writes the text.
		mViewProvince.setViewAdapter(new ProvinceWheelAdapter(context,mCountryInfo.provinces));
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		updateCities();
		updateAreas();
	}
	
	public void initDialog(){
		dialog = new Dialog(context, R.style.upload_dialog);
		dialog.setContentView(R.layout.license_address_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		// The dialog is shown once here before its window attributes are read and resized.
		dialog.show();
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Makes the dialog as wide as the display.
		lp.width = (int) (display.getWidth() * 1); //设置宽度
		dialog.getWindow().setAttributes(lp);
		
		mViewProvince = (WheelView) dialog.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog.findViewById(R.id.id_city);
		
		any_tv = (TextView) dialog.findViewById(R.id.any_tv);
		sure_tv = (TextView) dialog.findViewById(R.id.sure_tv);
		
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		
		any_tv.setOnClickListener(this);
		sure_tv.setOnClickListener(this);
	}


	/**
	 * Looks up the province's city list by province name and takes the city at the wheel position.
	 * Any exception is swallowed, leaving mCityModel and the text unchanged.
	 */
	private void updateAreas() {
		try {
			int pCurrent = mViewCity.getCurrentItem();
			mCityModel = mCountryInfo.citys.get(mProvinceModel.name).get(pCurrent);
			tv.setText(mProvinceModel.name+"-"+mCityModel.name);
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the province at the wheel position, swaps in its cities, selects the first city and
	 * updates the text. On failure the previous state is kept.
	 */
	private void updateCities() {
		try {
			int pCurrent = mViewProvince.getCurrentItem();
			mProvinceModel = mCountryInfo.provinces.get(pCurrent);
			mViewCity.setViewAdapter(new CityWheelAdapter(context, mCountryInfo.citys.get(mProvinceModel.name)));
			mViewCity.setCurrentItem(0);
			updateAreas();
		} catch (Exception e) {
		}
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
			// Writes the text again from the stored models, so a failed lookup shows the previous
			// city.
			tv.setText(mProvinceModel.name+"-"+mCityModel.name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.any_tv:
			// Replaces the text with the unrestricted label before closing.
			tv.setText("不限");
			dialog.cancel();
			break;
		case R.id.sure_tv:
			dialog.cancel();
			break;
		}
	}

	/**
	 * Returns the last province chosen, which is null before the first successful update.
	 */
	public ProvinceModel getmProvinceModel() {
		return mProvinceModel;
	}

	public CityModel getmCityModel() {
		return mCityModel;
	}
}
