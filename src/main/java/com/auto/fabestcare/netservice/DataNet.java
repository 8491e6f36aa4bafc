/*
 * Fetches text from server URLs and turns it into result objects for the network layer. Each
 * public method relies on one private fetcher: getJson for most calls, getJson2 for the phone
 * check, and getJsonWithPostRequest2 for the prepay POST. Each fetcher opens a stream through
 * HttpUtils, reads it fully with convertInputStream2String and closes it. The caller then hands
 * non-empty text to a DataParser method or to fastjson. A null URL, a null stream, a read error or
 * an empty body each give a null result, while exceptions from HttpUtils or the parsers reach the
 * caller.
 */
package com.auto.fabestcare.netservice;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.bean.HomeBean;
import com.auto.fabestcare.bean.PayBean;
import com.auto.fabestcare.util.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 网络访问数据并做JSON解析
 */
class DataNet {

	/**
	 * 获取获取服务列表信息
	 * 
	 * @param urlStr
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static Object getService(String urlStr) throws IOException,
			JSONException {
		// The result is typed as Object because its concrete type is whatever
		// DataParser.getServiceBean builds, so callers must cast it.
		String serviceJson = getJson(urlStr);
		Object serviceBean = null;
		// TextUtils.isEmpty catches both null (no URL, no stream or a failed read) and a
		// zero-length body. Parsing therefore runs only on real text, and the method returns null
		// otherwise.
		if (!TextUtils.isEmpty(serviceJson)) {
			serviceBean = DataParser.getServiceBean(serviceJson);
		}
		return serviceBean;
	}

	public static Object getNewPrice(String urlStr) throws IOException,
			JSONException {
		String priceJson = getJson(urlStr);
		Object priceBean = null;
		if (!TextUtils.isEmpty(priceJson)) {
			priceBean = DataParser.getNewPrice(priceJson);
		}
		return priceBean;
	}

	public static Object getCancleOrder(String urlStr) throws IOException,
			JSONException {
		String orderIsOverJson = getJson(urlStr);
		Object orderIsOverBean = null;
		if (!TextUtils.isEmpty(orderIsOverJson)) {
			orderIsOverBean = DataParser.parseDeleteOrder(orderIsOverJson);
		}
		return orderIsOverBean;
	}

	/**
	 * 获取优惠券
	 * 
	 * @param urlStr
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static Object getCounpon(String urlStr) throws IOException,
			JSONException {
		String couponJson = getJson(urlStr);
		Object couponBean = null;
		if (!TextUtils.isEmpty(couponJson)) {
			couponBean = DataParser.getCounpon(couponJson);
		}
		return couponBean;
	}

	/**
	 * 限行数据
	 * 
	 * @param urlStr
	 * @return
	 * @throws Exception
	 */
	public static Object getRestrictData(String urlStr) throws Exception {
		String restrictJson = getJson(urlStr);
		Object restrictBean = null;
		// From here on the getters declare throws Exception, so callers must handle any checked
		// exception the DataParser method may raise.
		if (!TextUtils.isEmpty(restrictJson)) {
			restrictBean = DataParser.parseRestrictBean(restrictJson);
		}
		return restrictBean;
	}

	/**
	 * 附近商家
	 * 
	 * @param urlStr
	 * @return
	 * @throws Exception
	 */
	public static Object getMerchantData(String urlStr) throws Exception {
		String merchantJson = getJson(urlStr);
		Object merchants = null;
		if (!TextUtils.isEmpty(merchantJson)) {
			merchants = DataParser.parseMerchants(merchantJson);
		}
		return merchants;
	}

	/**
	 * 城市定位
	 * 
	 * @param urlStr
	 * @return
	 * @throws Exception
	 */
	public static Object getLocationCityData(String urlStr) throws Exception {
		String merchantJson = getJson(urlStr);
		Object merchants = null;
		if (!TextUtils.isEmpty(merchantJson)) {
			merchants = DataParser.parselLocationCities(merchantJson);
		}
		return merchants;
	}

	public static Object getShopInfoData(String urlStr) throws Exception {
		Object objResult = null;
		String json = getJson(urlStr);
		if (!TextUtils.isEmpty(json)) {
			objResult = DataParser.parseShopInfo(json);
		}
		return objResult;
	}

	public static Object getWashingCarData(String urlStr) throws Exception {
		Object objResult = null;
		String json = getJson(urlStr);
		if (!TextUtils.isEmpty(json)) {
			objResult = DataParser.parseWashingCarIndexBean(json);
		}
		return objResult;
	}

