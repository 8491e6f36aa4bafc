/*
 * Scenarios for the dealer trading area: dealer authentication and upgrade, the bank-account
 * prompt, the brand, series, model and colour pickers, parallel imports, browsing and filtering
 * car sources and buy requests, detail pages, follows, relisting and deleting, and the gates by
 * dealer type. Every test makes its own user or dealer with a phone built from the seq counter, so
 * each one starts from fresh rows. Writes to backend.Store happen while holding the lock on the
 * Store class. The helpers find list rows by their text, tap dialogs once they show, and send a
 * picked image back through a gallery result.
 */
package com.auto.fabestcare.activities.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.InforSetActivity;
import com.auto.fabestcare.activities.LoginActivity;
import com.auto.fabestcare.activities.MainTabActivity;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.SpecialSellCarActivity;
import com.auto.fabestcare.activities.circle.authentication.AuthenticationActivity;
import com.auto.fabestcare.activities.circle.buy.BuyNormalCarActivity;
import com.auto.fabestcare.activities.circle.buy.BuyReleaseSelectActivity;
import com.auto.fabestcare.activities.circle.buy.BuyScreenActivity;
import com.auto.fabestcare.activities.circle.buy.DetailsActivity;
import com.auto.fabestcare.activities.circle.sell.SellDetailsActivity;
import com.auto.fabestcare.activities.circle.sell.SellScreenActivity;
import com.auto.fabestcare.activities.circle.authentication.MainBrandActivity;
import com.auto.fabestcare.activities.circle.authentication.ShopAuthenticationActivity;
import com.auto.fabestcare.util.UserUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
	/**
	 * The counter starts from the clock, modulo 100000, and every new user or picked file takes
	 * the next value. For example, seq 4242 becomes 4243 and gives the phone "13670004243".
	 */
	private static int seq = (int) (System.nanoTime() % 100000);

	/** A new user in the backend, stored as the login screen stores it; dealer type as given ("" = none). The answers
	 *  to the app's requests for the user before arrive first. */
	private static String user(String type) {
		Env.idleUntil(() -> !Env.busy());
		// The counter is padded to seven digits, so with the "1367" prefix the phone has 11
		// digits.
		String phone = "1367" + String.format("%07d", ++seq);
		synchronized (backend.Store.class) {
			JSONObject u = new JSONObject();
			u.put("tel", phone);
			u.put("face_url", "");
			backend.Store.insert("users", u);
		}
		UserUtil uu = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		uu.setFirstLoad("");
		uu.setPhone(phone);
		uu.setLoad(true);
		// The dealer type goes into UserUtil exactly as given, so "" leaves the user without one.
		uu.setResUserType(type);
		return phone;
	}

	/** A reviewed dealer of the type in the backend, stored as login and the main screen store it. */
	private static JSONObject dealer(String type) {
		String phone = user(type);
		JSONObject d = new JSONObject();
		d.put("tel", phone);
		d.put("name", "赵经理");
		d.put("shop_name", "赵氏汽车" + phone);
		d.put("type", type);
		// codes "1" and account_code "1" make the dealer count as reviewed with an account, so no
		// review or account dialog appears.
		d.put("codes", "1");
		d.put("uptype", "");
		d.put("city_id", "110100");
		d.put("account_code", "1");
		synchronized (backend.Store.class) {
			// insert returns the stored row with its id, and the shop number is built from that
			// id. For example, id 57 gives "SJ57".
			backend.Store.insert("dealers", d).put("sn", "SJ" + d.getString("id"));
		}
		// UserUtil gets the same id and shop number, so screens that send them find this dealer's
		// row.
		UserUtil.getUserUtil(RuntimeEnvironment.getApplication()).setResStaffId(d.getString("id"));
		UserUtil.getUserUtil(RuntimeEnvironment.getApplication()).setShopSn(d.getString("sn"));
		return d;
	}

	/** The child screen's result handed back to the screen that started it. */
	/** Picks a picture from the gallery for the image view and confirms it in the preview. */
	private static void photo(Activity a, int image) throws Exception {
		Env.click(a, image);
		dialogClick(R.id.dialog_gallery);
		// The gallery choice starts a picker intent, which the test takes off the queue so it can
		// answer it.
		Intent pick = shadowOf(a).getNextStartedActivity();
		File f = new File(a.getCacheDir(), "pick" + (++seq) + ".png");
		FileOutputStream out = new FileOutputStream(f);
		// A 40 by 30 PNG is written to the cache directory, and its file Uri is returned as the
		// picker's RESULT_OK data.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// The returned image opens the preview screen, whose save button hands it back to the
		// screen that asked for it.
		PhotoPreviewActivity preview = Env.next(a, PhotoPreviewActivity.class);
		Env.click(preview, R.id.save);
		Env.back(a, preview);
	}

	/** The list row (below the header rows, counted as in the list's own positions) that shows the text, or -1. */
	private static int row(ListView lv, String text) {
		// Each row is built again through the adapter, not read from laid-out children, so rows
		// outside the screen are found too. The returned position counts the header rows, so with
		// one header the first data row is 1, which is why callers check "> 0".
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			for (String t : Env.texts(lv.getAdapter().getView(i, null, lv))) {
				if (t.contains(text)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Taps the list row that shows the text, once it has loaded. */
	private static void pick(ListView lv, String text) {
		Env.idleUntil(() -> row(lv, text) >= 0);
		int p = row(lv, text);
		// The list's item listener gets the view, position and id a real tap would pass.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
		Env.idleUntil(() -> true);
	}

	/** The texts of each list row below the header rows, joined. */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Footer rows are skipped as well. With one header, one footer and a count of 5, positions
		// 1 to 3 are read.
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(String.join(" ", Env.texts(lv.getAdapter().getView(i, null, lv))));
		}
		return out;
	}

	/** The first car row (the seed's) whose carinfo holds the text. */
	private static JSONObject car(String info) {
		synchronized (backend.Store.class) {
			// get() throws NoSuchElementException when no car row holds the text.
			return backend.Store.table("cars").stream().filter(c -> c.getString("carinfo").contains(info)).findFirst().get();
		}
	}

	/** A copy of that car published by the phone (as the publish endpoint stores it). */
	private static JSONObject ownCar(String info, String phone) {
		JSONObject c = (JSONObject) car(info).clone();
		c.put("user_name", phone);
		c.put("sell_nums", "0");
		c.put("hide", "1");
		synchronized (backend.Store.class) {
			// A source row gets sell_sn and any other row gets buy_sn, built from the new id. For
			// example, id 88 gives "SN88".
			backend.Store.insert("cars", c).put(c.containsKey("sell_sn") ? "sell_sn" : "buy_sn", "SN" + c.getString("id"));
		}
		return c;
	}

	/** The brand list of a brand picker. */
	private static ListView brands(View root) {
		// The picker wraps a plain ListView, and row() and pick() work on that ListView's adapter
		// positions.
		return ((StickyListHeadersListView) root.findViewById(R.id.list_circlebrand)).getWrappedList();
	}

	private static ListView brands(Activity a) {
		return brands(a.getWindow().getDecorView());
	}

	/** The list of a pull-to-refresh list view. */
	private static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** Taps the row until the screen's region data has loaded and its dialog (holding the view) shows; a tap waits for
	 *  the answer to the load the previous tap started, since a later answer makes the dialog anew. */
	private static void openDialog(Activity a, int row, int id) {
		// The outer wait repeats the tap until a dialog with the view shows; the inner wait keeps
		// each tap from falling before the answer to the previous one.
		Env.idleUntil(() -> {
			Env.idleUntil(() -> !Env.busy());
			Env.click(a, row);
			return dialogWith(id) != null;
		});
	}

	/** The shown dialog that holds the view. */
	private static Dialog dialogWith(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs shown earlier can stay in the shadow's list after they are dismissed, so
			// only those still showing count.
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/** Opens an InforSetActivity field of the screen, types the text and confirms. */
	private static void field(Activity a, int row, String text) {
		// The field opens an InforSetActivity; saving there returns the text to the screen's row.
		Env.click(a, row);
		InforSetActivity set = Env.next(a, InforSetActivity.class);
		Env.type(set, R.id.infor_set, text);
		Env.click(set, R.id.save);
		Env.back(a, set);
	}

	private static void dialogClick(int id) {
		Env.idleUntil(() -> dialogWith(id) != null);
		// Looked up again here, so the view comes from the dialog showing at the time of the tap.
		dialogWith(id).findViewById(id).performClick();
		Env.idleUntil(() -> true);
	}

	@Test
	public void dealerAuthentication() throws Exception {
		Env.backend();
		String phone = user("");
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.layout_four);
		// Fragment 3 belongs to layout_four. Its publish button refuses a user without
		// authentication and opens AuthenticationActivity.
		MainTabActivity.mFragments[3].getView().findViewById(R.id.save).performClick();
		assertEquals("发布车源需先完成信息认证", Env.toast());
		AuthenticationActivity auth = Env.next(main, AuthenticationActivity.class);
		assertTrue(Env.texts(auth).contains("个人资料") && !Env.texts(auth).contains("升级认证"));
		field(auth, R.id.auth_name_rl, "张三");
		field(auth, R.id.auth_detaAddress_rl, "人民路1号");
		field(auth, R.id.auth_shopName_rl, "张三汽车贸易");
		// The region dialog appears only after the region data has loaded; confirming it keeps the
		// preset choice, a district in Beijing.
		openDialog(auth, R.id.auth_address_rl, R.id.sure_tv);
		dialogClick(R.id.sure_tv);
		Env.click(auth, R.id.main_brand_rl);
		MainBrandActivity brands = Env.next(auth, MainBrandActivity.class);
		StickyListHeadersListView lv = Env.view(brands, R.id.list_circlebrand);
		Env.idleUntil(() -> lv.getAdapter() != null);
		// Tapping the first brand row's ll view selects it; saving returns the choice.
		lv.getAdapter().getView(0, null, lv.getWrappedList()).findViewById(R.id.ll).performClick();
		Env.click(brands, R.id.save);
		Env.back(auth, brands);
		Env.click(auth, R.id.auth_shopType_rl);
		// Choosing type_second_shop shows the integrated-dealer label and stores type 2.
		dialogClick(R.id.type_second_shop);
		Env.click(auth, R.id.rb_dy5);
		Env.click(auth, R.id.rb_yes);
		photo(auth, R.id.card_photo);
		Env.click(auth, R.id.auth_submit_btn);
		Env.idleUntil(() -> Env.texts(auth).contains("审核中..."));
		assertEquals("认证信息已提交", Env.toast());
		assertEquals("张三|北京市-北京市-东城区|综合经销商", Env.text(auth, R.id.auth_name) + "|" + Env.text(auth, R.id.auth_address) + "|" + Env.text(auth, R.id.auth_shopType));
		JSONObject d = backend.Store.first("dealers", "tel", phone);
		// The stored row must hold the type, shop name, chosen brand, district id, capacity and
		// service answers from the radio buttons.
		assertEquals("2|张三汽车贸易|奥迪|110101|2|1", d.getString("type") + "|" + d.getString("shop_name") + "|" + d.getString("mainbrand") + "|"
				+ d.getString("district_id") + "|" + d.getString("ability") + "|" + d.getString("service"));
		assertTrue(d.getString("img_card").startsWith("auth/"));
		assertEquals("2", UserUtil.getUserUtil(auth).getResUserType());
		// The clock moves ten seconds forward, then the test waits for the approval text and the
		// success dialog.
		Env.pass(10000);
		Env.idleUntil(() -> Env.texts(auth).contains("审核通过"));
		assertEquals("认证成功：尊敬的好快保用户，您的账户已经审核通过，祝您使用愉快。", ((TextView) dialogWith(R.id.dialog_content).findViewById(R.id.dialog_content)).getText().toString());
	}

	@Test
	public void dealerUpgradeAndBankAccount() throws Exception {
		Env.backend();
		Env.allowPermissions();
		JSONObject d = dealer("5");
		// With account_code "0", opening the screen brings up the bank-account dialog once the
		// dealer shows as approved.
		d.put("account_code", "0");
		AuthenticationActivity auth = Env.open(AuthenticationActivity.class, new Intent());
		Env.idleUntil(() -> dialogWith(R.id.auth_k_bank_et) != null && Env.texts(auth).contains("审核通过"));
		Dialog account = dialogWith(R.id.auth_k_bank_et);
		account.findViewById(R.id.submit).performClick();
		assertEquals("请输入开户名", Env.toast());
		((EditText) account.findViewById(R.id.auth_k_name_et)).setText("赵氏汽车有限公司");
		((EditText) account.findViewById(R.id.auth_k_num_et)).setText("6222000011112222");
		((EditText) account.findViewById(R.id.auth_k_bank_et)).setText("建设银行");
		account.findViewById(R.id.submit).performClick();
		Env.idleUntil(() -> "提交成功".equals(Env.toast()));
		// Submitting stores the account number and sets account_code to "1".
		assertEquals("1|6222000011112222", d.getString("account_code") + "|" + d.getString("account_num"));
		Env.click(auth, R.id.save);
		ShopAuthenticationActivity up = Env.next(auth, ShopAuthenticationActivity.class);
		Env.click(up, R.id.save);
		// The upgrade form checks in order: company nature first, then the shop-front photo, which
		// is asked for even after the licence photo is added.
		assertEquals("请选择公司性质", Env.toast());
		Env.click(up, R.id.auth_shopType_rl);
		dialogClick(R.id.type_second_shop);
		photo(up, R.id.company_license);
		Env.click(up, R.id.save);
		assertEquals("请添加商家门头照", Env.toast());
		photo(up, R.id.head_photo);
		Env.click(up, R.id.save);
		Env.idleUntil(up::isFinishing);
		assertEquals("认证信息已提交", Env.toast());
		// A complete upgrade stores uptype 2, sets codes back to 3 and saves the shop-front image
		// under auth/.
		assertEquals("2|3", d.getString("uptype") + "|" + d.getString("codes"));
		assertTrue(d.getString("img_front").startsWith("auth/"));
	}

	@Test
	public void carCataloguePickers() {
		Env.backend();
		dealer("2");
		BuyNormalCarActivity publish = Env.open(BuyNormalCarActivity.class, new Intent());
		Env.click(publish, R.id.ll_carselect_buyordinary);
		CircleCarBrandActivity brand = Env.next(publish, CircleCarBrandActivity.class);
		// Picking a model closes the series and brand screens in turn, and the publish screen
		// shows brand, series and model joined by "-".
		pick(brands(brand), "奥迪");
		CircleCarSeriesActivity series = Env.next(brand, CircleCarSeriesActivity.class);
		pick(Env.view(series, R.id.listView_circleseries), "奥迪A4L");
		CircleCarTypeActivity type = Env.next(series, CircleCarTypeActivity.class);
		pick(Env.view(type, R.id.listView_circleseries), "35 TFSI");
		Env.back(series, type);
		Env.back(brand, series);
		assertTrue(brand.isFinishing());
		assertEquals("奥迪-奥迪A4L-2016款 35 TFSI 自动标准型", Env.text(publish, R.id.tv_carselect_buyordinary));
		Env.click(publish, R.id.ll_carColor_buyordinary);
		CircleOutColorActivity out = Env.next(publish, CircleOutColorActivity.class);
		// Outer and inner colour are picked in turn and shown as "outer/inner".
		pick(Env.view(out, R.id.listView_color), "银色");
		CircleInsideColorActivity in = Env.next(out, CircleInsideColorActivity.class);
		pick(Env.view(in, R.id.listView_color), "米色");
		Env.back(out, in);
		Env.back(publish, out);
		assertEquals("银色/米色", Env.text(publish, R.id.tv_carColor_buyordinary));
		Env.click(publish, R.id.ll_carselect_buyordinary);
		CircleCarBrandActivity again = Env.next(publish, CircleCarBrandActivity.class);
		// The brand screen now shows the brand used before in its brand_name1 slot, and tapping
		// cy_lin1 goes straight to its series.
		Env.idleUntil(() -> Env.text(again, R.id.brand_name1).equals("奥迪"));
		Env.click(again, R.id.cy_lin1);
		series = Env.next(again, CircleCarSeriesActivity.class);
		pick(Env.view(series, R.id.listView_circleseries), "奥迪A4L");
		type = Env.next(series, CircleCarTypeActivity.class);
		pick(Env.view(type, R.id.listView_circleseries), "自定义车型");
		AddNewCarActivity car = Env.next(type, AddNewCarActivity.class);
		Env.type(car, R.id.tv_carname_addnewcar, "2024款 特别版");
		Env.click(car, R.id.lin_home);
		// A custom model needs a price; the price 1000 brings up a confirm dialog, and 35.5 is
		// accepted.
		assertEquals("请输入车辆价格", Env.toast());
		Env.type(car, R.id.tv_carprice_addnewcar, "1000");
		Env.click(car, R.id.lin_home);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Env.type(car, R.id.tv_carprice_addnewcar, "35.5");
		Env.click(car, R.id.lin_home);
		Env.back(type, car);
		assertTrue(type.isFinishing());
		// A new model clears the colour, which is why the text after "|" is empty.
		assertEquals("奥迪-奥迪A4L-2024款 特别版|", Env.text(publish, R.id.tv_carselect_buyordinary) + "|" + Env.text(publish, R.id.tv_carColor_buyordinary));
		Env.click(publish, R.id.ll_carColor_buyordinary);
		out = Env.next(publish, CircleOutColorActivity.class);
		// A custom outer colour needs a name; tv_all_colorselect sets the inner colour to the "all
		// colours" label.
		Env.click(out, R.id.tv_set_colorselect);
		AddNewColorActivity colour = Env.next(out, AddNewColorActivity.class);
		Env.click(colour, R.id.lin_home);
		assertEquals("请输入颜色名称", Env.toast());
		Env.type(colour, R.id.et_addnewcolor, "珠光白");
		Env.click(colour, R.id.lin_home);
		Env.back(out, colour);
		in = Env.next(out, CircleInsideColorActivity.class);
		Env.click(in, R.id.tv_all_colorselect);
		Env.back(out, in);
		Env.back(publish, out);
		assertEquals("珠光白/色全", Env.text(publish, R.id.tv_carColor_buyordinary));
	}

	@Test
	public void parallelImportPicker() {
		Env.backend();
		dealer("2");
		BuyNormalCarActivity publish = Env.open(BuyNormalCarActivity.class, new Intent());
		Env.click(publish, R.id.ll_carselect_buyordinary);
		CircleCarBrandActivity brand = Env.next(publish, CircleCarBrandActivity.class);
		pick(brands(brand), "平行进口车");
		PXCarAddActivity px = Env.next(brand, PXCarAddActivity.class);
		// The parallel-import screen has four fragments, for brand, series, model and price. Each
		// pick moves on to the next one.
		pick(brands(px.fragments[0].getView()), "丰田");
		assertTrue(px.fragments[1].isVisible());
		pick((ListView) px.fragments[1].getView().findViewById(R.id.lv), "酷路泽");
		pick((ListView) px.fragments[2].getView().findViewById(R.id.lv), "GXR");
		View price = px.fragments[3].getView();
		// The price page labels the choice as brand - series - model, and submitting closes both
		// picker screens.
		assertEquals("丰田 - 酷路泽(中东版) - 2023款 4000 GXR", ((TextView) price.findViewById(R.id.tag_tv)).getText().toString());
		((EditText) price.findViewById(R.id.price_et)).setText("70.5");
		price.findViewById(R.id.submit_btn).performClick();
		Env.idleUntil(() -> px.isFinishing() && brand.isFinishing());
		assertEquals("丰田-丰田酷路泽(中东版)-2023款 4000 GXR", Env.text(publish, R.id.tv_carselect_buyordinary));
		// The publish screen marks the car as a parallel import.
		assertTrue(publish.isPXJKC);
	}

	@Test
	public void parallelImportFoundByTheBrandSearch() {
		Env.backend();
		dealer("2");
		BuyNormalCarActivity publish = Env.open(BuyNormalCarActivity.class, new Intent());
		Env.click(publish, R.id.ll_carselect_buyordinary);
		CircleCarBrandActivity brand = Env.next(publish, CircleCarBrandActivity.class);
		Env.idleUntil(() -> row(brands(brand), "奥迪") >= 0);
		// Typing in the brand search hides rows that do not match, so the ordinary brand row must
		// disappear before the parallel-import row is tapped.
		Env.type(brand, R.id.serch_brand, "平行");
		Env.idleUntil(() -> row(brands(brand), "奥迪") < 0);
		pick(brands(brand), "平行进口车");
		Env.next(brand, PXCarAddActivity.class);
	}

	@Test
	public void browseAndFilterCarSources() {
		Env.backend();
		JSONObject shanghai = dealer("1");
		// The first dealer is moved to another city and given its own car with a distinct colour.
		// Its car must survive the district filter below.
		shanghai.put("city_id", "310100");
		ownCar("A4L", shanghai.getString("tel")).put("colour", "珍珠白");
		dealer("2");
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.layout_four);
		View tab = MainTabActivity.mFragments[3].getView();
		ListView list = list(tab, R.id.sell_lv);
		// Positions above 0 mean data rows, past the list header.
		Env.idleUntil(() -> row(list, "奥迪 Q5") > 0 && row(list, "丰田 酷路泽") > 0);
		tab.findViewById(R.id.cancle).performClick();
		SellScreenActivity screen = Env.next(main, SellScreenActivity.class);
		Env.click(screen, R.id.ll_itemOne_screen);
		CircleCarBrandActivity brand = Env.next(screen, CircleCarBrandActivity.class);
		pick(brands(brand), "奥迪");
		CircleCarSeriesActivity series = Env.next(brand, CircleCarSeriesActivity.class);
		Env.click(series, R.id.lin_home);
		Env.back(brand, series);
		assertTrue(brand.isFinishing());
		Env.click(screen, R.id.ll_itemFour_screen);
		// Each filter is set through its dialog: district, stock status, then a further option
		// that needs its data loaded first.
		dialogClick(R.id.district_b);
		Env.click(screen, R.id.ll_itemSix_screen);
		dialogClick(R.id.status_x);
		openDialog(screen, R.id.ll_itemFive_screen, R.id.any_tv);
		dialogClick(R.id.any_tv);
		assertTrue(Env.texts(screen).containsAll(Arrays.asList("奥迪", "不限", "北区", "现货")));
		Env.click(screen, R.id.bt_screen);
		Env.idleUntil(() -> row(list, "丰田") < 0);
		// After filtering, every row must show the chosen brand and district.
		assertTrue(rows(list).stream().allMatch(r -> r.contains("奥迪") && r.contains("车源地：北区")));
		assertTrue(row(list, "珍珠白") > 0);
		EditText search = (EditText) tab.findViewById(R.id.search_et);
		search.setText("Q5");
		// The search runs on the IME search action, which the test sends with the field focused.
		shadowOf(main).setCurrentFocus(search);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Env.idleUntil(() -> row(list, "A4L") < 0);
		pick(list, "奥迪 Q5");
		SellDetailsActivity details = Env.next(main, SellDetailsActivity.class);
		Env.idleUntil(() -> Env.texts(details).contains("北京华通奥迪4S店"));
	}

	@Test
	public void browseAndFilterBuyRequests() {
		Env.backend();
		dealer("1");
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.layout_course);
		View tab = MainTabActivity.mFragments[1].getView();
		ListView list = list(tab, R.id.buy_lv);
		Env.idleUntil(() -> row(list, "宝马 3系") > 0 && row(list, "大众 帕萨特") > 0);
		tab.findViewById(R.id.cancle).performClick();
		BuyScreenActivity screen = Env.next(main, BuyScreenActivity.class);
		Env.click(screen, R.id.ll_itemFive_buyscreen);
		// The area dialog has two lists: picking a region fills the province list, and the
		// province is picked from it.
		Dialog areas = dialogWith(R.id.qy_list);
		pick((ListView) areas.findViewById(R.id.qy_list), "华东");
		pick((ListView) areas.findViewById(R.id.sheng_list), "上海市");
		Env.click(screen, R.id.ll_itemSix_buyscreen);
		dialogClick(R.id.type_second_shop);
		assertTrue(Env.texts(screen).containsAll(Arrays.asList("上海市", "综合经销商")));
		Env.click(screen, R.id.bt_buyscreen);
		Env.idleUntil(() -> row(list, "帕萨特") < 0);
		// Every remaining row must show the chosen province.
		assertTrue(rows(list).stream().allMatch(r -> r.contains("上海市")));
		pick(list, "宝马 3系");
		DetailsActivity details = Env.next(main, DetailsActivity.class);
		Env.idleUntil(() -> Env.texts(details).contains("上海顺达汽车贸易"));
	}

	@Test
	public void flashSaleZone() {
		Env.backend();
		dealer("2");
		MainTabActivity main = Env.launch();
		MainTabActivity.mFragments[0].getView().findViewById(R.id.lay4_).performClick();
		SpecialSellCarActivity zone = Env.next(main, SpecialSellCarActivity.class);
		ListView list = list(zone, R.id.sell_lv);
		Env.idleUntil(() -> row(list, "奥迪 Q5") > 0);
		// Every row in the zone shows a remark, and the zone must leave out the A4L source.
		assertTrue(rows(list).stream().allMatch(r -> r.contains("备注：")) && row(list, "A4L") < 0);
		pick(list, "奥迪 Q5");
		SellDetailsActivity details = Env.next(zone, SellDetailsActivity.class);
		Env.idleUntil(() -> Env.texts(details).contains("可订购：2"));
		// The flash-sale details hide the count and the share button.
		assertEquals(View.GONE, details.findViewById(R.id.tv_num_selldetails).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.share_im).getVisibility());
	}

	@Test
	public void carSourceDetailsFollowShopAndShare() {
		Env.backend();
		JSONObject me = dealer("2");
		// The seller is the seeded dealer that owns the seeded car sources.
		JSONObject seller = backend.Store.first("dealers", "tel", "13800000001");
		SellDetailsActivity details = Env.open(SellDetailsActivity.class, new Intent().putExtra("id", car("A4L").getString("id")));
		Env.idleUntil(() -> Env.texts(details).contains("北京华通奥迪4S店"));
		assertTrue(Env.texts(details).containsAll(Arrays.asList("编号:" + car("A4L").getString("sell_sn"), "现货", "可订购：2", "优惠30000元", "29.18万元", "立即订购")));
		Env.click(details, R.id.attention_btn);
		Env.idleUntil(() -> !backend.Store.where("follows", "user_sn", me.getString("sn")).isEmpty());
		// Following stores one row from this dealer's shop number to the seller's.
		assertEquals(seller.getString("sn"), backend.Store.first("follows", "user_sn", me.getString("sn")).getString("follow_sn"));
		AttentionListActivity follows = Env.open(AttentionListActivity.class, new Intent());
		ListView list = list(follows, R.id.attention_lv);
		pick(list, "北京华通奥迪4S店");
		ShopSellCarActivity shop = Env.next(follows, ShopSellCarActivity.class);
		ListView cars = list(shop, R.id.sell_lv);
		Env.idleUntil(() -> row(cars, "奥迪 A4L") > 0);
		// The seller's shop list must not show the other brands' cars.
		assertTrue(rows(cars).stream().noneMatch(r -> r.contains("宝马") || r.contains("大众")));
		// Tapping the button again removes the follow row.
		Env.click(details, R.id.attention_btn);
		Env.idleUntil(() -> backend.Store.where("follows", "user_sn", me.getString("sn")).isEmpty());
		Env.click(details, R.id.shap_sell_rl);
		// The shop link passes the seller's shop number in the "sn" extra.
		assertEquals(seller.getString("sn"), Env.next(details, ShopSellCarActivity.class).getIntent().getStringExtra("sn"));
		Env.click(details, R.id.share_im);
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The share dialog has a title and more than two targets.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() > 2);
	}

	/** The owner renews the listing for 15 days in its details, then deletes it. */
	private static void relistAndDelete(Activity details, JSONObject mine, int expiry, int delete, String deleted) {
		Env.idleUntil(() -> Env.texts(details).contains("删除"));
		Env.click(details, R.id.update_time);
		// The renew button opens a popup; pick matches the first row that contains "15".
		pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_day), "15");
		Env.idleUntil(() -> "修改成功".equals(Env.toast()));
		// Renewing sets expiry_date to 15, and the screen shows the row's new over_time.
		assertEquals("15|" + mine.getString("over_time"), mine.getString("expiry_date") + "|" + Env.text(details, expiry));
		Env.click(details, delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Env.idleUntil(details::isFinishing);
		assertEquals(deleted, Env.toast());
		// Deleting finishes the details screen and removes the car row from the backend.
		assertTrue(backend.Store.where("cars", "id", mine.getString("id")).isEmpty());
	}

	@Test
	public void ownListingsRelistAndDelete() {
		Env.backend();
		String me = dealer("2").getString("tel");
		JSONObject car = ownCar("A4L", me);
		// The same helper covers a car source and a buy request, each with its own view ids and
		// delete toast.
		relistAndDelete(Env.open(SellDetailsActivity.class, new Intent().putExtra("id", car.getString("id"))), car, R.id.tv_expiredtime_selldetails,
				R.id.tv_two_selldetails, "卖车信息已删除");
		JSONObject request = ownCar("帕萨特", me);
		relistAndDelete(Env.open(DetailsActivity.class, new Intent().putExtra("id", request.getString("id"))), request, R.id.tv_etime_noramldetails,
				R.id.tv_two_noramldetails, "买车信息已删除");
	}

	@Test
	public void authenticationRequiredFields() {
		Env.backend();
		String phone = user("");
		AuthenticationActivity auth = Env.open(AuthenticationActivity.class, new Intent());
		// Submitting checks the fields in order, so each added field moves the refusal on to the
		// next toast.
		Env.click(auth, R.id.auth_submit_btn);
		assertEquals("请输入申请人姓名", Env.toast());
		field(auth, R.id.auth_name_rl, "李四");
		Env.click(auth, R.id.auth_submit_btn);
		assertEquals("请选择公司所在地区", Env.toast());
		openDialog(auth, R.id.auth_address_rl, R.id.sure_tv);
		dialogClick(R.id.sure_tv);
		field(auth, R.id.auth_detaAddress_rl, "解放路2号");
		field(auth, R.id.auth_shopName_rl, "李四车行");
		Env.click(auth, R.id.main_brand_rl);
		MainBrandActivity brands = Env.next(auth, MainBrandActivity.class);
		Env.click(brands, R.id.save);
		assertEquals("至少选择一个主营品牌", Env.toast());
		StickyListHeadersListView lv = Env.view(brands, R.id.list_circlebrand);
		Env.idleUntil(() -> lv.getAdapter() != null);
		for (int i = 0; i < 4; i++) {
			lv.getAdapter().getView(i, null, lv.getWrappedList()).findViewById(R.id.ll).performClick();
		}
		// The fourth brand tap is refused, leaving three brands selected, and these are stored
		// joined by "、".
		assertEquals("最多只能选择三个主营品牌", Env.toast());
		Env.click(brands, R.id.save);
		Env.back(auth, brands);
		Env.click(auth, R.id.auth_submit_btn);
		assertEquals("请选择公司性质", Env.toast());
		Env.click(auth, R.id.auth_shopType_rl);
		dialogClick(R.id.type_4s);
		Env.click(auth, R.id.auth_submit_btn);
		assertEquals("请选择屯车能力", Env.toast());
		Env.click(auth, R.id.rb_xy5);
		Env.click(auth, R.id.rb_no);
		Env.click(auth, R.id.auth_submit_btn);
		// The 4S type also asks for an account name. The staff type skips that, so switching to it
		// lets the form go through.
		assertEquals("请填写开户名", Env.toast());
		Env.click(auth, R.id.auth_shopType_rl);
		dialogClick(R.id.type_staff);
		Env.click(auth, R.id.auth_submit_btn);
		Env.idleUntil(() -> Env.texts(auth).contains("审核中..."));
		JSONObject d = backend.Store.first("dealers", "tel", phone);
		// The stored row has type 5, the three brands, the typed address and no ability key.
		assertEquals("5|奥迪、宝马、奔驰|解放路2号|false", d.getString("type") + "|" + d.getString("mainbrand") + "|" + d.getString("address") + "|" + d.containsKey("ability"));
	}

	@Test
	public void dealerTypeGates() {
		Env.backend();
		user("");
		SpecialSellCarActivity zone = Env.open(SpecialSellCarActivity.class, new Intent());
		ListView list = list(zone, R.id.sell_lv);
		pick(list, "奥迪 Q5");
		// A signed-in user without authentication is sent to AuthenticationActivity.
		assertEquals("查看卖车详情需先完成信息认证", Env.toast());
		assertEquals(AuthenticationActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
		UserUtil.getUserUtil(zone).setLoad(false);
		pick(list, "奥迪 Q5");
		// A signed-out user gets the login toast and LoginActivity instead.
		assertEquals("请先登录/注册好快保账号", Env.toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());

		dealer("2");
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.layout_four);
		MainTabActivity.mFragments[3].getView().findViewById(R.id.save).performClick();
		// A type 2 dealer may not publish car sources but may open the buy-request publisher. On a
		// buy request it can neither quote nor contact the buyer.
		assertEquals("仅限4S相关用户发布", Env.toast());
		Env.click(main, R.id.layout_course);
		MainTabActivity.mFragments[1].getView().findViewById(R.id.save).performClick();
		Env.next(main, BuyReleaseSelectActivity.class);
		DetailsActivity request = Env.open(DetailsActivity.class, new Intent().putExtra("id", car("宝马3系").getString("id")));
		Env.idleUntil(() -> Env.texts(request).contains("宝马 3系"));
		Env.click(request, R.id.tv_three_noramldetails);
		assertEquals("只有4S相关用户可以进行报价", Env.toast());
		Env.click(request, R.id.tv_two_noramldetails);
		assertEquals("报价后才可以联系买家", Env.toast());

		dealer("1");
		SellDetailsActivity source = Env.open(SellDetailsActivity.class, new Intent().putExtra("id", car("A4L").getString("id")));
		Env.idleUntil(() -> Env.texts(source).contains("奥迪 A4L"));
		// A type 1 dealer sees no shop name and can neither follow nor order. Quoting sends it to
		// a toast about another channel.
		assertEquals(View.INVISIBLE, source.findViewById(R.id.tv_shopName).getVisibility());
		Env.click(source, R.id.attention_btn);
		assertEquals("4S用户暂无关注功能", Env.toast());
		Env.click(source, R.id.tv_three_selldetails);
		assertEquals("只有综合相关用户可以进行订购", Env.toast());
		DetailsActivity quote = Env.open(DetailsActivity.class, new Intent().putExtra("id", car("宝马3系").getString("id")));
		Env.idleUntil(() -> Env.texts(quote).contains("宝马 3系"));
		Env.click(quote, R.id.tv_three_noramldetails);
		assertEquals("请前往“好快保精选”小程序进行报价", Env.toast());
	}
}
