/*
 * City entry with name, id and pinyin; toString prints only name and id.
 */
package com.auto.fabestcare.bean;

/**   
 * 城市实体
 */
public class CityModel {
	public String name;

	public String id;

	@Override
	public String toString() {
		return "CityModel [name=" + name + ", id=" + id + "]";
	}
	public String pinyin;
	
}
