package com.auto.fabestcare.activities.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.BuyOrSellPayActivity;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.VoucherPayActivity;
import com.auto.fabestcare.activities.circle.buy.BuyBiddingCarActivity;
import com.auto.fabestcare.activities.circle.buy.BuyNormalOfferDeltailsActivity;
import com.auto.fabestcare.activities.circle.buy.BuyReleaseSelectActivity;
import com.auto.fabestcare.activities.circle.buy.DeltailInforActivity;
import com.auto.fabestcare.activities.circle.buy.DetailsActivity;
import com.auto.fabestcare.activities.circle.buy.ExpectActivity;
import com.auto.fabestcare.activities.circle.sell.SellAlterActivity;
import com.auto.fabestcare.activities.circle.sell.SellDetailsActivity;
import com.auto.fabestcare.activities.circle.sell.SellOrderConfirmatioDetailsActivity;
import com.auto.fabestcare.activities.circle.sell.SellReleaseActivity;
import com.auto.fabestcare.activities.circle.sell.SellReleaseSelectActivity;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.SeriesBean;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Dealer circle, part 2: publishing cars and buy requests, deposits, the dealer's own lists, confirmation sheets. */
@RunWith(RobolectricTestRunner.class)
public class CircleTradeJobsTest {

	@Test
	public void publishSellCarWithPhoto() {
		String tel = dealer("13810000801", "1").getString("tel");
		SellReleaseSelectActivity select = Env.open(SellReleaseSelectActivity.class, new Intent());
		Env.idleUntil(() -> select.findViewById(R.id.b).getVisibility() == View.VISIBLE);
		Env.click(select, R.id.bt_one_sellreleaseselect);
		SellReleaseActivity form = next(select, SellReleaseActivity.class);
		Env.click(form, R.id.ll_carselect_releasesell);
		next(form, CircleCarBrandActivity.class);
		pickType("1", "奥迪", "101", "奥迪A4L", 0);
		assertEquals("奥迪A4L-2016款 35 TFSI 自动标准型", text(form, R.id.tv_carselect_releasesell));
		Env.click(form, R.id.ll_carColor_releasesell);
		colours(form, next(form, CircleOutColorActivity.class));
		Env.click(form, R.id.lin_cutprice_releasesell);
		ExpectActivity expect = next(form, ExpectActivity.class);
		Env.type(expect, R.id.et_input_expect, "3000");
		Env.click(expect, R.id.bt_sure_expect);
		back(form, expect);
		assertEquals("31.88万元", text(form, R.id.final_price));
		((AdapterView<?>) Env.view(form, R.id.gv_sellrelease)).performItemClick(null, 0, 0);
		photo(form, ShadowDialog.getLatestDialog());
		Env.type(form, R.id.tv_count_releasesell, "2");
		Env.click(form, R.id.lin_home);
		Env.idleUntil(form::isFinishing);
		assertEquals("发布成功", Env.toast());
		JSONObject car = Store.where("cars", "user_name", tel).get(0);
		assertEquals("奥迪+奥迪A4L+2016款 35 TFSI 自动标准型 白色 黑色 31.88 2 2 3000 1",
				car.getString("carinfo") + " " + car.getString("colour") + " " + car.getString("inner_colour") + " " + car.getString("final_price")
						+ " " + car.getString("market") + " " + car.getString("nums") + " " + car.getString("add_price") + " " + car.getJSONObject("car_img").size());
	}

	@Test
	public void editAndTakeOffSellCar() {
		String tel = dealer("13810000802", "1").getString("tel");
		JSONObject car = car(tel, "sellCars", 7);
		MySellCarActivity mine = Env.open(MySellCarActivity.class, new Intent());
		row(mine, R.id.res_lv, 1);
		SellDetailsActivity details = next(mine, SellDetailsActivity.class);
		Env.idleUntil(() -> Env.view(details, R.id.edit_car).getVisibility() == View.VISIBLE);
		Env.click(details, R.id.edit_car);
		SellAlterActivity edit = next(details, SellAlterActivity.class);
		assertEquals("3", text(edit, R.id.tv_count_releasesell));
		Env.type(edit, R.id.tv_count_releasesell, "5");
		Env.click(edit, R.id.lin_home);
		Env.idleUntil(edit::isFinishing);
		assertEquals("修改成功", Env.toast());
		assertEquals("5", car.getString("nums"));
		Env.click(details, R.id.edit_car);
		SellAlterActivity off = next(details, SellAlterActivity.class);
		((android.widget.CompoundButton) Env.view(off, R.id.sb_up)).setChecked(false);
		Env.click(off, R.id.lin_home);
		Env.idleUntil(() -> "已成功下架车辆信息".equals(Env.toast()));
		assertTrue(car.getString("over_time").compareTo(time(0)) <= 0);
	}

