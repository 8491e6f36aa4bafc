/*
 * Builds the request URL for each server call and passes it to the matching DataNet method,
 * returning that method's result unchanged. Each URL has its spaces replaced by %20 and is logged
 * through LogUtil before the request. getCheckPhone also appends a signature and a timestamp.
 */
package com.auto.fabestcare.netservice;

import android.annotation.SuppressLint;

import java.net.URLEncoder;

import com.auto.fabestcare.util.LogUtil;
import com.auto.fabestcare.util.MD5;

@SuppressLint("NewApi")
public class DataService {

	public static Object getStateCode() throws Exception {
		String StateCodeUrl = "http://api.service.example/apps/over".replaceAll(" ", "%20");
		LogUtil.setLog_i("StateCodeUrl", StateCodeUrl);
		return DataNet.getStateCodeData(StateCodeUrl);
	}

	public static Object getShopGoodInfo(String goodsId) throws Exception {
		String getShopGoodInfoUrl = DataUtil.buildUrl20(goodsId).replaceAll(
				" ", "%20");
		LogUtil.setLog_i("getShopGoodInfo", getShopGoodInfoUrl);
		return DataNet.getShopGoodInfo(getShopGoodInfoUrl);
	}

	public static Object getCheckPhone(String userphone) throws Exception {
		// Unix time in seconds. The same value is both hashed into the signature and sent as the
		// last path segment.
		long time = System.currentTimeMillis() / 1000;
		String KLStr = "YOUR_SIGN_KEY";
		// signature = MD5(phone + key + unix seconds)
		String Md5plaintext = userphone + KLStr + time;
		String Md5Str = MD5.getMessageDigest(Md5plaintext.getBytes());
		// The final path is the phone URL followed by /signature/time; with time 1000 it ends in
		// "/" + Md5Str + "/1000".
		String getCheckPhoneUrl = DataUtil.buildPhoneCheckNumUrl(userphone)
				+ "/" + Md5Str + "/" + time;
		getCheckPhoneUrl = getCheckPhoneUrl.replaceAll(" ", "%20");
		LogUtil.setLog_i("getCheckPhone", getCheckPhoneUrl);
		return DataNet.getCheckPhone(getCheckPhoneUrl);
	}

	public static Object getRegResult(String userphone, String userpwd,
			String userName) throws Exception {
		// Name and password are URL-encoded, but the phone number is inserted raw. URLEncoder
		// already turns spaces into '+', so the later %20 replacement can only affect spaces in
		// the phone number or in the base URL.
		String getRegsUrl = DataUtil.buildUrlNew(
				"regs?phone=" + userphone + "&name=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(userpwd, "UTF-8"))
				.replaceAll(" ", "%20");

		// The logged text stops at the name, so the password never reaches the log.
		LogUtil.setLog_i("getRegsUrl", "regs?phone=" + userphone + "&name=" + userName);
		return DataNet.getRegResultJson(getRegsUrl);
	}

	public static Object getLoadResult(String userphone, String userpwd)
			throws Exception {
		String getLoadUrl = DataUtil.buildUrlNew(
				"logins_new?phone=" + userphone + "&pass=" + URLEncoder.encode(userpwd, "UTF-8"))
				.replaceAll(" ", "%20");

		LogUtil.setLog_i("getLoadUrl", "logins_new?phone=" + userphone);
		return DataNet.getLoadResultJson(getLoadUrl);
	}

	public static Object getEvaluation(String goodsName) throws Exception {
		String getEvaluationUrl = DataUtil.buildUrl2(goodsName).replaceAll(" ",
				"%20");
		LogUtil.setLog_i("getEvaluation", getEvaluationUrl);
		return DataNet.getgetEvaluation(getEvaluationUrl);
	}

}
