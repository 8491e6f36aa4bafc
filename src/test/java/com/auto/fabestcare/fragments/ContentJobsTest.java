/*
 * Exercises the content screens under Robolectric: the forum with its offline notice and web
 * content, maintenance courses, merchants on a map and in a list, the breakdown page and photo
 * preview. Fragments are shown through host, which places them in a plain FragmentActivity after
 * Env.backend. Lists are driven through their inner ListView with the open and pullDown helpers.
 * Screens that start others are checked through the next started Intent, and web views through the
 * shadow's last loaded URL, reload count or JavaScript interface.
 */
package com.auto.fabestcare.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.BbsActivity;
import com.auto.fabestcare.activities.BreakDownActivity;
import com.auto.fabestcare.activities.FocusActivity;
import com.auto.fabestcare.activities.MerchantInforActivity;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.bean.MerchantNewBean;
import com.auto.fabestcare.util.UserUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
	/** Shows the fragment in a plain screen, as its tab host did. */
	private static <T extends Fragment> T host(T f) {
		Env.backend();
		// setup() takes the activity to resumed, so commitNow can add the fragment and create its
		// view at once.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		Env.pass(500);
		return f;
	}

	private static ListView list(View root, int id) {
		// PullToRefreshListView wraps the ListView that holds the rows and the adapter.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** Clicks the row of the list that shows the text, once it is shown. */
	private static void open(ListView l, String text) {
		Env.idleUntil(() -> Env.texts(l).contains(text));
		// Only laid-out children are scanned, and if none holds the text after the wait, no click
		// happens.
		for (int i = 0; i < l.getChildCount(); i++) {
			if (Env.texts(l.getChildAt(i)).contains(text)) {
				// getPositionForView gives the position as the list counts it, header rows
				// included.
				l.performItemClick(l.getChildAt(i), l.getPositionForView(l.getChildAt(i)), 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
	}

	/** A finger pulling the list down from its middle and letting go. */
	private static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Twelve events, 20 ms apart, start at a quarter of the height and move 30 px down per
			// step. Math.min keeps the up event at the tenth step's y, so on an 800 px list the
			// finger goes from 200 to 500 and lifts there.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, v.getWidth() / 2, v.getHeight() / 4 + Math.min(i, 10) * 30, 0));
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void academyBbs() {
		Env.backend();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the list page shows its no-network view instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		org.robolectric.android.controller.ActivityController<BbsActivity> screen = Robolectric.buildActivity(BbsActivity.class).setup();
		BbsActivity bbs = screen.get();
		View listPage = bbs.getSupportFragmentManager().findFragmentById(R.id.bbs_listFrgamnet).getView();
		assertEquals(View.VISIBLE, listPage.findViewById(R.id.default_noNetWork).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Restoring the network and sending CONNECTIVITY_ACTION lets the activity's receiver load
		// the list.
		bbs.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		BbsContentFragment content = (BbsContentFragment) bbs.getSupportFragmentManager().findFragmentById(R.id.bbs_contentFrgamnet);
		open(list(listPage, R.id.bbs_listView), "bb");
		assertTrue(!content.isHidden() && listPage.findViewById(R.id.default_noNetWork).getVisibility() == View.GONE);
		// The row's value is loaded as the URL just as it is.
		assertEquals("bb", shadowOf(content.webView).getLastLoadedUrl());
		((BbsContentFragment.JsBridge) shadowOf(content.webView).getJavascriptInterface("android")).postRefresh();
		// postRefresh goes through the bridge registered as android, and once the looper has run
		// the web view has reloaded exactly once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(content.webView).getReloadInvocations());
		// Back, while the content is showing, hides the content instead of closing the screen.
		bbs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content.isHidden());
		// Once the activity is destroyed, it must have no connectivity receiver left registered.
		screen.pause().stop().destroy();
		shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(bbs, ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Test
	public void maintenanceCourses() {
		CourseFragment course = host(new CourseFragment());
		ListView l = list(course.getView(), R.id.course_listView);
		open(l, "保养方案怎么选");
		// Clicking a course starts FocusActivity with the page address in url, and FocusActivity
		// then loads that address into its web view.
		Intent detail = shadowOf(course.getActivity()).getNextStartedActivity();
		assertEquals(FocusActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://www.servicehub.example/ycyd?id=2", detail.getStringExtra("url"));
		FocusActivity page = Env.open(FocusActivity.class, detail);
		assertEquals("http://www.servicehub.example/ycyd?id=2", shadowOf((WebView) page.findViewById(R.id.focus_webview)).getLastLoadedUrl());
	}

	@Test
	public void merchantsOnTheMapAndList() {
		Env.backend();
		UserUtil.getUserUtil(RuntimeEnvironment.getApplication()).setCity("北京市");
		DiscoverFragment discover = host(new DiscoverFragment());
		View page = discover.getView();
		// city_tv shows the city set in UserUtil.
		assertEquals("北京市", text(page, R.id.city_tv));
		// Pulling the merchant list down triggers the load, and each of the three merchants gets
		// one map marker.
		pullDown(discover.merchantList);
		ListView l = list(page, R.id.shop_lv);
		Env.idleUntil(() -> Env.texts(l).containsAll(java.util.Arrays.asList("好快保朝阳店", "车安汽修海淀店", "安途西城店")));
		assertEquals(3, discover.markers.size());
		page.findViewById(R.id.shop_map).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.shop_item_map).getVisibility());
		// Markers are matched to merchants by index, so the index of 好快保朝阳店 in merchants picks its
		// marker.
		int chaoyang = discover.merchants.indexOf(discover.merchants.stream().filter(m -> "好快保朝阳店".equals(m.name)).findFirst().get());
		discover.onMarkerClick(discover.markers.get(chaoyang));
		assertEquals(View.VISIBLE, page.findViewById(R.id.shop_item_ll).getVisibility());
		// The card shows the company name, a whole-number percentage score and the phone.
		assertTrue((text(page, R.id.shop_map_name) + " " + text(page, R.id.shop_map_fen) + " " + text(page, R.id.shop_map_phone))
				.matches("北京好快保汽车服务有限公司 \\d+% 010-65001234"));
		page.findViewById(R.id.shop_map_content).performClick();
		Intent shop = shadowOf(discover.getActivity()).getNextStartedActivity();
		assertEquals(MerchantInforActivity.class.getName(), shop.getComponent().getClassName());
		// The merchant bean travels as a Serializable extra, and 351 is this merchant's id.
		assertEquals("351", ((MerchantNewBean) shop.getSerializableExtra("merchant")).id);
		page.findViewById(R.id.shop_list).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.shop_item_ll).getVisibility());
		((TextView) page.findViewById(R.id.search_et)).setText("海淀");
		// The search filters the list once the looper runs: 海淀 keeps 车安汽修海淀店 and drops 安途西城店.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = Env.texts(l);
		assertTrue(shown.toString(), shown.contains("车安汽修海淀店") && !shown.contains("安途西城店"));
	}

	@Test
	public void breakDownPage() {
		BreakDownActivity down = Env.open(BreakDownActivity.class, new Intent());
		// Only that the page opens, is not finishing and has its content view is checked.
		assertTrue(!down.isFinishing() && down.findViewById(android.R.id.content) != null);
	}

	@Test
	public void photoPreview() throws Exception {
		Env.backend();
		// A 32 by 24 black JPEG is written to external storage so the preview has a local file to
		// decode.
		File f = new File(Environment.getExternalStorageDirectory(), "preview.jpg");
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", f);
		PhotoPreviewActivity upload = Env.open(PhotoPreviewActivity.class, new Intent().putExtra("photo_path", f.getPath()));
		assertEquals("上传预览", text(upload.getWindow().getDecorView(), R.id.title_name));
		Env.idleUntil(() -> ((ImageView) upload.findViewById(R.id.photo_proview)).getDrawable() != null);
		// In upload mode, save finishes the screen with RESULT_OK.
		Env.click(upload, R.id.save);
		assertTrue(upload.isFinishing() && shadowOf(upload).getResultCode() == Activity.RESULT_OK);
		// An http path with type preview2 gives a view-only preview: save is hidden, and back
		// finishes with RESULT_CANCELED.
		PhotoPreviewActivity remote = Env.open(PhotoPreviewActivity.class, new Intent().putExtra("photo_path", "http://img.example/Uploads/shopimgs/a.jpg")
				.putExtra("type", "preview2"));
		assertEquals(View.GONE, remote.findViewById(R.id.save).getVisibility());
		Env.idleUntil(() -> ((ImageView) remote.findViewById(R.id.photo_proview)).getDrawable() != null);
		Env.click(remote, R.id.lin_back);
		assertTrue(remote.isFinishing() && shadowOf(remote).getResultCode() == Activity.RESULT_CANCELED);
	}
}
