/*
 * Parcelable province entry that carries its code and the list of City objects in it.
 */
package com.auto.fabestcare.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CityBean implements Parcelable {
	public String province;
	public String province_code;
	public ArrayList<City> citys;

	@Override
	public String toString() {
		return "CItyBean [province=" + province + ", province_code="
				+ province_code + ", citys=" + citys + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CityBean> CREATOR = new CityBeanCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(province);
		dest.writeString(province_code);
		// CityBeanCreator reads this back with readArrayList after the two province strings.
		dest.writeList(citys);
	}
}
