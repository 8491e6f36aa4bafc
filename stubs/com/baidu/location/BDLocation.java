// Stand-in for Baidu location SDK's BDLocation: a fix read from the system properties location.latitude/longitude/city/address.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude = Double.parseDouble(System.getProperty("location.latitude", "39.915"));
	private final double longitude = Double.parseDouble(System.getProperty("location.longitude", "116.404"));
	private final String city = System.getProperty("location.city", "北京市");
	private final String address = System.getProperty("location.address", "北京市东城区东长安街");
	private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return address;
	}

	public String getStreet() {
		return address;
	}

	/**
	 * Province and district are always null in this stub; Baidu's BDLocation fills both when
	 * address data was requested.
	 */
	public String getProvince() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public float getRadius() {
		return 40f;
	}

	public float getDirection() {
		return 0f;
	}

	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public int getOperators() {
		return 0;
	}

	public String getTime() {
		return time;
	}
}
