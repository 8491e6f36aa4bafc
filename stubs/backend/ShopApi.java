// Part of the backend stand-in (see Backend): the goods shop (data/goods.json; orders in table "orders", type 2),
// addresses, the WeChat prepay (for these orders, the maintenance orders and the circle deposits; nothing is ever paid
// here) and the misc calls: version, banners, regions (data/regions.json), logistics quote, courses (data/app.json ...).
package backend;

import static backend.AccountApi.IMG;
import static backend.AccountApi.find;
import static backend.AccountApi.md5;
import static backend.AccountApi.money;
import static backend.AccountApi.num;
import static backend.AccountApi.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

final class ShopApi {
	static final String[] GOODS_STATES = { "", "待发货", "已发货", "运输中", "已签收", "订单完成", "已取消" };

	private ShopApi() {
	}

	static void register() {
		Backend.route("appsnew/zp_first", req -> classes("0", "1"));
		Backend.route("appsnew/zp_second", req -> classes(req.get("pid"), "2"));
		Backend.route("appsnew/zp_list", ShopApi::goodsOfClass);
		Backend.route("appsnew//zp_list", ShopApi::goodsOfClass);
		Backend.route("appsnew/zp_all", ShopApi::allGoods);
		Backend.route("appsnew/zp_info", ShopApi::goodsInfo);
		Backend.route("appsnew/goods_desc", ShopApi::goodsDesc);
		Backend.route("appsnew/ms_list", ShopApi::seckill);
		Backend.route("appsnew/create_order", req -> createOrder(req, false));
		Backend.route("appsnew/create_order_czyk", req -> createOrder(req, true));
		Backend.route("appsnew/order_detail", ShopApi::orderDetail);
		Backend.route("Clientgwapssecond/order_detail", ShopApi::orderDetail);
		Backend.route("appsnew/address_list", ShopApi::addressList);
		Backend.route("appsnew/address_del", ShopApi::addressDel);
		Backend.route("appsnew/address_default", ShopApi::addressDefault);
		Backend.route("appsnew/address_edit", ShopApi::addressEdit);
		Backend.route("androidwzf/wx_up", ShopApi::wxPrepay);
		Backend.route("c_resource/version", ShopApi::version);
		Backend.route("appsnew/focusImage", ShopApi::focus);
		Backend.route("apps/over", req -> new JSONArray(Collections.<Object>singletonList(app().getIntValue("over"))));
		Backend.route("appsnew/get_region", req -> tree(Store.seedArray("regions")));
		Backend.route("appsnew/sheng", ShopApi::sheng);
		Backend.route("c_resource/wuliu", ShopApi::wuliu);
		Backend.route("c_resource/wlprice", ShopApi::wlprice);
		Backend.route("appsnew/byxy", ShopApi::courses);
		Backend.route("ycyd", ShopApi::course);
		Backend.route("yhpj/yhpj", ShopApi::evaluations);
	}

	private static JSONObject app() {
		return (JSONObject) Store.seed("app");
	}

	private static JSONObject goodsSeed() {
		return (JSONObject) Store.seed("goods");
	}

	private static Object fail(String msg) {
		return obj("status", 1, "msg", msg);
	}

	private static Object classes(String pid, String type) {
		JSONArray all = goodsSeed().getJSONArray("classes"), data = new JSONArray();
		if (!"0".equals(pid) && find(all, "id", pid) == null) {
			return fail("分类不存在");
		}
		for (Object o : all) {
			JSONObject c = (JSONObject) o;
			if (pid.equals(c.getString("pid"))) {
				data.add(obj("id", c.getString("id"), "name", c.getString("name"), "type", type));
			}
		}
		return obj("status", 0, "data", data);
	}

	/** Pieces paid for in the shop (cancelled orders aside). */
	private static int sold(String goodsId) {
		int n = 0;
		for (JSONObject o : Store.where("orders", "goods_id", goodsId)) {
			if ("2".equals(o.getString("type")) && o.getIntValue("pay") == 3 && o.getIntValue("state") != 6) {
				n += o.getIntValue("goods_count");
			}
		}
		return n;
	}

