package com.auto.fabestcare.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Older name of the user's stored session: the user, phone, city and area come from UserUtil, the
 * token from CookiesUtil. Only the old order screens' login state is kept here.
 */
public class UserSession {
	private static UserSession userSession;
	private UserUtil userUtil;
	private CookiesUtil cookiesUtil;
	private SharedPreferences sp;

	private UserSession(Context context) {
		userUtil = UserUtil.getUserUtil(context);
		cookiesUtil = CookiesUtil.getCookiesUtil(context);
		sp = context.getSharedPreferences("session.data", Context.MODE_PRIVATE);
	}

	public static UserSession getInstance(Context context) {
		if (userSession == null) {
			userSession = new UserSession(context.getApplicationContext());
		}
		return userSession;
	}

	/**
	 * "1" once LoginActivity1 has logged the user in, "0" or "" otherwise.
	 */
	public String getLoginState() {
		return sp.getString("loginState", "");
	}

	public void setLoginState(String loginState) {
		sp.edit().putString("loginState", loginState).commit();
	}

	public String getUserId() {
		return userUtil.getId();
	}

	/**
	 * The user the coupon calls are made for, the same id as getUserId.
	 */
	public String getUserInfo() {
		return userUtil.getId();
	}

	public String getToken() {
		return cookiesUtil.getCookies();
	}

	public String getPhone() {
		return userUtil.getPhone();
	}

	public void saveNickname(String nickname) {
		userUtil.setName(nickname);
	}

	public String getCity() {
		return userUtil.getCity();
	}

	public void setCity(String city) {
		userUtil.setCity(city);
	}

	public String getCityName() {
		return userUtil.getCity();
	}

	public String getArea() {
		return userUtil.getArea();
	}

	public void setArea(String area) {
		userUtil.setArea(area);
	}
}
