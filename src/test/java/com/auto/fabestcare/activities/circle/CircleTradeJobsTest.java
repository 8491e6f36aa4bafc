/*
 * Robolectric tests that drive the dealer-circle screens against an in-process backend store: each
 * test seeds rows, logs a dealer in, opens screens, taps views, then checks what the screens show
 * and how the stored rows changed. next() takes the intent a screen has just started, checks its
 * class and builds that activity with it, so a test walks the app one screen at a time. dealer()
 * and login() write the session the screens read, and the latest dealer() call decides who is
 * logged in unless login() switches. Tests read later backend changes from the very objects that
 * seed(), car() and sheet() returned.
 */
package com.auto.fabestcare.activities.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.BuyOrSellPayActivity;
import com.auto.fabestcare.activities.MainTabActivity;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.PhotoPreviewPagerActivity;
import com.auto.fabestcare.activities.VoucherPayActivity;
import com.auto.fabestcare.activities.circle.buy.BuyBiddingCarActivity;
import com.auto.fabestcare.activities.circle.buy.BuyNormalCarActivity;
import com.auto.fabestcare.activities.circle.buy.BuyNormalOfferDeltailsActivity;
import com.auto.fabestcare.activities.circle.buy.BuyReleaseSelectActivity;
import com.auto.fabestcare.activities.circle.buy.DeltailInforActivity;
import com.auto.fabestcare.activities.circle.buy.DetailsActivity;
import com.auto.fabestcare.activities.circle.buy.ExpectActivity;
import com.auto.fabestcare.activities.circle.sell.SellAlterActivity;
import com.auto.fabestcare.activities.circle.sell.SellDetailsActivity;
import com.auto.fabestcare.activities.circle.sell.SellOrderConfirmatioDetailsActivity;
import com.auto.fabestcare.activities.circle.sell.SellOrderConfirmatioInforActivity;
import com.auto.fabestcare.activities.circle.sell.SellReleaseActivity;
import com.auto.fabestcare.activities.circle.sell.SellReleaseSelectActivity;
import com.auto.fabestcare.activities.circle.sell.SellSincerityReleaseActivity;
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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Dealer circle, part 2: publishing cars and buy requests, deposits, the dealer's own lists, confirmation sheets. */
@RunWith(RobolectricTestRunner.class)
public class CircleTradeJobsTest {

