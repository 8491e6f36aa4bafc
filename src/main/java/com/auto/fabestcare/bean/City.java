/*
 * Parcelable holder for one city's name, code and related string fields. CityCreator rebuilds it
 * from a parcel.
 */
package com.auto.fabestcare.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class City implements Parcelable {
	public String city_name;
	public String city_code;
	public String abbr;
	public String engine;
	public String engineno;
	public String classa;
	public String classno;
	public String regist;
	public String registno;
	@Override
	public String toString() {
		return "City [city_name=" + city_name + ", city_code=" + city_code
				+ ", abbr=" + abbr + ", engineno=" + engineno + ", classa="
				+ classa + ", classno=" + classno + ", regist=" + regist
				+ ", registno=" + registno + "]";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Creator<City> CREATOR = new CityCreator();
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(city_name);
		dest.writeString(city_code);
		dest.writeString(abbr);
		dest.writeString(engine);
		dest.writeString(engineno);
		dest.writeString(classa);
		dest.writeString(classno);
		dest.writeString(regist);
		dest.writeString(registno);
	}
}
