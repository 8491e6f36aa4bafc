package api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.bean.OrderItemBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.netservice.DataService;
import com.auto.fabestcare.util.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

/**
 * Calls of the older screens. Account calls go through DataService; the order and coupon calls
 * are GET requests under BASE_URL, parsed by DataParser. Each returns null when the server gave
 * no answer.
 */
public class ApiClient {

	private static final String BASE_URL = "http://shop.example/api/";

	/**
	 * 订单列表，path 如 "ordersforuser?user_id=1&banben=128"
	 */
	public static Object fetch(String path) throws Exception {
		String json = getJson(BASE_URL + path);
		return TextUtils.isEmpty(json) ? null : JSON.parseArray(json, OrderItemBean.class);
	}

	/**
	 * 订单详情，path 如 "odersInfo?order_id=1"
	 */
	public static Object fetchOrderInfo(String path) throws Exception {
		String json = getJson(BASE_URL + path);
		return TextUtils.isEmpty(json) ? null : DataParser.parseOrderInfor(json);
	}

	public static Object deleteOrder(String orderId) throws Exception {
		String json = getJson(BASE_URL + "deleteOrder?order_id=" + orderId);
		return TextUtils.isEmpty(json) ? null : DataParser.parseDeleteOrder(json);
	}

	public static Object cancelOrder(String userId, String reason, String orderId, String token)
			throws Exception {
		String json = getJson(BASE_URL + "cancelOrder?user_id=" + userId + "&reason=" + URLEncoder.encode(reason, "UTF-8")
				+ "&order_id=" + orderId + "&token=" + token);
		return TextUtils.isEmpty(json) ? null : DataParser.parseDeleteOrder(json);
	}

	public static Object payOrder(String body) throws Exception {
		String json = getJson(BASE_URL + "payOrder?" + body);
		return TextUtils.isEmpty(json) ? null : DataParser.parsePayOk(json);
	}

	public static Object getCoupons(String userinfo) throws Exception {
		String json = getJson(BASE_URL + "getCoupons?userinfo=" + userinfo);
		return TextUtils.isEmpty(json) ? null : DataParser.parseCounpon(json);
	}

	/**
	 * data: "bonus_sn=..&order_id=..&userinfo=.."
	 */
	public static Object useCoupon(String data) throws Exception {
		String json = getJson(BASE_URL + "useCoupon?" + data);
		return TextUtils.isEmpty(json) ? null : DataParser.getNewPrice(json);
	}

	/**
	 * data: "order_sn=..&order_id=..&user_id=.."
	 */
	public static Object checkCoupon(String data) throws Exception {
		String json = getJson(BASE_URL + "checkCoupon?" + data);
		return TextUtils.isEmpty(json) ? null : DataParser.getNewPrice(json);
	}

	/**
	 * status 0: not registered (may register), 1: registered now, 3: already registered.
	 */
	public static Object register(String phone, String password, String nickname) throws Exception {
		return DataService.getRegResult(phone, password, nickname);
	}

	/**
	 * The same call as register with no password: 0 for an unknown phone, 3 for a registered one.
	 */
	public static Object checkPhone(String phone, String nickname, String password) throws Exception {
		return DataService.getRegResult(phone, password, nickname);
	}

	/**
	 * The SMS code answer as text, {"m":"<code>"}.
	 */
	public static Object fetchSmsCode(String phone) throws Exception {
		return DataService.getCheckPhone(phone);
	}

	public static Object requestCheckCode(String phone) throws Exception {
		return DataService.getCheckPhone(phone);
	}

	private static String getJson(String url) throws IOException {
		InputStream inputStream = HttpUtils.getZIPInputStreamAndThrow(url.replaceAll(" ", "%20"));
		if (inputStream == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} finally {
			reader.close();
		}
		return builder.toString();
	}
}
