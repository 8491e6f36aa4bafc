package com.auto.fabestcare.util;

import android.content.Context;

/**
 * Holds the "list already refreshed" flag for the life of the process.
 */
public class AccountManager {
	private static AccountManager instance;
	private boolean refreshed;

	public static synchronized AccountManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public boolean isRefreshed() {
		return refreshed;
	}

	public void setRefreshed(boolean refreshed) {
		this.refreshed = refreshed;
	}
}
