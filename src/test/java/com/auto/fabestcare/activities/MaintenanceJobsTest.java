/*
 * End-to-end checks of car-maintenance booking and what follows it: the four-step booking screen,
 * the pay screen with its coupons and payment routes, the order list with details, evaluation and
 * deletion, and the older order screens. bookedOrder registers and books through HTTP calls to the
 * test backend and stores the user in UserUtil as login does. The returned order is the row object
 * held in backend.Store, and the tests read fields such as pay and money_paid from it after acting
 * on screens. fields() joins several columns with "|", so one assertEquals compares a whole row.
 */
package com.auto.fabestcare.activities;

import static com.auto.fabestcare.Env.click;
import static com.auto.fabestcare.Env.idleUntil;
import static com.auto.fabestcare.Env.texts;
import static com.auto.fabestcare.Env.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CarBean;
import com.auto.fabestcare.db.DAO;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Store;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceJobsTest {

	@Test
	public void bookMaintenanceWithShopAndSmsCode() {
		MainTabActivity main = Env.launch();
		// The car goes into the local DAO first, so the car list has a row to tap.
		new DAO(main).insertCar(car());
		click(main, R.id.lay1_);
		MaintenanceActivity m = Env.next(main, MaintenanceActivity.class);
		click(m, R.id.fragment_stepone_selectCar);
		CarListActivity list = Env.next(m, CarListActivity.class);
		shadowOf((ListView) Env.view(list, R.id.add_car_list)).performItemClick(0);
		// Env.back returns to the booking screen with the list's choice applied.
		Env.back(m, list);
		type(m, R.id.fragment_stepone_input, "30000");
		click(m, R.id.fragment_stepone_next);
		// After the mileage step the package list arrives later. The test waits for the package
		// name and then checks its price.
		idleUntil(() -> shows(m, "嘉实多磁护保养+空调滤+空气滤"));
		assertTrue(shows(m, "￥389.00"));
		click(m, R.id.steptwo_next);
		pickTime(m);
		click(m, R.id.stepthree_re4);
		ShopsActivity shops = Env.next(m, ShopsActivity.class);
		// The tap goes to the content area of the first shop row, which opens the shop's details;
		// choosing there comes back through both screens.
		row(Env.view(shops, R.id.shops_lv), 0).findViewById(R.id.shop_item_content).performClick();
		MerchantInforActivity info = Env.next(shops, MerchantInforActivity.class);
		idleUntil(() -> shows(info, "一类维修资质"));
		click(info, R.id.merchant_select_btn);
		Env.back(shops, info);
		Env.back(m, shops);
		assertTrue(shows(m, "好快保朝阳店"));
		click(m, R.id.fragment_stepthree_next);
		type(m, R.id.stepfour_name_et, "王先生");
		type(m, R.id.stepfour_phone_et, "13900005001");
		// Name, phone and a real SMS code are all needed before the last step creates the order.
		smsCode(m, "13900005001");
		click(m, R.id.fragment_stepfour_next);
		MaintenancePayActivity pay = Env.next(m, MaintenancePayActivity.class);
		assertTrue(shows(pay, "嘉实多磁护保养+空调滤+空气滤") && shows(pay, "￥389.00"));
		JSONObject user = Store.first("users", "tel", "13900005001");
		JSONObject order = Store.first("orders", "user_id", user.getString("id"));
		// The order must hold the package amount, the chosen shop, the contact name and pay 1.
		assertEquals("389.00|好快保朝阳店|王先生|1", fields(order, "goods_amount", "shop_name", "contact", "pay"));
		// Booking with the SMS code also signs the user in: UserUtil now holds the id of the user
		// row the backend created.
		assertEquals(user.getString("id"), UserUtil.getUserUtil(m).getId());
		assertTrue(UserUtil.getUserUtil(m).isLoad());
	}

	@Test
	public void bookingRulesAndValetPickUpPlace() {
		Env.backend();
		// The screen is opened directly with a sort extra and no car, so the first check is the
		// missing-car toast.
		MaintenanceActivity none = Env.open(MaintenanceActivity.class, new Intent().putExtra("sort", 1062));
		click(none, R.id.fragment_stepone_next);
		assertEquals("请选择您的爱车", Env.toast());
		CarBean car = car();
		// isSelect "true" lets the booking screen take this car without going through the car
		// list.
		car.isSelect = "true";
		new DAO(none).insertCar(car);
		MaintenanceActivity m = Env.open(MaintenanceActivity.class, new Intent().putExtra("sort", 1062));
		click(m, R.id.fragment_stepone_next);
		assertEquals("请输入里程数", Env.toast());
		// A mileage with a leading zero gets the zero-mileage toast.
		type(m, R.id.fragment_stepone_input, "0500");
		click(m, R.id.fragment_stepone_next);
		assertEquals("里程数不能为0\t", Env.toast());
		type(m, R.id.fragment_stepone_input, "10000");
		click(m, R.id.fragment_stepone_next);
		idleUntil(() -> shows(m, "￥299.00"));
		// The third option adds 30 to the price: 299.00 becomes 329.00.
		click(m, R.id.steptwo_linCheckThree);
		assertTrue(shows(m, "￥329.00"));
		click(m, R.id.steptwo_next);
		// Step three shows pick-up time and pick-up place, and each is checked in turn before step
		// four opens.
		assertTrue(shows(m, "取车时间") && shows(m, "取车地点"));
		click(m, R.id.fragment_stepthree_next);
		assertEquals("请选择时间", Env.toast());
		pickTime(m);
		click(m, R.id.fragment_stepthree_next);
		assertEquals("请选择取车地点", Env.toast());
		click(m, R.id.stepthree_re4);
		SelectMyLoctionActivity3 map = Env.next(m, SelectMyLoctionActivity3.class);
		type(map, R.id.activity_selecteditText_new, "北京市东城区东长安街1号");
		click(map, R.id.activity_selectbutton_new);
		Env.back(m, map);
		click(m, R.id.fragment_stepthree_next);
		click(m, R.id.fragment_stepfour_next);
		assertEquals("请输入用户名", Env.toast());
		type(m, R.id.stepfour_name_et, "李女士");
		// A phone number of 10 digits gets the invalid-number toast.
		type(m, R.id.stepfour_phone_et, "1390000500");
		click(m, R.id.fragment_stepfour_next);
		assertEquals("请输入正确手机号码", Env.toast());
		type(m, R.id.stepfour_phone_et, "13900005006");
		click(m, R.id.fragment_stepfour_next);
		assertEquals("请输入验证码", Env.toast());
		// A wrong code passes the local checks, but the server refuses it and no order is created.
		type(m, R.id.stepfour_code_et, "1");
		click(m, R.id.fragment_stepfour_next);
		idleUntil(() -> "订单生成失败".equals(Env.toast()));
		smsCode(m, "13900005006");
		click(m, R.id.fragment_stepfour_next);
		Env.next(m, MaintenancePayActivity.class);
		JSONObject order = Store.first("orders", "phone", "13900005006");
		// Valet orders keep the typed address, store the valet label as shop_name and set is_dj to
		// 1.
		assertEquals("329.00|上门取送车|北京市东城区东长安街1号|1", fields(order, "goods_amount", "shop_name", "address", "is_dj"));
	}

	@Test
	public void payLaterAnswersUnpaid() throws Exception {
		JSONObject order = bookedOrder("13900005002", "201");
		MaintenancePayActivity pay = payScreen();
		assertTrue(shows(pay, "嘉实多磁护保养") && shows(pay, "￥299.00"));
		// Neither payment route finishes inside the test, so each one ends on the failure page.
		click(pay, R.id.activity_maintenancepay_linone);
		click(pay, R.id.activity_maintenancepay_pay);
		WXPayEntryActivity alipay = Env.next(pay, WXPayEntryActivity.class);
		assertTrue(shows(alipay, "支付失败") && shows(alipay, "重新支付"));
		click(alipay, R.id.lin_button);
		assertTrue(alipay.isFinishing());
		click(pay, R.id.activity_maintenancepay_linTwo);
		click(pay, R.id.activity_maintenancepay_pay);
		WXPayEntryActivity wx = Env.next(pay, WXPayEntryActivity.class);
		assertTrue(shows(wx, "支付失败"));
		// The second route stores one prepay row for the order number.
		assertEquals(1, Store.where("prepay", "order_sn", order.getString("order_sn")).size());
		assertEquals(1, order.getIntValue("pay"));
		// With the order row gone, another attempt still shows the failure page and adds no prepay
		// row.
		Store.table("orders").remove(order);
		click(pay, R.id.activity_maintenancepay_pay);
		assertTrue(shows(Env.next(pay, WXPayEntryActivity.class), "支付失败"));
		assertEquals(1, Store.where("prepay", "order_sn", order.getString("order_sn")).size());
	}

	@Test
	public void couponLowersThePrice() throws Exception {
		JSONObject order = bookedOrder("13900005003", "201");
		MaintenancePayActivity pay = payScreen();
		click(pay, R.id.activity_maintenancepay_useCoupon);
		CouponNewActivity coupons = Env.next(pay, CouponNewActivity.class);
		ListView list = Env.view(coupons, R.id.coupon_list);
		idleUntil(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		assertTrue(shows(coupons, "新用户保养券"));
		// Choosing the first coupon closes the coupon screen. The price drops from 299.00 to
		// 249.00, and the backend writes 249.00 to money_paid.
		list.getChildAt(0).findViewById(R.id.sure_use).performClick();
		idleUntil(coupons::isFinishing);
		Env.back(pay, coupons);
		assertTrue(shows(pay, "￥299.00") && shows(pay, "￥249.00"));
		assertEquals("249.00", order.getString("money_paid"));
		click(pay, R.id.activity_maintenancepay_useCoupon);
		// A second coupon is refused once one is in use.
		assertEquals("您已使用优惠券", Env.toast());
	}

	@Test
	public void typedCouponRulesAndZeroPrice() throws Exception {
		JSONObject order = bookedOrder("13900005004", "203");
		MaintenancePayActivity pay = payScreen();
		click(pay, R.id.activity_maintenancepay_useCoupon);
		CouponNewActivity coupons = Env.next(pay, CouponNewActivity.class);
		// An unknown code is refused by the server with a toast.
		type(coupons, R.id.coupon_input, "HKB000");
		click(coupons, R.id.coupon_sure);
		idleUntil(() -> "优惠券不存在".equals(Env.toast()));
		type(coupons, R.id.coupon_input, "HKBFREE");
		click(coupons, R.id.coupon_sure);
		idleUntil(coupons::isFinishing);
		Env.back(pay, coupons);
		// The free coupon brings the price to 0.00 and pay to 3. Paying then goes straight to the
		// success page and closes the pay screen.
		assertTrue(shows(pay, "￥0.00"));
		assertEquals(3, order.getIntValue("pay"));
		click(pay, R.id.activity_maintenancepay_pay);
		assertTrue(shows(Env.next(pay, WXPayEntryActivity.class), "支付成功"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void myOrdersListDetailEvaluateAndDelete() throws Exception {
		JSONObject done = bookedOrder("13900005005", "202");
		JSONObject open = bookedOrder("13900005005", "203");
		// The first order is marked done directly in its row, so it offers evaluation and shows as
		// paid.
		done.put("pay", 3);
		done.put("state", 5);
		MainTabActivity main = Env.launch();
		click(main, R.id.layout_my);
		click(main, R.id.my_order);
		MyOrderActivity orders = Env.next(main, MyOrderActivity.class);
		PullToRefreshListView list = Env.view(orders, R.id.care_list);
		View first = row(list, 0);
		// Row 0 holds the order booked last. Its first two texts are its order number and its
		// state label, and it shows as unpaid.
		assertEquals(Arrays.asList(open.getString("order_sn"), "待服务"), texts(first).subList(0, 2));
		assertTrue(texts(first).contains("未付款"));
		// On the done order's row, this view opens CareOrderInfoActivity.
		row(list, 1).findViewById(R.id.order_delete).performClick();
		CareOrderInfoActivity info = Env.next(orders, CareOrderInfoActivity.class);
		idleUntil(() -> shows(info, "去评价"));
		assertTrue(shows(info, "美孚1号保养") && shows(info, "已付款") && shows(info, "好快保朝阳店"));
		click(info, R.id.order_info_btn);
		EvaluationActivity ev = Env.next(info, EvaluationActivity.class);
		type(ev, R.id.evaluaiton_editText, "很好");
		click(ev, R.id.evaluaito_button);
		idleUntil(ev::isFinishing);
		Env.back(info, ev);
		assertEquals(View.GONE, Env.view(info, R.id.order_info_btn).getVisibility());
		JSONObject e = Store.first("evaluations", "order_id", done.getString("id"));
		// The evaluation is stored with the typed text and the shop of the booking (351 in
		// bookedOrder), and the order is marked as commented.
		assertEquals("1|很好|80|351", fields(e, "rate", "contents", "trust", "shop_id"));
		assertEquals("1", done.getString("is_comments"));
		// first is the row view of the open order read earlier. Deleting it asks for confirmation
		// and then removes the order row.
		first.findViewById(R.id.order_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		idleUntil(() -> "删除订单成功".equals(Env.toast()));
		assertEquals(null, Store.first("orders", "id", open.getString("id")));
	}

	@Test
	public void oldOrderScreensListCancelDeleteAndPay() throws Exception {
		JSONObject first = bookedOrder("13900005007", "201");
		JSONObject second = bookedOrder("13900005007", "202");
		OrderFormActivity form = Env.open(OrderFormActivity.class, new Intent());
		// Both orders are listed, and the count text must match exactly, spacing included.
		idleUntil(() -> shows(form, "订单数量：   2"));
		ReasonActivity reason = Env.open(ReasonActivity.class, new Intent().putExtra("order_id", first.getString("id")));
		click(reason, R.id.reson_button);
		assertEquals("请您选择取消订单的原因", Env.toast());
		// A reason must be chosen; choosing the third one stores cancel_reason 3 and state 6 on
		// the order.
		click(reason, R.id.reason_lay3);
		click(reason, R.id.reson_button);
		idleUntil(reason::isFinishing);
		assertEquals("6|3", fields(first, "state", "cancel_reason"));
		// List position 1 holds the cancelled first order, so its item screen shows the cancelled
		// state and that order's number.
		shadowOf((ListView) Env.view(form, R.id.orderfrom_listView)).performItemClick(1);
		OrderItemActivity item = Env.next(form, OrderItemActivity.class);
		idleUntil(() -> shows(item, "订单已取消"));
		assertTrue(shows(item, "价格： 299.00元") && shows(item, first.getString("order_sn")));
		click(item, R.id.item_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.coupon_dialog_ok).performClick();
		idleUntil(item::isFinishing);
		Env.back(form, item);
		idleUntil(() -> shows(form, "订单数量：   1"));
		assertEquals(null, Store.first("orders", "id", first.getString("id")));
		// The pay screen takes the order bean from the intent, so the test fetches it through
		// ApiClient and passes it as a Serializable.
		Object bean = api.ApiClient.fetchOrderInfo("odersInfo?order_id=" + second.getString("id"));
		OrderItemPayActivity pay = Env.open(OrderItemPayActivity.class, new Intent().putExtra("itemBean", (Serializable) bean));
		assertTrue(shows(pay, "美孚1号保养") && shows(pay, "499.00"));
		click(pay, R.id.layout2);
		UseCouponActivity coupons = Env.next(pay, UseCouponActivity.class);
		ListView list = Env.view(coupons, R.id.coupon_listView);
		idleUntil(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		idleUntil(coupons::isFinishing);
		Env.back(pay, coupons);
		// The coupon takes 50 off: 499.00 becomes 449.00, and money_paid on the row follows.
		assertTrue(shows(pay, "449.00") && shows(pay, "已使用优惠券"));
		assertEquals("449.00", second.getString("money_paid"));
		click(pay, R.id.pay_ok);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(shows(Env.next(pay, WXPayEntryActivity.class), "支付失败"));
		assertEquals(1, second.getIntValue("pay"));
		// The WeChat row, once tapped, is the way the order is paid: its prepay request reaches the server.
		OrderItemPayActivity wx = Env.open(OrderItemPayActivity.class, new Intent().putExtra("itemBean", (Serializable) bean));
		click(wx, R.id.pay_WeiXinPay);
		click(wx, R.id.pay_ok);
		idleUntil(() -> Store.first("prepay", "order_sn", second.getString("order_sn")) != null);
	}

	private static void smsCode(MaintenanceActivity m, String phone) {
		// The backend stores each code sent for a phone, so the test waits for that row and types
		// its code.
		click(m, R.id.stepfour_getcode_button);
		idleUntil(() -> Store.first("codes", "phone", phone) != null);
		type(m, R.id.stepfour_code_et, Store.first("codes", "phone", phone).getString("code"));
	}

	private static String fields(JSONObject row, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			// A separator goes before each value except the first; a missing key gives a null
			// value, which StringBuilder appends as "null".
			b.append(b.length() > 0 ? "|" : "").append(row.getString(k));
		}
		return b.toString();
	}

	private static MaintenancePayActivity payScreen() {
		MyOrderActivity orders = Env.open(MyOrderActivity.class, new Intent());
		// A freshly opened order list is used, and its first row's pay button leads to the pay
		// screen.
		row(Env.view(orders, R.id.care_list), 0).findViewById(R.id.order_pay).performClick();
		return Env.next(orders, MaintenancePayActivity.class);
	}

	private static void pickTime(MaintenanceActivity m) {
		click(m, R.id.stepthree_re2);
		// The time dialog is confirmed with its preset choice, and the main looper then runs until
		// idle so that the chosen time is applied before the next step.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CarBean car() {
		// Every call builds the same car, so any test that uses it books for the same brand,
		// series and model.
		CarBean car = new CarBean();
		car.id = "10101";
		car.brand = "奥迪";
		car.series = "奥迪A4L";
		car.type = "2016款 35 TFSI 自动标准型";
		car.seriesid = "101";
		return car;
	}

	/** A user registered and logged in as the login screen stores it, with one order booked through step5_new. */
	private static JSONObject bookedOrder(String phone, String goodId) throws Exception {
		// The backend is set up before anything else, because the registration below goes to it.
		Env.backend();
		// Registering through the backend creates the users row; the test then reads its id and
		// nickname back.
		call("regs?phone=" + phone + "&name=" + URLEncoder.encode("车主", "UTF-8") + "&password=123456");
		JSONObject u = Store.first("users", "tel", phone);
		UserUtil user = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		user.setId(u.getString("id"));
		user.setPhone(phone);
		user.setName(u.getString("nickname"));
		user.setLoad(true);
		// The empty first-load flag lets later launches skip the guide.
		user.setFirstLoad("");
		// The order is booked for shop 351 with fixed time and options, so only goodId and the
		// user vary between calls.
		call("appsnew/step5_new?good_id=" + goodId + "&user_id=" + u.getString("id") + "&phone=" + phone + "&name=" + URLEncoder.encode("车主", "UTF-8")
				+ "&shop_id=351&_time=2026-12-20&time=9:00&hkbNum=1&hc_num=0&is_dj=0&is_kt=0&is_kq=0");
		List<JSONObject> mine = Store.where("orders", "user_id", u.getString("id"));
		// The last matching row is taken as the newly booked order.
		return mine.get(mine.size() - 1);
	}

	private static String call(String path) throws Exception {
		// The stream is closed by try-with-resources, and the body is decoded as UTF-8.
		try (InputStream in = new URL("http://shop.example/" + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static boolean shows(Activity a, String text) {
		// Env.texts gives a list, so this is true only when one text equals the given one, not
		// when it merely contains it.
		return texts(a).contains(text);
	}

	/** A row of a pull-to-refresh list, once the list has one. */
	private static View row(PullToRefreshListView list, int i) {
		ListView rows = list.getRefreshableView();
		// The adapter must hold more rows than i plus the header rows. For i = 1 and one header,
		// that means at least 3 rows.
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > i + rows.getHeaderViewsCount());
		// populateItems lays out the rows, so getChildAt returns a view; the index is shifted past
		// the header rows.
		shadowOf(rows).populateItems();
		return rows.getChildAt(i + rows.getHeaderViewsCount());
	}

	/** Hands the result the finished screen set back to its opener. */
}
