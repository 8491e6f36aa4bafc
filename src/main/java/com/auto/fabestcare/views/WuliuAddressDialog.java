/*
 * Shows a bottom-anchored dialog with two linked wheels, one for provinces and one for the cities
 * of the chosen province, and writes the chosen city name into a TextView the caller supplies.
 * showMyDialog builds the dialog once, loads the province list, then runs updateCities and
 * updateAreas in turn. Wheel changes go through the same steps via onChanged. A province's cities
 * are found by the province name in mCountryInfo.citys, and the city wheel position indexes that
 * list.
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

public class WuliuAddressDialog implements OnWheelChangedListener,
		android.view.View.OnClickListener {
	private Activity context;
	private Dialog dialog;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	public CityModel mCityModel;
	private CountryInfo mCountryInfo;
	private ProvinceModel mProvinceModel;
	private TextView tv, any_tv, sure_tv;
	/**
	 * When true, showMyDialog hides the button that writes the no-limit text.
	 */
	boolean flag;

	public WuliuAddressDialog(Activity context, TextView tv,
			CountryInfo mCountryInfo) {
		this.context = context;
		this.tv = tv;
		this.mCountryInfo = mCountryInfo;
	}

	public void showMyDialog(boolean flag) {
		this.flag = flag;

		// The dialog and its wheels are created on the first show and reused on later calls.
		if (dialog == null)
			initDialog();
		any_tv.setVisibility(flag ? View.GONE : View.VISIBLE);
		dialog.show();
		mViewProvince.setViewAdapter(new ProvinceWheelAdapter(context,
				mCountryInfo.provinces));
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		// Refreshing the cities also refreshes the chosen city, so the target text is set as soon
		// as the dialog opens.
		updateCities();

		updateAreas();
	}

	public void initDialog() {
		dialog = new Dialog(context, R.style.upload_dialog);

		dialog.setContentView(R.layout.license_address_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// A factor of 1 makes the dialog as wide as the screen.
		p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕的1
		dialog.getWindow().setAttributes(p); // 设置生效
		mViewProvince = (WheelView) dialog.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog.findViewById(R.id.id_city);
		any_tv = (TextView) dialog.findViewById(R.id.any_tv);
		sure_tv = (TextView) dialog.findViewById(R.id.sure_tv);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);

		any_tv.setOnClickListener(this);
		sure_tv.setOnClickListener(this);
	}

	private void updateAreas() {
		try {
			int pCurrent = mViewCity.getCurrentItem();
			// Example: with province index 2 selected, that province's name keys the city list,
			// and city wheel position 0 picks the list's first CityModel, whose name goes into tv.
			mCityModel = mCountryInfo.citys.get(mProvinceModel.name).get(
					pCurrent);
			tv.setText(mCityModel.name);
		} catch (Exception e) {
		}
	}

	private void updateCities() {
		try {
			int pCurrent = mViewProvince.getCurrentItem();
			mProvinceModel = mCountryInfo.provinces.get(pCurrent);
			mViewCity.setViewAdapter(new CityWheelAdapter(context,
					mCountryInfo.citys.get(mProvinceModel.name)));
			// Resetting to the first city keeps the index in range when the new province has fewer
			// cities than the previous one.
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
			tv.setText(mCityModel.name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Writes the fixed no-limit text over any city shown, then closes.
		case R.id.any_tv:
			tv.setText("不限");
			dialog.cancel();
			break;

		// Confirm only closes the dialog, because tv already holds the city picked on the wheels.
		case R.id.sure_tv:
			dialog.cancel();
			break;
		default:
			break;
		}
	}

}
