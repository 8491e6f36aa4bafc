package com.auto.fabestcare;

import com.auto.fabestcare.activities.UILApplication;

import java.lang.reflect.Field;

/**
 * The app's Application for each test: Robolectric makes a new application per test but keeps static fields, so
 * the app's per-process singletons are cleared first, as a newly started app process would have them.
 */
public class TestApplication extends UILApplication {
	private static final String[][] SINGLETONS = { { "util.UserUtil", "userUtil" }, { "util.GoodsUtil", "goodsUtil" },
			{ "util.MaintenanceUtil", "maintenance" }, { "util.CookiesUtil", "cookiesUitl" }, { "util.PayPreferences", "instance" },
			{ "util.Code", "instance" }, { "util.UserSession", "userSession" }, { "util.AccountManager", "instance" },
			{ "util.ToastUtil", "mToast" }, { "util.VersionUtil", "packageManager" }, { "util.VersionUtil", "packInfo" },
			{ "db.DAO", "mInstance" }, { "util.CustomerHttpClient", "client" }, { "activities.MainTabActivity", "mFragments" },
			{ "activities.MainTabActivity", "curentlay" } };

	@Override
	public void onCreate() {
		try {
			for (String[] f : SINGLETONS) {
				Field field = Class.forName("com.auto.fabestcare." + f[0]).getDeclaredField(f[1]);
				field.setAccessible(true);
				field.set(null, field.getType() == int.class ? (Object) 0 : null);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		super.onCreate();
	}

	/** The test's app process ends: its background work (requests, AsyncTasks) runs out now, so that their answers are
	 *  dropped with this test's main looper instead of reaching the next test's app. */
	@Override
	public void onTerminate() {
		long deadline = System.currentTimeMillis() + 20000;
		while (Env.busy() && System.currentTimeMillis() < deadline) {
			Env.sleep(10);
		}
		super.onTerminate();
	}
}