	@Test
	public void publishBuyRequestWithDeposit() {
		String tel = dealer("13810000803", "2").getString("tel");
		BuyReleaseSelectActivity select = Env.open(BuyReleaseSelectActivity.class, new Intent());
		Env.click(select, R.id.bt_two_buyreleaseselect);
		BuyBiddingCarActivity form = next(select, BuyBiddingCarActivity.class);
		pickType("2", "宝马", "201", "宝马3系", 0);
		assertEquals("4000.0", text(form, R.id.tv_monery_buybidding));
		Env.click(form, R.id.ll_carColor_buybidding);
		colours(form, next(form, CircleOutColorActivity.class));
		Env.idleUntil(() -> {
			Env.click(form, R.id.ll_address_buybidding);
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		Env.click(form, R.id.ll_time_buybidding);
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_day)).performItemClick(null, 3, 0);
		assertEquals("15天", text(form, R.id.tv_time_buybidding));
		Env.click(form, R.id.lin_home);
		Env.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BuyOrSellPayActivity pay = next(form, BuyOrSellPayActivity.class);
		JSONObject c = Store.where("cars", "user_name", tel).get(0);
		assertEquals(c.getString("buy_sn") + " 4000.00", pay.getIntent().getStringExtra("order_sn") + " " + pay.getIntent().getStringExtra("appoint_money"));
		assertEquals("findCars 1 4000.0 0 15 " + text(form, R.id.tv_address_buybidding).replace("-", " "), c.getString("rel_type") + " " + c.getString("is_deposit") + " "
				+ c.getString("appoint_money") + " " + c.getString("pay_status") + " " + c.getString("expiry_date") + " " + c.getString("addr_str").replace("-", " "));
	}

	@Test
	public void depositStaysUnpaidAndVoucherIsKept() {
		String tel = dealer("13810000804", "2").getString("tel");
		JSONObject c = car(tel, "findCars", 7);
		Intent i = new Intent().putExtra("order_sn", c.getString("buy_sn")).putExtra("appoint_money", "2000.00").putExtra("order_name", "订金");
		BuyOrSellPayActivity pay = Env.open(BuyOrSellPayActivity.class, i);
		Env.click(pay, R.id.activity_maintenancepay_linone);
		Env.click(pay, R.id.activity_maintenancepay_pay);
		assertEquals("支付失败", text(next(pay, WXPayEntryActivity.class), R.id.lin_text));
		Env.click(pay, R.id.activity_maintenancepay_linTwo);
		Env.click(pay, R.id.activity_maintenancepay_pay);
		assertEquals("支付失败", text(next(pay, WXPayEntryActivity.class), R.id.lin_text));
		Env.click(pay, R.id.activity_maintenancepay_linThree);
		VoucherPayActivity voucher = next(pay, VoucherPayActivity.class);
		Env.click(voucher, R.id.iv_picture);
		photo(voucher, ShadowDialog.getLatestDialog());
		Env.type(voucher, R.id.content_et, "2000");
		Env.click(voucher, R.id.save);
		Env.idleUntil(() -> "提交成功".equals(Env.toast()));
		Env.idleUntil(pay::isFinishing);
		JSONObject v = Store.where("vouchers", "order_sn", c.getString("buy_sn")).get(0);
		assertEquals(tel + " 2000 0", v.getString("u_name") + " " + v.getString("price") + " " + c.getString("pay_status"));
	}

	@Test
	public void relistSeveralOfMySellCars() {
		String tel = dealer("13810000805", "1").getString("tel");
		JSONObject a = car(tel, "sellCars", -1), b = car(tel, "sellCars", -2);
		MySellCarActivity mine = Env.open(MySellCarActivity.class, new Intent());
		Env.idleUntil(() -> Env.texts(mine).contains("2016款 35 TFSI 自动标准型"));
		Env.click(mine, R.id.save);
		((android.widget.CheckBox) Env.view(mine, R.id.check_all)).setChecked(true);
		Env.idleUntil(() -> true);
		Env.click(mine, R.id.ok_rl);
		Env.idleUntil(() -> "上架成功".equals(Env.toast()));
		assertTrue(a.getString("over_time").compareTo(time(6)) > 0 && b.getString("over_time").compareTo(time(6)) > 0);
	}

