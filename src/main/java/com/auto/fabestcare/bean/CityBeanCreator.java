/*
 * Rebuilds a CityBean from a parcel in the order that CityBean.writeToParcel wrote it.
 */
package com.auto.fabestcare.bean;

import android.os.Parcel;
import android.os.Parcelable;

class CityBeanCreator implements Parcelable.Creator<CityBean> {

	@Override
	public CityBean createFromParcel(Parcel source) {
		CityBean bean = new CityBean();
		bean.province = source.readString();
		bean.province_code = source.readString();
		// The list items are City objects, so the class loader of this package is passed to
		// resolve them.
		bean.citys = source.readArrayList(getClass().getClassLoader());
		return bean;
	}

	@Override
	public CityBean[] newArray(int size) {
		return null;
	}

}
