/*
 * Car brand item that can be sorted by pinyin and passed between Android components as a
 * Parcelable.
 */
package com.auto.fabestcare.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandBean implements Comparable<BrandBean>, Parcelable {
	public String name, pinyin, id;
	public String logo_url = "";
	public boolean isCheck = false;

	public BrandBean() {
		super();
	}

	public BrandBean(String str, String pinyin) {
		super();
		this.name = str;
		this.pinyin = pinyin;
	}

	@Override
	public int compareTo(BrandBean another) {
		// Only the first pinyin character is compared, so brands with the same initial compare
		// equal; 'a' against 'b' gives -1. pinyin must be non-null and non-empty.
		return this.pinyin.charAt(0) - another.pinyin.charAt(0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes name, id and logo_url in this order, and createFromParcel reads them in the same
		// order. pinyin and isCheck are not written, so a recreated bean has null pinyin and
		// isCheck false.
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(logo_url);
	}

	public static final Parcelable.Creator<BrandBean> CREATOR = new Parcelable.Creator<BrandBean>() {

		@Override
		public BrandBean createFromParcel(Parcel source) {
			BrandBean mBrandBean = new BrandBean();
			mBrandBean.name = source.readString();
			mBrandBean.id = source.readString();
			mBrandBean.logo_url = source.readString();
			return mBrandBean;
		}

		@Override
		public BrandBean[] newArray(int size) {
			return new BrandBean[size];
		}

	};
}