	@Test
	public void changeMyQuoteAndSeeQuotesOfMyBuyRequest() {
		String buyer = dealer("13810000806", "2").getString("tel");
		JSONObject find = car(buyer, "findCars", 7);
		String seller = dealer("13810000807", "1").getString("tel");
		JSONObject q = quote(seller, find);
		MyQuotedPriceActivity mine = Env.open(MyQuotedPriceActivity.class, new Intent());
		row(mine, R.id.listView_buynormalofferdetails, 1);
		DeltailInforActivity info = next(mine, DeltailInforActivity.class);
		assertEquals("优惠20000元 32.09万元", text(info, R.id.tv_nowprice) + " " + text(info, R.id.tv_nakedprice));
		Env.click(info, R.id.tv_three_selldetails);
		ChangePriceActivity change = next(info, ChangePriceActivity.class);
		Env.click(change, R.id.lin_cutprice_releasesell);
		ExpectActivity expect = next(change, ExpectActivity.class);
		Env.type(expect, R.id.et_input_expect, "10000");
		Env.click(expect, R.id.bt_sure_expect);
		back(change, expect);
		Env.click(change, R.id.save);
		Env.idleUntil(change::isFinishing);
		assertEquals("修改成功", Env.toast());
		assertEquals("10000 33.09", q.getString("add_price") + " " + q.getString("final_price"));
		back(info, change);
		assertTrue(info.isFinishing());
		login(buyer);
		MyFindCarActivity finds = Env.open(MyFindCarActivity.class, new Intent());
		row(finds, R.id.res_lv, 1);
		DetailsActivity details = next(finds, DetailsActivity.class);
		tapUntilStarted(details, R.id.lin_pirceinfo_noramldetails);
		BuyNormalOfferDeltailsActivity quotes = next(details, BuyNormalOfferDeltailsActivity.class);
		row(quotes, R.id.listView_buynormalofferdetails, 1);
		DeltailInforActivity seen = next(quotes, DeltailInforActivity.class);
		assertEquals("优惠10000元 联系他", text(seen, R.id.tv_nowprice) + " " + text(seen, R.id.tv_call_sell));
	}

	@Test
	public void myOrdersRefundAndPay() {
		String seller = dealer("13810000808", "1").getString("tel");
		String buyer = dealer("13810000809", "2").getString("tel");
		JSONObject find = car(buyer, "findCars", 7);
		JSONObject q = quote(seller, find);
		JSONObject paid = order(buyer, q.getString("id"), "2", "1");
		order(buyer, car(seller, "sellCars", 7).getString("id"), "1", "0");
		OrderManageActivity orders = Env.open(OrderManageActivity.class, new Intent());
		row(orders, 0, 1);
		SellOrderConfirmatioDetailsActivity detail = next(orders, SellOrderConfirmatioDetailsActivity.class);
		Env.click(detail, R.id.tv_two_selldetails);
		AssociateQuotedPriceActivity quoted = next(detail, AssociateQuotedPriceActivity.class);
		Env.idleUntil(() -> find.getString("buy_sn").equals(text(quoted, R.id.tv_number_noramldetails)));
		assertEquals("报价单号：" + q.getString("order_sn"), text(quoted, R.id.tv_num));
		Env.click(detail, R.id.tv_three_selldetails);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Env.idleUntil(() -> "退款申请成功，请耐心等待处理".equals(Env.toast()));
		assertEquals("1", paid.getString("refund"));
		Env.click(orders, R.id.unPay_ll);
		row(orders, 1, 1);
		SellOrderConfirmatioDetailsActivity unpaid = next(orders, SellOrderConfirmatioDetailsActivity.class);
		assertEquals("支付订金", text(unpaid, R.id.tv_three_selldetails));
		Env.click(unpaid, R.id.tv_three_selldetails);
		next(unpaid, BuyOrSellPayActivity.class);
	}

