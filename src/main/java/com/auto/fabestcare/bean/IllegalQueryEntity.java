/*
 * Query record with city, car_code and engineno behind accessors, plus several public fields. The
 * no-argument constructor leaves every field null or 0.
 */
package com.auto.fabestcare.bean;

public class IllegalQueryEntity {
	
	public String classno;  //车架号
	private String city;
	private String car_code;
	private String engineno;
	public String engine;  //车辆识别号
	public String classa;
	public int money;
	public int point;
	public int num;
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCar_code() {
		return car_code;
	}
	public void setCar_code(String car_code) {
		this.car_code = car_code;
	}
			
	public String getEngineno() {
		return engineno;
	}
	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}
	/**
	 * Sets only city, car_code, engineno and classno. engine, classa, money, point and num keep
	 * their null or 0 defaults.
	 */
	public IllegalQueryEntity(String city, String car_code, String engineno,String classno) {
		super();
		this.city = city;
		this.car_code = car_code;
		this.engineno = engineno;
		this.classno = classno;
	}
	public IllegalQueryEntity() {
		super();
	}
	/**
	 * Prints only the three private fields. classno and the other public fields are left out.
	 */
	@Override
	public String toString() {
		return "IllegalQueryEntity [city=" + city + ", car_code=" + car_code
				+ ", engineno=" + engineno + "]";
	}

}
