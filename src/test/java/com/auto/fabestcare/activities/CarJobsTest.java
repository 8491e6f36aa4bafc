/*
 * Drives the car and city screens under Robolectric: adding a car by brand, series and type, the
 * brand index bar, search and hot brands, the saved car list, reporting a missing model, violation
 * queries and the city choices for shops and orders. Tests move between activities with Env.next,
 * pass results back with receiveResult and wait with idleUntil wherever lists fill in the
 * background. Outcomes are checked on screen and in the stored data: the DAO car list,
 * IllegalQueryLoader, UserUtil and backend.Store rows. Helpers unwrap the sticky-header lists once
 * they are filled and walk the series drawer, the province and city pages and the plate prefix
 * grid.
 */
package com.auto.fabestcare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.Env;
import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CarBean;
import com.auto.fabestcare.bean.IllegalQueryEntity;
import com.auto.fabestcare.db.DAO;
import com.auto.fabestcare.util.UserUtil;

import data.IllegalQueryLoader;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {
	/** UserUtil outlives a test (a static): put back the cities the other tests start from. */
	@After
	public void restoreCities() {
		UserUtil user = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		user.setCity("北京市");
		user.setShopCity("北京市");
		// The once-city flag is restored as well, because cityChoiceRules leaves it false.
		user.setOnceCity(true);
	}

	@Test
	public void addCarByBrandSeriesTypeAndChooseIt() {
		MainTabActivity main = Env.launch();
		Env.click(main, R.id.lay1_);
		MaintenanceActivity care = Env.next(main, MaintenanceActivity.class);
		Env.click(care, R.id.fragment_stepone_selectCar);
		CarAddActivity add = Env.next(care, CarAddActivity.class);
		ListView brands = brands(add);
		brands.performItemClick(null, 1, 0);
		assertEquals("奥迪", Env.text(add, R.id.brand_name));
		pickType(add, 0, 0);
		// A cancelled result is enough for the step screen to show the newly added car on its
		// select button.
		shadowOf(care).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals("奥迪-奥迪A4L-2016款 35 TFSI 自动标准型", Env.text(care, R.id.fragment_stepone_selectCar));
		Env.click(care, R.id.fragment_stepone_selectCar);
		CarListActivity list = Env.next(care, CarListActivity.class);
		assertTrue(Env.texts(list).contains("奥迪—奥迪A4L"));
		((ListView) Env.view(list, R.id.add_car_list)).performItemClick(null, 0, 0);
		assertEquals(2, shadowOf(list).getResultCode());
		CarBean car = (CarBean) shadowOf(list).getResultIntent().getSerializableExtra("car");
		assertEquals("true", car.isSelect);
	}

	@Test
	public void brandPickerRulesAndCarList() {
		Env.backend();
		// The list screen is opened first so that it is still alive to show the cars added and
		// deleted later in the test.
		CarListActivity list = Env.open(CarListActivity.class, new Intent().putExtra("code", "99"));
		CarAddActivity add = Env.open(CarAddActivity.class, new Intent().putExtra("code", 1051));
		ListView brands = brands(add);
		View bar = Env.view(add, R.id.sidrbar);
		// A touch at 4.5/28 of the bar's height is the middle of slot 4 when the bar is cut into
		// 28 slots, and it scrolls the list so that position 6, 大众, comes first.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 4.5f / 28, 0));
		Env.idleUntil(() -> brands.getFirstVisiblePosition() == 6);
		assertEquals("大众", ((TextView) brands.getChildAt(0).findViewById(R.id.item_car_brand_name)).getText().toString());
		Env.type(add, R.id.serch_brand, "田");
		// Search narrows the list to 3 rows, and position 2 is 丰田.
		Env.idleUntil(() -> brands.getCount() == 3);
		brands.performItemClick(null, 2, 0);
		assertEquals("丰田", Env.text(add, R.id.brand_name));
		pickType(add, 0, 0);
		add = Env.open(CarAddActivity.class, new Intent());
		brands(add);
		Env.click(add, R.id.hot2);
		assertEquals("宝马", Env.text(add, R.id.brand_name));
		pickType(add, 1, 0);
		add = Env.open(CarAddActivity.class, new Intent());
		// In the unfiltered list, position 2 with series 1 and type 0 repeats the 宝马 car, so it is
		// refused and the DAO keeps two cars.
		brands(add).performItemClick(null, 2, 0);
		pickType(add, 1, 0);
		assertEquals("您已添加，无需重复", Env.toast());
		List<CarBean> cars = new DAO(add).getCarList();
		assertEquals("卡罗拉 宝马X5", cars.get(0).series + " " + cars.get(1).series);
		// The first car added stays selected, and later cars are stored as not selected.
		assertEquals("true false", cars.get(0).isSelect + " " + cars.get(1).isSelect);

		ListView rows = Env.view(list, R.id.add_car_list);
		// Rows are built straight from the adapter so their buttons can be clicked without a
		// layout pass.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.car_select).performClick();
		assertEquals("宝马X5", new DAO(list).getCar().series);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.car_delete).performClick();
		// Each delete shifts the next car into row 0, so two deletes on row 0 empty the list and
		// the empty-state view shows.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.car_delete).performClick();
		assertTrue(new DAO(list).getCarList().isEmpty());
		assertEquals(View.VISIBLE, Env.view(list, R.id.add_car_ll).getVisibility());
	}

	@Test
	public void reportMissingModel() {
		MainTabActivity main = Env.launch();
		UserUtil.getUserUtil(main).setLoad(false);
		Env.click(main, R.id.lay1_);
		MaintenanceActivity care = Env.next(main, MaintenanceActivity.class);
		Env.click(care, R.id.stepone_re5);
		FindMyCarActivity find = Env.next(care, FindMyCarActivity.class);
		// For example, a remainder of 23456789 plus 100000000, divided by 10, gives 12345678 and
		// the phone 13912345678.
		String phone = "139" + (System.nanoTime() % 100000000 + 100000000L) / 10;
		String[] checks = { "请输入汽车品牌", "请输入汽车车系/车型", "请输入排量及年份", "请输入您的联系方式", "请输入正确的手机号", "请输入您的名字" };
		int[] fields = { R.id.finmycar_et_pingpai, R.id.finmycar_et_chexi, R.id.finmycar_et_nianfen, R.id.finmycar_et_phone,
				R.id.finmycar_et_phone, R.id.finmycar_et_name };
		String[] values = { "林肯", "MKZ", "2.0T 2015款", "1380000", phone, "李先生" };
		// Each pass presses next with one field still missing, checks the toast, then fills that
		// field; the phone is filled twice, first with a short number that fails the format check,
		// then with the valid one.
		for (int i = 0; i < checks.length; i++) {
			Env.click(find, R.id.finmycar_next);
			assertEquals(checks[i], Env.toast());
			Env.type(find, fields[i], values[i]);
		}
		Env.click(find, R.id.finmycar_next);
		Env.idleUntil(() -> find.isFinishing());
		assertEquals("提交成功", Env.toast());
		JSONObject row = backend.Store.first("aiche", "phone", phone);
		assertEquals("林肯 MKZ 2.0T 2015款 李先生", row.getString("pinpai") + " " + row.getString("chexi") + " "
				+ row.getString("chexing") + " " + row.getString("nicheng"));
	}

	@Test
	public void queryViolations() {
		Env.backend();
		IllegalCarListActivity saved = Env.open(IllegalCarListActivity.class, new Intent());
		Env.click(saved, R.id.add_tv);
		IllegalActivity form = Env.next(saved, IllegalActivity.class);
		pickCity(form, 0, 0);
		// Province 0, city 0 sets the query city to 北京.
		assertEquals("北京", Env.text(form, R.id.illegal_city));
		pickPrefix(form, 0);
		// The plate is typed in lower case, and the result shows it upper-cased after the 京
		// prefix.
		Env.type(form, R.id.illegal_plate_number, "a12345");
		Env.type(form, R.id.illegal_engineno, "123456");
		Env.click(form, R.id.illegal_query);
		IllegalResultActivity result = Env.next(form, IllegalResultActivity.class);
		assertEquals("京A12345 2 9 300", Env.text(result, R.id.car_code) + " " + Env.text(result, R.id.illegal_num) + " "
				+ Env.text(result, R.id.illegal_point) + " " + Env.text(result, R.id.illegal_money));
		assertTrue(Env.texts(result).contains("北京市海淀区中关村大街"));
		// The query and its counts are also saved locally, where the saved-car list reads them.
		IllegalQueryEntity car = new IllegalQueryLoader(form).load().get(0);
		assertEquals("京A12345 2 9 300", car.getCar_code() + " " + car.num + " " + car.point + " " + car.money);
		saved = Env.open(IllegalCarListActivity.class, new Intent());
		assertTrue(Env.texts(saved).containsAll(Arrays.asList("京A12345", "北京")));
		((ListView) Env.view(saved, R.id.lv)).performItemClick(null, 0, 0);
		result = Env.next(saved, IllegalResultActivity.class);
		assertEquals("京A12345 2", Env.text(result, R.id.car_code) + " " + Env.text(result, R.id.illegal_num));
	}

	@Test
	public void violationQueryChecks() {
		Env.backend();
		IllegalActivity form = Env.open(IllegalActivity.class, new Intent());
		Env.click(form, R.id.illegal_query);
		assertEquals("请选择查询地", Env.toast());
		// This city needs the last 6 frame digits and no engine number, so the engine row is
		// hidden.
		pickCity(form, 2, 0);
		assertEquals(View.GONE, Env.view(form, R.id.illegal_engineno_ll).getVisibility());
		assertEquals("请输入车架号后6位", ((TextView) Env.view(form, R.id.illegal_classno)).getHint().toString());
		// City 3,1 needs both the engine and the frame numbers.
		pickCity(form, 3, 1);
		pickPrefix(form, 27);
		String[] checks = { "请输入车牌号", "请输入发动机号", "车牌号输入有误", "请输入车架号" };
		int[] fields = { R.id.illegal_plate_number, R.id.illegal_engineno, R.id.illegal_plate_number, R.id.illegal_classno };
		// The plate is first typed digits-first, which passes the empty check but fails the format
		// check, and is then corrected.
		String[] values = { "54321B", "000000", "B54321", "654321" };
		for (int i = 0; i < checks.length; i++) {
			Env.click(form, R.id.illegal_query);
			assertEquals(checks[i], Env.toast());
			Env.type(form, fields[i], values[i]);
		}
		Env.click(form, R.id.illegal_query);
		// The engine number 000000 is refused by the server, so the toast is polled.
		Env.idleUntil(() -> "发动机号不正确".equals(Env.toast()));
		Env.type(form, R.id.illegal_engineno, "654321");
		Env.click(form, R.id.illegal_query);
		IllegalResultActivity result = Env.next(form, IllegalResultActivity.class);
		assertEquals("粤B54321 1 6 200", Env.text(result, R.id.car_code) + " " + Env.text(result, R.id.illegal_num) + " "
				+ Env.text(result, R.id.illegal_point) + " " + Env.text(result, R.id.illegal_money));
		// The same car in city 3,0 has no records, so the none view shows.
		pickCity(form, 3, 0);
		Env.click(form, R.id.illegal_query);
		result = Env.next(form, IllegalResultActivity.class);
		assertEquals(View.VISIBLE, Env.view(result, R.id.none_tv).getVisibility());
	}

	@Test
	public void chooseShopCity() {
		Env.backend();
		UserUtil user = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		user.setCity("北京市");
		user.setShopCity("北京市");
		ShopsActivity shops = Env.open(ShopsActivity.class, new Intent());
		Env.click(shops, R.id.shops_changeCity);
		ChangeCityActivity change = Env.next(shops, ChangeCityActivity.class);
		ListView cities = cities(change);
		int i = 1;
		// Rows are rendered through the adapter, starting at position 1, until one shows 上海市.
		while (!Env.texts(cities.getAdapter().getView(i, null, cities)).contains("上海市")) {
			i++;
		}
		cities.performItemClick(null, i, 0);
		assertTrue(change.isFinishing());
		// The shop screen takes the new city and then reloads its shops for it.
		Env.idleUntil(() -> "上海市".equals(Env.text(shops, R.id.shops_changeCity_textView)));
		Env.idleUntil(() -> Env.texts(shops).contains("好快保浦东店"));
	}

	@Test
	public void cityChoiceRules() {
		Env.backend();
		UserUtil user = UserUtil.getUserUtil(RuntimeEnvironment.getApplication());
		user.setCity("成都市");
		user.setOnceCity(true);
		ChangeCityActivity change = Env.open(ChangeCityActivity.class, new Intent());
		cities(change);
		Env.click(change, R.id.change_location);
		// The located city 成都市 has no shops, so choosing it is refused with this toast.
		assertEquals("成都市暂无好快保商家，您可以浏览其他城市", Env.toast());
		// Backing out keeps the shop city 北京市 and clears the once-city flag.
		change.onBackPressed();
		assertEquals("北京市", user.getShopCity());
		assertFalse(user.getOnceCity());

		OrderByLocationActivity order = Env.open(OrderByLocationActivity.class, new Intent());
		ListView city = Env.view(order, R.id.lv_1ist1);
		// Position 1 of the city list is 天津市, and the add button also requires a district from the
		// second list.
		city.performItemClick(null, 1, 0);
		Env.click(order, R.id.add_tv);
		assertEquals("请选城市辖区", Env.toast());
		((ListView) Env.view(order, R.id.lv_1ist2)).performItemClick(null, 0, 0);
		Env.click(order, R.id.add_tv);
		assertEquals(2, shadowOf(order).getResultCode());
		assertEquals("天津市", user.getCity());
		assertEquals("天津市" + user.getArea(), shadowOf(order).getResultIntent().getStringExtra("cityarea"));
	}

	private static ListView brands(CarAddActivity add) {
		StickyListHeadersListView list = Env.view(add, R.id.list);
		// Waits until the sticky list's adapter has rows, then returns the inner ListView whose
		// positions the tests click.
		Env.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list.getWrappedList();
	}

	private static ListView cities(ChangeCityActivity change) {
		StickyListHeadersListView list = Env.view(change, R.id.change_city_list);
		Env.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list.getWrappedList();
	}

	/** Opens a series of the brand shown in the drawer and adds one of its types. */
	private static void pickType(CarAddActivity add, int series, int type) {
		ExpandableListView drawer = Env.view(add, R.id.left_drawer);
		Env.idleUntil(() -> drawer.getVisibility() == View.VISIBLE && drawer.getExpandableListAdapter() != null);
		// Flat positions are used: with only this series group expanded, its types follow it, so
		// position series+1+type picks a type.
		drawer.performItemClick(null, series, 0);
		Env.idleUntil(() -> drawer.getExpandableListAdapter().getChildrenCount(series) > 0);
		drawer.performItemClick(null, series + 1 + type, 0);
		Env.idleUntil(() -> true);
	}

	private static void pickCity(IllegalActivity form, int province, int city) {
		Env.click(form, R.id.illegal_city_ll);
		ProvinceCityActivity pick = Env.next(form, ProvinceCityActivity.class);
		for (int page = 0; page < 2; page++) {
			// ProvinceCityActivity keeps its two pages in a static fragments array: page 0 lists
			// the provinces and page 1 the cities of the chosen one, and the screen finishes after
			// the city tap.
			ListView list = ProvinceCityActivity.fragments[page].getView().findViewById(R.id.lv_1ist);
			list.performItemClick(null, page == 0 ? province : city, 0);
			Env.idleUntil(() -> true);
		}
		assertTrue(pick.isFinishing());
	}

	private static void pickPrefix(IllegalActivity form, int index) {
		Env.click(form, R.id.illegal_citycode_ll);
		AddrActivity addr = Env.next(form, AddrActivity.class);
		((GridView) Env.view(addr, R.id.gv_1)).performItemClick(null, index, index);
		// The prefix comes back through result code 2, passed back by hand using addr's own
		// intent.
		shadowOf(form).receiveResult(addr.getIntent(), 2, shadowOf(addr).getResultIntent());
	}

}
