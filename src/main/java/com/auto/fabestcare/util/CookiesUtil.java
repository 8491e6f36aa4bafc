/*
 * Keeps a login cookie in the private preferences file user.data, stored as a JSON string with an
 * expire day and a cookie value. Callers reach it through one lazily created instance. getCookies
 * returns only the cookie value. When the cookies key is empty, it first moves a value left under
 * the older ywinfo key, or failing that cdinfo, into cookies and blanks the old key. Every getter
 * blanks an expired or unparsable entry on read, so it returns either a live cookie or an empty
 * string.
 */
package com.auto.fabestcare.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CookiesUtil {
	/**
	 * One editor is reused by every setter, and each setter commits at once, so writes reach disk
	 * synchronously on the calling thread.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private static CookiesUtil cookiesUitl;

	private CookiesUtil(Context context) {
		sp = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * The context passed on the first call fixes the preferences file; contexts passed on later
	 * calls are ignored.
	 */
	public static CookiesUtil getCookiesUtil(Context context) {

		if (cookiesUitl == null) {
			cookiesUitl = new CookiesUtil(context);
		}
		return cookiesUitl;
	}

	public void setCookies(String cookies) {
		editor.putString("cookies", cookies);
		editor.commit();
	}

	public String getCookies() {
		String reslut = sp.getString("cookies", "");

		if (TextUtils.isEmpty(reslut)) {
			// getYwinfo already blanks an expired entry, so only an unexpired older entry is
			// moved. Its raw JSON is copied rather than the extracted cookie, so the expiry check
			// below still applies.
			if (!TextUtils.isEmpty(getYwinfo())) {
				setCookies(sp.getString("ywinfo", ""));
				setYwinfo("");
			} else if (!TextUtils.isEmpty(getCdinfo())) {
				setCookies(sp.getString("cdinfo", ""));
				setCdinfo("");
			}
			// This re-read is needed because the migration above may have just filled the key.
			reslut = sp.getString("cookies", "");
		}

		if (!TextUtils.isEmpty(reslut)) {
			try {
				JSONObject object = new JSONObject(reslut);
				String expire = object.optString("expire");

				if (checkTime(expire)) {
					reslut = object.optString("cookie", "");
				} else {
					setCookies("");
					reslut = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				setCookies("");
				reslut = "";
			}
		}

		return reslut;

	}

	@Deprecated
	public void setYwinfo(String ywinfo) {
		editor.putString("ywinfo", ywinfo);
		editor.commit();
	}

	@Deprecated
	public String getYwinfo() {
		String reslut = sp.getString("ywinfo", "");

		if (!TextUtils.isEmpty(reslut)) {
			try {
				JSONObject object = new JSONObject(reslut);
				String expire = object.optString("expire");

				if (checkTime(expire)) {
					reslut = object.optString("cookie", "");
				} else {
					setYwinfo("");
					reslut = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				setYwinfo("");
				reslut = "";
			}
		}

		return reslut;

	}

	@Deprecated
	public void setCdinfo(String cdinfo) {
		editor.putString("cdinfo", cdinfo);
		editor.commit();
	}

	@Deprecated
	public String getCdinfo() {
		String reslut = sp.getString("cdinfo", "");

		if (!TextUtils.isEmpty(reslut)) {
			try {
				JSONObject object = new JSONObject(reslut);
				String expire = object.optString("expire");

				if (checkTime(expire)) {
					reslut = object.optString("cookie", "");
				} else {
					setCdinfo("");
					reslut = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				setCdinfo("");
				reslut = "";
			}
		}

		return reslut;

	}

	/**
	 * The day is parsed as midnight at its start in the default time zone, so an expire naming
	 * today is already past and returns false. An unparsable string throws ParseException to the
	 * caller.
	 */
	public Boolean checkTime(String time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf.parse(time);
		Date now = new Date(System.currentTimeMillis());

		if (date.after(now)) {
			return true;
		} else {
			return false;
		}

	}
}
