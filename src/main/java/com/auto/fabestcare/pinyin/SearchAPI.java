/*
 * Filters merchants for a search box without touching the caller's list: the constructor copies it
 * and precomputes each name's lower-case initials at the same index, and serch walks both lists in
 * step.
 */
package com.auto.fabestcare.pinyin;

import android.os.Handler;
import android.os.Message;

import com.auto.fabestcare.bean.MerchantNewBean;
import com.auto.fabestcare.views.CharacterParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家检索：名称包含输入，或名称的拼音首字母包含输入(不分大小写)。
 * 结果列表作为obj、以构造时给的what发给handler；输入为空时发回全部商家。
 */
public class SearchAPI {
	private List<MerchantNewBean> beans;
	private List<String> initials = new ArrayList<String>();
	private int what;
	private Handler handler;

	public SearchAPI(List<MerchantNewBean> beans, int what, Handler handler) {
		this.beans = new ArrayList<MerchantNewBean>(beans);
		this.what = what;
		this.handler = handler;
		CharacterParser parser = CharacterParser.getInstance();
		for (MerchantNewBean bean : this.beans) {
			// A null name gets an empty string so initials keeps the same indices as beans.
			initials.add(bean.name == null ? "" : parser.getSelling(bean.name).toLowerCase());
		}
	}

	public void serch(String key) {
		List<MerchantNewBean> result = new ArrayList<MerchantNewBean>();
		String lower = key == null ? "" : key.trim().toLowerCase();
		for (int i = 0; i < beans.size(); i++) {
			MerchantNewBean bean = beans.get(i);
			if (lower.length() == 0 || (bean.name != null && bean.name.toLowerCase().contains(lower))
					|| initials.get(i).contains(lower)) {
				result.add(bean);
			}
		}
		// The result goes through the handler's queue, so it arrives later on the handler's thread
		// even when serch runs there.
		Message msg = handler.obtainMessage(what, result);
		handler.sendMessage(msg);
	}
}
