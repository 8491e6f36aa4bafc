/*
 * Drives the account screens end to end under Robolectric: login by SMS code and by password,
 * registration, password reset, fixed password, logout, avatar change, info editing, feedback with
 * a photo and the about screen. Each test opens or launches an activity through Env, types into
 * fields and clicks by view id, moves to the next started activity with Env.next, and hands
 * results back with receiveResult, because Robolectric does not deliver activity results by
 * itself. Server replies arrive asynchronously, so checks wait with idleUntil first. Outcomes are
 * confirmed both in the app-side UserUtil and in rows read back from backend.Store.
 */
package com.auto.fabestcare.activities;

import static com.auto.fabestcare.Env.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.OpinionActivity;
import com.auto.fabestcare.util.UserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.CropImageActivity;

import backend.Store;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The app's per-process user record that every screen reads and writes; TestApplication clears
	 * its static before each test, so each test gets a fresh instance.
	 */
	private UserUtil user;

	@Before
	public void fresh() {
		// Taken before any activity starts, so the assertions read the same object the screens
		// write to.
		user = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		// Granted for every test because the avatar and feedback flows work with PNG files in
		// external storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void logInWithSmsCodeFromMyTab() {
		MainTabActivity main = launch();
		String phone = phone();
		// Seeds a dealer row for this phone, so after login the user comes back as type 2 with
		// shop number SJ plus the phone, as checked at the end.
		Store.insert("dealers", JSON.parseObject(String.format("{tel:'%s',type:'2',codes:'1',uptype:'',sn:'SJ%1$s'}", phone)));
		click(main, R.id.layout_my);
		click(main, R.id.login_rl);
		// Peeked, not taken, so next() can still open LoginActivity while the request is kept for
		// passing its result back to main.
		Intent request = shadowOf(main).peekNextStartedActivity();
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.login_phone_et, phone);
		click(login, R.id.get_check_btn);
		smsArrives(login, R.id.login_pwd_et);
		// The receiver must have filled in exactly the code the server stored for this phone.
		assertEquals(Store.first("codes", "phone", phone).getString("code"), Env.text(login, R.id.login_pwd_et));
		click(login, R.id.login_load_btn);
		idleUntil(login::isFinishing);
		// Login finishes itself, but its result reaches MainTabActivity only when passed back by
		// hand, which is what refreshes the My tab.
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(user.isLoad());
		// The default name is 用户 plus the phone's last four digits; for example, 13912345678 gives
		// 用户5678.
		assertTrue(texts(main).containsAll(Arrays.asList(phone, "用户" + phone.substring(7))));
		// Pass state and shop number come from a later request after login, so they are awaited
		// rather than read at once.
		idleUntil(() -> "1".equals(user.getResUserIsPass()) && !user.getShopSn().isEmpty());
		assertEquals("2", user.getResUserType());
		assertEquals("SJ" + phone, user.getShopSn());
	}

	@Test
	public void loginRejectsBadInput() throws Exception {
		backend();
		String phone = registered("abc123");
		LoginActivity login = open(LoginActivity.class, new Intent());
		// Each row is phone, password and expected toast; the rows run in order on one screen, and
		// every row overwrites both fields.
		String[][] cases = { { "", "abc123", "请输入手机号" }, { phone, "", "请输入密码" }, { "1390000", "abc123", "请输入正确的手机号" } };
		for (String[] c : cases) {
			type(login, R.id.login_phone_et, c[0]);
			type(login, R.id.login_pwd_et, c[1]);
			click(login, R.id.login_load_btn);
			assertEquals(c[2], toast());
		}
		// The code button checks the phone field, which still holds the short number from the last
		// row.
		click(login, R.id.get_check_btn);
		assertEquals("请输入正确的手机号码", toast());
		type(login, R.id.login_phone_et, phone);
		// A wrong password for a registered phone: the screen clears the password field when the
		// server refuses, so an empty field is the signal to read the toast.
		type(login, R.id.login_pwd_et, "abc123&x");
		click(login, R.id.login_load_btn);
		idleUntil(() -> Env.text(login, R.id.login_pwd_et).isEmpty());
		assertEquals("帐号或密码输入错误", toast());
		assertFalse(login.isFinishing() || user.isLoad());
	}

	@Test
	public void registerThenLogIn() {
		backend();
		String phone = phone();
		LoginActivity login = open(LoginActivity.class, new Intent());
		Intent request = new Intent(login, RegActivity.class);
		// Started for result from login, so reg's result can later be replayed into it.
		login.startActivityForResult(request, 1);
		RegActivity reg = next(login, RegActivity.class);
		type(reg, R.id.reg_phone_et, phone);
		click(reg, R.id.reg_check_btn);
		smsArrives(reg, R.id.reg_checknum_et);
		// The & in the nickname checks that it reaches the server and comes back unchanged in
		// user.getName().
		type(reg, R.id.reg_name_et, "小王&小李");
		type(reg, R.id.reg_pwd_et, "abc123");
		type(reg, R.id.reg_pwd2_et, "abc123");
		click(reg, R.id.reg_reg_btn);
		idleUntil(reg::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals("abc123", Store.first("users", "tel", phone).getString("pass"));
		// Given reg's result, login logs the new user in by itself and finishes.
		shadowOf(login).receiveResult(request, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		idleUntil(login::isFinishing);
		assertTrue(user.isLoad());
		assertEquals("小王&小李", user.getName());
		assertEquals(Store.first("users", "tel", phone).getString("id"), user.getId());
	}

	@Test
	public void registerChecksInputAndKnownPhone() throws Exception {
		backend();
		String known = registered("abc123");
		RegActivity reg = open(RegActivity.class, new Intent());
		// A number starting 120 is refused by the code button before any request is made.
		type(reg, R.id.reg_phone_et, "12012345678");
		click(reg, R.id.reg_check_btn);
		assertEquals("请输入正确的手机号码", toast());
		type(reg, R.id.reg_phone_et, known);
		click(reg, R.id.reg_check_btn);
		smsArrives(reg, R.id.reg_checknum_et);
		String code = Env.text(reg, R.id.reg_checknum_et);
		// Rows are nickname, password, repeated password, code and expected toast; each row breaks
		// one rule, and the last one uses a wrong code.
		String[][] cases = { { "", "abc123", "abc123", code, "输入昵称" }, { "小李", "abc12", "abc12", code, "密码小于6位" },
				{ "小李", "abc-123", "abc-123", code, "输入由数字或字母组成的密码" }, { "小李", "abc123", "abc124", code, "两次密码不一致" },
				{ "小李", "abc123", "abc123", "0", "验证码输入有误" } };
		for (String[] c : cases) {
			type(reg, R.id.reg_name_et, c[0]);
			type(reg, R.id.reg_pwd_et, c[1]);
			type(reg, R.id.reg_pwd2_et, c[2]);
			type(reg, R.id.reg_checknum_et, c[3]);
			click(reg, R.id.reg_reg_btn);
			assertEquals(c[4], toast());
		}
		// With the right code, a known phone ends the screen with result 3 and the phone in extra
		// p, and the stored password stays as it was.
		type(reg, R.id.reg_checknum_et, code);
		click(reg, R.id.reg_reg_btn);
		idleUntil(reg::isFinishing);
		assertEquals("此手机已注册，可以直接登录", toast());
		assertEquals(3, shadowOf(reg).getResultCode());
		assertEquals(known, shadowOf(reg).getResultIntent().getStringExtra("p"));
		assertEquals("abc123", Store.first("users", "tel", known).getString("pass"));
	}

	@Test
	public void resetForgottenPasswordThenLogIn() throws Exception {
		backend();
		// A 147 number, which the code request takes, is taken by the reset too.
		String phone = "147" + phone().substring(3);
		// ApiClient.register returns 1 for this new number.
		assertEquals(1, api.ApiClient.register(phone, "abc123", "小张"));
		ForgetActivity forget = open(ForgetActivity.class, new Intent());
		type(forget, R.id.forget_phone_et, phone);
		// The code button is enabled only some time after the phone is typed, so the click waits
		// for it.
		idleUntil(() -> view(forget, R.id.forget_check_btn).isEnabled());
		click(forget, R.id.forget_check_btn);
		smsArrives(forget, R.id.forget_checknum_et);
		type(forget, R.id.forget_pwd_et, "xyz789");
		type(forget, R.id.forget_pwd2_et, "xyz789");
		click(forget, R.id.forget_btn);
		idleUntil(forget::isFinishing);
		assertEquals("密码重置成功", toast());
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.login_phone_et, phone);
		type(login, R.id.login_pwd_et, "xyz789");
		click(login, R.id.login_load_btn);
		idleUntil(login::isFinishing);
		assertTrue(user.isLoad());
		assertEquals(phone, user.getPhone());
	}

	@Test
	public void forgetChecksInputAndSendsUnknownPhoneToRegister() throws Exception {
		backend();
		String phone = registered("abc123");
		ForgetActivity forget = open(ForgetActivity.class, new Intent());
		type(forget, R.id.forget_phone_et, phone);
		idleUntil(() -> view(forget, R.id.forget_check_btn).isEnabled());
		// Rows are phone, password, repeat and expected toast; no code is ever typed, so the last
		// row fails on the code.
		String[][] cases = { { "1391234", "xyz789", "xyz789", "输入正确的手机号码" }, { phone, "xyz78", "xyz78", "密码小于6位" },
				{ phone, "xyz 789", "xyz 789", "输入由数字或字母组成的密码" }, { phone, "xyz789", "xyz780", "两次密码不一致" }, { phone, "xyz789", "xyz789", "验证码输入有误" } };
		for (String[] c : cases) {
			type(forget, R.id.forget_phone_et, c[0]);
			type(forget, R.id.forget_pwd_et, c[1]);
			type(forget, R.id.forget_pwd2_et, c[2]);
			click(forget, R.id.forget_btn);
			assertEquals(c[3], toast());
		}
		// None of the refused attempts reached the stored password.
		assertEquals("abc123", Store.first("users", "tel", phone).getString("pass"));
		String unknown = phone();
		type(forget, R.id.forget_phone_et, unknown);
		// Typing an unregistered phone alone, with no click, opens the register screen with that
		// phone filled in.
		RegActivity reg = next(forget, RegActivity.class);
		assertEquals("未注册的手机号，请先注册", toast());
		assertEquals(unknown, Env.text(reg, R.id.reg_phone_et));
	}

	@Test
	public void setFixedPassword() throws Exception {
		backend();
		// logIn writes the session straight into UserUtil, skipping the login screen.
		String phone = logIn(registered("abc123"));
		UserSetActivity set = open(UserSetActivity.class, new Intent());
		click(set, R.id.ly_change_pwd);
		ChangePwdActivity change = next(set, ChangePwdActivity.class);
		click(change, R.id.save);
		assertEquals("请输入密码", toast());
		type(change, R.id.static_pwd_et, "abc");
		click(change, R.id.save);
		assertEquals("输入由数字或字母组成的6-12位密码", toast());
		type(change, R.id.static_pwd_et, "fix456");
		click(change, R.id.save);
		idleUntil(change::isFinishing);
		assertEquals("设置固定密码成功", toast());
		assertEquals("fix456", Store.first("users", "tel", phone).getString("pass"));
	}

	@Test
	public void logOutFromSettings() throws Exception {
		backend();
		String phone = logIn(registered("abc123"));
		MainTabActivity main = launch();
		click(main, R.id.layout_my);
		assertTrue(texts(main).contains(phone));
		click(main, R.id.my_setting);
		UserSetActivity set = next(main, UserSetActivity.class);
		click(set, R.id.logout_btn);
		// Logout asks for confirmation in a dialog, and its left button confirms.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_left_btn).performClick();
		idleUntil(set::isFinishing);
		assertFalse(user.isLoad());
		// MainTabActivity is still alive and switches the My tab back to the login row.
		assertEquals(View.VISIBLE, view(main, R.id.login_rl).getVisibility());
		assertFalse(texts(main).contains(phone));
	}

	@Test
	public void changeAvatar() throws Exception {
		backend();
		String phone = logIn(registered("abc123"));
		MainTabActivity main = launch();
		click(main, R.id.layout_my);
		click(main, R.id.logined_rl);
		Intent request = shadowOf(main).peekNextStartedActivity();
		HeadSetActivity head = next(main, HeadSetActivity.class);
		click(head, R.id.gallery_rl);
		// Taken, not peeked, so the next started activity seen is the crop screen.
		Intent pick = shadowOf(head).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery result points to a blank 120x90 PNG written by png().
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("pick.png"))));
		Intent cropIntent = shadowOf(head).peekNextStartedActivity();
		// Fails with a readable message if the crop intent resolves to no declared activity.
		assertNotNull("crop screen declared", head.getPackageManager().resolveActivity(cropIntent, 0));
		CropImageActivity crop = next(head, CropImageActivity.class);
		// Waits for the crop screen's latest dialog to close before pressing done.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(crop, com.soundcloud.android.crop.R.id.btn_done);
		idleUntil(crop::isFinishing);
		shadowOf(head).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		click(head, R.id.save);
		idleUntil(head::isFinishing);
		assertEquals("头像修改成功", toast());
		String face = Store.first("users", "tel", phone).getString("face_url");
		assertFalse(face.isEmpty());
		assertEquals(face, user.getUserHeadImg());
		// Passing the head screen's result back makes the My tab reload the header image.
		shadowOf(main).receiveResult(request, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());
		ImageView header = view(main, R.id.my_head_img);
		// The header's load uri is the image host path joined with the stored face path; the next
		// wait lets that load finish and set a drawable.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(header).startsWith("http://img.example/Uploads/" + face));
		idleUntil(() -> ImageLoader.getInstance().getLoadingUriForView(header) == null && header.getDrawable() != null);
	}

	@Test
	public void inforSetReturnsTheInput() {
		// tag 1 picks the name field, shown by its label and hint.
		Intent opener = new Intent().putExtra("tag", 1).putExtra("str", "未设置");
		InforSetActivity set = open(InforSetActivity.class, opener);
		assertTrue(texts(set).containsAll(Arrays.asList("姓名", "请输入您的真实姓名")));
		click(set, R.id.save);
		assertEquals("亲！不可以设置空的内容哦", toast());
		type(set, R.id.infor_set, " 张三 ");
		// The input is trimmed before it is returned: " 张三 " comes back as 张三 in extra str, with
		// result code 2.
		click(set, R.id.save);
		assertTrue(set.isFinishing());
		assertEquals(2, shadowOf(set).getResultCode());
		assertEquals("张三", shadowOf(set).getResultIntent().getStringExtra("str"));
	}

	@Test
	public void feedbackWithPhoto() throws Exception {
		backend();
		String phone = logIn(registered("abc123"));
		UserSetActivity set = open(UserSetActivity.class, new Intent());
		click(set, R.id.opinion);
		OpinionActivity opinion = next(set, OpinionActivity.class);
		GridView grid = view(opinion, R.id.add_img_gv);
		// The grid holds the photos plus one add item, so position 0 opens the source dialog while
		// it is empty, and count - 1 gives the photo count.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallery).performClick();
		Intent pick = shadowOf(opinion).getNextStartedActivity();
		shadowOf(opinion).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("fb.png"))));
		Intent previewIntent = shadowOf(opinion).peekNextStartedActivity();
		PhotoPreviewActivity preview = next(opinion, PhotoPreviewActivity.class);
		click(preview, R.id.save);
		// Only the preview's result code is needed, so no intent is passed.
		shadowOf(opinion).receiveResult(previewIntent, shadowOf(preview).getResultCode(), null);
		assertEquals(1, grid.getAdapter().getCount() - 1);
		type(opinion, R.id.content_et, "预约时间能再灵活些");
		click(opinion, R.id.save);
		idleUntil(opinion::isFinishing);
		assertEquals("感谢您的宝贵意见", toast());
		// The feedback row is stored with the phone as u_name, along with its text and one image.
		JSONObject fb = Store.first("feedback", "u_name", phone);
		assertEquals("预约时间能再灵活些", fb.getString("contents"));
		assertEquals(1, fb.getJSONArray("imgs").size());
	}

	@Test
	public void aboutShowsVersionAndChecksForUpdate() {
		MainTabActivity main = launch();
		click(main, R.id.layout_my);
		click(main, R.id.my_about);
		AboutUsActivity about = next(main, AboutUsActivity.class);
		// The version name and the hotline dial intent come from the about screen without any
		// request.
		assertEquals("V1.0", Env.text(about, R.id.versionName_tv));
		click(about, R.id.about_phone);
		assertEquals("tel:400-000-0000", shadowOf(about).getNextStartedActivity().getDataString());
		click(about, R.id.updata_tv);
		// The update answer arrives after a request, so its toast is polled.
		idleUntil(() -> "已是最新版本".equals(toast()));
	}

	/** The SMS arrives once the code has come back from the server; its receiver fills the code in. */
	private static void smsArrives(Activity a, int codeField) {
		// The broadcast is sent again on every poll, because the code can only be filled in after
		// the code request returns; polling stops once the field has text.
		idleUntil(() -> {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
			return Env.text(a, codeField).length() > 0;
		});
	}

	/** A new user made through the app's register call. */
	private static String registered(String pass) throws Exception {
		String phone = phone();
		assertEquals(1, api.ApiClient.register(phone, pass, "小张"));
		return phone;
	}

	/** Stores the user as LoginActivity does after a login, on an app started before (past the guide). */
	private String logIn(String phone) {
		user.setFirstLoad("");
		// Reads nickname, id, ywType and face_url from the stored row, so the phone must already
		// be registered or u is null.
		JSONObject u = Store.first("users", "tel", phone);
		user.setPhone(phone);
		user.setName(u.getString("nickname"));
		user.setId(u.getString("id"));
		user.setLoad(true);
		user.setUserType(u.getString("ywType"));
		user.setUserHeadImg(u.getString("face_url"));
		return phone;
	}

	private static File png(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// Creates the folders in case the external storage directory does not exist yet.
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private static String phone() {
		// Pads eight digits of the microsecond clock after 139, so calls within a run are very
		// likely distinct; for example, a value of 1234567 gives 13901234567.
		return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}
}
