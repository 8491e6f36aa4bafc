/*
 * Drives the shop screens end to end under Robolectric: category and flash-sale goods lists, the
 * goods detail, buying with a new or picked address, recharge cards, order lists and details, the
 * contact step and the logistics quote. Each test either starts from the main tab screen through
 * Env.launch or opens a screen directly after Env.backend. It moves between screens with Env.next
 * and Env.back and waits on asynchronous loads with Env.idleUntil. Users and goods are put into
 * the app's UserUtil and GoodsUtil singletons by the login and goods helpers, so those helpers
 * must run before the screen that reads them opens. Orders and addresses are then checked in the
 * Store tables.
 */
package com.auto.fabestcare.activities.shop;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.LoginActivity;
import com.auto.fabestcare.activities.MainTabActivity;
import com.auto.fabestcare.activities.MyOrderActivity;
import com.auto.fabestcare.activities.SingleOrderInforActivity;
import com.auto.fabestcare.activities.WuLiuActivity;
import com.auto.fabestcare.bean.UserBean;
import com.auto.fabestcare.netservice.DataService;
import com.auto.fabestcare.util.Code;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.wxapi.WXPayEntryActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import backend.Store;
import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	@Test
	public void browseGoodsByCategoryAndOpenDetail() {
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.lay5_);
		GoodsSortActivity sort = Env.next(main, GoodsSortActivity.class);
		PullToRefreshListView pull = Env.view(sort, R.id.activity_goods_sort);
		ListView goods = pull.getRefreshableView();
		// The goods arrive asynchronously, so the test waits for a known goods name before
		// touching the list.
		Env.idleUntil(() -> Env.texts(sort).contains("中石化加油卡充值"));
		// Dragging up from the bottom asks for the next page, and the toast 没有更多数据了 shows the last
		// page was reached. After that, a sold-out goods marked 已售完 is among the rows.
		pullUp(pull);
		Env.idleUntil(() -> "没有更多数据了".equals(Env.toast()));
		assertTrue(Env.texts(sort).contains("已售完"));
		// Row 2 is the sold-out goods, so clicking it only shows a toast and opens no detail
		// screen.
		clickRow(goods, 2);
		assertEquals("此产品已经售完，请选择其他商品", Env.toast());
		// lin_home_lin opens the category panel. Waiting for 清洁养护 makes sure the categories have
		// arrived before row 1 of activity_goods_content is clicked.
		Env.click(sort, R.id.lin_home_lin);
		Env.idleUntil(() -> Env.texts(sort).contains("清洁养护"));
		assertTrue(Env.texts(sort).containsAll(asList("所有商品", "汽车用品", "加油卡", "车载电器")));
		clickRow(Env.view(sort, R.id.activity_goods_content), 1);
		// The wait is on 车载充电器 leaving the list, which marks the filtered list as loaded.
		Env.idleUntil(() -> !Env.texts(sort).contains("车载充电器"));
		assertTrue(Env.texts(sort).contains("洗车液"));
		clickRow(goods, 1);
		GoodsInfoActivity info = Env.next(sort, GoodsInfoActivity.class);
		Env.idleUntil(() -> Env.texts(info).contains("1L装"));
		// Before any count change, the total equals one item at the unit price.
		assertTrue(Env.texts(info).containsAll(asList("洗车液", "￥19.9元", "1L装", "2L装", "总金额￥19.9")));
		// The web tab loads the description page of goods 103, the id of this 洗车液.
		Env.click(info, R.id.goodsinfo_tab_web);
		assertTrue(shadowOf((android.webkit.WebView) Env.view(info, R.id.fragment3_webview)).getLastLoadedUrl().endsWith("goods_desc?goods_id=103"));
	}

	/** The old goods list of a category (GoodsActivity), as opened with the category's id and name. */
	@Test
	public void oldGoodsListOfCategory() {
		Env.backend();
		GoodsActivity list = Env.open(GoodsActivity.class, new Intent().putExtra("id", "11").putExtra("name", "车载电器"));
		ListView rows = Env.view(list, R.id.activity_goods_listView);
		// A non-null adapter is taken as the sign that the goods have loaded.
		Env.idleUntil(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		clickRow(rows, 1);
		assertEquals("此产品已经售完，请选择其他商品", Env.toast());
		// Opening a goods writes its id into the GoodsUtil singleton, and that id is how the
		// detail screen knows what to show; 101 belongs to row 0.
		clickRow(rows, 0);
		Env.next(list, GoodsInfoActivity.class);
		assertEquals("101", GoodsUtil.getGoodsUtil(list).getGoodsId());
	}

	@Test
	public void flashSaleOpensGoods() {
		MainTabActivity main = Env.launch();
		// The flash-sale list is reached through the my tab, not through the shop tab.
		Env.click(main, R.id.layout_my);
		Env.click(main, R.id.my_seckill);
		SeckillActivity sale = Env.next(main, SeckillActivity.class);
		Env.idleUntil(() -> Env.texts(sale).contains("洗车液"));
		assertTrue(Env.texts(sale).containsAll(asList("¥ 19.9", "限购2件")));
		// Row 1 is the 洗车液 offer, and the id 103 that GoodsUtil then holds confirms it.
		clickRow(sale.mListView.getRefreshableView(), 1);
		GoodsInfoActivity info = Env.next(sale, GoodsInfoActivity.class);
		Env.idleUntil(() -> Env.texts(info).contains("2L装"));
		assertEquals("103", GoodsUtil.getGoodsUtil(info).getGoodsId());
		assertTrue(Env.texts(info).toString(), Env.texts(info).containsAll(asList("￥19.9元", "总金额￥19.9")));
	}

	@Test
	public void buyGoodsAddingTheFirstAddress() throws Exception {
		Env.backend();
		// Each test logs in with its own phone number, so its orders and addresses can be found in
		// Store by that user's id.
		String uid = login("13900001101");
		GoodsInfoActivity info = goods("103", "洗车液");
		Env.idleUntil(() -> Env.texts(info).contains("2L装"));
		// The 2L spec is picked first. The clicks then count 1, 1, 2, 3, 2 if the count starts at
		// 1 and cut stops at 1, which fits the later count of 2 and total ￥98.00 (2 x 49.00).
		clickText(info, "2L装");
		Env.click(info, R.id.goodsinfo_cut);
		Env.click(info, R.id.goodsinfo_add);
		Env.click(info, R.id.goodsinfo_add);
		Env.click(info, R.id.goodsinfo_cut);
		assertTrue(Env.texts(info).contains("总金额￥98.00"));
		// With no saved address, the pay screen shows a dialog whose add button leads to
		// AddAddressActivity.
		Env.click(info, R.id.goodsinfo_buy);
		GoodsPayActivity pay = Env.next(info, GoodsPayActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_goodspay_add).performClick();
		AddAddressActivity add = Env.next(pay, AddAddressActivity.class);
		// Save reports only the first bad field in the order region, phone, street. The fields are
		// therefore filled one at a time to reach each message.
		Env.click(add, R.id.activity_addaddress_save);
		assertEquals("请选择所在的省市区", Env.toast());
		pickRegion(add, R.id.activity_addaddress_checkCity, R.id.activity_addaddress_address, 4);
		// A 10-digit number is rejected as a phone, while the 11-digit login number passes.
		Env.type(add, R.id.activity_addaddress_phone, "1390000110");
		Env.click(add, R.id.activity_addaddress_save);
		assertEquals("请输入正确的手机号", Env.toast());
		Env.type(add, R.id.activity_addaddress_phone, "13900001101");
		Env.click(add, R.id.activity_addaddress_save);
		assertEquals("请输入详细地址", Env.toast());
		Env.type(add, R.id.activity_addaddress_editText, "人民路1号");
		Env.click(add, R.id.activity_addaddress_save);
		// Saving finishes the address screen, and Env.back hands its result to the pay screen,
		// which then shows the new address with the user's name as consignee.
		Env.idleUntil(add::isFinishing);
		Env.back(pay, add);
		assertTrue(Env.texts(pay).containsAll(asList("收货人：用户1101", "人民路1号", "2L装", "2", "总金额￥98.00")));
		// The result screen shows 支付失败, yet the order row is already stored with the chosen goods.
		Env.click(pay, R.id.activity_goodspay_buy);
		WXPayEntryActivity result = Env.next(pay, WXPayEntryActivity.class);
		assertTrue(Env.texts(result).contains("支付失败"));
		JSONObject order = Store.first("orders", "user_id", uid);
		// Goods id, spec name, count, amount paid and the pay field are joined with slashes, so
		// one assertion compares all five.
		assertEquals("103/2L装/2/98.00/1", order.getString("goods_id") + "/" + order.getString("pay_name") + "/"
				+ order.getString("goods_count") + "/" + order.getString("money_paid") + "/" + order.getString("pay"));
		// Wheel index 4 gives 江苏省 南京市 玄武区, which is stored joined in front of the street.
		assertEquals("江苏省南京市玄武区人民路1号", order.getString("address"));
	}

	/** The address book (add, default, edit, delete), then an order's address picked from it. */
	@Test
	public void addressBookAndPickingAnAddressToBuy() throws Exception {
		Env.backend();
		String uid = login("13900001102");
		PersonAddressAcitvity book = Env.open(PersonAddressAcitvity.class, new Intent());
		ListView list = Env.view(book, R.id.activity_address_listView);
		// The visible base_content is waited on as the sign that the first load of the book has
		// finished.
		Env.idleUntil(() -> book.findViewById(R.id.base_content).getVisibility() == View.VISIBLE);
		// Province wheel index 0 is 北京市 and index 3 is 上海市, as the later texts show.
		addAddress(book, 0, "长安街1号");
		addAddress(book, 3, "南京路2号");
		// Row 1 is 南京路2号, and its default toggle makes the store hold is_default 2 for it.
		rowView(list, 1, R.id.activity_address_defaultLin).performClick();
		Env.idleUntil(() -> "设置成功".equals(Env.toast()));
		assertEquals("2", Store.first("address", "address", "南京路2号").getString("is_default"));
		// Row views come from the adapter's getView with no recycled view, so their click
		// listeners are the ones the adapter attaches for that position.
		rowView(list, 0, R.id.activity_address_edit).performClick();
		AddAddressActivity edit = Env.next(book, AddAddressActivity.class);
		Env.type(edit, R.id.activity_addaddress_editText, "长安街9号");
		Env.click(edit, R.id.activity_addaddress_save);
		Env.idleUntil(edit::isFinishing);
		Env.back(book, edit);
		// Deleting row 1, 南京路2号, leaves only the edited 长安街9号, which the store then also holds
		// with is_default 2.
		rowView(list, 1, R.id.activity_address_delete).performClick();
		Env.idleUntil(() -> "删除成功".equals(Env.toast()));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Env.texts(book).contains("北京市 北京市 东城区 长安街9号"));
		assertEquals("长安街9号/2", Store.first("address", "user_id", uid).getString("address") + "/"
				+ Store.first("address", "user_id", uid).getString("is_default"));

		// A third address, at wheel index 5, gives the picker a second row to choose.
		addAddress(book, 5, "西湖路3号");
		GoodsInfoActivity info = goods("101", "车载充电器");
		Env.idleUntil(() -> Env.texts(info).contains("双USB"));
		Env.click(info, R.id.goodsinfo_buy);
		GoodsPayActivity pay = Env.next(info, GoodsPayActivity.class);
		// The pay screen starts with the one remaining default address.
		assertTrue(Env.texts(pay).contains("长安街9号"));
		// re1 opens the address book for picking. Clicking row 1, 西湖路3号, and going back with
		// Env.back returns it to the pay screen.
		Env.click(pay, R.id.activity_goodspay_re1);
		PersonAddressAcitvity pick = Env.next(pay, PersonAddressAcitvity.class);
		ListView rows = Env.view(pick, R.id.activity_address_listView);
		Env.idleUntil(() -> rows.getAdapter() != null);
		clickRow(rows, 1);
		Env.back(pay, pick);
		assertTrue(Env.texts(pay).contains("西湖路3号"));
		Env.click(pay, R.id.activity_goodspay_buy);
		Env.next(pay, WXPayEntryActivity.class);
		assertEquals("浙江省杭州市上城区西湖路3号", Store.first("orders", "user_id", uid).getString("address"));
	}

	@Test
	public void buyRechargeCard() throws Exception {
		Env.backend();
		String uid = login("13900001103");
		// Goods 104 is a recharge card, so buying leads to RechargeableCardActivity and not
		// straight to the pay screen.
		GoodsInfoActivity info = goods("104", "中石化加油卡充值");
		Env.idleUntil(() -> Env.texts(info).contains("500元"));
		clickText(info, "500元");
		Env.click(info, R.id.goodsinfo_buy);
		RechargeableCardActivity card = Env.next(info, RechargeableCardActivity.class);
		Env.click(card, R.id.activity_rechargeablecard_Button);
		assertEquals("请输入加油卡账号", Env.toast());
		// The field shows the 19 typed digits in groups of four, as 1000 1132 0000 1234 567, while
		// the order stores them without spaces.
		Env.type(card, R.id.activity_rechargeablecard_number, "1000113200001234567");
		assertEquals("1000 1132 0000 1234 567", ((TextView) Env.view(card, R.id.activity_rechargeablecard_number)).getText().toString());
		Env.click(card, R.id.activity_rechargeablecard_Button);
		assertEquals("请选择区域", Env.toast());
		// Region wheel index 3 fills the field with 上海市-上海市.
		pickRegion(card, R.id.activity_rechargeablecard_lin, R.id.activity_rechargeablecard_address, 3);
		assertTrue(Env.texts(card).contains("上海市-上海市"));
		Env.click(card, R.id.activity_rechargeablecard_Button);
		GoodsPayActivity pay = Env.next(card, GoodsPayActivity.class);
		assertTrue(Env.texts(pay).containsAll(asList("用户1103 13900001103", "充值卡号：1000 1132 0000 1234 567", "500元")));
		Env.click(pay, R.id.activity_goodspay_linTwo);
		Env.click(pay, R.id.activity_goodspay_buy);
		WXPayEntryActivity result = Env.next(pay, WXPayEntryActivity.class);
		assertTrue(Env.texts(result).contains("支付失败"));
		JSONObject order = Store.first("orders", "user_id", uid);
		// The 500元 card is charged 490.00, and the order is marked with is_chongzhi 1.
		assertEquals("1000113200001234567/1/490.00", order.getString("kahao") + "/" + order.getString("is_chongzhi") + "/" + order.getString("money_paid"));
	}

	/** My shop orders: the list, the detail and paying an unpaid order later. */
	@Test
	public void shopOrdersAndPayLater() throws Exception {
		MainTabActivity main = Env.launch();
		String uid = login("13900001104");
		// The order is created by posting straight to the backend, so it is unpaid when the list
		// loads. danpin_t 1 with danpin_num 3 is three of the 三USB spec at 79.00 each, ￥237.00 in
		// all.
		String sn = JSON.parseObject(post("appsnew/create_order", "user_id=" + uid + "&goods_id=101&danpin_t=1&danpin_num=3"
				+ "&consignee=%E5%BC%A0%E4%B8%89&contact_phone=13900001104&address=x&province=110000&city=110100&district=110101")).getString("ordersn");
		Env.click(main, R.id.layout_my);
		Env.click(main, R.id.my_order);
		MyOrderActivity orders = Env.next(main, MyOrderActivity.class);
		// The single tab lists shop orders, and the new order number appearing marks the load.
		Env.click(orders, R.id.order_tab_single);
		Env.idleUntil(() -> Env.texts(orders).contains(sn));
		assertTrue(Env.texts(orders).containsAll(asList("待发货", "未付款", "去支付")));
		clickText(orders, "查看详情");
		SingleOrderInforActivity detail = Env.next(orders, SingleOrderInforActivity.class);
		Env.idleUntil(() -> Env.texts(detail).contains(sn));
		// The region codes sent with the order show as 北京市东城区 in front of the street x.
		assertTrue(Env.texts(detail).containsAll(asList("三USB 车载充电器", "X3", "￥237.00", "北京市东城区x")));
		// single_info_btn reopens the unpaid order in GoodsPayActivity with its stored consignee,
		// spec and count.
		Env.click(detail, R.id.single_info_btn);
		GoodsPayActivity pay = Env.next(detail, GoodsPayActivity.class);
		assertTrue(Env.texts(pay).containsAll(asList("收货人：张三", "三USB", "3", "总金额￥237.00")));
		Env.click(pay, R.id.activity_goodspay_buy);
		WXPayEntryActivity result = Env.next(pay, WXPayEntryActivity.class);
		assertTrue(Env.texts(result).contains("支付失败"));
		assertEquals(1, Store.first("orders", "order_sn", sn).getIntValue("pay"));
	}

	/** The old shop order detail, opened with the order's id. */
	@Test
	public void oldShopOrderDetail() throws Exception {
		Env.backend();
		String uid = login("13900001105");
		JSONObject o = JSON.parseObject(post("appsnew/create_order", "user_id=" + uid
				+ "&goods_id=103&danpin_t=0&danpin_num=1&consignee=lee&contact_phone=13900001105&address=y"));
		// ShopOrderItemActivity takes the row id, not the order number, so the id is looked up in
		// Store by ordersn.
		String id = Store.first("orders", "order_sn", o.getString("ordersn")).getString("id");
		ShopOrderItemActivity item = Env.open(ShopOrderItemActivity.class, new Intent().putExtra("item_id", id));
		Env.idleUntil(() -> Env.texts(item).contains(o.getString("ordersn")));
		// One 洗车液 of spec 0 totals 19.90, and consignee, phone and street are joined with hyphens.
		assertTrue(Env.texts(item).containsAll(asList("洗车液", "未付款", "购买个数: 1个", "总金额：19.90元", "lee-13900001105-y")));
		assertEquals(View.VISIBLE, Env.view(item, R.id.activity_shopitem_button).getVisibility());
	}

	/** The old contact step: a phone already registered leads to the login, the picture code guards the next step. */
	@Test
	public void contactStepChecksPhoneAndCode() throws Exception {
		Env.backend();
		// The phone is registered first, so typing it into the contact step finds an existing
		// user.
		DataService.getRegResult("13900001106", "123456", "");
		HashMap<String, String> bean = new HashMap<String, String>();
		bean.put("goods_id", "101");
		PsersonInfoActivity contact = Env.open(PsersonInfoActivity.class, new Intent().putExtra("bean", bean));
		Env.type(contact, R.id.shopsureinfo_phone, "13900001106");
		// Typing alone, with no button click, opens LoginActivity and puts the phone into
		// UserUtil.
		Env.next(contact, LoginActivity.class);
		assertEquals("13900001106", UserUtil.getUserUtil(contact).getPhone());
		Env.type(contact, R.id.shopsureinfo_yanzhengma, "zzzz");
		Env.click(contact, R.id.shopsureinfo_btnnext);
		assertEquals("您输入的验证码不正确", Env.toast());
		Env.type(contact, R.id.shopsureinfo_note, "下午送");
		// Code.getInstance().getCode() reads the current picture code, so the test can enter it
		// without reading the image.
		Env.type(contact, R.id.shopsureinfo_yanzhengma, Code.getInstance().getCode());
		Env.click(contact, R.id.shopsureinfo_btnnext);
		PersonAddressAcitvity next = Env.next(contact, PersonAddressAcitvity.class);
		// The note typed earlier travels on in the bean map given to the address step.
		assertEquals("下午送", ((HashMap<?, ?>) next.getIntent().getSerializableExtra("bean")).get("note"));
	}

	@Test
	public void logisticsQuote() {
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.lay7_);
		WuLiuActivity wl = Env.next(main, WuLiuActivity.class);
		Env.click(wl, R.id.surch_btn);
		assertEquals("请选择始发地", Env.toast());
		// The province data arrives asynchronously, and start_address stays empty until it does.
		// The click is therefore repeated, each time after Env stops being busy, until the field
		// has text, and the last click leaves the province wheel dialog open.
		Env.idleUntil(() -> {
			Env.idleUntil(() -> !Env.busy());
			Env.click(wl, R.id.start_address);
			return ((TextView) Env.view(wl, R.id.start_address)).getText().length() > 0;
		});
		// Index 0 gives 北京市 as the start and index 3 gives 上海市 as the end, as asserted at the end.
		wheel(ShadowDialog.getLatestDialog().findViewById(R.id.id_province), 0);
		Env.click(wl, R.id.end_address);
		wheel(ShadowDialog.getLatestDialog().findViewById(R.id.id_province), 3);
		// The price is in 万元, so 1000 is over the 999 limit and 30 passes.
		Env.type(wl, R.id.car_price_et, "1000");
		Env.click(wl, R.id.surch_btn);
		assertEquals("车辆价格不得超过999万元", Env.toast());
		Env.type(wl, R.id.car_price_et, "30");
		String one = quote(wl);
		// The second quote uses radio2, and the final assertion expects it to cost more than the
		// radio1 quote.
		Env.click(wl, R.id.radio2);
		String two = quote(wl);
		// Editing the price again puts the choice back on radio1.
		Env.type(wl, R.id.car_price_et, "15");
		assertTrue(((android.widget.RadioButton) Env.view(wl, R.id.radio1)).isChecked());
		assertTrue(Env.texts(wl).containsAll(asList("北京市", "上海市")));
		// The first quote must be whole digits followed by 元, so that both quotes parse as
		// integers for the comparison.
		assertTrue(one + " < " + two, one.matches("\\d+元") && Integer.parseInt(one.replace("元", "")) < Integer.parseInt(two.replace("元", "")));
	}

	/** A finger dragging the list up from its end. */
	private static void pullUp(View v) {
		// Every event carries the same time t. The moves climb 10 px at a time from two pixels
		// above the bottom, for example from 798 to 8 on an 800 px list, and the finger then lifts
		// at y 1.
		long t = SystemClock.uptimeMillis();
		int h = v.getHeight();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h - 2, 0));
		for (int y = h - 2; y > 0; y -= 10) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1, 0));
	}

	private static String quote(WuLiuActivity wl) {
		TextView price = Env.view(wl, R.id.result_price);
		// Clearing the result first keeps the wait from accepting the previous quote.
		price.setText("");
		Env.click(wl, R.id.surch_btn);
		Env.idleUntil(() -> price.getText().length() > 0);
		return price.getText().toString();
	}

	/** Adds an address through AddAddressActivity, choosing the province on the wheel. */
	private static void addAddress(PersonAddressAcitvity book, int province, String street) {
		Env.click(book, R.id.activity_address_addLin);
		AddAddressActivity add = Env.next(book, AddAddressActivity.class);
		pickRegion(add, R.id.activity_addaddress_checkCity, R.id.activity_addaddress_address, province);
		Env.type(add, R.id.activity_addaddress_editText, street);
		Env.click(add, R.id.activity_addaddress_save);
		Env.idleUntil(add::isFinishing);
		// The book is back in front afterwards, with the new address handed back through Env.back.
		Env.back(book, add);
	}

	/** Opens the region wheel once the regions have arrived (it fills the region text) and turns the province wheel. */
	private static void pickRegion(Activity a, int row, int text, int province) {
		Env.idleUntil(() -> {
			Env.click(a, row);
			return ((TextView) Env.view(a, text)).getText().length() > 0;
		});
		// This wheel sits in a popup window, unlike the logistics dialog, so it is found through
		// the application's latest popup.
		wheel(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_province), province);
	}

	/**
	 * Only the current item is set; no scroll or touch on the wheel is simulated.
	 */
	private static void wheel(View wheel, int item) {
		((WheelView) wheel).setCurrentItem(item);
	}

	/** Registers and logs in through the app's own calls, storing the user as LoginActivity does. */
	private static String login(String phone) throws Exception {
		// The user registers and then loads with the same fixed password, and the loaded UserBean
		// supplies the tel, nickname and id that the screens read back from UserUtil.
		DataService.getRegResult(phone, "123456", "");
		UserBean bean = (UserBean) DataService.getLoadResult(phone, "123456");
		UserUtil u = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		u.setPhone(bean.getTel());
		u.setName(bean.getNickname());
		u.setId(bean.getId());
		// setLoad(true) marks the stored user as logged in for screens that check UserUtil.
		u.setLoad(true);
		return bean.getId();
	}

	/** The goods detail as the goods lists open it. */
	private static GoodsInfoActivity goods(String id, String name) {
		// GoodsInfoActivity gets its goods from the GoodsUtil singleton, so the intent stays
		// empty. The image URL follows the Uploads/goods/<id>.png form.
		GoodsUtil g = GoodsUtil.getGoodsUtil(RuntimeEnvironment.getApplication());
		g.setGoodsId(id);
		g.setGoodsName(name);
		g.setGoodsImage("http://img.example/Uploads/goods/" + id + ".png");
		return Env.open(GoodsInfoActivity.class, new Intent());
	}

	private static String post(String path, String form) throws Exception {
		// The form goes out as the POST body in UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL("http://shop.example/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// \A matches only at the start of input, so Scanner returns the whole reply as one
			// token; an empty body would throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	private static void clickText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// The first view whose text contains the given text is clicked, and with no match get(0)
		// throws.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// The condition is already true. The call lets work posted by the click pass through
		// Env.idleUntil before the caller checks toasts or the next screen.
		Env.idleUntil(() -> true);
	}

	private static View rowView(ListView list, int position, int id) {
		// The row is built fresh with getView(position, null, list), so it does not need to be
		// laid out on screen.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static void clickRow(ListView list, int position) {
		// The position is passed as the row id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Env.idleUntil(() -> true);
	}

	/** Hands a finished screen's result back to the screen that started it. */
}