	@Test
	public void fillConfirmAndCancelSheets() {
		String seller = dealer("13810000810", "1").getString("tel");
		String buyer = dealer("13810000811", "2").getString("tel");
		JSONObject first = sheet(seller, buyer), second = sheet(seller, buyer);
		login(seller);
		InfoOrderActivity mine = Env.open(InfoOrderActivity.class, new Intent());
		row(mine, 0, 1);
		SheetInfoActivity fill = next(mine, SheetInfoActivity.class);
		Env.idleUntil(() -> text(fill, R.id.car_name).startsWith("奥迪-"));
		for (int id : new int[] { R.id.xz_rl_one, R.id.xz_rl_two, R.id.xz_rl_three, R.id.xz_rl_four }) {
			Env.click(fill, id);
			ShadowDialog.getLatestDialog().findViewById(R.id.rl_two_t).performClick();
		}
		((AdapterView<?>) Env.view(fill, R.id.gv_photo)).performItemClick(null, 0, 0);
		assertEquals("1/1", text(next(fill, com.auto.fabestcare.activities.PhotoPreviewPagerActivity.class), R.id.num_tv));
		Env.click(fill, R.id.submit_btn);
		Env.idleUntil(fill::isFinishing);
		assertEquals("提交成功", Env.toast());
		assertEquals("1 2 2 2 2", second.getString("status") + " " + second.getString("create_date") + " " + second.getString("insurance") + " "
				+ second.getString("invoice") + " " + second.getString("certificate"));
		login(buyer);
		InfoOrderActivity theirs = Env.open(InfoOrderActivity.class, new Intent());
		row(theirs, 0, 1);
		SheetInfoActivity confirm = next(theirs, SheetInfoActivity.class);
		Env.idleUntil(() -> text(confirm, R.id.car_name).startsWith("奥迪-"));
		Env.type(confirm, R.id.bz_et, "月底前付清尾款");
		Env.click(confirm, R.id.submit_btn);
		Env.idleUntil(confirm::isFinishing);
		assertEquals("2 月底前付清尾款", second.getString("status") + " " + second.getString("note"));
		row(theirs, 0, 2);
		SheetInfoActivity cancel = next(theirs, SheetInfoActivity.class);
		Env.click(cancel, R.id.cancle_btn);
		Env.idleUntil(() -> "取消成功".equals(Env.toast()));
		assertEquals("4", first.getString("status"));
	}

	// ---- helpers ----