	public static Object getIllegalDataBean(String urlStr) throws Exception {
		Object objResult = null;
		String json = getJson(urlStr);
		if (!TextUtils.isEmpty(json)) {
			objResult = DataParser.parseIllegalDataBean(json);
		}
		return objResult;
	}

	public static Object getCheckPay(String urlStr) throws Exception {
		Object objResult = null;
		String json = getJson(urlStr);
		if (!TextUtils.isEmpty(json)) {
			objResult = DataParser.parseCheckPay(json);
		}
		return objResult;
	}

	public static Object getIllegalCarModelBean(String urlStr) throws Exception {
		Object objResult = null;
		String json = getJson(urlStr);
		if (!TextUtils.isEmpty(json)) {
			objResult = DataParser.parseIllegalCarModel(json);
		}
		return objResult;
	}

	/**
	 * Binds the response straight onto HomeBean with fastjson instead of going through DataParser.
	 */
	public static Object getHome(String urlStr) throws Exception {
		Object objResult = null;
		String resultJson = getJson(urlStr);
		if (!TextUtils.isEmpty(resultJson)) {
			objResult = JSON.parseObject(resultJson, HomeBean.class);
		}
		return objResult;
	}

	public static Object getStateCodeData(String urlStr) throws Exception {
		Object objIntResult = null;
		String resultJson = getJson(urlStr);
		if (!TextUtils.isEmpty(resultJson)) {
			// DataService.getStateCode reaches the server through this method and returns its
			// parsed result unchanged.
			objIntResult = DataParser.parseStateCode(resultJson);
		}
		return objIntResult;
	}

	public static Object getRegResultJson(String urlStr) throws Exception {
		Object intObjResult = null;
		String resultJsonStr = getJson(urlStr);
		if (!TextUtils.isEmpty(resultJsonStr)) {
			intObjResult = DataParser.parseRegResult(resultJsonStr);
		}
		return intObjResult;
	}

	public static Object getForgetResultJson(String urlStr) throws Exception {
		Object intObjResult = null;
		String resultJsonStr = getJson(urlStr);
		if (!TextUtils.isEmpty(resultJsonStr)) {
			intObjResult = DataParser.parseForgetResult(resultJsonStr);
		}
		return intObjResult;
	}

	public static Object getChangeResultJson(String urlStr) throws Exception {
		Object intObjResult = null;
		String resultJsonStr = getJson(urlStr);
		if (!TextUtils.isEmpty(resultJsonStr)) {
			intObjResult = DataParser.parseChangeResult(resultJsonStr);
		}
		return intObjResult;
	}

	public static Object getLoadResultJson(String urlStr) throws Exception {
		Object objResult = null;
		String resultJsonStr = getJson(urlStr);
		if (!TextUtils.isEmpty(resultJsonStr)) {
			objResult = DataParser.parseUserResult(resultJsonStr);
		}
		return objResult;
	}

	public static Object getCheckPhone(String urlStr) throws IOException,
			JSONException {
		Object objResult = null;
		// getJson2 differs from getJson only in opening the stream with
		// HttpUtils.getInputStreamAndThrow. The body is returned as an unparsed string, so callers
		// get a String or null.
		String resultJsonStr = getJson2(urlStr);
		if (!TextUtils.isEmpty(resultJsonStr)) {
			objResult = resultJsonStr;
		}
		return objResult;
	}

	public static Object getShops(String urlStr) throws IOException,
			JSONException {
		String ShopsJson = getJson(urlStr);
		Object ShopsBean = null;
		if (!TextUtils.isEmpty(ShopsJson)) {
			ShopsBean = DataParser.getShopBean(ShopsJson);
		}
		return ShopsBean;
	}

	public static Object getGoodInfo(String urlStr) throws IOException,
			JSONException {
		String goodInfoJson = getJson(urlStr);
		Object goodInfoBean = null;
		if (!TextUtils.isEmpty(goodInfoJson)) {
			goodInfoBean = DataParser.getGoodInfo(goodInfoJson);
		}
		return goodInfoBean;
	}

	public static Object getCanShop(String urlStr) throws IOException,
			JSONException {
		String CanShopJson = getJson(urlStr);
		Object CanShopBean = null;
		if (!TextUtils.isEmpty(CanShopJson)) {
			CanShopBean = DataParser.getCanShop(CanShopJson);
		}
		return CanShopBean;
	}

	public static Object getPersonAddress(String urlStr) throws IOException,
			JSONException {
		String personAddressJson = getJson(urlStr);
		Object addressBean = null;
		if (!TextUtils.isEmpty(personAddressJson)) {
			addressBean = DataParser.getPersonAddress(personAddressJson);
		}
		return addressBean;
	}