	/** A package's price; the first package of a goods on flash sale (the seed's "seckill") costs the sale price. */
	private static String price(JSONObject g, int t) {
		JSONObject s = t == 0 ? find(goodsSeed().getJSONArray("seckill"), "goods_id", g.getString("id")) : null;
		return s != null ? s.getString("dz_price") : g.getJSONArray("taocan").getJSONObject(t).getString("price");
	}

	private static int left(JSONObject g) {
		return g.getIntValue("stock") - g.getIntValue("sales") - sold(g.getString("id"));
	}

	private static JSONObject item(JSONObject g) {
		return obj("id", g.getString("id"), "name", g.getString("name"), "main_img", IMG + g.getString("main_img"), "is_empty",
				left(g) > 0 ? 1 : 2);
	}

	private static Object goodsOfClass(Request req) {
		JSONObject seed = goodsSeed();
		JSONObject c = find(seed.getJSONArray("classes"), "id", req.get("class_id"));
		if (c == null) {
			return fail("分类不存在");
		}
		JSONArray data = new JSONArray();
		for (Object o : seed.getJSONArray("goods")) {
			JSONObject g = (JSONObject) o, gc = find(seed.getJSONArray("classes"), "id", g.getString("class_id"));
			if (c.getString("id").equals(g.getString("class_id")) || gc != null && c.getString("id").equals(gc.getString("pid"))) {
				data.add(item(g));
			}
		}
		return obj("status", 0, "data", data);
	}

	private static Object allGoods(Request req) {
		List<Object> all = goodsSeed().getJSONArray("goods");
		JSONArray data = new JSONArray();
		for (Object g : AccountApi.page(all, num(req.get("page"), 1), 10)) {
			data.add(item((JSONObject) g));
		}
		return obj("status", 0, "count", all.size(), "data", data);
	}

	/** The goods detail; data.type 2 = a recharge card (bought with a card number, not shipped). */
	private static Object goodsInfo(Request req) {
		JSONObject g = find(goodsSeed().getJSONArray("goods"), "id", req.get("goods_id"));
		if (g == null) {
			return fail("商品不存在");
		}
		JSONArray names = new JSONArray(), prices = new JSONArray();
		for (int t = 0; t < g.getJSONArray("taocan").size(); t++) {
			names.add(g.getJSONArray("taocan").getJSONObject(t).getString("name"));
			prices.add(price(g, t));
		}
		JSONObject data = item(g);
		data.putAll(obj("shop_price", prices.get(0), "market_price", g.getString("market_price"), "sales",
				String.valueOf(g.getIntValue("sales") + sold(g.getString("id"))), "lunbo",
				new JSONArray(Collections.<Object>singletonList(IMG + g.getString("main_img"))), "description", g.getString("desc"),
				"type", g.getBooleanValue("chongzhi") ? "2" : "1"));
		return obj("status", 0, "code", 0, "msg", "", "url", "http://shop.example/appsnew/goods_desc?goods_id=" + g.getString("id"),
				"data", data, "taocan", obj("name", names, "price", prices));
	}

	private static Object goodsDesc(Request req) {
		JSONObject g = find(goodsSeed().getJSONArray("goods"), "id", req.get("goods_id"));
		return g == null ? "<html><body>商品不存在</body></html>"
				: "<html><body><h3>" + g.getString("name") + "</h3><p>" + g.getString("desc") + "</p></body></html>";
	}

