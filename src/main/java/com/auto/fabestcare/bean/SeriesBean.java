/*
 * Describes a car series by name and id, with an optional list of its types, and can be passed
 * between components as a Parcelable.
 */
package com.auto.fabestcare.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 车系。types stays null until the types of the series are loaded, and is not parcelled.
 */
public class SeriesBean implements Parcelable {
	public String name;
	public String id;
	public List<TypeBean> types;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(id);
	}

	/**
	 * Reads name then id in writeToParcel's order; any change to the written fields must be
	 * mirrored here.
	 */
	public static final Parcelable.Creator<SeriesBean> CREATOR = new Parcelable.Creator<SeriesBean>() {

		@Override
		public SeriesBean createFromParcel(Parcel source) {
			SeriesBean mSeriesBean = new SeriesBean();
			mSeriesBean.name = source.readString();
			mSeriesBean.id = source.readString();
			return mSeriesBean;
		}

		@Override
		public SeriesBean[] newArray(int size) {
			return new SeriesBean[size];
		}

	};
}