	/** A verified dealer of the given type in the backend, logged in as the login screen stores it. */
	private static JSONObject dealer(String tel, String type) {
		Env.backend();
		JSONObject d = new JSONObject();
		synchronized (Store.class) {
			JSONObject u = new JSONObject();
			u.put("tel", tel);
			u.put("nickname", "车商" + tel.substring(7));
			u.put("face_url", "");
			Store.insert("users", u);
			d.putAll(Store.first("dealers", "tel", "13800000001"));
			d.put("tel", tel);
			d.put("type", type);
			d.put("shop_name", "车行" + tel.substring(7));
			Store.insert("dealers", d);
			d.put("sn", "SJ" + d.getString("id"));
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		login(tel);
		return d;
	}

	private static void login(String tel) {
		JSONObject u = Store.first("users", "tel", tel), d = Store.first("dealers", "tel", tel);
		UserUtil uu = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		uu.setPhone(tel);
		uu.setName(u.getString("nickname"));
		uu.setId(u.getString("id"));
		uu.setLoad(true);
		uu.setResUserType(d.getString("type"));
		uu.setResStaffId(d.getString("id"));
		uu.setResStaffUpType("");
		uu.setShopSn(d.getString("sn"));
		uu.setResUserIsPass("1");
	}

	private static String time(int days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** A car source or buy request of a dealer, as the backend keeps a published one, on sale for `days` more days. */
	private static JSONObject car(String tel, String rel, int days) {
		synchronized (Store.class) {
			JSONObject seed = ((JSONObject) Store.seed("circle")).getJSONArray("cars").getJSONObject("sellCars".equals(rel) ? 0 : 3);
			seed.put("user_name", tel);
			seed.put("pay_status", "0");
			seed.put("sell_nums", "0");
			seed.put("ctime", time(0));
			seed.put("over_time", time(days));
			Store.insert("cars", seed);
			seed.put("sellCars".equals(rel) ? "sell_sn" : "buy_sn", ("sellCars".equals(rel) ? "CY" : "XC") + seed.getString("id"));
			return seed;
		}
	}

	/** A dealer's quote on a buy request (seed quote: 2万 off 34.09). */
	private static JSONObject quote(String tel, JSONObject find) {
		synchronized (Store.class) {
			JSONObject q = ((JSONObject) Store.seed("circle")).getJSONArray("quotes").getJSONObject(0);
			q.remove("car");
			q.put("user_name", tel);
			q.put("b_name", find.getString("user_name"));
			q.put("buy_id", find.getString("id"));
			q.put("ctime", time(0));
			q.put("over_time", time(7));
			Store.insert("quotes", q);
			q.put("order_sn", "BJ" + q.getString("id"));
			return q;
		}
	}

	/** A confirmation sheet between a 4S seller and a buyer, with one photo: the first of the seed sheets (to fill in). */
	private static JSONObject sheet(String seller, String buyer) {
		synchronized (Store.class) {
			JSONObject s = ((JSONObject) Store.seed("circle")).getJSONArray("sheets").getJSONObject(0);
			s.put("seller", seller);
			s.put("buyer", buyer);
			s.put("ctime", time(0));
			s.getJSONObject("img").put("img0", "sheet/car.jpg");
			Store.insert("sheets", s);
			s.put("sn", "CJ" + s.getString("id"));
			return s;
		}
	}

	/** An order placed in the mini program: of a car source (sell_type 1) or of a quote (2). */
	private static JSONObject order(String tel, String sellId, String sellType, String paid) {
		synchronized (Store.class) {
			JSONObject o = ((JSONObject) Store.seed("circle")).getJSONArray("sell_orders").getJSONObject(0);
			o.remove("car");
			o.put("user_name", tel);
			o.put("sell_id", sellId);
			o.put("sell_type", sellType);
			o.put("pay_status", paid);
			o.put("ctime", time(0));
			Store.insert("sell_orders", o);
			o.put("order_sn", "DG" + o.getString("id"));
			return o;
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) Env.view(a, id)).getText().toString();
	}

	/** Taps a row of a pull-to-refresh list (row 0 is its header) once the rows are there; list 0 or 1 is the list on that page of a pager of fragments. */
	private static void row(Activity a, int list, int row) {
		Env.idleUntil(() -> {
			java.util.List<Fragment> pages = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
			View v = list > 1 ? a.findViewById(list) : pages.size() > list ? pages.get(list).getView().findViewById(R.id.listView_order) : null;
			ListView lv = v == null ? null : ((PullToRefreshListView) v).getRefreshableView();
			return lv != null && lv.getAdapter() instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() >= row
					&& lv.performItemClick(null, row, 0);
		});
	}

	/** Taps a view until the screen starts another one (it acts once its data has arrived). */
	private static void tapUntilStarted(Activity a, int id) {
		Env.idleUntil(() -> {
			Env.click(a, id);
			return shadowOf(a).peekNextStartedActivity() != null;
		});
	}

	/** Waits for the screen that `from` starts and opens it. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent[] started = new Intent[1];
		try {
			Env.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		} catch (AssertionError e) {
			throw new AssertionError(from.getClass().getSimpleName() + " opened no " + screen.getSimpleName() + "; last toast: " + Env.toast());
		}
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	private static void back(Activity from, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		Env.idleUntil(() -> true);
	}

	/** The type step of the car picker, as its series step opens it from a publishing form, picking a row. */
	private static void pickType(String brandId, String brand, String seriesId, String series, int row) {
		BrandBean b = new BrandBean();
		b.id = brandId;
		b.name = brand;
		SeriesBean s = new SeriesBean();
		s.id = seriesId;
		s.name = series;
		Intent i = new Intent().putExtra("brand", (Parcelable) b).putExtra("series", (Parcelable) s).putExtra("code", 0).putExtra("fromRelease", true);
		CircleCarTypeActivity types = Env.open(CircleCarTypeActivity.class, i);
		AdapterView<?> list = Env.view(types, R.id.listView_circleseries);
		Env.idleUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, row, 0);
		Env.idleUntil(types::isFinishing);
	}

	/** What the colour picker hands back (outside colour, then inside colour). */
	private static void colours(Activity form, CircleOutColorActivity picker) {
		Intent data = new Intent().putExtra("outscolorname", "白色").putExtra("inscolorname", "黑色");
		shadowOf(form).receiveResult(picker.getIntent(), Activity.RESULT_OK, data);
		Env.idleUntil(() -> true);
	}

	/** Picks a photo from the gallery in the upload dialog and confirms it in the preview. */
	private static void photo(Activity a, Dialog upload) {
		upload.findViewById(R.id.dialog_gallery).performClick();
		Intent[] pick = new Intent[1];
		Env.idleUntil(() -> (pick[0] = shadowOf(a).getNextStartedActivity()) != null);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(a).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		PhotoPreviewActivity preview = next(a, PhotoPreviewActivity.class);
		Env.click(preview, R.id.save);
		back(a, preview);
	}
}