	/** Today's flash sales; they end at midnight, bfb = share of the sale stock sold. */
	private static Object seckill(Request req) {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 24);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		long leftTime = (midnight.getTimeInMillis() - System.currentTimeMillis()) / 1000;
		JSONObject seed = goodsSeed();
		JSONArray a = new JSONArray();
		for (Object o : seed.getJSONArray("seckill")) {
			JSONObject s = (JSONObject) o, g = find(seed.getJSONArray("goods"), "id", s.getString("goods_id"));
			a.add(obj("t_huodong", obj("goods_id", s.getLongValue("goods_id"), "dz_price", s.getDoubleValue("dz_price"), "is_xg",
					s.getString("is_xg"), "xg_num", s.getIntValue("xg_num"), "flag", 1, "bfb",
					Math.min(100, sold(g.getString("id")) * 100 / s.getIntValue("stock")), "left_time", leftTime),
					"goods", obj("market_price", g.getDoubleValue("market_price"), "name", g.getString("name"), "main_img",
							IMG + g.getString("main_img"))));
		}
		return a;
	}

	/** A goods order (or, card, a recharge order for a card number); the price is the package price times the count. */
	private static Object createOrder(Request req, boolean card) {
		JSONObject g = find(goodsSeed().getJSONArray("goods"), "id", req.get("goods_id"));
		int t = num(req.get("danpin_t"), -1), n = num(req.get("danpin_num"), 0);
		synchronized (Store.class) {
			JSONObject u = AccountApi.user(req.get("user_id"));
			if (u == null) {
				return obj("code", 1, "msg", "请先登录");
			}
			if (g == null || t < 0 || t >= g.getJSONArray("taocan").size() || n < 1 || card != g.getBooleanValue("chongzhi")) {
				return obj("code", 1, "msg", "商品信息有误");
			}
			if (req.get("consignee").isEmpty() || req.get("contact_phone").isEmpty() || (card ? req.get("danpin_liuyan") : req.get("address")).isEmpty()) {
				return obj("code", 1, "msg", card ? "请填写充值卡号和联系人" : "请填写收货地址");
			}
			if (left(g) < n) {
				return obj("code", 1, "msg", "库存不足");
			}
			JSONObject p = g.getJSONArray("taocan").getJSONObject(t);
			double total = Double.parseDouble(price(g, t)) * n;
			String sn = AccountApi.sn();
			JSONObject o = Store.insert("orders", obj("type", "2", "user_id", u.getString("id"), "order_sn", sn, "pay", 1, "state", 1,
					"create_time", AccountApi.now(), "goods_id", g.getString("id"), "name", g.getString("name"), "pay_name",
					p.getString("name"), "shop_price", price(g, t), "market_price", g.getString("market_price"), "goods_count",
					String.valueOf(n), "goods_img", IMG + g.getString("main_img"), "consignee", req.get("consignee"), "contact_phone",
					req.get("contact_phone"), "address", names(req.get("province"), req.get("city"), req.get("district")) + req.get("address"),
					"zip_code", req.get("zip_code"), "goods_amount", money(total), "money_paid", money(total), "captcha", "",
					"is_comment", "0", "kahao", card ? req.get("danpin_liuyan") : "", "is_chongzhi", card ? "1" : "0", "sign",
					md5(sn + money(total))));
			return obj("code", 0, "price", total, "sign", o.getString("sign"), "danpin_name", p.getString("name"), "ordersn", sn);
		}
	}

	private static Object orderDetail(Request req) {
		JSONObject o = Store.first("orders", "id", req.get("order_id"));
		if (o == null || !"2".equals(o.getString("type")) || !o.getString("user_id").equals(req.get("user_id"))) {
			return obj("code", 1, "msg", "订单不存在");
		}
		JSONObject data = obj("id", o.getString("id"), "order_id", o.getString("id"), "order_sn", o.getString("order_sn"),
				"order_status", GOODS_STATES[o.getIntValue("state")], "pay_status", CarApi.payText(o));
		for (String k : new String[] { "goods_id", "name", "shop_price", "market_price", "goods_count", "goods_img", "consignee",
				"address", "contact_phone", "create_time", "money_paid", "captcha", "is_comment", "kahao", "is_chongzhi" }) {
			data.put(k, o.getString(k));
		}
		return obj("code", 0, "msg", "", "sign", o.getString("sign"), "pay_name", o.getString("pay_name"), "dingdans",
				data.getString("order_status"), "fukuans", data.getString("pay_status"), "data", data);
	}

	/** A province/city/district node of data/regions.json by id. */
	private static JSONObject region(JSONArray level, String id) {
		for (Object o : level) {
			JSONObject r = (JSONObject) o;
			if (r.getString("id").equals(id)) {
				return r;
			}
			JSONObject in = r.containsKey("down") ? region(r.getJSONArray("down"), id) : null;
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	private static String name(String id) {
		JSONObject r = region(Store.seedArray("regions"), id);
		return r == null ? "" : r.getString("name");
	}

	private static String names(String... ids) {
		StringBuilder b = new StringBuilder();
		String last = "";
		for (String id : ids) {
			String n = name(id);
			b.append(n.equals(last) ? "" : n);
			last = n;
		}
		return b.toString();
	}

	private static Object addressList(Request req) {
		if (AccountApi.user(req.get("user_id")) == null) {
			return fail("请先登录");
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : Store.where("address", "user_id", req.get("user_id"))) {
			l.add("2".equals(a.getString("is_default")) ? 0 : l.size(), a);
		}
		return obj("status", 0, "data", l);
	}

	private static Object addressDel(Request req) {
		synchronized (Store.class) {
			JSONObject a = Store.first("address", "id", req.get("id"));
			if (a == null || !a.getString("user_id").equals(req.get("user_id"))) {
				return fail("地址不存在");
			}
			Store.table("address").remove(a);
			List<JSONObject> rest = Store.where("address", "user_id", req.get("user_id"));
			if ("2".equals(a.getString("is_default")) && !rest.isEmpty()) {
				rest.get(0).put("is_default", "2");
			}
			return obj("status", 0, "msg", "删除成功");
		}
	}

	private static Object addressDefault(Request req) {
		synchronized (Store.class) {
			JSONObject a = Store.first("address", "id", req.get("id"));
			if (a == null || !a.getString("user_id").equals(req.get("user_id"))) {
				return fail("地址不存在");
			}
			for (JSONObject x : Store.where("address", "user_id", req.get("user_id"))) {
				x.put("is_default", x == a ? "2" : "1");
			}
			return obj("status", 0, "msg", "设置成功");
		}
	}

	/** Adds an address, or changes the one named by id; the first address of a user is the default. */
	private static Object addressEdit(Request req) {
		String p = name(req.get("province")), c = name(req.get("city")), d = name(req.get("district"));
		if (AccountApi.user(req.get("user_id")) == null || req.get("consignee").isEmpty() || req.get("contact_phone").isEmpty()
				|| req.get("address").isEmpty() || p.isEmpty() || c.isEmpty() || d.isEmpty()) {
			return fail("请填写完整的收货地址");
		}
		synchronized (Store.class) {
			JSONObject a;
			if (req.get("id").isEmpty()) {
				boolean first = Store.where("address", "user_id", req.get("user_id")).isEmpty();
				a = Store.insert("address", obj("user_id", req.get("user_id"), "country", "1", "is_default", first ? "2" : "1"));
			} else {
				a = Store.first("address", "id", req.get("id"));
				if (a == null || !a.getString("user_id").equals(req.get("user_id"))) {
					return fail("地址不存在");
				}
			}
			a.putAll(obj("consignee", req.get("consignee"), "province", req.get("province"), "city", req.get("city"), "district",
					req.get("district"), "p_name", p, "c_name", c, "d_name", d, "address", req.get("address"), "contact_phone",
					req.get("contact_phone"), "zip_code", req.get("zip_code")));
			JSONObject data = new JSONObject(true);
			for (String k : new String[] { "consignee", "province", "city", "district", "address", "contact_phone", "zip_code", "country", "user_id" }) {
				data.put(k, a.getString(k));
			}
			return obj("status", 0, "id", a.getString("id"), "data", data);
		}
	}

	/** An unpaid order (of the table "orders", or a deposit of a circle car row) by its number: {"order_sn","amount","body"}, or null. */
	private static JSONObject payable(String sn, String uName) {
		JSONObject o = Store.first("orders", "order_sn", sn);
		if (o != null) {
			return o.getIntValue("pay") == 3 || o.getIntValue("state") == 6 || o.getDoubleValue("money_paid") <= 0 ? null
					: obj("order_sn", sn, "amount", o.getDoubleValue("money_paid"), "body", o.getString("name"));
		}
		JSONObject c = Store.first("cars", "buy_sn", sn);
		c = c != null ? c : Store.first("cars", "sell_sn", sn);
		return c == null || !c.getString("user_name").equals(uName) || !"0".equals(c.getString("pay_status"))
				|| c.getDoubleValue("appoint_money") <= 0 ? null : obj("order_sn", sn, "amount", c.getDoubleValue("appoint_money"), "body", c.getString("carinfo"));
	}

	/** The WeChat prepay answer BaseWXPayUtils hands to the SDK; the order itself stays unpaid. */
	private static Object wxPrepay(Request req) {
		JSONObject p = payable(req.get("order_sn"), req.get("u_name"));
		if (p == null) {
			return obj("code", 1, "msg", "订单不存在或无需支付");
		}
		JSONObject wx = app().getJSONObject("wx");
		// The prepay id is made up here from "wx" and a new order number; WeChat's unified-order
		// call would issue the real one, so WeChat does not know this id.
		String prepay = "wx" + AccountApi.sn();
		Store.insert("prepay", obj("prepayid", prepay, "order_sn", p.getString("order_sn"), "total_fee", money(p.getDoubleValue("amount"))));
		JSONObject r = obj("appid", wx.getString("appid"), "partnerid", wx.getString("partnerid"), "prepayid", prepay, "package",
				"Sign=WXPay", "noncestr", md5(prepay + AccountApi.RANDOM.nextInt()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// This sign is the upper-case MD5 of the JSON text. WeChat's app-pay signature is the MD5
		// over the sorted key=value pairs joined with & plus the merchant key.
		r.put("sign", md5(r.toJSONString()).toUpperCase());
		return r;
	}

	/** The newest release published into the store's "releases" table, else the seed's version. */
	private static Object version(Request req) {
		List<JSONObject> releases = Store.table("releases");
		JSONObject v = releases.isEmpty() ? app().getJSONObject("version") : (JSONObject) releases.get(releases.size() - 1).clone();
		v.put("img", IMG + v.getString("img"));
		return v;
	}

	private static Object focus(Request req) {
		JSONObject app = app();
		JSONArray a = new JSONArray();
		for (Object o : app.getJSONArray("focus")) {
			a.add(obj("imgurl", IMG + ((JSONObject) o).getString("img"), "url", ((JSONObject) o).getString("url")));
		}
		return obj("focusimg", a, "msg", app.getString("msg"));
	}

	/** The region tree with only id, name and down. */
	private static JSONArray tree(JSONArray level) {
		JSONArray out = new JSONArray();
		for (Object o : level) {
			JSONObject r = (JSONObject) o, v = obj("id", r.getString("id"), "name", r.getString("name"));
			if (r.containsKey("down")) {
				v.put("down", tree(r.getJSONArray("down")));
			}
			out.add(v);
		}
		return out;
	}

	/** The cities that have service shops. */
	private static Object sheng(Request req) {
		String dflt = app().getString("default_city");
		JSONArray a = new JSONArray();
		for (Object po : Store.seedArray("regions")) {
			for (Object co : ((JSONObject) po).getJSONArray("down")) {
				JSONObject c = (JSONObject) co;
				if (find(Store.seedArray("shops"), "city", c.getString("name")) != null) {
					a.add(obj("t_region", obj("id", c.getString("id"), "parent_id", ((JSONObject) po).getString("id"), "name",
							c.getString("name").replaceAll("市$", ""), "type", "2", "default_city", c.getString("name").equals(dflt) ? "1" : "0")));
				}
			}
		}
		return a;
	}

	private static Object wuliu(Request req) {
		JSONArray begin = new JSONArray(), over = new JSONArray();
		for (Object po : Store.seedArray("regions")) {
			JSONArray b = new JSONArray(), o = new JSONArray();
			for (Object co : ((JSONObject) po).getJSONArray("down")) {
				JSONObject c = (JSONObject) co;
				b.add(obj("pinyin", c.getString("pinyin"), "name", c.getString("name")));
				o.add(obj("id", c.getString("id"), "name", c.getString("name")));
			}
			begin.add(obj("name", ((JSONObject) po).getString("name"), "down", b));
			over.add(obj("name", ((JSONObject) po).getString("name"), "down", o));
		}
		return obj("begin_city", begin, "over_city", over);
	}

	/** Shipping quote: road distance (1.2 x great circle) times the rate of the truck type, plus insurance on the price. */
	private static Object wlprice(Request req) {
		JSONObject from = null, to = null;
		for (Object po : Store.seedArray("regions")) {
			JSONArray cs = ((JSONObject) po).getJSONArray("down");
			from = from != null ? from : find(cs, "pinyin", req.get("begin"));
			to = to != null ? to : find(cs, "id", req.get("over"));
		}
		JSONObject w = app().getJSONObject("wuliu");
		double price;
		try {
			price = Double.parseDouble(req.get("jiage"));
		} catch (NumberFormatException e) {
			price = -1;
		}
		if (from == null || to == null || price <= 0 || price > 999 || !w.containsKey(req.get("type"))) {
			return obj("code", 0, "price", "暂无报价");
		}
		double la1 = Math.toRadians(from.getDoubleValue("lat")), la2 = Math.toRadians(to.getDoubleValue("lat"));
		double dlng = Math.toRadians(to.getDoubleValue("lng") - from.getDoubleValue("lng"));
		double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlng))) * 1.2;
		long yuan = Math.round(Math.max(w.getDoubleValue("min"), km * w.getDoubleValue(req.get("type"))) + price * 10000 * w.getDoubleValue("insure"));
		return obj("code", 1, "price", yuan + "元");
	}

	/** The courses of a forum, ten a page; count is the number of pages (CourseFragment's totalPages). */
	private static Object courses(Request req) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : Store.seedArray("courses")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("fid").equals(req.get("fid"))) {
				l.add(obj("id", c.getString("id"), "title", c.getString("title"), "source_id", c.getString("source_id"), "create_time",
						c.getString("create_time"), "img", IMG + c.getString("img"), "browse", c.getString("browse")));
			}
		}
		return obj("count", (l.size() + 9) / 10, "list", AccountApi.page(l, num(req.get("page"), 1), 10));
	}

	private static Object course(Request req) {
		JSONObject c = find(Store.seedArray("courses"), "id", req.get("id"));
		return c == null ? "<html><body>文章不存在</body></html>"
				: "<html><body><h3>" + c.getString("title") + "</h3><p>" + c.getString("content") + "</p></body></html>";
	}

	/** 用户评价: the evaluations of maintenance orders, newest first. */
	private static Object evaluations(Request req) {
		StringBuilder b = new StringBuilder("<html><body><h3>用户评价</h3>");
		List<JSONObject> ev;
		synchronized (Store.class) {
			ev = new ArrayList<JSONObject>(Store.table("evaluations"));
		}
		for (int i = ev.size() - 1; i >= 0; i--) {
			JSONObject e = ev.get(i);
			b.append("<p>").append(e.getString("shop_name")).append(" ").append(new String[] { "", "好评", "中评", "差评" }[num(e.getString("rate"), 0) % 4])
					.append("：").append(e.getString("contents")).append("</p>");
		}
		return b.append(ev.isEmpty() ? "<p>暂无评价</p>" : "").append("</body></html>").toString();
	}
}
