/*
 * Holds one location result as plain fields filled through setters. Only the city, latitude,
 * longitude and address can be read back. The address getter falls back to the street when no full
 * address was set.
 */
package map;

/**
 * 一次定位的结果
 */
public class LocationInfo {
	private String province;
	private String city;
	private String district;
	private String street;
	private String address;
	private double latitude;
	private double longitude;
	private String time;
	private int locType;
	private float radius;
	private float speed;
	private int satelliteNumber;
	private float direction;
	private int operators;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * The street of a GPS fix; a network fix may carry a fuller address.
	 */
	public String getAddress() {
		// With address null and street "X Road" this returns "X Road". Once setAddress has stored
		// a non-null value, that value wins even if a street is set too. When both are null, the
		// result is null.
		return address != null ? address : street;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setSatelliteNumber(int satelliteNumber) {
		this.satelliteNumber = satelliteNumber;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public void setOperators(int operators) {
		this.operators = operators;
	}
}
