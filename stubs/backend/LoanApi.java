// Part of the backend stand-in (see Backend): dealer finance (call_carloan: sign-up, applications, orders, repayment),
// the older broker loan flow (appsnew/buycar ... savestatus), the loan calculator and the carloans/kcrz page.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class LoanApi {
	private static final String[] STAFF = { "name", "id_number", "shop_name", "type", "account_name", "account_number",
			"account_bank", "addr_str", "user_type", "province", "city", "district" };
	private static final String[] STAFF_IMG = { "img_card", "card_positive", "card_negative", "proxy", "job_prove" };
	private static final String[] DATUM = { "client_licence", "source_licence", "card_positive", "card_negative", "door_photo", "office_photo" };
	/** Order status -> text; the status decides the screen the app opens (0/1/2/6 progress, 10 repayment, else logistics). */
	private static final String[] STATUS = { "0", "资料未通过", "1", "待上传代购协议", "2", "待上传付款凭证", "3", "待审批", "6", "待签约",
			"7", "放款中", "8", "已放款", "9", "已关闭", "10", "待还款" };
	/** order_list tab code -> the statuses it shows (100 = all). */
	private static final String[] TABS = { "1", ",0,", "2", ",1,2,", "3", ",3,", "4", ",6,", "5", ",7,", "6", ",8,", "7", ",10,", "99", ",9," };

	private LoanApi() {
	}

	static void register() {
		JSONObject s = (JSONObject) Store.seed("loan");
		for (Object o : s.getJSONArray("staffs")) {
			Store.insert("call_staffs", (JSONObject) o);
		}
		for (Object o : s.getJSONArray("orders")) {
			JSONObject a = (JSONObject) o;
			a.put("ctime", CircleApi.now());
			a.put("sn", CircleApi.sn("CD", Store.insert("loans", a)));
		}
		CircleApi.route("call_carloan/carSalesInfo", LoanApi::salesInfo);
		CircleApi.route("call_carloan/confirmUser", LoanApi::confirmUser);
		CircleApi.route("call_carloan/register", LoanApi::signUp);
		CircleApi.route("call_carloan/get_applyInfo", LoanApi::applyInfo);
		CircleApi.route("call_carloan/apply_order", LoanApi::apply);
		CircleApi.route("call_carloan/order_list", LoanApi::orderList);
		CircleApi.route("call_carloan/order_schedule", LoanApi::schedule);
		CircleApi.route("call_carloan/order", LoanApi::order);
		CircleApi.route("call_carloan/repayment_list", LoanApi::repaymentList);
		CircleApi.route("call_carloan/repayment_start", LoanApi::repaymentStart);
		CircleApi.route("call_carloan/sub_repayment", LoanApi::subRepayment);
		CircleApi.route("call_carloan/sendEmail", LoanApi::sendEmail);
		CircleApi.route("appsnew/buycar", LoanApi::buyCar);
		CircleApi.route("appsnew/car_orderlist", LoanApi::brokerList);
		CircleApi.route("appsnew/dellist", LoanApi::brokerDelete);
		CircleApi.route("appsnew/returnlist", LoanApi::brokerReturn);
		CircleApi.route("appsnew/uploadimg", LoanApi::brokerUpload);
		CircleApi.route("appsnew/savestatus", LoanApi::brokerStatus);
		CircleApi.route("appsnew/calculator_post", LoanApi::plans);
		CircleApi.route("appsnew/calculator_get", LoanApi::calculate);
		CircleApi.route("carloans/kcrz", LoanApi::page);
	}

	private static String text(String status) {
		for (int i = 0; i < STATUS.length; i += 2) {
			if (STATUS[i].equals(status)) {
				return STATUS[i + 1];
			}
		}
		return "";
	}

	private static void progress(JSONObject loan, String status, String step) {
		loan.put("status", status);
		loan.put("status_str", text(status));
		JSONArray s = loan.getJSONArray("schedule");
		if (s == null) {
			s = new JSONArray();
			loan.put("schedule", s);
		}
		s.add(CircleApi.now() + " " + step);
	}

	/** The loan order of the user, or null. */
	private static JSONObject loan(Request req, String idParam) {
		JSONObject a = Store.first("loans", "id", req.get(idParam));
		return a != null && a.getString("user_name").equals(req.get("user_name")) ? a : null;
	}

	private static String upload(Request req, String key) {
		byte[] b = req.files.get(key);
		return b != null ? "http://img.example/Uploads/" + Uploads.save("shopimgs", b) : req.get(key);
	}

	// ---- dealer finance sign-up ----

	private static Object salesInfo(Request req) {
		JSONObject d = Store.first("dealers", "tel", req.get("user_name"));
		if (d == null) {
			return Store.content(2, null);
		}
		JSONObject c = CircleApi.pick(d, "name", "shop_name", "addr_str", "type");
		c.put("province", d.getString("province_id"));
		c.put("city", d.getString("city_id"));
		c.put("district", d.getString("district_id"));
		c.put("img_card", d.getString("img_card") == null ? "" : "http://img.example/Uploads/" + d.getString("img_card"));
		JSONObject o = new JSONObject();
		o.put("CStaffs", c);
		return Store.content(1, o);
	}

	/** The same review rule as the dealer circle: "3" once after a sign-up, "1" (approved) on the next call. */
	private static Object confirmUser(Request req) {
		JSONObject s = Store.first("call_staffs", "user_name", req.get("user_name"));
		if (s == null) {
			return Store.content(2, null);
		}
		if ("3".equals(s.getString("codes"))) {
			if (s.getBooleanValue("seen")) {
				s.put("codes", "1");
			} else {
				s.put("seen", true);
			}
		}
		JSONObject c = CircleApi.pick(s, STAFF);
		c.putAll(CircleApi.pick(s, STAFF_IMG));
		c.putAll(CircleApi.pick(s, "codes", "remark"));
		JSONObject o = new JSONObject();
		o.put("CallStaffs", c);
		return Store.content(1, o);
	}

	private static Object signUp(Request req) {
		if (Store.first("users", "tel", req.get("user_name")) == null || req.get("name").isEmpty() || req.get("id_number").isEmpty()
				|| req.get("shop_name").isEmpty() || req.get("account_number").isEmpty()) {
			return Store.content(0, null);
		}
		JSONObject s = Store.first("call_staffs", "user_name", req.get("user_name"));
		if (s == null) {
			s = new JSONObject();
			s.put("user_name", req.get("user_name"));
			Store.insert("call_staffs", s);
		}
		CircleApi.fill(s, req, STAFF);
		for (String k : STAFF_IMG) {
			s.put(k, upload(req, k));
		}
		s.put("codes", "3");
		s.put("seen", false);
		s.put("remark", "");
		return Store.content(1, null);
	}

	// ---- applications and orders ----

	private static Object applyInfo(Request req) {
		JSONObject a = loan(req, "oid");
		if (a == null) {
			return Store.content(0, null);
		}
		JSONObject c = CircleApi.pick(a, DATUM);
		c.putAll(CircleApi.pick(a, "exemption_agreement", "proof_payment"));
		c.put("protocol", a.containsKey("protocol") ? a.get("protocol") : new JSONArray());
		c.put("pay_voucher", a.containsKey("pay_voucher") ? a.get("pay_voucher") : new JSONArray());
		return Store.content(1, c);
	}

	private static JSONArray photos(Request req, String prefix, int max) {
		JSONArray l = new JSONArray();
		for (int i = 0; i < max; i++) {
			String p = CircleApi.file(req, prefix + i, "shopimgs");
			if (!p.isEmpty()) {
				l.add(p);
			}
		}
		return l;
	}

	/** datum opens (or resubmits) an order -> 1; the purchase agreements -> 2; the payment vouchers -> 3 (the lender's review). */
	private static Object apply(Request req) {
		JSONObject s = Store.first("call_staffs", "user_name", req.get("user_name"));
		String type = req.get("applytype");
		JSONObject a = req.get("oid").isEmpty() ? null : loan(req, "oid");
		if (s == null || !"1".equals(s.getString("codes")) || a == null && !(req.get("oid").isEmpty() && "datum".equals(type))) {
			return Store.content(0, null);
		}
		String st = a == null ? "0" : a.getString("status");
		if ("datum".equals(type) && ("0".equals(st) || "1".equals(st))) {
			JSONObject d = new JSONObject();
			for (String k : DATUM) {
				d.put(k, CircleApi.file(req, k, "shopimgs"));
				if (d.getString(k).isEmpty()) {
					return Store.content(0, null);
				}
			}
			if (a == null) {
				a = new JSONObject();
				a.put("user_name", req.get("user_name"));
				a.put("ctime", CircleApi.now());
				a.put("in_review", "0");
				a.put("remark", "");
				a.put("carlist", new JSONArray());
				a.put("sn", CircleApi.sn("CD", Store.insert("loans", a)));
			}
			a.putAll(d);
			progress(a, "1", "提交申请资料");
		} else if ("protocol".equals(type) && ("1".equals(st) || "2".equals(st))) {
			JSONArray p = photos(req, "protocol", 15);
			if (p.isEmpty()) {
				return Store.content(0, null);
			}
			a.put("protocol", p);
			progress(a, "2", "上传代购协议");
		} else if ("pay_voucher".equals(type) && ("2".equals(st) || "3".equals(st))) {
			JSONArray p = photos(req, "pay_voucher", 8);
			if (p.isEmpty()) {
				return Store.content(0, null);
			}
			a.put("pay_voucher", p);
			a.put("exemption_agreement", CircleApi.file(req, "exemption_agreement", "shopimgs"));
			a.put("proof_payment", CircleApi.file(req, "proof_payment", "shopimgs"));
			progress(a, "3", "提交付款凭证，等待审批");
		} else {
			return Store.content(0, null);
		}
		return Store.content(1, null);
	}

	private static String carStr(JSONObject car) {
		return car.getString("brand") + " " + car.getString("series") + " " + car.getString("types");
	}

	private static JSONObject listItem(JSONObject row) {
		JSONObject o = CircleApi.pick(row, "id", "sn", "status", "status_str", "ctime");
		StringBuilder cars = new StringBuilder();
		JSONArray l = row.getJSONArray("carlist");
		for (int i = 0; l != null && i < l.size(); i++) {
			if (row.getString("apply_id") == null || row.getString("id").equals(l.getJSONObject(i).getString("rid"))) {
				cars.append(cars.length() > 0 ? "、" : "").append(carStr(l.getJSONObject(i)));
			}
		}
		o.put("car_str", cars.toString());
		return o;
	}

	private static Object orderList(Request req) {
		String tab = "100".equals(req.get("code")) ? null : "";
		for (int i = 0; i < TABS.length; i += 2) {
			tab = TABS[i].equals(req.get("code")) ? TABS[i + 1] : tab;
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : CircleApi.newest("loans")) {
			if (a.getString("user_name").equals(req.get("user_name")) && (tab == null || tab.contains("," + a.getString("status") + ","))) {
				out.add(listItem(a));
			}
		}
		return CircleApi.page(out, req.get("pages"), 1);
	}

	private static Object schedule(Request req) {
		JSONObject a = loan(req, "apply_id");
		if (a == null) {
			return Store.content(0, null);
		}
		JSONObject o = new JSONObject();
		o.put("CallApply", CircleApi.pick(a, "id", "sn", "status_str", "ctime", "status", "in_review", "remark"));
		o.put("schedule", a.getJSONArray("schedule"));
		return Store.content(1, o);
	}

	private static Object order(Request req) {
		JSONObject a = loan(req, "oid");
		if (a == null) {
			return Store.content(0, null);
		}
		JSONObject o = new JSONObject();
		o.put("order", CircleApi.pick(a, "id", "sn", "logistics_clerk", "ctime", "status_str"));
		JSONArray cars = new JSONArray();
		for (Object c : a.getJSONArray("carlist")) {
			cars.add(CircleApi.pick((JSONObject) c, "id", "brand", "series", "types", "colour", "inner_colour", "vin"));
		}
		o.put("carlist", cars);
		o.put("location", a.containsKey("location") ? a.get("location") : new JSONArray());
		return Store.content(1, o);
	}

	// ---- repayment: status 2 = submitted (还款中), 1 = confirmed by the lender (已还款) ----

	private static Object repaymentList(Request req) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : CircleApi.newest("repayments")) {
			if (r.getString("user_name").equals(req.get("user_name")) && r.getString("status").equals(req.get("status"))) {
				out.add(listItem(r));
			}
		}
		return CircleApi.page(out, req.get("pages"), 1);
	}

	private static Object repaymentStart(Request req) {
		JSONObject r = req.get("rid").isEmpty() ? null : Store.first("repayments", "id", req.get("rid"));
		JSONObject a = r != null ? Store.first("loans", "id", r.getString("apply_id")) : loan(req, "apply_id");
		if (a == null || !a.getString("user_name").equals(req.get("user_name"))) {
			return Store.content(0, null);
		}
		JSONObject order = CircleApi.pick(r != null ? r : a, "id", "sn", "ctime", "status", "status_str", "repayment_fee", "service_fee", "corpus", "entrust_letter");
		order.put("play_money_time", a.getString("play_money_time"));
		order.put("repayment", r != null ? r.getJSONArray("repayment") : new JSONArray());
		JSONArray cars = new JSONArray();
		for (Object o : a.getJSONArray("carlist")) {
			JSONObject c = (JSONObject) o;
			if (r != null ? r.getString("id").equals(c.getString("rid")) : c.getString("rid") == null) {
				JSONObject x = CircleApi.pick(c, "id", "colour", "inner_colour", "vin");
				x.put("car_str", carStr(c));
				x.put("principal", c.getDoubleValue("principal"));
				x.put("service_charge", c.getDoubleValue("service_charge"));
				cars.add(x);
			}
		}
		JSONObject o = new JSONObject();
		o.put("order", order);
		o.put("hkb_account", ((JSONObject) Store.seed("loan")).getJSONObject("hkb_account"));
		o.put("carlist", cars);
		return Store.content(1, o);
	}

	/** A new repayment of chosen cars (apply_id + car_id), or new vouchers for a submitted one (rid); the sums come from the cars. */
	private static Object subRepayment(Request req) {
		JSONArray imgs = photos(req, "repayment", 9);
		String letter = CircleApi.file(req, "entrust_letter", "shopimgs");
		JSONObject r = req.get("rid").isEmpty() ? null : Store.first("repayments", "id", req.get("rid"));
		if (imgs.isEmpty() || letter.isEmpty() || (r != null ? !"2".equals(r.getString("status")) || !r.getString("user_name").equals(req.get("user_name")) : req.get("rid").length() > 0)) {
			return Store.content(0, null);
		}
		if (r == null) {
			JSONObject a = loan(req, "apply_id");
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (Object o : a == null ? new JSONArray() : a.getJSONArray("carlist")) {
				JSONObject c = (JSONObject) o;
				if (("," + req.get("car_id") + ",").contains("," + c.getString("id") + ",") && c.getString("rid") == null) {
					chosen.add(c);
				}
			}
			if (chosen.isEmpty()) {
				return Store.content(0, null);
			}
			double corpus = 0, fee = 0;
			for (JSONObject c : chosen) {
				corpus += c.getDoubleValue("principal");
				fee += c.getDoubleValue("service_charge");
			}
			r = new JSONObject();
			r.put("user_name", req.get("user_name"));
			r.put("apply_id", a.getString("id"));
			r.put("status", "2");
			r.put("status_str", "还款中");
			r.put("ctime", CircleApi.now());
			r.put("corpus", String.valueOf(corpus));
			r.put("service_fee", String.valueOf(fee));
			r.put("repayment_fee", String.valueOf(corpus + fee));
			r.put("sn", CircleApi.sn("HK", Store.insert("repayments", r)));
			r.put("carlist", a.getJSONArray("carlist"));
			for (JSONObject c : chosen) {
				c.put("rid", r.getString("id"));
			}
		}
		r.put("repayment", imgs);
		r.put("entrust_letter", letter);
		return Store.content(1, null);
	}

	private static Object sendEmail(Request req) {
		if (!req.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Store.content(0, null);
		}
		JSONObject m = new JSONObject();
		m.put("user_name", req.get("user_name"));
		m.put("email", req.get("email"));
		m.put("ctime", CircleApi.now());
		Store.insert("emails", m);
		return Store.content(1, null);
	}

	// ---- the older broker flow: type_status 1..3 = the upload step due, 4 = all documents in (还款中) ----

	private static JSONObject error(String error, String messages) {
		JSONObject o = new JSONObject();
		o.put("error", error);
		o.put("messages", messages);
		return o;
	}

	private static Object buyCar(Request req) {
		JSONObject o = new JSONObject();
		if (req.get("username").trim().isEmpty() || req.get("user_id").isEmpty()) {
			o.put("status", "1");
			o.put("messages", "请填写姓名并登录");
			return o;
		}
		JSONObject b = new JSONObject();
		b.put("user_id", req.get("user_id"));
		b.put("name", req.get("username").trim());
		b.put("phone", req.get("phone"));
		b.put("beizhu", req.get("beizhu"));
		b.put("order_createtime", CircleApi.now());
		b.put("order_status", "购车意愿");
		b.put("apply_status", "待上传资料");
		b.put("type_status", 1);
		b.put("imgs", new JSONObject());
		b.put("order_sn", CircleApi.sn("GC", Store.insert("broker_orders", b)));
		o.put("status", "0");
		o.putAll(CircleApi.pick(b, "order_sn", "phone", "name"));
		o.put("messages", "提交成功");
		return o;
	}

	private static Object brokerList(Request req) {
		JSONArray list = new JSONArray();
		for (JSONObject b : CircleApi.newest("broker_orders")) {
			if (b.getString("user_id").equals(req.get("user_id")) || b.getString("phone").equals(req.get("phone"))) {
				JSONObject o = CircleApi.pick(b, "name", "phone", "order_sn", "order_createtime", "order_status", "apply_status");
				o.put("order_id", b.getString("id"));
				o.put("type_status", b.getIntValue("type_status"));
				list.add(o);
			}
		}
		JSONObject o = new JSONObject();
		o.put("list", list);
		return o;
	}

	private static Object brokerDelete(Request req) {
		JSONObject b = Store.first("broker_orders", "id", req.get("id"));
		if (b == null || !"购车意愿".equals(b.getString("order_status"))) {
			return error("1", "订单已在办理中，不能删除");
		}
		Store.table("broker_orders").remove(b);
		return error("0", "删除成功");
	}

	/** The repayment plan the lender enters later: money, day and month stay unset (shown as 数据尚未录入) until then. */
	private static Object brokerReturn(Request req) {
		JSONObject b = Store.first("broker_orders", "id", req.get("id"));
		if (b == null) {
			return "订单不存在";
		}
		JSONObject o = CircleApi.pick(b, "id", "name");
		o.put("ordersn", b.getString("order_sn"));
		o.put("status", b.getString("order_status"));
		o.put("time", b.getString("order_createtime"));
		o.put("money", b.getString("money"));
		o.put("day", b.getString("day"));
		o.put("month", b.getString("month"));
		return o;
	}

	private static Object brokerUpload(Request req) {
		JSONObject b = Store.first("broker_orders", "id", req.get("id"));
		if (b == null || req.files.isEmpty() || req.get("yw_id").isEmpty()) {
			return error("1", "上传失败");
		}
		for (String k : req.files.keySet()) {
			b.getJSONObject("imgs").put(k, Uploads.save("loanimgs", req.files.get(k)));
		}
		return error("0", "上传成功");
	}

	private static Object brokerStatus(Request req) {
		JSONObject b = Store.first("broker_orders", "id", req.get("id"));
		int step = b == null ? 0 : b.getIntValue("type_status");
		if (step < 1 || step > 3 || CircleApi.num(req.get("order_status"), -1) != step - 1 || b.getJSONObject("imgs").isEmpty()) {
			return error("1", "资料不完整或订单状态已变化");
		}
		CircleApi.fill(b, req, new String[] { "level", "is_gps", "yw_id" });
		b.put("type_status", step + 1);
		b.put("order_status", step == 3 ? "还款中" : "资料审核中");
		b.put("apply_status", step == 1 ? "第一次资料已提交" : step == 2 ? "第二/三次资料已提交" : "资料已齐全");
		return error("0", "提交成功");
	}

	// ---- calculator ----

	private static Object plans(Request req) {
		JSONArray out = new JSONArray();
		for (Object o : ((JSONObject) Store.seed("loan")).getJSONArray("plans")) {
			JSONObject p = (JSONObject) ((JSONObject) o).clone();
			p.remove("yearrate");
			out.add(p);
		}
		return out;
	}

	/** Down payment = price x first rate + loan x guarantee rate; equal monthly instalments at the plan's yearly rate. */
	private static Object calculate(Request req) {
		JSONArray plans = ((JSONObject) Store.seed("loan")).getJSONArray("plans");
		int page = CircleApi.num(req.get("page"), 0);
		double price;
		try {
			price = Double.parseDouble(req.get("price"));
		} catch (Exception e) {
			price = 0;
		}
		if (page < 1 || page > plans.size() || price < 10000) {
			return error("1", page < 1 || page > plans.size() ? "没有该贷款方案" : "发票价不能低于1万元");
		}
		JSONObject p = plans.getJSONObject(page - 1);
		double first = rate(req, "firstrate", p);
		double assure = rate(req, "assurerate", p);
		int months = (int) rate(req, "rate", p);
		JSONArray yr = p.getJSONArray("yearrate");
		double r = yr.getDoubleValue(Math.min(yr.size() - 1, Math.max(0, CircleApi.num(req.get("cartype"), 1) - 1))) / 12;
		double loan = price * (1 - first);
		double each = months < 1 ? 0 : r == 0 ? loan / months : loan * r * Math.pow(1 + r, months) / (Math.pow(1 + r, months) - 1);
		JSONObject o = error("0", "");
		o.put("firstpay", Math.round(price * first + loan * assure));
		o.put("eachmonth", Math.round(each));
		o.put("interest", Math.round(each * months - loan) + "元");
		return o;
	}

	/** The chosen value, or the plan's first one when the plan offers none. */
	private static double rate(Request req, String key, JSONObject plan) {
		try {
			return Double.parseDouble(req.get(key));
		} catch (Exception e) {
			JSONArray l = plan.getJSONArray(key);
			return l.isEmpty() ? 0 : l.getDoubleValue(0);
		}
	}

	/** carloans/kcrz (the insurance and finance page of InsuranceActivity): the loan plans; its back link is the /waps/ sentinel. */
	private static Object page(Request req) {
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>库存融资</title></head><body><h3>库存融资方案</h3><ul>");
		for (Object o : ((JSONObject) Store.seed("loan")).getJSONArray("plans")) {
			JSONObject p = (JSONObject) o;
			h.append("<li>").append(p.getString("name")).append("：期限").append(p.getJSONArray("rate").toJSONString()).append("个月，年利率")
					.append(p.getJSONArray("yearrate").getDoubleValue(0) * 100).append("%起</li>");
		}
		return h.append("</ul><a href=\"http://shop.example/waps/\">返回</a></body></html>").toString();
	}
}
