// Part of the backend stand-in (see Backend): the car catalogue (data/cars.json), violation cities and records
// (data/wz_*.json), maintenance packages (data/care.json), service shops (data/shops.json), maintenance orders (table
// "orders", type 1; the goods orders of ShopApi are type 2 there), evaluations and coupons (data/bonus.json, table "bonus").
package backend;

import static backend.AccountApi.find;
import static backend.AccountApi.money;
import static backend.AccountApi.num;
import static backend.AccountApi.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CarApi {
	static final String[] CARE_STATES = { "", "待服务", "已接单", "服务中", "已完工", "订单完成", "已取消" };
	private static final String[] CARE_KEYS = { "create_time", "goods_class_id", "goods_id", "goods_img", "id", "is_bao", "money_paid",
			"name", "order_sn", "order_status", "destine_time", "address", "shop_name", "shop_tel", "pinpai", "chexi", "chexing",
			"pay_status", "is_comments", "send_bonus_ploy_id", "is_del", "captcha", "goods_amount", "invoice_title", "invoice_status",
			"bonus_id", "is_dj", "nums", "sign" };
	private static final String[] BONUS_KEYS = { "bonus_id", "bonus_type_id", "bonus_sn", "user_id", "used_time", "order_id",
			"type_name", "type_money", "min_amount", "max_amount", "send_start_date", "send_end_date", "use_start_date",
			"use_end_date", "min_goods_amount", "is_leijia" };

	private CarApi() {
	}

	static void register() {
		Backend.route("appsnew/getbrands1", CarApi::brands);
		Backend.route("appsnew/get_series", CarApi::series);
		Backend.route("appsnew/get_types", CarApi::types);
		Backend.route("appsnew/aiche", CarApi::aiche);
		Backend.route("wz/citys", req -> Store.seedArray("wz_citys"));
		Backend.route("wz/query", CarApi::wzQuery);
		Backend.route("appsnew/city_shop_new", CarApi::cityShops);
		Backend.route("appsnew/city_shop", CarApi::cityShops);
		Backend.route("appsnew/shop_info", CarApi::shopInfo);
		Backend.route("appsnew/step2", CarApi::step2);
		Backend.route("appsnew/step5_new", CarApi::step5);
		Backend.route("appsnew/orderself", CarApi::orderself);
		Backend.route("appsnew/odersInfo", req -> careInfo(req.get("order_id"), false));
		Backend.route("api/odersInfo", req -> careInfo(req.get("order_id"), true));
		Backend.route("api/ordersforuser", CarApi::ordersForUser);
		Backend.route("appsnew/del_order", CarApi::deleteOrder);
		Backend.route("api/deleteOrder", CarApi::deleteOrder);
		Backend.route("api/cancelOrder", CarApi::cancelOrder);
		Backend.route("api/payOrder", CarApi::payOrder);
		Backend.route("insertPingJia", CarApi::evaluate);
		Backend.route("appsnew/bonus_user", CarApi::bonusList);
		Backend.route("api/getCoupons", CarApi::bonusList);
		Backend.route("appsnew/appuseBonus", req -> useBonus(req.get("userinfo"), req.get("bonus_sn"), req.get("order_id")));
		Backend.route("api/useCoupon", req -> useBonus(req.get("userinfo"), req.get("bonus_sn"), req.get("order_id")));
		Backend.route("appsnew/appuse_all_bonus", req -> useBonus(req.get("user_id"), req.get("order_sn"), req.get("order_id")));
		Backend.route("api/checkCoupon", req -> useBonus(req.get("user_id"), req.get("order_sn"), req.get("order_id")));
	}

	private static JSONObject cars() {
		return (JSONObject) Store.seed("cars");
	}

	private static Object brands(Request req) {
		JSONArray rm = new JSONArray(), all = new JSONArray();
		for (Object o : cars().getJSONArray("brands")) {
			JSONObject b = (JSONObject) o;
			JSONObject v = obj("id", b.getString("id"), "name", b.getString("name"), "pinyin", b.getString("pinyin"), "logo_url",
					AccountApi.IMG + b.getString("logo"));
			all.add(v);
			if (b.getBooleanValue("hot")) {
				rm.add(v);
			}
		}
		return obj("rm", rm, "brand", all);
	}

	/** {"name":brand,"list":[series]}; "null" (no bean) for an unknown brand. */
	private static Object series(Request req) {
		JSONObject cars = cars(), b = find(cars.getJSONArray("brands"), "id", req.get("brand_id"));
		if (b == null) {
			return "null";
		}
		JSONArray list = new JSONArray();
		for (Object o : cars.getJSONArray("series")) {
			JSONObject s = (JSONObject) o;
			if (b.getString("id").equals(s.getString("brand_id"))) {
				list.add(obj("id", s.getString("id"), "name", s.getString("name")));
			}
		}
		return obj("name", b.getString("name"), "list", list);
	}

	private static Object types(Request req) {
		JSONObject cars = cars(), s = find(cars.getJSONArray("series"), "id", req.get("series_id"));
		if (s == null) {
			return "null";
		}
		JSONArray list = new JSONArray();
		for (Object o : cars.getJSONArray("types")) {
			JSONObject t = (JSONObject) o;
			if (s.getString("id").equals(t.getString("series_id"))) {
				list.add(obj("id", t.getString("id"), "name", t.getString("name"), "color", cars.getString("color"), "color_sn",
						cars.getString("inner_color"), "market_price", t.getString("market_price")));
			}
		}
		return obj("name", s.getString("name"), "list", list);
	}

	/** 找车: a request for a car the user wants, kept for the staff. */
	private static Object aiche(Request req) {
		for (String k : new String[] { "pinpai", "chexi", "chexing", "phone", "nicheng" }) {
			if (req.get(k).trim().isEmpty()) {
				return obj("status", 1, "msg", "请填写完整信息");
			}
		}
		Store.insert("aiche", obj("pinpai", req.get("pinpai"), "chexi", req.get("chexi"), "chexing", req.get("chexing"), "phone",
				req.get("phone"), "nicheng", req.get("nicheng"), "ctime", AccountApi.now()));
		return obj("status", 0);
	}

	/** 违章查询: the records of data/wz_records.json for the car in that city, with their totals. */
	private static Object wzQuery(Request req) {
		JSONObject city = null;
		for (Object p : Store.seedArray("wz_citys")) {
			JSONObject c = find(((JSONObject) p).getJSONArray("citys"), "city_name", req.get("city"));
			city = c != null ? c : city;
		}
		if (city == null) {
			return obj("status", 1, "msg", "该城市暂未开通查询");
		}
		JSONObject car = find(Store.seedArray("wz_records"), "car_code", req.get("car_code").toUpperCase());
		JSONArray records = new JSONArray();
		int point = 0, money = 0;
		if (car != null) {
			if (!tail(car, "engineno", city.getString("engine"), city.getIntValue("engineno"), req.get("engineno"))) {
				return obj("status", 1, "msg", "发动机号不正确");
			}
			if (!tail(car, "classno", city.getString("classa"), city.getIntValue("classno"), req.get("classno"))) {
				return obj("status", 1, "msg", "车架号不正确");
			}
			for (Object o : car.getJSONArray("records")) {
				JSONObject r = (JSONObject) ((JSONObject) o).clone();
				if (city.getString("city_name").equals(r.remove("city"))) {
					records.add(r);
					point += r.getIntValue("fen");
					money += r.getIntValue("money");
				}
			}
		}
		return obj("status", 0, "num", records.size(), "point", point, "money", money, "records", records);
	}

	/** A number the city asks for ("1") must be the car's last n characters (all of it for 0). */
	private static boolean tail(JSONObject car, String key, String asked, int n, String given) {
		String full = car.getString(key);
		return !"1".equals(asked) || full.substring(n == 0 ? 0 : full.length() - n).equalsIgnoreCase(given);
	}

	/** The shops of a city: {"pt":[...],"tj":[recommended]}. */
	private static Object cityShops(Request req) {
		JSONArray pt = new JSONArray(), tj = new JSONArray();
		for (Object o : Store.seedArray("shops")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("city").equals(req.get("city_name"))) {
				(s.getBooleanValue("tj") ? tj : pt).add(shopView(s));
			}
		}
		return obj("pt", pt, "tj", tj);
	}

	/** One shop (MerchantInforBean); "null" (no bean) for an unknown id. */
	private static Object shopInfo(Request req) {
		JSONObject s = find(Store.seedArray("shops"), "id", req.get("id"));
		if (s == null) {
			return "null";
		}
		JSONObject v = shopView(s);
		v.put("aptitude", s.getString("aptitude_str"));
		return v;
	}

	/** A shop of data/shops.json, its scores from the evaluations where there are some. */
	private static JSONObject shopView(JSONObject s) {
		JSONObject v = (JSONObject) s.clone();
		v.remove("city");
		v.remove("tj");
		v.put("logo", AccountApi.IMG + s.getString("logo"));
		scores(v);
		return v;
	}

	private static void scores(JSONObject shop) {
		List<JSONObject> ev = Store.where("evaluations", "shop_id", shop.getString("id"));
		if (ev.isEmpty()) {
			return;
		}
		int good = 0, trust = 0, pro = 0, service = 0, values = 0;
		for (JSONObject e : ev) {
			good += "1".equals(e.getString("rate")) ? 1 : 0;
			trust += e.getIntValue("trust");
			pro += e.getIntValue("professional");
			service += e.getIntValue("service");
			values += e.getIntValue("values");
		}
		int n = ev.size();
		shop.putAll(obj("average", good * 100 / n, "trust", trust / n, "professional", pro / n, "serviceatt", service / n, "values", values / n));
	}

	/** The packages for a car type; big maintenance (both filters) is suggested from big_mileage on. */
	private static Object step2(Request req) {
		if (find(cars().getJSONArray("types"), "id", req.get("models_id")) == null) {
			return new JSONObject();
		}
		JSONObject care = (JSONObject) Store.seed("care");
		JSONArray dabao = care.getJSONArray("dabao"), items = new JSONArray(), taocan = new JSONArray(), lvqing = new JSONArray();
		for (Object o : care.getJSONArray("packages")) {
			JSONObject p = (JSONObject) o;
			items.add(obj("id", p.getString("id"), "price", p.getString("price"), "name", p.getString("name"), "used_time",
					p.getString("used_time"), "used_sheng", p.getString("used_sheng"), "jone_price", p.getString("jone_price"),
					"hc_num", p.getIntValue("hc_num")));
			taocan.add(values(p.getJSONArray("oil")));
			lvqing.add(values(p.getJSONArray("filter")));
		}
		boolean big = num(req.get("last_mileage"), 0) >= care.getIntValue("big_mileage");
		return obj("urlarr", care.get("urlarr"), "default_baoyang", big ? 1 : 2, "has_dabao", true, "dabao_arr",
				new JSONArray(Arrays.<Object>asList(
						obj("kt_price", dabao.getJSONObject(0).getString("price"), "name", dabao.getJSONObject(0).getString("name")),
						obj("kq_price", dabao.getJSONObject(1).getString("price"), "name", dabao.getJSONObject(1).getString("name")))),
				"daijia", care.get("daijia"), "ServicesItemsGood", items, "taocan", taocan, "lvqing", lvqing);
	}

	private static JSONArray values(JSONArray a) {
		JSONArray out = new JSONArray();
		for (Object v : a) {
			out.add(obj("value", v));
		}
		return out;
	}

	/** Confirms a maintenance order; the price comes from the package and the extras, times hkbNum. */
	private static Object step5(Request req) {
		JSONObject care = (JSONObject) Store.seed("care");
		JSONObject p = find(care.getJSONArray("packages"), "id", req.get("good_id"));
		boolean dj = "1".equals(req.get("is_dj")), kt = "1".equals(req.get("is_kt")), kq = "1".equals(req.get("is_kq"));
		JSONObject shop = find(Store.seedArray("shops"), "id", req.get("shop_id"));
		if (p == null || req.get("name").isEmpty() || req.get("phone").isEmpty() || shop == null && !dj) {
			return obj("msg", "订单信息不完整");
		}
		synchronized (Store.class) {
			JSONObject u = null;
			boolean created = false;
			if (!req.get("user_id").isEmpty()) {
				u = AccountApi.user(req.get("user_id"));
			} else if (AccountApi.codeOk(req.get("phone"), req.get("pass"))) {
				u = Store.first("users", "tel", req.get("phone"));
				if (u == null) {
					u = AccountApi.newUser(req.get("phone"), "", req.get("name"));
					created = true;
				}
			}
			if (u == null) {
				return obj("msg", "验证码错误");
			}
			String hc = req.get("hc_num");
			JSONArray dabao = care.getJSONArray("dabao");
			double unit = p.getDoubleValue(hc.isEmpty() || "0".equals(hc) ? "price" : "jone_price")
					+ (kt ? dabao.getJSONObject(0).getDoubleValue("price") : 0) + (kq ? dabao.getJSONObject(1).getDoubleValue("price") : 0)
					+ (dj ? care.getJSONObject("daijia").getDoubleValue("dj_price") : 0);
			int nums = Math.max(1, num(req.get("hkbNum"), 1));
			double total = unit * nums;
			String sn = AccountApi.sn();
			JSONObject o = Store.insert("orders", obj("type", "1", "user_id", u.getString("id"), "order_sn", sn, "pay", 1, "state", 1,
					"create_time", AccountApi.now(), "goods_id", p.getString("id"), "goods_class_id", "0", "goods_img", "", "is_bao", "0",
					"name", p.getString("name") + (kt ? "+空调滤" : "") + (kq ? "+空气滤" : ""), "goods_amount", money(total),
					"money_paid", money(total), "destine_time", req.get("_time") + " " + req.get("time"), "shop_id",
					shop == null ? "" : shop.getString("id"), "address", dj ? req.get("dj_address") : shop.getString("address"),
					"shop_name", dj ? care.getJSONObject("daijia").getString("dj_name") : shop.getString("name"), "shop_tel",
					shop == null ? "" : shop.getString("tel"), "pinpai", req.get("pinpai"), "chexi", req.get("chexi"), "chexing",
					req.get("chexing"), "contact", req.get("name"), "phone", req.get("phone"), "message", req.get("textMessage"),
					"is_comments", "0", "send_bonus_ploy_id", "0", "is_del", "0", "captcha", String.valueOf(100000 + AccountApi.RANDOM.nextInt(900000)),
					"invoice_title", req.get("invoice_title"), "invoice_status", "2".equals(req.get("invoice_type")) ? "2" : "1",
					"bonus_id", "0", "is_dj", dj ? "1" : "0", "nums", String.valueOf(nums), "sign", AccountApi.md5(sn + money(total))));
			return obj("order_id", o.getString("id"), "order_sn", sn, "price", total, "sname", o.getString("shop_name"), "username",
					u.getString("tel"), "id", u.getString("id"), "nickname", u.getString("nickname"), "sign", o.getString("sign"),
					"zhuche_flag", created);
		}
	}

	/** A user's orders of one type, newest first. */
	static List<JSONObject> orders(String userId, String type) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : Store.where("orders", "user_id", userId)) {
			if (type.equals(o.getString("type"))) {
				l.add(o);
			}
		}
		Collections.reverse(l);
		return l;
	}

	static String payText(JSONObject o) {
		return o.getIntValue("pay") == 3 ? "已付款" : "未付款";
	}

	private static Object orderself(Request req) {
		String type = req.get("order_type");
		JSONArray a = new JSONArray();
		for (JSONObject o : AccountApi.page(orders(req.get("user_id"), type), num(req.get("page"), 1), 10)) {
			a.add(obj("id", o.getString("id"), "order_sn", o.getString("order_sn"), "order_status",
					("2".equals(type) ? ShopApi.GOODS_STATES : CARE_STATES)[o.getIntValue("state")], "pay_status", payText(o),
					"create_time", o.getString("create_time")));
		}
		return obj("order", a);
	}

	/** A maintenance order as odersInfo gives it; the old screens (legacy) read the states as numbers. */
	private static JSONObject careView(JSONObject o, boolean legacy) {
		JSONObject v = new JSONObject(true);
		for (String k : CARE_KEYS) {
			v.put(k, o.getString(k));
		}
		v.put("order_status", legacy ? o.getString("state") : CARE_STATES[o.getIntValue("state")]);
		v.put("pay_status", legacy ? o.getString("pay") : payText(o));
		return v;
	}

	private static Object careInfo(String id, boolean legacy) {
		JSONObject o = Store.first("orders", "id", id);
		return o == null || !"1".equals(o.getString("type")) ? new JSONObject() : careView(o, legacy);
	}

	private static Object ordersForUser(Request req) {
		JSONArray a = new JSONArray();
		for (JSONObject o : orders(req.get("user_id"), "1")) {
			a.add(careView(o, true));
		}
		return a;
	}

	private static Object deleteOrder(Request req) {
		synchronized (Store.class) {
			JSONObject o = Store.first("orders", "id", req.get("order_id"));
			if (o == null || !"1".equals(o.getString("type"))) {
				return obj("type", 0, "content", "订单不存在");
			}
			Store.table("orders").remove(o);
			return obj("type", 1, "content", "删除订单成功");
		}
	}

	private static Object cancelOrder(Request req) {
		synchronized (Store.class) {
			JSONObject o = Store.first("orders", "id", req.get("order_id"));
			if (o == null || !"1".equals(o.getString("type")) || !o.getString("user_id").equals(req.get("user_id")) || o.getIntValue("pay") == 3) {
				return obj("type", 0, "content", "取消订单失败");
			}
			o.put("state", 6);
			o.put("cancel_reason", req.get("reason"));
			return obj("type", 1, "content", "订单已取消");
		}
	}

	/** The pay channel the user picked (pay_port); the order stays unpaid until the payment is confirmed. */
	private static Object payOrder(Request req) {
		synchronized (Store.class) {
			JSONObject o = Store.first("orders", "order_sn", req.get("order_sn"));
			if (o == null || !o.getString("user_id").equals(req.get("user_id"))) {
				return obj("type", 0, "content", "订单不存在");
			}
			o.put("pay_port", req.get("pay_port"));
			return obj("type", 1, "content", "请完成支付");
		}
	}

	private static Object evaluate(Request req) {
		synchronized (Store.class) {
			JSONObject o = Store.first("orders", "id", req.get("order_id"));
			if (o == null || !o.getString("user_id").equals(req.get("user_id")) || !"0".equals(o.getString("is_comments"))) {
				return obj("code", "000001", "errMsg", "订单不存在或已评价");
			}
			Store.insert("evaluations", obj("order_id", o.getString("id"), "shop_id", o.getString("shop_id"), "shop_name",
					o.getString("shop_name"), "user_id", req.get("user_id"), "rate", req.get("rate"), "contents", req.get("contents"),
					"trust", req.get("trust"), "professional", req.get("professional"), "service", req.get("service"), "values",
					req.get("values"), "ctime", AccountApi.now()));
			o.put("is_comments", "1");
			return obj("code", "000000", "errMsg", "评价成功");
		}
	}

	/** Gives a new user the coupons of data/bonus.json marked reg. */
	static void welcomeBonus(String userId) {
		for (Object t : Store.seedArray("bonus")) {
			if (((JSONObject) t).getBooleanValue("reg")) {
				issue(userId, (JSONObject) t);
			}
		}
	}

	private static JSONObject issue(String userId, JSONObject t) {
		long now = System.currentTimeMillis() / 1000;
		JSONObject b = Store.insert("bonus", obj("bonus_type_id", t.getString("bonus_type_id"), "user_id", userId, "used_time", "0",
				"order_id", "0", "type_name", t.getString("type_name"), "type_money", t.getString("type_money"), "min_amount",
				t.getString("min_amount"), "max_amount", t.getString("max_amount"), "send_start_date", String.valueOf(now),
				"send_end_date", String.valueOf(now), "use_start_date", String.valueOf(now), "use_end_date",
				String.valueOf(now + t.getLongValue("days") * 86400), "min_goods_amount", t.getString("min_goods_amount"), "is_leijia", "0"));
		b.put("bonus_id", b.getString("id"));
		b.put("bonus_sn", "HB" + b.getString("id") + (1000 + AccountApi.RANDOM.nextInt(9000)));
		return b;
	}

	private static String status(JSONObject b) {
		if (!"0".equals(b.getString("order_id"))) {
			return "used";
		}
		return b.getLongValue("use_end_date") < System.currentTimeMillis() / 1000 ? "expired" : "unused";
	}

	private static Object bonusList(Request req) {
		JSONArray a = new JSONArray();
		for (JSONObject b : Store.where("bonus", "user_id", req.get("userinfo"))) {
			JSONObject v = new JSONObject(true);
			for (String k : BONUS_KEYS) {
				v.put(k, b.getString(k));
			}
			v.put("status", status(b));
			a.add(v);
		}
		return a;
	}

	/** Applies a coupon (the user's own, or a typed code of data/bonus.json) to an unpaid maintenance order. */
	private static Object useBonus(String userId, String bonusSn, String orderId) {
		synchronized (Store.class) {
			JSONObject o = Store.first("orders", "id", orderId);
			if (o == null || !o.getString("user_id").equals(userId)) {
				return obj("type", 0, "price", "", "content", "订单不存在");
			}
			if (o.getIntValue("pay") == 3 || !"0".equals(o.getString("bonus_id"))) {
				return obj("type", 0, "price", o.getString("money_paid"), "content", "该订单已使用优惠券");
			}
			JSONObject b = Store.first("bonus", "bonus_sn", bonusSn);
			JSONObject t = bonusSn.isEmpty() ? null : find(Store.seedArray("bonus"), "code", bonusSn);
			if (b == null && t != null) {
				for (JSONObject mine : Store.where("bonus", "user_id", userId)) {
					if (mine.getString("bonus_type_id").equals(t.getString("bonus_type_id"))) {
						b = mine;
					}
				}
				b = b != null ? b : issue(userId, t);
			}
			if (b == null || !b.getString("user_id").equals(userId)) {
				return obj("type", 0, "price", "", "content", "优惠券不存在");
			}
			if (!"unused".equals(status(b))) {
				return obj("type", 0, "price", "", "content", "优惠券已使用或已过期");
			}
			double amount = o.getDoubleValue("goods_amount");
			if (amount < b.getDoubleValue("min_amount")) {
				return obj("type", 0, "price", "", "content", "订单金额未满" + b.getString("min_amount") + "元，不能使用该优惠券");
			}
			double paid = Math.max(0, amount - b.getDoubleValue("type_money"));
			o.put("money_paid", money(paid));
			o.put("bonus_id", b.getString("bonus_id"));
			if (paid == 0) {
				o.put("pay", 3);
			}
			b.put("order_id", o.getString("id"));
			b.put("used_time", String.valueOf(System.currentTimeMillis() / 1000));
			return obj("type", 1, "price", money(paid), "content", "优惠券使用成功");
		}
	}
}
