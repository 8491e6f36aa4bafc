// Stand-in for JPush SDK's JPushInterface: no push service; keeps the alias it is given and answers success (0).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String alias;

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		// This stub answers 0 at once on the calling thread. JPush calls back asynchronously after
		// its server replies, and may report an error code.
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
