/*
 * Eager singleton holding no data; getInstance always returns the one instance.
 */
package com.auto.fabestcare.views;

public class DataCache {
	private static DataCache instance = new DataCache();

	private DataCache() {
	}

	public static DataCache getInstance() {
		return instance;
	}
}
