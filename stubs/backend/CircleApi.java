// Part of the backend stand-in (see Backend): the dealer circle (dealer verification, the car catalogue, car sources
// and buy requests, quotes, orders, follows, trade sheets, deposit payment records).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CircleApi {
	private static final String[] DEALER = { "name", "shop_name", "type", "addr_str", "address", "mainbrand", "invite_num",
			"account_name", "account_num", "account_bank", "ability", "service", "province_id", "city_id", "district_id" };
	private static final String[] STAFF = { "id", "type", "codes", "name", "shop_name", "addr_str", "is_yewu", "img_card", "tel",
			"address", "mainbrand", "uptype", "img_licence", "img_front", "img_brand", "invite_num" };
	private static final String[] CAR = { "brand_id", "series_id", "type_id", "carinfo", "colour", "inner_colour", "price",
			"final_price", "market", "price_type", "add_price", "status", "hide", "expiry_date", "notes", "appoint_money", "is_px",
			"is_deposit", "order_type", "province", "city", "addr_str", "configure", "formality", "nums", "sells_area" };
	/** What the sell and buy lists read of a car row. */
	private static final String[] LIST = { "id", "colour", "inner_colour", "car_district", "final_price", "price", "brand_id",
			"series_id", "carinfo", "ctime", "market", "price_type", "add_price", "type", "order_type", "pay_status", "appoint_money",
			"is_px", "codes", "nums", "count_down", "notes", "addr_str", "counts", "pass_counts", "is_deposit" };
	private static final String[] QUOTE = { "market", "price_type", "add_price", "expiry_date", "price", "car_district",
			"final_price", "notes" };
	private static final String[] SHEET_TEXT = { "待填写", "待确认", "待付订金", "已完成", "已取消" };

	private CircleApi() {
	}

	static void register() {
		seed();
		route("c_resource/register", CircleApi::register);
		route("c_resource/confirmUser", CircleApi::confirmUser);
		route("c_resource/staffsInfo", CircleApi::staffsInfo);
		route("c_trader/account_status", CircleApi::accountStatus);
		route("c_trader/account", CircleApi::account);
		route("carResource/getcarlist1", req -> brands(false));
		route("cResource/pxbrand1", req -> brands(true));
		route("carResource/get_carseries", req -> series(req, false));
		route("cResource/pxseries", req -> series(req, true));
		route("carResource/get_cartypes", req -> types(req, false));
		route("cResource/pxtypes", req -> types(req, true));
		route("appsnew/cararea", CircleApi::cararea);
		route("c_resource/carsReleaseLists", req -> lists(req, false));
		route("c_resource/carsReleaseListsnew", req -> lists(req, false));
		route("c_resource/carsReleaseListssort", req -> lists(req, true));
		route("c_resource/sjxq", CircleApi::shopCars);
		route("c_resource/carsReleaseDetails", CircleApi::details);
		route("c_resource/carsRelease", CircleApi::release);
		route("c_resnew/editsell", CircleApi::editSell);
		route("c_resnew/offshelf", CircleApi::offShelf);
		route("c_resource/upOrders", CircleApi::upOrders);
		route("c_resource/delOrders", CircleApi::delOrders);
		route("c_resource/orderLists", CircleApi::orderLists);
		route("c_resource/orderDetails", CircleApi::orderDetails);
		route("c_resource/editByOrder", CircleApi::editByOrder);
		route("c_resource/seckill", CircleApi::seckill);
		route("c_resource/feedback", CircleApi::feedback);
		route("c_follow/follow", req -> follow(req, true));
		route("c_follow/followcancel", req -> follow(req, false));
		route("c_follow/followlist", CircleApi::followList);
		route("c_trader/sheetlist", CircleApi::sheetList);
		route("c_trader/sheetinfo", CircleApi::sheetInfo);
		route("c_trader/confirmsheet", CircleApi::confirmSheet);
		route("c_trader/cancelsheet", CircleApi::cancelSheet);
		route("c_trader/refund_order", CircleApi::refund);
		route("zfbpay/createPay", CircleApi::createPay);
		route("carzfpz/zfpz", CircleApi::voucher);
	}

	/** Every handler of this file and LoanApi runs under the Store lock, so the rows change one request at a time. */
	static void route(String path, Backend.Route r) {
		Backend.route(path, req -> {
			synchronized (Store.class) {
				return r.answer(req);
			}
		});
	}

	private static void seed() {
		JSONObject s = (JSONObject) Store.seed("circle");
		for (Object o : s.getJSONArray("dealers")) {
			JSONObject d = Store.insert("dealers", (JSONObject) o);
			d.put("sn", "SJ" + d.getString("id"));
		}
		for (Object o : s.getJSONArray("cars")) {
			JSONObject c = (JSONObject) o;
			c.put("ctime", now());
			c.put("over_time", after(c.getString("expiry_date")));
			Store.insert("cars", c);
			c.put("sellCars".equals(c.getString("rel_type")) ? "sell_sn" : "buy_sn", sn("sellCars".equals(c.getString("rel_type")) ? "CY" : "XC", c));
		}
		for (Object o : s.getJSONArray("quotes")) {
			JSONObject q = (JSONObject) o;
			q.put("buy_id", Store.table("cars").get((Integer) q.remove("car")).getString("id"));
			q.put("ctime", now());
			q.put("over_time", after(q.getString("expiry_date")));
			q.put("order_sn", sn("BJ", Store.insert("quotes", q)));
		}
		for (Object o : s.getJSONArray("sell_orders")) {
			JSONObject so = (JSONObject) o;
			so.put("sell_id", Store.table("cars").get((Integer) so.remove("car")).getString("id"));
			so.put("ctime", now());
			so.put("order_sn", sn("DG", Store.insert("sell_orders", so)));
		}
		for (Object o : s.getJSONArray("sheets")) {
			JSONObject sh = (JSONObject) o;
			sh.put("ctime", now());
			sh.put("sn", sn("CJ", Store.insert("sheets", sh)));
		}
	}

	// ---- shared helpers (LoanApi uses them too) ----

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	/** The time a number of days from now (7 when the value is no number). */
	static String after(String days) {
		return time(System.currentTimeMillis() + num(days, 7) * 86400000L);
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static String sn(String prefix, JSONObject row) {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + row.getString("id");
	}

	static JSONObject msg(int code, String msg) {
		JSONObject o = Store.content(code, null);
		o.put("msg", msg);
		return o;
	}

	/** A file part kept under /Uploads/<folder>/..., or the text of the same name (a path the client already had). */
	static String file(Request req, String key, String folder) {
		byte[] b = req.files.get(key);
		return b != null ? Uploads.save(folder, b) : req.get(key);
	}

	static void fill(JSONObject row, Request req, String[] keys) {
		for (String k : keys) {
			if (req.params.containsKey(k)) {
				row.put(k, req.get(k));
			}
		}
	}

	static JSONObject pick(JSONObject row, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, row.getString(k) == null ? "" : row.getString(k));
		}
		return o;
	}

	/** Ten rows of a page; code 2 = nothing matches, 3 = past the last page. */
	static JSONObject page(List<JSONObject> rows, String pages, int first) {
		if (rows.isEmpty()) {
			return Store.content(2, null);
		}
		int from = (num(pages, first) - first) * 10;
		if (from < 0 || from >= rows.size()) {
			return Store.content(3, null);
		}
		return Store.content(1, new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + 10)))));
	}

	/** The rows of a table, newest first. */
	static List<JSONObject> newest(String table) {
		List<JSONObject> l = new ArrayList<JSONObject>(Store.table(table));
		Collections.reverse(l);
		return l;
	}

	/** The dealer row of a phone, or an empty row. */
	static JSONObject staff(String tel) {
		JSONObject d = Store.first("dealers", "tel", tel);
		return d == null ? new JSONObject() : d;
	}

	static String face(String tel) {
		JSONObject u = Store.first("users", "tel", tel);
		return u == null || u.getString("face_url") == null ? "" : u.getString("face_url");
	}

	// ---- dealer verification ----

	private static Object register(Request req) {
		String tel = req.get("user_name");
		if (Store.first("users", "tel", tel) == null) {
			return msg(0, "请先登录");
		}
		JSONObject d = Store.first("dealers", "tel", tel);
		if (!req.get("uid").isEmpty()) {
			if (d == null || !req.get("uid").equals(d.getString("id")) || req.get("type").isEmpty()) {
				return msg(0, "认证信息不存在");
			}
			d.put("uptype", req.get("type"));
			fill(d, req, new String[] { "ability", "service" });
		} else {
			if (req.get("name").isEmpty() || req.get("shop_name").isEmpty() || num(req.get("type"), 0) == 0) {
				return msg(0, "请填写完整的认证信息");
			}
			if (d == null) {
				d = new JSONObject();
				d.put("tel", tel);
				d.put("uptype", "");
				d.put("is_yewu", "0");
				d.put("account_code", "0");
				Store.insert("dealers", d);
				d.put("sn", "SJ" + d.getString("id"));
			}
			fill(d, req, DEALER);
			if (!req.get("account_num").isEmpty()) {
				d.put("account_code", "1");
			}
		}
		for (String k : new String[] { "img_licence", "img_card", "img_front", "img_brand" }) {
			String p = file(req, k, "auth");
			if (!p.isEmpty()) {
				d.put(k, p);
			}
		}
		d.put("codes", "3");
		d.put("seen", false);
		return msg(1, "");
	}

	/** Review rule: a submission answers "3" (reviewing) once, and passes ("1") on the next confirmUser call. */
	private static Object confirmUser(Request req) {
		JSONObject d = Store.first("dealers", "tel", req.get("user_name"));
		if (d == null) {
			return Store.content(2, null);
		}
		if ("3".equals(d.getString("codes"))) {
			if (d.getBooleanValue("seen")) {
				d.put("codes", "1");
				if (!d.getString("uptype").isEmpty()) {
					d.put("type", d.getString("uptype"));
				}
			} else {
				d.put("seen", true);
			}
		}
		JSONObject c = new JSONObject();
		c.put("c_staffs", pick(d, STAFF));
		return Store.content(1, c);
	}

	private static Object staffsInfo(Request req) {
		JSONObject d = Store.first("dealers", "tel", req.get("u_name"));
		if (d == null) {
			return Store.content(2, null);
		}
		JSONObject s = new JSONObject();
		s.put("s", pick(d, "type", "id", "uptype", "sn"));
		return Store.content(1, new JSONArray(Collections.<Object>singletonList(s)));
	}

	private static Object accountStatus(Request req) {
		JSONObject d = Store.first("dealers", "tel", req.get("user_name"));
		if (d == null) {
			return Store.content(2, null);
		}
		JSONObject c = new JSONObject();
		c.put("CStaffs", pick(d, "account_code"));
		return Store.content(1, c);
	}

	private static Object account(Request req) {
		JSONObject d = Store.first("dealers", "tel", req.get("user_name"));
		if (d == null || req.get("account_name").isEmpty() || req.get("account_num").isEmpty() || req.get("account_bank").isEmpty()) {
			return Store.content(0, null);
		}
		fill(d, req, new String[] { "account_name", "account_num", "account_bank" });
		d.put("account_code", "1");
		return Store.content(1, null);
	}

	// ---- catalogue: the brands, series and types of cars.json (as appsnew serves them); parallel imports from px_cars.json ----

	private static JSONArray seeded(String seed, String key, String field, String value) {
		JSONArray out = new JSONArray();
		for (Object o : ((JSONObject) Store.seed(seed)).getJSONArray(key)) {
			if (value == null || value.equals(((JSONObject) o).getString(field))) {
				out.add(o);
			}
		}
		return out;
	}

	private static Object brands(boolean px) {
		JSONArray out = new JSONArray();
		for (Object o : seeded("cars", "brands", null, null)) {
			JSONObject b = (JSONObject) o;
			if (!px || !seeded("px_cars", "series", "brand_id", b.getString("id")).isEmpty()) {
				JSONObject r = pick(b, "id", "name", "pinyin");
				r.put("logo_url", "http://img.example/Uploads/" + b.getString("logo"));
				out.add(r);
			}
		}
		JSONObject r = new JSONObject();
		r.put("brand", out);
		return r;
	}

	private static Object series(Request req, boolean px) {
		JSONArray list = new JSONArray();
		for (Object o : seeded(px ? "px_cars" : "cars", "series", "brand_id", req.get("brand_id"))) {
			list.add(pick((JSONObject) o, "id", "name"));
		}
		JSONArray b = seeded("cars", "brands", "id", req.get("brand_id"));
		JSONObject r = new JSONObject();
		r.put("name", b.isEmpty() ? "" : b.getJSONObject(0).getString("name"));
		r.put("list", list);
		return r;
	}

	private static Object types(Request req, boolean px) {
		JSONObject r = new JSONObject();
		JSONArray list = new JSONArray();
		String color = ((JSONObject) Store.seed("cars")).getString("color");
		for (Object o : seeded(px ? "px_cars" : "cars", "series", "id", req.get("series_id"))) {
			r.put("name", ((JSONObject) o).getString("name"));
		}
		JSONArray types = px ? seeded("px_cars", "series", "id", req.get("series_id")) : seeded("cars", "types", "series_id", req.get("series_id"));
		if (px) {
			types = types.isEmpty() ? new JSONArray() : types.getJSONObject(0).getJSONArray("types");
		}
		for (Object o : types) {
			JSONObject t = pick((JSONObject) o, "id", "name", "market_price");
			t.put("color", color);
			list.add(t);
		}
		r.put("list", list);
		return r;
	}

	/** appsnew/cararea: the provinces of regions.json grouped by their area. */
	private static Object cararea(Request req) {
		JSONArray out = new JSONArray();
		Map<String, JSONArray> areas = new LinkedHashMap<String, JSONArray>();
		for (Object o : Store.seedArray("regions")) {
			JSONObject p = (JSONObject) o;
			if (!areas.containsKey(p.getString("area"))) {
				JSONObject a = new JSONObject();
				a.put("pro", p.getString("area"));
				a.put("data", new JSONArray());
				out.add(a);
				areas.put(p.getString("area"), a.getJSONArray("data"));
			}
			areas.get(p.getString("area")).add(pick(p, "id", "name"));
		}
		return out;
	}

	// ---- car sources (sellCars) and buy requests (findCars) ----

	private static boolean live(JSONObject row) {
		return row.getString("over_time").compareTo(now()) > 0;
	}

	/** A car row as the lists and details show it: the dealer's type, expired flag, seconds left and quote counts. */
	private static JSONObject item(JSONObject c) {
		JSONObject o = (JSONObject) c.clone();
		o.put("type", staff(c.getString("user_name")).getString("type"));
		o.put("codes", live(c) ? "0" : "1");
		long left = 0;
		try {
			left = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.getString("over_time")).getTime() - System.currentTimeMillis()) / 1000;
		} catch (Exception e) {
			left = 0;
		}
		o.put("count_down", Math.max(0, left));
		String n = String.valueOf(Store.where("quotes", "buy_id", c.getString("id")).size());
		o.put("counts", n);
		o.put("pass_counts", n);
		return o;
	}

	private static boolean is(Request req, String param, String value) {
		return req.get(param).isEmpty() || req.get(param).equals(value);
	}

	private static Object lists(Request req, boolean byCountDown) {
		String owner = req.get("user_name");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : newest("cars")) {
			JSONObject d = staff(c.getString("user_name"));
			if (!req.get("rel_type").equals(c.getString("rel_type")) || (owner.isEmpty() ? !live(c) : !owner.equals(c.getString("user_name")))
					|| !is(req, "brand_id", c.getString("brand_id")) || !is(req, "series_id", c.getString("series_id"))
					|| !is(req, "type_id", c.getString("type_id")) || !is(req, "order_type", c.getString("order_type"))
					|| !is(req, "car_district", c.getString("car_district")) || !is(req, "car_status", c.getString("status"))
					|| !is(req, "city_id", c.getString("city")) || !is(req, "dis_id", d.getString("city_id")) || !is(req, "type", d.getString("type"))
					|| !(req.get("shop_city").isEmpty() || Arrays.asList(req.get("shop_city").split(",")).contains(d.getString("province_id")))
					|| !(c.getString("carinfo") + c.getString("colour")).contains(req.get("search_str"))) {
				continue;
			}
			out.add(pick(item(c), LIST));
		}
		if (byCountDown) {
			Collections.sort(out, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(a.getLongValue("count_down"), b.getLongValue("count_down"));
				}
			});
		}
		return page(out, req.get("pages"), 0);
	}

	private static Object shopCars(Request req) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : newest("cars")) {
			if ("sellCars".equals(c.getString("rel_type")) && live(c) && req.get("sn").equals(staff(c.getString("user_name")).getString("sn"))) {
				out.add(pick(item(c), LIST));
			}
		}
		return page(out, req.get("pages"), 0);
	}

	private static Object details(Request req) {
		JSONObject c = Store.first("cars", "id", req.get("rel_id"));
		if (c == null || !c.getString("rel_type").equals(req.get("rel_type"))) {
			return Store.content(0, null);
		}
		JSONObject d = staff(c.getString("user_name"));
		JSONObject shop = pick(d, "shop_name", "type", "sn");
		shop.put("staff_name", d.getString("name"));
		shop.put("staff_tel", d.getString("tel"));
		shop.put("face_url", face(c.getString("user_name")));
		shop.put("follow", d.getString("sn") != null && follows(req.get("user_sn"), d.getString("sn")) != null ? 1 : 0);
		JSONObject rel = item(c);
		rel.put("count", rel.getString("counts"));
		rel.put("pass_count", rel.getString("pass_counts"));
		int have = 0;
		for (JSONObject q : Store.where("quotes", "buy_id", c.getString("id"))) {
			have += q.getString("user_name").equals(req.get("user_name")) ? 1 : 0;
		}
		rel.put("have", have);
		int ordered = 0;
		for (JSONObject so : Store.where("sell_orders", "sell_id", c.getString("id"))) {
			ordered += so.getString("user_name").equals(req.get("user_name")) ? 1 : 0;
		}
		rel.put("is_dinggou", ordered);
		JSONObject content = new JSONObject();
		content.put("shop", shop);
		content.put("rel", rel);
		return Store.content(1, content);
	}

	private static JSONObject carImgs(Request req) {
		JSONObject m = new JSONObject();
		for (int i = 0; i < 9; i++) {
			String p = file(req, "car_imgs" + i, "carimgs");
			if (!p.isEmpty()) {
				m.put("car_imgs" + m.size(), p);
			}
		}
		return m;
	}

	/** The car source region ("东区" ...) of the dealer's province, by its area in regions.json. */
	private static String district(JSONObject dealer) {
		String[] map = { "华北", "北区", "东北", "北区", "华东", "东区", "华中", "南区", "华南", "南区", "西南", "西区", "西北", "西区" };
		for (Object o : Store.seedArray("regions")) {
			JSONObject p = (JSONObject) o;
			for (int i = 0; i < map.length; i += 2) {
				if (p.getString("id").equals(dealer.getString("province_id")) && map[i].equals(p.getString("area"))) {
					return map[i + 1];
				}
			}
		}
		return "";
	}

	private static Object release(Request req) {
		String rel = req.get("rel_type");
		JSONObject d = staff(req.get("user_name"));
		String type = d.getString("type");
		boolean sell = "sellCars".equals(rel);
		boolean may = sell || "findCarsOrder".equals(rel) ? "1".equals(type) || "6".equals(type)
				: "findCars".equals(rel) && ("2".equals(type) || "3".equals(type) || "5".equals(type));
		if (!may) {
			return msg(0, "当前账户不能发布该信息");
		}
		if ("findCarsOrder".equals(rel)) {
			return quote(req);
		}
		if (req.get("carinfo").split("\\+").length < 3) {
			return msg(0, "车型信息不完整");
		}
		JSONObject c = new JSONObject();
		c.put("add_price", "0");
		c.put("is_px", "0");
		c.put("is_deposit", "0");
		c.put("order_type", "");
		c.put("appoint_money", "0");
		fill(c, req, CAR);
		c.put("rel_type", rel);
		c.put("user_name", req.get("user_name"));
		c.put("pay_status", "0");
		c.put("sell_nums", "0");
		c.put("car_district", district(d));
		c.put("ctime", now());
		c.put("over_time", after(c.getString("expiry_date")));
		c.put("car_img", carImgs(req));
		Store.insert("cars", c);
		String sn = sn(sell ? "CY" : "XC", c);
		c.put(sell ? "sell_sn" : "buy_sn", sn);
		return Store.content(1, sn);
	}

	private static Object editSell(Request req) {
		JSONObject c = Store.first("cars", "sell_sn", req.get("sell_sn"));
		if (c == null || !c.getString("user_name").equals(req.get("user_name"))) {
			return Store.content(0, null);
		}
		fill(c, req, CAR);
		c.put("ctime", now());
		c.put("over_time", after(c.getString("expiry_date")));
		c.put("car_img", carImgs(req));
		return Store.content(1, c.getString("sell_sn"));
	}

	private static Object offShelf(Request req) {
		JSONObject c = Store.first("cars", "sell_sn", req.get("sn"));
		if (c == null) {
			return Store.content(0, null);
		}
		c.put("over_time", now());
		return Store.content(1, null);
	}

	/** order_id as one value or as the list loopj sends (order_id[0], order_id[1] ... or order_id[]). */
	private static Object upOrders(Request req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, String> e : req.params.entrySet()) {
			if (e.getKey().equals("order_id") || e.getKey().startsWith("order_id[")) {
				JSONObject c = Store.first("cars", "id", e.getValue());
				if (c == null) {
					return Store.content(0, null);
				}
				rows.add(c);
			}
		}
		String over = "";
		for (JSONObject c : rows) {
			if (!req.get("expiry_date").isEmpty()) {
				c.put("expiry_date", req.get("expiry_date"));
			}
			over = after(c.getString("expiry_date"));
			c.put("over_time", over);
		}
		return Store.content(rows.isEmpty() ? 0 : 1, over);
	}

	private static Object delOrders(Request req) {
		String lt = req.get("list_type");
		String table = "buyCars".equals(lt) || "sellCars".equals(lt) ? "cars" : "buyOrders".equals(lt) ? "quotes" : "sellOrders".equals(lt) ? "sell_orders" : "";
		JSONObject r = table.isEmpty() ? null : Store.first(table, "id", req.get("order_id"));
		if (r == null) {
			return Store.content(0, null);
		}
		Store.table(table).remove(r);
		if ("cars".equals(table)) {
			Store.table("quotes").removeAll(Store.where("quotes", "buy_id", r.getString("id")));
			Store.table("sell_orders").removeAll(Store.where("sell_orders", "sell_id", r.getString("id")));
		}
		return Store.content(1, null);
	}

	// ---- quotes (buyOrders) and orders of car sources (sellOrders) ----

	private static Object quote(Request req) {
		JSONObject f = Store.first("cars", "id", req.get("buy_id"));
		if (f == null || !"findCars".equals(f.getString("rel_type")) || !live(f) || f.getString("user_name").equals(req.get("user_name"))) {
			return msg(0, "寻车信息不存在或已过期");
		}
		JSONObject q = new JSONObject();
		q.put("add_price", "0");
		fill(q, req, QUOTE);
		q.put("user_name", req.get("user_name"));
		q.put("buy_id", f.getString("id"));
		q.put("b_name", f.getString("user_name"));
		q.put("is_sell", 0);
		q.put("ctime", now());
		q.put("over_time", after(q.getString("expiry_date")));
		q.put("car_img", carImgs(req));
		q.put("order_sn", sn("BJ", Store.insert("quotes", q)));
		return Store.content(1, q.getString("order_sn"));
	}

	private static JSONObject quoteItem(JSONObject q) {
		JSONObject o = (JSONObject) q.clone();
		JSONObject d = staff(q.getString("user_name"));
		JSONObject f = Store.first("cars", "id", q.getString("buy_id"));
		o.putAll(pick(d, "shop_name", "addr_str", "address", "name", "tel", "is_yewu"));
		o.put("shopname", o.remove("shop_name"));
		o.put("face_url", face(q.getString("user_name")));
		o.put("registration", f == null ? "" : f.getString("addr_str"));
		o.put("is_deposit", f == null ? "0" : f.getString("is_deposit"));
		o.put("time_status", live(q) ? 1 : 0);
		return o;
	}

	/** A sell order with the dealer on the other side: the seller for the buyer's own list, else the buyer. */
	private static JSONObject orderItem(JSONObject so, boolean showSeller) {
		JSONObject o = (JSONObject) so.clone();
		JSONObject c = Store.first("cars", "id", so.getString("sell_id"));
		String tel = showSeller && c != null ? c.getString("user_name") : so.getString("user_name");
		JSONObject d = staff(tel);
		o.put("face_url", face(tel));
		o.put("name", d.getString("name"));
		o.put("shopname", d.getString("shop_name"));
		o.put("address", d.getString("address"));
		o.put("tel", tel);
		return o;
	}

	private static Object orderLists(Request req) {
		String lt = req.get("list_type");
		String oid = req.get("order_id");
		String u = req.get("u_name");
		JSONArray out = new JSONArray();
		if ("buyOrders".equals(lt)) {
			for (JSONObject q : newest("quotes")) {
				if (oid.isEmpty() ? u.equals(q.getString("user_name")) : oid.equals(q.getString("buy_id"))) {
					out.add(quoteItem(q));
				}
			}
		} else if ("sellOrders".equals(lt)) {
			for (JSONObject so : newest("sell_orders")) {
				if (oid.isEmpty() ? u.equals(so.getString("user_name")) && is(req, "pay_status", so.getString("pay_status")) : oid.equals(so.getString("sell_id"))) {
					out.add(orderItem(so, oid.isEmpty()));
				}
			}
		} else {
			return Store.content(0, null);
		}
		return out.isEmpty() ? Store.content(2, null) : Store.content(1, out);
	}

	private static Object orderDetails(Request req) {
		JSONObject q = "buyOrders".equals(req.get("order_type")) ? Store.first("quotes", "id", req.get("order_id")) : null;
		return q == null ? Store.content(0, null) : Store.content(1, quoteItem(q));
	}

	private static Object editByOrder(Request req) {
		JSONObject q = Store.first("quotes", "id", req.get("id"));
		if (q == null || q.getIntValue("is_sell") != 0) {
			return Store.content(0, null);
		}
		fill(q, req, new String[] { "market", "price_type", "add_price", "expiry_date", "final_price" });
		q.put("over_time", after(q.getString("expiry_date")));
		return Store.content(1, null);
	}

	/** content 1 = no 秒杀 release now: not a dealer, or one 秒杀 car source is still on sale. */
	private static Object seckill(Request req) {
		int content = Store.first("dealers", "tel", req.get("phone")) == null ? 1 : 0;
		for (JSONObject c : Store.where("cars", "user_name", req.get("phone"))) {
			if ("3".equals(c.getString("order_type")) && live(c)) {
				content = 1;
			}
		}
		return Store.content(1, content);
	}

	private static Object feedback(Request req) {
		if (req.get("contents").isEmpty()) {
			return Store.content(0, null);
		}
		JSONObject f = new JSONObject();
		f.put("u_name", req.get("u_name"));
		f.put("contents", req.get("contents"));
		JSONArray imgs = new JSONArray();
		for (int i = 0; req.files.containsKey("imgs" + i); i++) {
			imgs.add(Uploads.save("feedback", req.files.get("imgs" + i)));
		}
		f.put("imgs", imgs);
		f.put("ctime", now());
		Store.insert("feedback", f);
		return Store.content(1, null);
	}

	// ---- follows ----

	private static JSONObject follows(String user, String followed) {
		for (JSONObject f : Store.where("follows", "user_sn", user)) {
			if (f.getString("follow_sn").equals(followed)) {
				return f;
			}
		}
		return null;
	}

	private static Object follow(Request req, boolean on) {
		String u = req.get("user_sn");
		String f = req.get("follow_sn");
		JSONObject row = follows(u, f);
		if (u.isEmpty() || Store.first("dealers", "sn", f) == null || u.equals(f) || (row == null) != on) {
			return Store.content(0, null);
		}
		if (on) {
			JSONObject n = new JSONObject();
			n.put("user_sn", u);
			n.put("follow_sn", f);
			Store.insert("follows", n);
		} else {
			Store.table("follows").remove(row);
		}
		return Store.content(1, null);
	}

	private static Object followList(Request req) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : newest("follows")) {
			if (f.getString("user_sn").equals(req.get("user_sn"))) {
				JSONObject d = Store.first("dealers", "sn", f.getString("follow_sn"));
				JSONObject o = pick(d, "sn", "addr_str");
				o.put("name", d.getString("shop_name"));
				o.put("face_url", face(d.getString("tel")));
				int sum = 0;
				for (JSONObject c : Store.where("cars", "user_name", d.getString("tel"))) {
					sum += "sellCars".equals(c.getString("rel_type")) && live(c) ? 1 : 0;
				}
				o.put("sum", String.valueOf(sum));
				out.add(o);
			}
		}
		return page(out, req.get("pages"), 1);
	}

	// ---- trade sheets: status 0 4S fills in, 1 buyer confirms, 2 deposit due, 3 done, 4 cancelled ----

	private static Object sheetList(Request req) {
		boolean seller = "1".equals(req.get("type"));
		String code = req.get("code");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : newest("sheets")) {
			String st = s.getString("status");
			boolean tab = "1".equals(code) ? st.equals(seller ? "0" : "1") : "2".equals(code) ? "2".equals(st) || seller && "1".equals(st) : st.equals(String.valueOf(num(code, 0)));
			if (tab && req.get("user_name").equals(s.getString(seller ? "seller" : "buyer"))) {
				JSONObject o = pick(s, "id", "sn", "carinfo", "ctime");
				o.put("order_code", SHEET_TEXT[num(st, 0)]);
				out.add(o);
			}
		}
		return page(out, req.get("pages"), 1);
	}

	private static Object sheetInfo(Request req) {
		JSONObject s = Store.first("sheets", "sn", req.get("sn"));
		if (s == null) {
			return Store.content(0, null);
		}
		JSONObject o = (JSONObject) s.clone();
		o.putAll(pick(staff(s.getString("seller")), "account_name", "account_bank", "account_num"));
		return Store.content(1, o);
	}

	private static Object confirmSheet(Request req) {
		JSONObject s = Store.first("sheets", "sn", req.get("sn"));
		boolean fill = "1".equals(req.get("type"));
		if (s == null || !s.getString("status").equals(fill ? "0" : "1") || (fill ? req.get("create_date") : req.get("note")).isEmpty()) {
			return Store.content(0, null);
		}
		if (fill) {
			fill(s, req, new String[] { "create_date", "invoice_money", "car_status", "out_storage", "insurance", "invoice", "certificate" });
		} else {
			s.put("note", req.get("note"));
		}
		s.put("status", fill ? "1" : "2");
		return Store.content(1, null);
	}

	private static Object cancelSheet(Request req) {
		JSONObject s = Store.first("sheets", "sn", req.get("sn"));
		String u = req.get("username");
		if (s == null || num(s.getString("status"), 3) > 2 || !(u.equals(s.getString("buyer")) || u.equals(s.getString("seller")))) {
			return Store.content(0, null);
		}
		s.put("status", "4");
		return Store.content(1, null);
	}

	/** Refund request of a paid deposit: type 3 = a buy request's deposit, 1/2 = an order of a car source. */
	private static Object refund(Request req) {
		JSONObject r = "3".equals(req.get("type")) ? Store.first("cars", "buy_sn", req.get("sn")) : Store.first("sell_orders", "order_sn", req.get("sn"));
		if (r == null || !"1".equals(r.getString("pay_status")) || !req.get("username").equals(r.getString("user_name"))) {
			return Store.content(0, null);
		}
		r.put("refund", "1");
		return Store.content(1, null);
	}

	// ---- deposits: the pay order for Alipay and the offline transfer voucher; nothing here marks an order paid ----

	private static JSONObject payable(Request req) {
		JSONObject c = Store.first("cars", "buy_sn", req.get("order_sn"));
		if (c == null) {
			c = Store.first("cars", "sell_sn", req.get("order_sn"));
		}
		return c != null && c.getString("user_name").equals(req.get("u_name")) && "0".equals(c.getString("pay_status")) && c.getDoubleValue("appoint_money") > 0 ? c : null;
	}

	private static Object createPay(Request req) throws Exception {
		JSONObject c = payable(req);
		if (c == null) {
			return "订单不存在或已支付";
		}
		JSONObject o = new JSONObject();
		o.put("order_sn", req.get("order_sn"));
		o.put("body", ("findCars".equals(c.getString("rel_type")) ? "寻车订金：" : "车源诚意金：") + c.getString("carinfo").replace("+", " "));
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest((req.get("order_sn") + "&" + c.getString("appoint_money") + "&" + req.get("u_name")).getBytes("UTF-8"))) {
			sign.append(String.format("%02x", b));
		}
		o.put("sign", sign.toString());
		return o;
	}

	private static Object voucher(Request req) {
		JSONObject c = payable(req);
		if (c == null || req.get("price").isEmpty() || !req.files.containsKey("pic")) {
			return Store.content(1, null);
		}
		JSONObject v = new JSONObject();
		v.put("order_sn", req.get("order_sn"));
		v.put("u_name", req.get("u_name"));
		v.put("price", req.get("price"));
		v.put("pic", Uploads.save("voucher", req.files.get("pic")));
		v.put("ctime", now());
		Store.insert("vouchers", v);
		return Store.content(0, null);
	}
}
