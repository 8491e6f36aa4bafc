/*
 * Serializable city record that sorts by the first character of head.
 */
package com.auto.fabestcare.bean;

import java.io.Serializable;

public class LocationCity implements Serializable,Comparable<LocationCity> {
	public String id;
	public String parent_id;
	public String name;
	public String type;
	public String default_city;
	public String head;
	@Override
	public String toString() {
		return "LocationCity [id=" + id + ", parent_id=" + parent_id + ", name="
				+ name + ", type=" + type + ", default_city=" + default_city
				+ "]";
	}
	/**
	 * Subtracts the first characters of head: "B" against "A" gives 1, and equal initials give 0.
	 * A null or empty head throws.
	 */
	@Override
	public int compareTo(LocationCity another) {
		return head.charAt(0)-another.head.charAt(0);
	}	
}
