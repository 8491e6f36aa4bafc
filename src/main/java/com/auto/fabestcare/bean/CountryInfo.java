/*
 * Region data in three levels: provinces as a list, and cities and districts in maps keyed by a
 * String, each holding a list of models.
 */
package com.auto.fabestcare.bean;

import java.util.HashMap;
import java.util.List;

public class CountryInfo {
	@Override
	public String toString() {
		return "CountryInfo [provinces=" + provinces + ", citys=" + citys
				+ ", districts=" + districts + "]";
	}

	public List<ProvinceModel> provinces;
	public HashMap<String, List<CityModel>> citys;
	public HashMap<String, List<DistrictModel>> districts;
}