	/**
	 * Walks the sell-release path from the main tab: the release choice screen must show view b
	 * first, the type picker fills the car name, and the expect screen's 3000 gives the final
	 * price shown and stored. The stored row must hold exactly one photo key, car_imgs0, which
	 * comes from the single upload done through the photo grid.
	 */
	@Test
	public void publishSellCarWithPhoto() {
		String tel = dealer("13810000801", "1");
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.sell_car_fb_rl);
		SellReleaseSelectActivity select = next(main, SellReleaseSelectActivity.class);
		// View b is the gate that the seckill test below finds hidden; here no active listing
		// blocks it, so the flow waits until it becomes visible.
		Env.idleUntil(() -> select.findViewById(R.id.b).getVisibility() == View.VISIBLE);
		Env.click(select, R.id.bt_one_sellreleaseselect);
		SellReleaseActivity form = next(select, SellReleaseActivity.class);
		Env.click(form, R.id.ll_carselect_releasesell);
		next(form, CircleCarBrandActivity.class);
		pickType("1", "奥迪", "101", "奥迪A4L", 0);
		assertEquals("奥迪A4L-2016款 35 TFSI 自动标准型", Env.text(form, R.id.tv_carselect_releasesell));
		colours(form, R.id.ll_carColor_releasesell);
		expect(form, "3000");
		assertEquals("31.88万元", Env.text(form, R.id.final_price));
		((AdapterView<?>) Env.view(form, R.id.gv_sellrelease)).performItemClick(null, 0, 0);
		photo(form);
		Env.type(form, R.id.tv_count_releasesell, "2");
		Env.click(form, R.id.lin_home);
		// Publishing counts as done once the form is finishing and the main screen's user fragment
		// is no longer hidden.
		Env.idleUntil(() -> form.isFinishing() && !main.getSupportFragmentManager().findFragmentById(R.id.fragmentuser).isHidden());
		JSONObject car = Store.where("cars", "user_name", tel).get(0);
		assertEquals("奥迪+奥迪A4L+2016款 35 TFSI 自动标准型 白色 黑色 2 3000 31.88 2 [car_imgs0]",
				fields(car, "carinfo", "colour", "inner_colour", "market", "add_price", "final_price", "nums") + " " + car.getJSONObject("car_img").keySet());
	}

	/**
	 * The seller has one listing with an order on it. The test checks the order row, then edits
	 * the count from 3 to 5, and finally takes the car off sale by switching sb_up off.
	 */
	@Test
	public void editAndTakeOffSellCar() {
		String tel = dealer("13810000802", "1");
		JSONObject car = car(tel, true, 7);
		// The order comes from a second, type-2 dealer; that dealer() call logs them in, so
		// login(tel) has to switch back to the seller.
		seed("sell_orders", 0, "user_name", dealer("13810000817", "2"), "sell_id", car.getString("id"));
		login(tel);
		MySellCarActivity mine = Env.open(MySellCarActivity.class, new Intent());
		row(mine, R.id.res_lv, 1);
		SellDetailsActivity details = next(mine, SellDetailsActivity.class);
		Env.idleUntil(() -> Env.view(details, R.id.edit_car).getVisibility() == View.VISIBLE);
		Env.click(details, R.id.tv_three_selldetails);
		SellOrderConfirmatioInforActivity orders = next(details, SellOrderConfirmatioInforActivity.class);
		row(orders, R.id.pull_lv, 1);
		assertEquals("联系买家", Env.text(next(orders, SellOrderConfirmatioDetailsActivity.class), R.id.tv_two_selldetails));
		Env.click(details, R.id.edit_car);
		SellAlterActivity edit = next(details, SellAlterActivity.class);
		assertEquals("3", Env.text(edit, R.id.tv_count_releasesell));
		Env.type(edit, R.id.tv_count_releasesell, "5");
		Env.click(edit, R.id.lin_home);
		Env.idleUntil(edit::isFinishing);
		// nums is read from the object car() returned, and after the edit it must read 5.
		assertEquals("修改成功 5", Env.toast() + " " + car.getString("nums"));
		Env.click(details, R.id.edit_car);
		SellAlterActivity off = next(details, SellAlterActivity.class);
		((CompoundButton) Env.view(off, R.id.sb_up)).setChecked(false);
		Env.click(off, R.id.lin_home);
		Env.idleUntil(() -> "已成功下架车辆信息".equals(Env.toast()));
		// over_time strings share one fixed-width layout, so compareTo orders them by time; taking
		// the car off sale must set it to now or earlier.
		assertTrue(car.getString("over_time").compareTo(time(0)) <= 0);
	}

	/**
	 * A type-2 dealer publishes a bidding buy request. The picked type sets a 4000.0 deposit, row
	 * 3 of the days popup gives 15 days, and confirming the prompt opens the pay screen. That
	 * screen gets the request's buy_sn and "4000.00"; the row is stored with is_deposit 1 and
	 * pay_status 0.
	 */
	@Test
	public void publishBuyRequestWithDeposit() {
		String tel = dealer("13810000803", "2");
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.buy_car_fb_rl);
		BuyReleaseSelectActivity select = next(main, BuyReleaseSelectActivity.class);
		Env.click(select, R.id.bt_two_buyreleaseselect);
		BuyBiddingCarActivity form = next(select, BuyBiddingCarActivity.class);
		pickType("2", "宝马", "201", "宝马3系", 0);
		assertEquals("4000.0", Env.text(form, R.id.tv_monery_buybidding));
		colours(form, R.id.ll_carColor_buybidding);
		region(form, R.id.ll_address_buybidding);
		Env.click(form, R.id.ll_time_buybidding);
		((ListView) popup(R.id.lv_day)).performItemClick(null, 3, 0);
		assertEquals("15天", Env.text(form, R.id.tv_time_buybidding));
		Env.click(form, R.id.lin_home);
		press("前去支付");
		BuyOrSellPayActivity pay = next(form, BuyOrSellPayActivity.class);
		JSONObject c = Store.where("cars", "user_name", tel).get(0);
		assertEquals(c.getString("buy_sn") + " 4000.00", pay.getIntent().getStringExtra("order_sn") + " " + pay.getIntent().getStringExtra("appoint_money"));
		assertEquals("1 4000.0 0 15 " + Env.text(form, R.id.tv_address_buybidding), fields(c, "is_deposit", "appoint_money", "pay_status", "expiry_date", "addr_str"));
	}

	/**
	 * Both online payment options open WXPayEntryActivity, which shows the same failure text. The
	 * third option opens the voucher screen, which refuses to save until a photo is attached;
	 * after that the voucher is stored for this user at 2000, and the deposit's pay_status stays
	 * 0.
	 */
	@Test
	public void depositStaysUnpaidAndVoucherIsKept() {
		String tel = dealer("13810000804", "2");
		JSONObject c = car(tel, false, 7);
		BuyOrSellPayActivity pay = Env.open(BuyOrSellPayActivity.class, new Intent().putExtra("order_sn", c.getString("buy_sn"))
				.putExtra("appoint_money", "2000.00").putExtra("order_name", "订金"));
		Env.click(pay, R.id.activity_maintenancepay_linone);
		Env.click(pay, R.id.activity_maintenancepay_pay);
		assertEquals("支付失败", Env.text(next(pay, WXPayEntryActivity.class), R.id.lin_text));
		Env.click(pay, R.id.activity_maintenancepay_linTwo);
		Env.click(pay, R.id.activity_maintenancepay_pay);
		assertEquals("支付失败", Env.text(next(pay, WXPayEntryActivity.class), R.id.lin_text));
		Env.click(pay, R.id.activity_maintenancepay_linThree);
		VoucherPayActivity voucher = next(pay, VoucherPayActivity.class);
		Env.type(voucher, R.id.content_et, "2000");
		Env.click(voucher, R.id.save);
		assertEquals("请上传凭证照片", Env.toast());
		Env.click(voucher, R.id.iv_picture);
		photo(voucher);
		Env.click(voucher, R.id.save);
		Env.idleUntil(() -> "提交成功".equals(Env.toast()));
		Env.idleUntil(pay::isFinishing);
		assertEquals(tel + " 2000 0", fields(Store.where("vouchers", "order_sn", c.getString("buy_sn")).get(0), "u_name", "price") + " " + c.getString("pay_status"));
	}

	/**
	 * A deposit already marked paid must get only the failure toast when pay is pressed, and no
	 * screen may start.
	 */
	@Test
	public void paidDepositGetsNoNewPayOrder() {
		JSONObject c = car(dealer("13810000813", "2"), false, 7);
		// Set straight on the seeded object, so the backend sees the request as paid.
		c.put("pay_status", "1");
		BuyOrSellPayActivity pay = Env.open(BuyOrSellPayActivity.class, new Intent().putExtra("order_sn", c.getString("buy_sn")));
		Env.click(pay, R.id.activity_maintenancepay_linone);
		Env.click(pay, R.id.activity_maintenancepay_pay);
		Env.idleUntil(() -> "支付订单生成失败，请重试".equals(Env.toast()));
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	/**
	 * Both listings expired one and two days ago. After select-all and confirm, each over_time has
	 * to be more than six days ahead.
	 */
	@Test
	public void relistSeveralOfMySellCars() {
		String tel = dealer("13810000805", "1");
		JSONObject a = car(tel, true, -1), b = car(tel, true, -2);
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.my_sell_car);
		MySellCarActivity mine = next(main, MySellCarActivity.class);
		// The list counts as loaded once the seeded car's type text appears among the screen's
		// texts.
		Env.idleUntil(() -> Env.texts(mine).contains("2016款 35 TFSI 自动标准型"));
		Env.click(mine, R.id.save);
		((CompoundButton) Env.view(mine, R.id.check_all)).setChecked(true);
		Env.idleUntil(() -> true);
		Env.click(mine, R.id.ok_rl);
		Env.idleUntil(() -> "上架成功".equals(Env.toast()));
		// Both are checked against now plus six days, so the relisting has to push each expiry at
		// least that far ahead.
		assertTrue(a.getString("over_time").compareTo(time(6)) > 0 && b.getString("over_time").compareTo(time(6)) > 0);
	}

	/**
	 * The quoting seller changes the discount from 20000 to 10000, which raises the final price by
	 * 1.00 (in units of 10,000 yuan), from 32.09 to 33.09. The buyer then sees the new discount
	 * and a contact button in the quotes on their request.
	 */
	@Test
	public void changeMyQuoteAndSeeQuotesOfMyBuyRequest() {
		String buyer = dealer("13810000806", "2");
		JSONObject find = car(buyer, false, 7);
		// The quoting dealer was created last, so the seller is the one logged in when
		// MyQuotedPriceActivity opens.
		JSONObject q = seed("quotes", 0, "user_name", dealer("13810000807", "1"), "b_name", buyer, "buy_id", find.getString("id"));
		MyQuotedPriceActivity mine = Env.open(MyQuotedPriceActivity.class, new Intent());
		row(mine, R.id.listView_buynormalofferdetails, 1);
		DeltailInforActivity info = next(mine, DeltailInforActivity.class);
		assertEquals("优惠20000元 32.09万元", Env.text(info, R.id.tv_nowprice) + " " + Env.text(info, R.id.tv_nakedprice));
		Env.click(info, R.id.tv_three_selldetails);
		ChangePriceActivity change = next(info, ChangePriceActivity.class);
		expect(change, "10000");
		Env.click(change, R.id.save);
		Env.idleUntil(change::isFinishing);
		assertEquals("修改成功 10000 33.09", Env.toast() + " " + fields(q, "add_price", "final_price"));
		Env.back(info, change);
		assertTrue(info.isFinishing());
		login(buyer);
		MyFindCarActivity finds = Env.open(MyFindCarActivity.class, new Intent());
		row(finds, R.id.res_lv, 1);
		DetailsActivity details = next(finds, DetailsActivity.class);
		// The price-info row is clicked again until the screen starts something; peek leaves the
		// intent in place so that next() can still take it.
		Env.idleUntil(() -> {
			Env.click(details, R.id.lin_pirceinfo_noramldetails);
			return shadowOf(details).peekNextStartedActivity() != null;
		});
		BuyNormalOfferDeltailsActivity quotes = next(details, BuyNormalOfferDeltailsActivity.class);
		row(quotes, R.id.listView_buynormalofferdetails, 1);
		DeltailInforActivity seen = next(quotes, DeltailInforActivity.class);
		assertEquals("优惠10000元 联系他", Env.text(seen, R.id.tv_nowprice) + " " + Env.text(seen, R.id.tv_call_sell));
	}

	/**
	 * The buyer is logged in, since that dealer was created last. One order is paid, on the
	 * seller's quote (sell_type 2), and one is unpaid, on the seller's listing. The test opens the
	 * paid one's linked quote, asks for a refund, which sets refund to 1, then checks that the
	 * unpaid one offers deposit payment and leads to the pay screen.
	 */
	@Test
	public void myOrdersRefundAndPay() {
		String seller = dealer("13810000808", "1"), buyer = dealer("13810000809", "2");
		JSONObject find = car(buyer, false, 7);
		JSONObject q = seed("quotes", 0, "user_name", seller, "b_name", buyer, "buy_id", find.getString("id"));
		JSONObject paid = seed("sell_orders", 0, "user_name", buyer, "sell_id", q.getString("id"), "sell_type", "2");
		seed("sell_orders", 0, "user_name", buyer, "sell_id", car(seller, true, 7).getString("id"), "pay_status", "0");
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.my_order_manage);
		OrderManageActivity orders = next(main, OrderManageActivity.class);
		// List 0 is the first pager page; after the unPay tab is tapped, list 1 is used for the
		// second page.
		row(orders, 0, 1);
		SellOrderConfirmatioDetailsActivity detail = next(orders, SellOrderConfirmatioDetailsActivity.class);
		Env.click(detail, R.id.tv_two_selldetails);
		AssociateQuotedPriceActivity quoted = next(detail, AssociateQuotedPriceActivity.class);
		// The linked quote screen is ready once it shows the buy request's buy_sn.
		Env.idleUntil(() -> find.getString("buy_sn").equals(Env.text(quoted, R.id.tv_number_noramldetails)));
		assertEquals("报价单号：" + q.getString("order_sn"), Env.text(quoted, R.id.tv_num));
		Env.click(detail, R.id.tv_three_selldetails);
		press("确认");
		Env.idleUntil(() -> "退款申请成功，请耐心等待处理".equals(Env.toast()));
		assertEquals("1", paid.getString("refund"));
		Env.click(orders, R.id.unPay_ll);
		row(orders, 1, 1);
		SellOrderConfirmatioDetailsActivity unpaid = next(orders, SellOrderConfirmatioDetailsActivity.class);
		assertEquals("支付订金", Env.text(unpaid, R.id.tv_three_selldetails));
		Env.click(unpaid, R.id.tv_three_selldetails);
		next(unpaid, BuyOrSellPayActivity.class);
	}

	/**
	 * Because the seller's account_code is 0, tapping a sheet first shows a bank-account dialog
	 * instead of opening the sheet. Once the account is submitted, the seller fills the four
	 * choice rows; each picks option rl_two_t, so every field reads 2 and status becomes 1. The
	 * buyer then confirms with a note (status 2) and cancels the other sheet (status 4).
	 */
	@Test
	public void bankAccountThenFillConfirmAndCancelSheets() {
		String seller = dealer("13810000810", "1"), buyer = dealer("13810000811", "2");
		// sheet() does not log anyone in, and the buyer was created last, so login(seller) is
		// needed.
		JSONObject filled = sheet(seller, buyer, 1), toFill = sheet(seller, buyer, 0);
		Store.first("dealers", "tel", seller).put("account_code", "0");
		login(seller);
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.my_info_order);
		InfoOrderActivity mine = next(main, InfoOrderActivity.class);
		row(mine, 0, 1);
		Env.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.auth_k_name_et) != null);
		// The dialog appears in place of the sheet screen, so nothing may have been started.
		assertNull(shadowOf(mine).getNextStartedActivity());
		Dialog account = ShadowDialog.getLatestDialog();
		((TextView) account.findViewById(R.id.auth_k_name_et)).setText("测试车行");
		((TextView) account.findViewById(R.id.auth_k_num_et)).setText("6222000011112222");
		((TextView) account.findViewById(R.id.auth_k_bank_et)).setText("工商银行");
		account.findViewById(R.id.submit).performClick();
		Env.idleUntil(() -> !account.isShowing());
		SheetInfoActivity fill = sheet(mine, 1);
		Env.click(fill, R.id.submit_btn);
		assertEquals("请选择生产日期", Env.toast());
		// Each of the four rows opens a dialog, and its rl_two_t option sets that field; the
		// assertion after submit expects all four to read 2.
		for (int id : new int[] { R.id.xz_rl_one, R.id.xz_rl_two, R.id.xz_rl_three, R.id.xz_rl_four }) {
			Env.click(fill, id);
			ShadowDialog.getLatestDialog().findViewById(R.id.rl_two_t).performClick();
		}
		((AdapterView<?>) Env.view(fill, R.id.gv_photo)).performItemClick(null, 0, 0);
		// The sheet was seeded with a single photo, so the preview pager counts 1/1.
		assertEquals("1/1", Env.text(next(fill, PhotoPreviewPagerActivity.class), R.id.num_tv));
		Env.click(fill, R.id.submit_btn);
		Env.idleUntil(fill::isFinishing);
		assertEquals("提交成功 1 2 2 2 2", Env.toast() + " " + fields(toFill, "status", "create_date", "insurance", "invoice", "certificate"));
		login(buyer);
		InfoOrderActivity theirs = Env.open(InfoOrderActivity.class, new Intent());
		SheetInfoActivity confirm = sheet(theirs, 1);
		Env.type(confirm, R.id.bz_et, "月底前付清尾款");
		Env.click(confirm, R.id.submit_btn);
		Env.idleUntil(confirm::isFinishing);
		assertEquals("2 月底前付清尾款", fields(toFill, "status", "note"));
		// The second row of the buyer's first tab is cancelled, and the assertion expects the
		// sheet seeded with index 1 to end at status 4.
		Env.click(sheet(theirs, 2), R.id.cancle_btn);
		Env.idleUntil(() -> "取消成功".equals(Env.toast()));
		assertEquals("4", filled.getString("status"));
	}

	/**
	 * An active listing with order_type 3 makes the choice screen hide view b once its opening
	 * dialog closes. The sincerity form then checks colours, amount and a nonzero count in that
	 * order before it prompts for the 1500.00 payment.
	 */
	@Test
	public void seckillGateAndSincerityCarSource() {
		String tel = dealer("13810000812", "1");
		car(tel, true, 1).put("order_type", "3");
		SellReleaseSelectActivity select = Env.open(SellReleaseSelectActivity.class, new Intent());
		Env.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, select.findViewById(R.id.b).getVisibility());
		Env.click(select, R.id.bt_two_sellreleaseselect);
		SellSincerityReleaseActivity form = next(select, SellSincerityReleaseActivity.class);
		pickType("1", "奥迪", "101", "奥迪A4L", 1);
		assertEquals("1500.00", Env.text(form, R.id.tv_monery_sincerity));
		Env.click(form, R.id.lin_home);
		assertEquals("请选择颜色", Env.toast());
		colours(form, R.id.ll_carColor_releasesell);
		Env.click(form, R.id.lin_home);
		assertEquals("请输入金额", Env.toast());
		Env.click(form, R.id.tv_upleft_releasesell);
		// The first amount is over the expect screen's limit and is warned about; 2000 is then
		// accepted, and the stored final price is 46.08.
		expect(form, "300000", "2000");
		Env.type(form, R.id.tv_count_releasesell, "0");
		Env.click(form, R.id.lin_home);
		assertEquals("数量不能为0台", Env.toast());
		Env.type(form, R.id.tv_count_releasesell, "1");
		Env.click(form, R.id.lin_home);
		press("前去支付");
		BuyOrSellPayActivity pay = next(form, BuyOrSellPayActivity.class);
		// Index 1 because this dealer's first car row is the seeded order_type 3 listing.
		JSONObject c = Store.where("cars", "user_name", tel).get(1);
		assertEquals(c.getString("sell_sn") + " 1500.00", pay.getIntent().getStringExtra("order_sn") + " " + pay.getIntent().getStringExtra("appoint_money"));
		assertEquals("2 1 2000 46.08 0", fields(c, "order_type", "market", "add_price", "final_price", "pay_status"));
	}

	/**
	 * A type-5 dealer choosing the deposit request gets only the upgrade prompt, and no screen
	 * starts. The normal request publishes with no deposit, status 2, and expiry 7.
	 */
	@Test
	public void depositRequestNeedsUpgradeNormalRequestDoesNot() {
		String tel = dealer("13810000816", "5");
		BuyReleaseSelectActivity select = Env.open(BuyReleaseSelectActivity.class, new Intent());
		Env.click(select, R.id.bt_two_buyreleaseselect);
		assertEquals("是否进行升级认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
		assertNull(shadowOf(select).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
		Env.click(select, R.id.bt_one_buyreleaseselect);
		BuyNormalCarActivity form = next(select, BuyNormalCarActivity.class);
		pickType("6", "大众", "601", "帕萨特", 0);
		colours(form, R.id.ll_carColor_buyordinary);
		region(form, R.id.ll_address_buyordinary);
		Env.click(form, R.id.ll_findstatus_buyordinary);
		popup(R.id.tv_one_status).performClick();
		Env.click(form, R.id.lin_home);
		Env.idleUntil(form::isFinishing);
		assertEquals("发布成功 0 0 2 7", Env.toast() + " " + fields(Store.where("cars", "user_name", tel).get(0), "is_deposit", "appoint_money", "status", "expiry_date"));
		// the buy-request lists (寻车 tab, my buy requests) are told to reload
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "refresh_carList_from_DetailsActivity_delete".equals(i.getAction())));
	}

	/** The car pickers opened on top of a buy form tell it what was picked; the form keeps listening while paused,
	 *  and its listeners go when it closes. */
	@Test
	public void buyFormListensWhilePausedAndReleasesListenersAtClose() {
		// setup() creates, starts and resumes the form; pause() then leaves it registered but not
		// in the foreground.
		org.robolectric.android.controller.ActivityController<BuyNormalCarActivity> screen = Robolectric.buildActivity(BuyNormalCarActivity.class).setup();
		BuyNormalCarActivity form = screen.pause().get();
		form.sendBroadcast(new Intent("com.auto.fabestcare.circle.PX").putExtra("isPXJKC", true));
		// The broadcast is delivered while the form is paused, which its public isPXJKC flag
		// shows.
		Env.idleUntil(() -> form.isPXJKC);
		screen.resume().pause().stop().destroy();
		// Once the form is destroyed, no receiver of the form's may remain for the action.
		shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(form, "com.auto.fabestcare.circle.PX");
	}

	// ---- helpers ----

	/** A verified dealer of the type (a copy of the first seed dealer) in the backend, logged in; returns the phone. */
	private static String dealer(String tel, String type) {
		// Env.backend() comes before any Store access. The lock is the same one seed() takes, so a
		// dealer's user and dealer rows are written without a seed() call running in between.
		Env.backend();
		synchronized (Store.class) {
			JSONObject u = new JSONObject();
			u.put("tel", tel);
			// For an eleven-digit phone, substring(7) keeps the last four digits, so the nickname
			// is the prefix followed by those digits.
			u.put("nickname", "车商" + tel.substring(7));
			Store.insert("users", u);
			JSONObject d = ((JSONObject) Store.seed("circle")).getJSONArray("dealers").getJSONObject(0);
			d.put("tel", tel);
			d.put("type", type);
			// sn is built from the id read after insert; later, login() copies it to the session's
			// shop sn.
			Store.insert("dealers", d).put("sn", "SJ" + d.getString("id"));
		}
		// Granted in advance, so any screen that checks storage permission finds it already
		// granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Each dealer() call logs in the new dealer, so the dealer created last is the current
		// user unless a test calls login().
		login(tel);
		return tel;
	}

	/** The user as the login screen and the main screen store it (a user who has seen the guide), once the answers to
	 *  the app's requests for the user before have arrived. */
	private static void login(String tel) {
		// Waiting for idle first means answers to earlier requests cannot land after these writes.
		Env.idleUntil(() -> !Env.busy());
		JSONObject u = Store.first("users", "tel", tel), d = Store.first("dealers", "tel", tel);
		UserUtil uu = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		uu.setPhone(tel);
		uu.setName(u.getString("nickname"));
		uu.setId(u.getString("id"));
		uu.setLoad(true);
		// The dealer's type goes into the session, and the release screens branch on it; for
		// example, type 5 gets the upgrade prompt.
		uu.setResUserType(d.getString("type"));
		uu.setResStaffId(d.getString("id"));
		uu.setResStaffUpType("");
		uu.setShopSn(d.getString("sn"));
		uu.setResUserIsPass("1");
		uu.setFirstLoad("");
	}

	/**
	 * The day count is multiplied by a long literal, so the sum is done in long arithmetic without
	 * int overflow; time(-2) is two days before now. The zero-padded, fixed-width format lets
	 * callers compare these strings with compareTo.
	 */
	private static String time(int days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** A row of circle.json's table `table` (row i), changed as given, stored as the backend keeps such rows with its number. */
	private static JSONObject seed(String table, int i, Object... kv) {
		synchronized (Store.class) {
			// The row comes from the circle seed's array for the table. Index i picks which sample
			// row is used; for example, cars uses 0 for a listing and 3 for a buy request.
			JSONObject r = ((JSONObject) Store.seed("circle")).getJSONArray(table).getJSONObject(i);
			r.remove("car");
			// The defaults are set before the kv pairs are applied, so callers such as car() can
			// override over_time.
			r.put("ctime", time(0));
			r.put("over_time", time(7));
			// kv alternates key and value, and a value given for an existing key replaces it.
			for (int k = 0; k < kv.length; k += 2) {
				r.put((String) kv[k], kv[k + 1]);
			}
			Store.insert(table, r);
			// The number field depends on the table: sheets use sn, any other table except cars
			// uses order_sn, and cars use sell_sn or buy_sn according to rel_type. The value is
			// the field's first two letters in upper case plus the id, so a quote with id 12 gets
			// order_sn OR12.
			String sn = "sheets".equals(table) ? "sn" : !"cars".equals(table) ? "order_sn" : "sellCars".equals(r.getString("rel_type")) ? "sell_sn" : "buy_sn";
			r.put(sn, sn.substring(0, 2).toUpperCase() + r.getString("id"));
			return r;
		}
	}

	/** An unpaid car source (the first seed car, nothing sold) or buy request with a deposit, on sale `days` more days. */
	private static JSONObject car(String tel, boolean sell, int days) {
		// pay_status and sell_nums are reset, and over_time replaces seed()'s default week, so a
		// negative count gives an already expired row.
		return seed("cars", sell ? 0 : 3, "user_name", tel, "pay_status", "0", "sell_nums", "0", "over_time", time(days));
	}

	/** A confirmation sheet with one photo: seed sheet 0 waits for the 4S seller, 1 for the buyer. */
	private static JSONObject sheet(String seller, String buyer, int i) {
		// One image under key img0, and that single photo is what the sheet preview counts as 1/1.
		JSONObject img = new JSONObject();
		img.put("img0", "sheet/car.jpg");
		return seed("sheets", i, "seller", seller, "buyer", buyer, "img", img);
	}

	/** Opens the sheet in the row of the first tab of the sheets screen and waits for its data. */
	private static SheetInfoActivity sheet(InfoOrderActivity list, int row) {
		row(list, 0, row);
		SheetInfoActivity s = next(list, SheetInfoActivity.class);
		// The sheet counts as loaded once its car name starts with the brand prefix from the seed
		// data.
		Env.idleUntil(() -> Env.text(s, R.id.car_name).startsWith("奥迪-"));
		return s;
	}

	/**
	 * Values are joined with single spaces in key order, so keys status and note with values 2 and
	 * a text give "2 text".
	 */
	private static String fields(JSONObject r, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			b.append(b.length() == 0 ? "" : " ").append(r.getString(k));
		}
		return b.toString();
	}

	/** Taps a row of a pull-to-refresh list (row 0 is its header) once it is there; list 0 or 1: the list of that page of a pager. */
	private static void row(Activity a, int list, int row) {
		Env.idleUntil(() -> {
			List<Fragment> pages = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
			// Resource ids are large, so a list value above 1 is looked up as a view id; 0 or 1
			// picks that pager page's listView_order. If the page does not exist yet, v is null
			// and the check is tried again.
			View v = list > 1 ? a.findViewById(list) : pages.size() > list ? pages.get(list).getView().findViewById(R.id.listView_order) : null;
			ListView lv = v == null ? null : ((PullToRefreshListView) v).getRefreshableView();
			// The wrapped count excludes the header, so row 1 needs at least one data item.
			// performItemClick returns false when no listener is set, and then the wait keeps
			// retrying.
			return lv != null && lv.getAdapter() instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() >= row
					&& lv.performItemClick(null, row, 0);
		});
	}

	/** Waits for the screen that `from` starts and opens it. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so it is kept in this one-slot
		// array for the lambda to fill.
		Intent[] started = new Intent[1];
		Env.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		// The new screen is built with the intent that was actually started, so it sees the same
		// extras the app passed.
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	/** The type step of the car picker, as its series step opens it from a publishing form, picking a row. */
	private static void pickType(String brandId, String brand, String seriesId, String series, int row) {
		// The brand and series are built here instead of being picked, and they are passed as
		// Parcelable extras with fromRelease set. This way the type screen behaves as if it had
		// been opened from a release form, and the form's car name is filled in.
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

	/** Opens the colour picker from its row and hands back what it returns (outside colour, inside colour). */
	private static void colours(Activity form, int row) {
		Env.click(form, row);
		CircleOutColorActivity picker = next(form, CircleOutColorActivity.class);
		// The result is delivered to the form for the picker's own intent, so the picker's UI is
		// never used; the form reads the two colour names from the extras.
		shadowOf(form).receiveResult(picker.getIntent(), Activity.RESULT_OK, new Intent().putExtra("outscolorname", "白色").putExtra("inscolorname", "黑色"));
		Env.idleUntil(() -> true);
	}

	/** Enters the price change on the expect screen from the form's price row; an amount over the limit is warned about first. */
	private static void expect(Activity form, String... amounts) {
		Env.click(form, R.id.lin_cutprice_releasesell);
		ExpectActivity expect = next(form, ExpectActivity.class);
		for (String amount : amounts) {
			// Each amount is entered while the expect screen is still open, so a warned over-limit
			// amount must not close it.
			assertTrue(!expect.isFinishing());
			Env.type(expect, R.id.et_input_expect, amount);
			Env.click(expect, R.id.bt_sure_expect);
		}
		Env.back(form, expect);
	}

	/** Opens the plate-region dialog (once the regions have loaded) and keeps its first province and city. */
	private static void region(Activity form, int row) {
		// Each attempt first waits until the app is idle, then clicks the row again, until a
		// dialog is actually showing; this covers clicks that arrive before the regions have
		// loaded.
		Env.idleUntil(() -> {
			Env.idleUntil(() -> !Env.busy());
			Env.click(form, row);
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
	}

	private static View popup(int id) {
		// This is the content view of the most recent popup window, such as the day list or the
		// status options.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Waits for the prompt whose positive button reads `button` and presses that button. */
	private static void press(String button) {
		// Only an AlertDialog that is showing and whose positive button text matches counts, so
		// earlier dialogs are passed over.
		Env.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& button.equals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Picks a photo from the gallery in the upload dialog just opened and confirms it in the preview. */
	private static void photo(Activity a) {
		// This expects the upload dialog to be the latest dialog; callers open it by tapping a
		// photo cell or picture view just before.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallery).performClick();
		Intent[] pick = new Intent[1];
		Env.idleUntil(() -> (pick[0] = shadowOf(a).getNextStartedActivity()) != null);
		// A real 40×30 JPEG is written to the cache so that the returned file Uri points to an
		// image that can be decoded; an error while writing fails the test as an AssertionError.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// The file Uri is delivered as the result of the gallery intent recorded above, which
		// leads the screen to open the photo preview.
		shadowOf(a).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		PhotoPreviewActivity preview = next(a, PhotoPreviewActivity.class);
		Env.click(preview, R.id.save);
		Env.back(a, preview);
	}
}
