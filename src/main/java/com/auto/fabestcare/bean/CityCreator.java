/*
 * Rebuilds a City by reading back the nine strings written by City.writeToParcel.
 */
package com.auto.fabestcare.bean;

import android.os.Parcel;
import android.os.Parcelable;

class CityCreator implements Parcelable.Creator<City> {

	@Override
	public City createFromParcel(Parcel source) {
		// Each readString must match the write order, because parcels carry no field names.
		City city = new City();
		city.city_name=source.readString();
		city.city_code=source.readString();
		city.abbr=source.readString();
		city.engine=source.readString();
		city.engineno=source.readString();
		city.classa=source.readString();
		city.classno=source.readString();
		city.regist=source.readString();
		city.registno=source.readString();
		return city;
	}

	@Override
	public City[] newArray(int size) {
		return null;
	}
}
