// Part of the backend stand-in (see Backend): users (table "users"), SMS codes, login and registration, password,
// nickname and avatar; also the helpers CarApi and ShopApi share.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

final class AccountApi {
	static final String IMG = "http://img.example/Uploads/";
	static final Random RANDOM = new Random();

	private AccountApi() {
	}

	static void register() {
		Backend.route("phonechecknum/", AccountApi::smsCode);
		Backend.route("logins_new", AccountApi::login);
		Backend.route("regs", AccountApi::regs);
		Backend.route("appsnew/edit_pwd", req -> edit(req, "pass"));
		Backend.route("appsnew/edit_nickname", req -> edit(req, "nickname"));
		Backend.route("c_resource/faceImg", AccountApi::faceImg);
	}

	/** phonechecknum/<phone>/<md5(phone+key+time)>/<time>: a new code for the phone, returned as {"m":code}. */
	private static Object smsCode(Request req) {
		String[] p = req.path.split("/");
		if (p.length != 4 || !p[1].matches("1\\d{10}") || !p[2].equalsIgnoreCase(md5(p[1] + "YOUR_SIGN_KEY" + p[3]))) {
			throw new IllegalArgumentException("bad phone check " + req.path);
		}
		String code = String.valueOf(1000 + RANDOM.nextInt(9000));
		synchronized (Store.class) {
			JSONObject row = Store.first("codes", "phone", p[1]);
			if (row == null) {
				row = Store.insert("codes", obj("phone", p[1]));
			}
			row.put("code", code);
		}
		return obj("m", code);
	}

	static boolean codeOk(String phone, String code) {
		JSONObject row = Store.first("codes", "phone", phone);
		return row != null && !code.isEmpty() && code.equals(row.getString("code"));
	}

	/** The fixed password or the last SMS code; a code for an unknown phone registers it (zc 1). */
	private static Object login(Request req) {
		String phone = req.get("phone"), pass = req.get("pass");
		synchronized (Store.class) {
			JSONObject u = Store.first("users", "tel", phone);
			boolean ok = !pass.isEmpty() && (codeOk(phone, pass) || u != null && pass.equals(u.getString("pass")));
			if (!ok) {
				return obj("status", 1, "msg", "帐号或密码输入错误");
			}
			int zc = 0;
			if (u == null) {
				u = newUser(phone, "", "");
				zc = 1;
			}
			return obj("t_user", obj("id", u.getString("id"), "face_url", u.getString("face_url"), "nickname", u.getString("nickname"),
					"tel", phone, "name", u.getString("name"), "ywType", u.getString("ywType"), "zc", zc));
		}
	}

	/** A new user; new users get the registration coupons. Callers hold the Store lock. */
	static JSONObject newUser(String phone, String pass, String nickname) {
		String nick = nickname.isEmpty() ? "用户" + phone.substring(phone.length() - 4) : nickname;
		JSONObject u = Store.insert("users", obj("tel", phone, "pass", pass, "nickname", nick, "name", nick, "face_url", "", "ywType", "pt"));
		CarApi.welcomeBonus(u.getString("id"));
		return u;
	}

	/** {"status"}: 3 already registered, 0 free (no password given), 1 registered now. */
	private static Object regs(Request req) {
		String phone = req.get("phone");
		synchronized (Store.class) {
			if (Store.first("users", "tel", phone) != null) {
				return obj("status", 3);
			}
			if (req.get("password").isEmpty()) {
				return obj("status", 0);
			}
			newUser(phone, req.get("password"), req.get("name"));
			return obj("status", 1);
		}
	}

	/** Sets the password or the nickname of the user of phone (and user_id, when given). */
	private static Object edit(Request req, String field) {
		synchronized (Store.class) {
			JSONObject u = Store.first("users", "tel", req.get("phone"));
			String id = req.get("user_id");
			if (u == null || req.get(field).isEmpty() || !id.isEmpty() && !id.equals(u.getString("id"))) {
				return obj("code", "0");
			}
			u.put(field, req.get(field));
			if ("nickname".equals(field)) {
				u.put("name", req.get(field));
			}
			return obj("code", "1");
		}
	}

	private static Object faceImg(Request req) {
		byte[] img = req.files.get("faceimg");
		synchronized (Store.class) {
			JSONObject u = Store.first("users", "tel", req.get("u_name"));
			if (u == null || img == null || img.length == 0) {
				return obj("code", 0, "content", "修改失败");
			}
			u.put("face_url", Uploads.save("face", img));
			return obj("code", 1, "content", u.getString("face_url"));
		}
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject user(String id) {
		return Store.first("users", "id", id);
	}

	static JSONObject find(JSONArray rows, String key, String value) {
		for (int i = 0; i < rows.size(); i++) {
			if (value.equals(rows.getJSONObject(i).getString(key))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static int num(String s, int dflt) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** An order number: time stamp and three random digits. */
	static String sn() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (100 + RANDOM.nextInt(900));
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
