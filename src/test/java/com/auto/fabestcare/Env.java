package com.auto.fabestcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.auto.fabestcare.activities.GuideActivity;
import com.auto.fabestcare.activities.LoadingActivity;
import com.auto.fabestcare.activities.MainTabActivity;
import com.auto.fabestcare.util.CustomerHttpClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests and Start: the backend stand-in, idling until the app's answers arrive, and moving between screens. */
public final class Env {
	private Env() {
	}

	/** Starts the backend stand-in once per JVM. */
	public static void backend() {
		try {
			backend.Backend.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper (and its clock, a little at a time) until the condition holds or 15 s of real time pass. */
	public static void idleUntil(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for the app");
			}
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the app's background work (its HTTP client's requests, its AsyncTasks) is still running. */
	public static boolean busy() {
		return ((ThreadPoolExecutor) CustomerHttpClient.getInstance().getThreadPool()).getActiveCount() > 0
				|| ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
	}

	/** Lets the given time pass on the main looper's clock. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the activity to start another one, then creates, starts and resumes that one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		final Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return (T) Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Opens a screen with an intent, as its opener in the app would. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The user allows what the app asks for at run time. */
	public static void allowPermissions() {
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
	}

	/** The start: splash (version check, image, countdown) until it opens the next screen, whose intent it returns. */
	public static Intent splash() {
		backend();
		allowPermissions();
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent started;
		long deadline = System.currentTimeMillis() + 15000;
		while ((started = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
			pass(200);
			sleep(10);
		}
		assertNotNull("the splash opened no screen", started);
		return started;
	}

	/** The start: the splash, on a first run the guide, up to the main tab screen. */
	public static MainTabActivity launch() {
		Intent started = splash();
		if (started.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started).setup().get();
			click(guide, R.id.btnRight);
			return connected(next(guide, MainTabActivity.class));
		}
		assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
		return connected(Robolectric.buildActivity(MainTabActivity.class, started).setup().get());
	}

	/** The system's connectivity broadcast, which a receiver gets soon after it registers. */
	public static MainTabActivity connected(MainTabActivity main) {
		main.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		return main;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends View> T view(Activity a, int id) {
		T v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		return v;
	}

	/** The text of a text view. */
	public static String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** Hands a finished screen's result back to the screen that opened it for a result. */
	public static void back(Activity opener, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(opener).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idleUntil(() -> true);
	}

	public static void click(Activity a, int id) {
		View v = view(a, id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	/** The texts that the user sees on the screen (shown text views, depth first). */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The latest toast's text, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
