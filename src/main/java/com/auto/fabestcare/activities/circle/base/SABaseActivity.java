/*
 * A three-level address picker (province, city, district) built from cascading wheels in a bottom
 * popup, fed from mCountryInfo. Changing a higher wheel resets the lower ones to their first item,
 * recomputes the selected models, and reports the joined "province-city-district" text to the
 * subclass through setSelectText. mCountryInfo must be assigned before showPopWindow is called.
 * The window is dimmed while the popup is open and restored when it is dismissed.
 */
package com.auto.fabestcare.activities.circle.base;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CityModel;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.bean.DistrictModel;
import com.auto.fabestcare.bean.ProvinceModel;
import com.auto.fabestcare.views.BaseActivity;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.CityWheelAdapter;
import kankan.wheel.widget.adapters.DistrictWheelAdapter;
import kankan.wheel.widget.adapters.ProvinceWheelAdapter;

public abstract class SABaseActivity extends BaseActivity implements OnWheelChangedListener{
	
	/**
	 * The current selection at each level; getStringResult joins whichever of these are non-null.
	 */
	public ProvinceModel mProvinceModel;
	
	public CityModel mCityModel;
	
	public DistrictModel mDistrictModel;
	
	private PopupWindow mPopupWindow;
	
	private WheelView mViewProvince;

	private WheelView mViewCity;

	private WheelView mViewDistrict;
	
	/**
	 * Holds a province list, a city map keyed by province name and a district map keyed by city
	 * name; the wheels look up each level by the parent's name.
	 */
	public CountryInfo mCountryInfo;
	
	/**
	 * Called each time the cascade settles on a district, with the text from getStringResult.
	 */
	public abstract void setSelectText(String str);
	
	/**
	 * 显示地址选择器
	 * 
	 * @param view
	 */
	public void showPopWindow(View view) {
		// The popup and its wheels are built once and reused on later calls.
		if(mPopupWindow == null){
			initPopWindow();
		}
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// The province adapter is rebuilt on each show, so changes to mCountryInfo are picked up
		// next time the picker opens.
		mViewProvince.setViewAdapter(new ProvinceWheelAdapter(this, mCountryInfo.provinces));
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 0.4 dims the whole window behind the popup; the dismiss listener puts it back to 1.
		params.alpha = 0.4f;
		getWindow().setAttributes(params);
		// 设置可见条目数量
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		mViewDistrict.setVisibleItems(5);
		updateCities();
		updateAreas();
	}
	
	public void initPopWindow() {
		View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_addaddress_new, null);

		mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// 点击外部关闭
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// 动画效果
		mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		// 绑定数据
		mViewProvince = (WheelView) popView.findViewById(R.id.id_province);
		mViewCity = (WheelView) popView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) popView.findViewById(R.id.id_district);

		// 添加监听
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Provinces cascade through updateCities and cities through updateAreas. A district change
		// only replaces the district, using newValue as its index.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			try {
				// A missing map key or an out-of-range index throws here and is swallowed, which
				// leaves the previous district and text unchanged.
				mDistrictModel = mCountryInfo.districts.get(mCityModel.name).get(newValue);
				setSelectText(getStringResult());
			} catch (Exception e) {
			}
		}
	}
	
	private void updateCities() {
		try {
			// For example, province index 2 selects provinces[2]; its name then keys the city
			// list, the city wheel jumps to 0, and updateAreas follows. A failure at any step is
			// swallowed and stops the cascade.
			int pCurrent = mViewProvince.getCurrentItem();
			mProvinceModel = mCountryInfo.provinces.get(pCurrent);
			mViewCity.setViewAdapter(new CityWheelAdapter(SABaseActivity.this, mCountryInfo.citys.get(mProvinceModel.name)));
			mViewCity.setCurrentItem(0);
			updateAreas();
		} catch (Exception e) {
		}
	}

	/**
	 * 区域（镇、县）变化监听
	 */
	private void updateAreas() {
		try {
			int pCurrent = mViewCity.getCurrentItem();
			// The city is looked up by the selected province's name, then its name keys the
			// district list; the district wheel is reset to 0 to match updateDistrict.
			mCityModel = mCountryInfo.citys.get(mProvinceModel.name).get(pCurrent);
			mViewDistrict.setViewAdapter(new DistrictWheelAdapter(SABaseActivity.this, mCountryInfo.districts.get(mCityModel.name)));
			mViewDistrict.setCurrentItem(0);		
			updateDistrict();
		} catch (Exception e) {
		}
	}

	private void updateDistrict() {
		try {
			// Always takes the first district, matching the wheel reset just before, then reports
			// the text.
			mDistrictModel = mCountryInfo.districts.get(mCityModel.name).get(0);
			StringBuffer sb = new StringBuffer();
			setSelectText(getStringResult());
		} catch (Exception e) {
		}
	}
	
	/**
	 * With province P, city C and district D the result is "P-C-D"; without a district it is
	 * "P-C-", and with nothing selected it is "".
	 */
	public String getStringResult() {
		StringBuffer sb = new StringBuffer();
		if (mProvinceModel != null) {
			sb.append(mProvinceModel.name + "-");
		}
		if (mCityModel != null) {
			sb.append(mCityModel.name + "-");
		}
		if (mDistrictModel != null) {
			sb.append(mDistrictModel.name);
		}
		return sb.toString();
	}
}