	public static Object getShopGoodInfo(String urlStr) throws IOException,
			JSONException {
		String OrderInfoJson = getJson(urlStr);
		Object ShopsBean = null;
		if (!TextUtils.isEmpty(OrderInfoJson)) {
			ShopsBean = DataParser.parseSingleOrderInfo(OrderInfoJson);
		}
		return ShopsBean;
	}

	public static Object getgetEvaluation(String urlStr) throws IOException,
			JSONException {
		String json = getJson(urlStr);
		Object evaluationBean = null;
		if (!TextUtils.isEmpty(json)) {
			evaluationBean = DataParser.getEvaluation(json);
		}
		return evaluationBean;
	}

	public static Object getPrepayId(String urlStr, String params)
			throws IOException, JSONException {

		// The POST response is returned unparsed and unfiltered, so this getter, unlike the
		// others, can return an empty string.
		String postType = getJsonWithPostRequest2(urlStr, params);

		return postType;
	}

	/**
	 * 获取支付的数据
	 * 
	 * @param urlStr
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static Object getPay(String urlStr) throws IOException,
			JSONException {
		String payJson = getJson(urlStr);
		Object payBean = null;
		if (!TextUtils.isEmpty(payJson)) {
			// Like getHome, binds the response directly to PayBean through fastjson.
			payBean = JSON.parseObject(payJson, PayBean.class);
		}
		return payBean;
	}

	/**
	 * A failed close is only printed, so it never replaces the result or an exception already
	 * being thrown.
	 */
	private static void closeInputStream(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将InputStream转换字符串
	 * 
	 * @param inputStream
	 * @return
	 */
	static String convertInputStream2String(InputStream inputStream) {
		// Lines are appended without separators, so a body of "a\nb" comes back as "ab". For JSON
		// this is harmless, since raw line breaks there can only be whitespace.
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		try {
			// The body is always decoded as UTF-8, whatever charset the server declares.
			reader = new BufferedReader(new InputStreamReader(inputStream,
					"UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read error yields null instead of a partial body. The finally block still closes
			// the reader, which also closes the wrapped stream.
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}

	/**
	 * 发送get请求
	 * 
	 * @param urlStr
	 * @return
	 * @throws IOException
	 */
	private static String getJson(String urlStr) throws IOException {
		String jsonStr = null;
		// A null urlStr skips the request entirely and returns null.
		if (urlStr != null) {
			InputStream inputStream = HttpUtils.getZIPInputStreamAndThrow(urlStr);
			if (inputStream != null) {
				try {
					jsonStr = convertInputStream2String(inputStream);
				} catch (Throwable e) {
					// Any Throwable closes the stream before being rethrown. On the normal path,
					// closeInputStream below closes it instead.
					closeInputStream(inputStream);
					throw e;
				}

			}
			// This also runs when the stream is null, which closeInputStream simply ignores.
			closeInputStream(inputStream);
		}

		return jsonStr;
	}

	private static String getJson2(String urlStr) throws IOException {
		String jsonStr = null;
		if (urlStr != null) {
			InputStream inputStream = HttpUtils.getInputStreamAndThrow(urlStr);
			if (inputStream != null) {
				try {
					jsonStr = convertInputStream2String(inputStream);
				} catch (Throwable e) {
					closeInputStream(inputStream);
					throw e;
				}
			}
			closeInputStream(inputStream);
		}
		return jsonStr;
	}

	/**
	 * 发送post请求
	 * 
	 * @param urlStr
	 * @param params
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	private static String getJsonWithPostRequest(String urlStr,
			List<NameValuePair> params) throws IOException {
		String resultStr = null;
		if (urlStr != null) {
			// Uses the same read-and-close pattern as getJson, but sends the name/value pairs as a
			// POST through HttpUtils.postZIPOrThrow.
			InputStream inputStream = HttpUtils.postZIPOrThrow(urlStr, params);
			if (inputStream != null) {
				try {
					resultStr = convertInputStream2String(inputStream);
				} catch (Throwable e) {
					closeInputStream(inputStream);
					throw e;
				}
			}
			closeInputStream(inputStream);
		}
		return resultStr;
	}

	private static String getJsonWithPostRequest2(String urlStr, String params)
			throws IOException {
		String resultStr = null;
		if (urlStr != null) {
			// The params string goes to HttpUtils.postZIPOrThrow2 as is. Within this class,
			// getPrepayId is the only caller of this fetcher.
			InputStream inputStream = HttpUtils.postZIPOrThrow2(urlStr, params);
			if (inputStream != null) {
				try {
					resultStr = convertInputStream2String(inputStream);
				} catch (Throwable e) {
					closeInputStream(inputStream);
					throw e;
				}
			}
			closeInputStream(inputStream);
		}
		return resultStr;
	}

}
