/*
 * Robolectric scenarios for app start-up and the entry points outside the regular screens: the
 * guide and splash, the update check, the home tabs, the login and logout broadcasts, a dealer's
 * bank-account prompt, push routing and the payment result page. Most tests seed backend.Store
 * rows and build a screen through Robolectric's activity controller. They then drive it with the
 * Env helpers and check both the texts on screen and the stored rows. The two update tests add a
 * release row and remove it in a finally block, so the added row does not stay in the table shared
 * through Store's static calls.
 */
package com.auto.fabestcare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.authentication.AuthenticationActivity;
import com.auto.fabestcare.activities.circle.sell.SellOrderConfirmatioDetailsActivity;
import com.auto.fabestcare.broadcast.MyReceive;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.wxapi.WXEntryActivity;
import com.auto.fabestcare.wxapi.WXPayEntryActivity;

import backend.Store;
import cn.jpush.android.api.JPushInterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

	@Test
	public void firstRunGoesThroughTheGuideToTheHomeFeedAndTheTabsSwitch() {
		MainTabActivity main = Env.launch();
		ListView sale = Env.view(main, R.id.m_lv);
		// The sale list is filled after start-up, so the test waits for an adapter with at least
		// one row before reading the screen texts.
		Env.idleUntil(() -> sale.getAdapter() != null && sale.getAdapter().getCount() > 0);
		// The screen texts are also the failure message, so a failed check shows what the home
		// screen held.
		assertTrue(Env.texts(main).toString(), Env.texts(main).toString().contains("奥迪"));
		Env.click(main, R.id.lay8_);
		FocusActivity web = Env.next(main, FocusActivity.class);
		// The shadow WebView records the last URL it was asked to load, so the check needs no
		// network.
		assertEquals("http://shop.example/yhpj/yhpj", shadowOf((android.webkit.WebView) Env.view(web, R.id.focus_webview)).getLastLoadedUrl());

		// The two arrays are read in step: shown[i] is the index in MainTabActivity.mFragments
		// that must be visible after tapping tabs[i]. For example, i = 1 taps layout_my and
		// expects only fragment 2 to be visible. The last tap returns to home, so switching back
		// to fragment 0 is covered as well.
		int[] tabs = { R.id.layout_course, R.id.layout_my, R.id.layout_four, R.id.layout_home };
		int[] shown = { 1, 2, 3, 0 };
		for (int i = 0; i < tabs.length; i++) {
			Env.click(main, tabs[i]);
			for (int f = 0; f < 4; f++) {
				Fragment fragment = MainTabActivity.mFragments[f];
				// All four fragments are checked on every tap, so a stale fragment left visible
				// fails the test, and so does a missing one.
				assertEquals("tab " + i + " fragment " + f, f == shown[i], !fragment.isHidden());
			}
		}
	}

	@Test
	public void theGuideShowsItsPagesInTurnAndTheLastOneStarts() {
		// Env.splash() supplies the start intent, and setup() takes the guide through create,
		// start and resume.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, Env.splash()).setup().get();
		// The start button's text must be absent while the first page shows.
		assertFalse(Env.texts(guide).contains("立即体验"));
		((ViewPager) Env.view(guide, R.id.guide_viewPager)).setCurrentItem(2, false);
		// The pager jumps to position 2, the third page, without animation; the button text
		// appears once that page's fragment is created.
		Env.idleUntil(() -> Env.texts(guide).contains("立即体验"));
		// The page fragment is found by the tag that FragmentPagerAdapter gives its pages:
		// "android:switcher:" followed by the pager id and the position.
		View start = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_viewPager + ":2").getView();
		start.findViewById(R.id.btnBottom).performClick();
		Env.next(guide, MainTabActivity.class);
	}

	@Test
	public void splashImageCountsDownAndItsSkipOpensTheMainTabOnLaterRuns() {
		Env.backend();
		// An empty first-load flag marks a later run, so LoadingActivity shows the splash image
		// instead of the guide.
		UserUtil.getUserUtil(RuntimeEnvironment.getApplication()).setFirstLoad("");
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		View countdown = Env.view(splash, R.id.ll);
		Env.idleUntil(() -> countdown.getVisibility() == View.VISIBLE);
		// The clock moves past one second so that the countdown label has had a chance to change.
		Env.pass(1100);
		assertTrue(((TextView) Env.view(splash, R.id.time_d_tv)).getText().toString().startsWith("倒计时："));
		Env.click(splash, R.id.turn_go);
		Env.next(splash, MainTabActivity.class);
	}

	@Test
	public void aNewerForcedVersionBlocksTheStart() {
		Env.backend();
		JSONObject release = new JSONObject();
		// The version is set high so that the release counts as newer than the app; constraint
		// true makes it forced.
		release.put("version", 99);
		release.put("constraint", true);
		release.put("img", "ad/splash.png");
		Store.table("releases").add(release);
		Env.allowPermissions();
		try {
			LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			Env.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			android.app.AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现最新版本，是否进行更新", shadowOf(update).getMessage().toString());
			// Declining a forced update must not let the app go on: after the clock advances 6000
			// ms the splash is finishing and has started no other screen.
			update.getButton(Dialog.BUTTON_NEGATIVE).performClick();
			// The clock moves forward so that any delayed start would already have run, which
			// gives the null check below its meaning.
			Env.pass(6000);
			assertTrue(splash.isFinishing());
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			Store.table("releases").remove(release);
		}
	}

	@Test
	public void confirmingAnOptionalUpdateDownloadsTheApkIntoItsFolderAndRefusesOneNotSignedLikeTheApp() {
		Env.backend();
		JSONObject release = new JSONObject();
		release.put("version", 99);
		// No constraint key is set here, so the prompt is optional and the positive button starts
		// the download from downurl.
		release.put("downurl", "http://shop.example/Uploads/apk/fabestcare.apk");
		release.put("img", "ad/splash.png");
		Store.table("releases").add(release);
		Env.allowPermissions();
		try {
			Robolectric.buildActivity(LoadingActivity.class).setup();
			Env.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
			// The served file is not signed like the app, so installation is refused with a toast.
			// The folder the apk was saved into must still exist.
			Env.idleUntil(() -> "安装包校验失败".equals(Env.toast()));
			assertTrue(new File(Environment.getExternalStorageDirectory(), "KaoMiImgCache/apk").isDirectory());
		} finally {
			Store.table("releases").remove(release);
		}
	}

	@Test
	public void myTabShowsTheSignedOutHeaderThenTheUserAfterTheLoginBroadcastAndNotAfterTheCancelOne() {
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.layout_my);
		// While signed out, the "my" tab shows login_rl, and the order entry sends the user to
		// LoginActivity.
		assertEquals(View.VISIBLE, Env.view(main, R.id.login_rl).getVisibility());
		Env.click(main, R.id.my_order);
		Env.next(main, LoginActivity.class);

		UserUtil user = UserUtil.getUserUtil(main);
		// UserUtil is filled in as a login would fill it, then the login broadcast makes the tab
		// read it again.
		user.setLoad(true);
		user.setName("小周");
		user.setPhone("13911110000");
		main.sendBroadcast(new Intent("com.haokuaibao.Login"));
		Env.idleUntil(() -> Env.view(main, R.id.logined_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, Env.view(main, R.id.login_rl).getVisibility());
		assertTrue(Env.texts(main).contains("小周"));
		Env.click(main, R.id.my_order);
		Env.next(main, MyOrderActivity.class);

		// The cancel broadcast must bring back the signed-out header even though UserUtil still
		// holds the user.
		main.sendBroadcast(new Intent("com.haokuaibao.Cancle"));
		Env.idleUntil(() -> Env.view(main, R.id.login_rl).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aDealerUnderReviewIsToldWhenPassedAndAskedForTheBankAccount() {
		Env.backend();
		String phone = "13922220001";
		JSONObject dealer = new JSONObject();
		dealer.put("tel", phone);
		// The dealer row is set up to start as under review and without a bank account; the test
		// asserts that account_code becomes "1" once the account is submitted.
		dealer.put("type", "1");
		dealer.put("codes", "3");
		dealer.put("uptype", "");
		dealer.put("account_code", "0");
		Store.insert("dealers", dealer);
		UserUtil user = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		user.setFirstLoad("");
		user.setLoad(true);
		user.setPhone(phone);

		MainTabActivity main = Env.launch();
		Env.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.auth_k_name_et) != null);
		Dialog account = ShadowDialog.getLatestDialog();
		// An empty form is rejected on the spot with the toast asking for the account holder's
		// name.
		account.findViewById(R.id.submit).performClick();
		assertEquals("请输入开户名", Env.toast());
		((TextView) account.findViewById(R.id.auth_k_name_et)).setText("北京周氏汽车");
		((TextView) account.findViewById(R.id.auth_k_num_et)).setText("6222000011112222");
		((TextView) account.findViewById(R.id.auth_k_bank_et)).setText("建设银行");
		account.findViewById(R.id.submit).performClick();
		Env.idleUntil(() -> "提交成功".equals(Env.toast()));
		assertEquals("1", Store.first("dealers", "tel", phone).getString("account_code"));

		// The clock moves past ten seconds, then the test waits until UserUtil reports the pass
		// flag "1" and the dialog shows the success text.
		Env.pass(10500);
		Env.idleUntil(() -> "1".equals(user.getResUserIsPass()));
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
		Env.idleUntil(() -> content.getText().toString().startsWith("认证成功"));
	}

	@Test
	public void anOpenedPushNotificationRoutesByItsType() {
		Env.backend();
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		// Type "1" starts two screens in order, AuthenticationActivity and then MainTabActivity.
		// Each getNextStartedActivity call takes one of them off the shadow's queue.
		new MyReceive().onReceive(app, push("{\"type\":\"1\"}"));
		assertEquals(AuthenticationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The type "5" push carries the ids of the first seeded sell order, and its details screen
		// follows MainTabActivity.
		JSONObject order = Store.table("sell_orders").get(0);
		new MyReceive().onReceive(app, push("{\"type\":\"5\",\"sell_type\":\"1\",\"order_id\":\"" + order.getString("sell_id")
				+ "\",\"baojia_id\":\"" + order.getString("id") + "\"}"));
		assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Env.next(app, SellOrderConfirmatioDetailsActivity.class);

		new MyReceive().onReceive(app, push("{\"type\":\"2\"}"));
		// Type "2" starts one screen, which is taken off the queue without a check. Half a second
		// later nothing else must have been started.
		shadowOf(app).getNextStartedActivity();
		Env.pass(500);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static Intent push(String extra) {
		// MyReceive reads the opened-notification action and the JSON text in JPush's extra key,
		// so the test builds exactly that intent.
		return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra);
	}

	@Test
	public void thePaymentResultPageSaysPaidOrNotPaid() {
		// Result code 0 shows the paid page and broadcasts the close action. Code 1 shows the
		// failure page, whose button finishes it.
		WXPayEntryActivity paid = Env.open(WXPayEntryActivity.class, new Intent().putExtra("code", 0));
		assertTrue(Env.texts(paid).contains("支付成功"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.auto400.weixin.coloseActivity".equals(i.getAction())));
		WXPayEntryActivity unpaid = Env.open(WXPayEntryActivity.class, new Intent().putExtra("code", 1));
		assertTrue(Env.texts(unpaid).contains("支付失败"));
		Env.click(unpaid, R.id.lin_button);
		assertTrue(unpaid.isFinishing());
		// WXEntryActivity is only built; the test passes as long as setup does not throw.
		Robolectric.buildActivity(WXEntryActivity.class).setup();
	}
}
