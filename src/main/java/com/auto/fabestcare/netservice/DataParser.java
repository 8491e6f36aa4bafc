/*
 * Turns server response strings into the app's bean objects, plain strings or status codes, with
 * one static method for each response shape. Most methods parse the text with org.json and copy
 * fields by hand. Some hand the whole text to fastjson's JSON.parseObject, which fills a bean by
 * matching field names. Many methods return Object: the filled bean when the response's status or
 * code marks success, the server's message string when it marks failure, or null when parsing
 * fails. The store-list parsers also read the shared static LoctionUtils.latitude and longitude,
 * so distances reflect whatever position that class holds when the parse runs.
 */
package com.auto.fabestcare.netservice;

import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.activities.circle.bean.BiddingDetailsBean;
import com.auto.fabestcare.bean.Address;
import com.auto.fabestcare.bean.AllGoods;
import com.auto.fabestcare.bean.BaseBean;
import com.auto.fabestcare.bean.BooleanCanShop;
import com.auto.fabestcare.bean.BuyCarBean;
import com.auto.fabestcare.bean.CarBrandsBean;
import com.auto.fabestcare.bean.CarLoanCalculatorBean;
import com.auto.fabestcare.bean.CarModelResultBean;
import com.auto.fabestcare.bean.CarSeriesBean;
import com.auto.fabestcare.bean.CarTypeBean;
import com.auto.fabestcare.bean.CheckOrderBean;
import com.auto.fabestcare.bean.CityModel;
import com.auto.fabestcare.bean.CounponBean;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.bean.DistrictModel;
import com.auto.fabestcare.bean.EvaluationBean;
import com.auto.fabestcare.bean.ExponentBean;
import com.auto.fabestcare.bean.GoodInfo;
import com.auto.fabestcare.bean.GoodOrder;
import com.auto.fabestcare.bean.GoodsSortBean;
import com.auto.fabestcare.bean.HomeGoodsBean;
import com.auto.fabestcare.bean.HomeGoodsBeans;
import com.auto.fabestcare.bean.IllegalDataBean;
import com.auto.fabestcare.bean.LocationCity;
import com.auto.fabestcare.bean.MaintenceBean;
import com.auto.fabestcare.bean.MaintenceOrderBean;
import com.auto.fabestcare.bean.MerchantBean;
import com.auto.fabestcare.bean.MerchantInforBean;
import com.auto.fabestcare.bean.MerchantNewBean;
import com.auto.fabestcare.bean.OrderItemBean;
import com.auto.fabestcare.bean.PayOkBean;
import com.auto.fabestcare.bean.PersonAddressBean;
import com.auto.fabestcare.bean.ProvinceModel;
import com.auto.fabestcare.bean.RestrictBean;
import com.auto.fabestcare.bean.SeckillItemBean;
import com.auto.fabestcare.bean.ServicesBean;
import com.auto.fabestcare.bean.ShopBean;
import com.auto.fabestcare.bean.ShopBean_item;
import com.auto.fabestcare.bean.ShopGoodInfo;
import com.auto.fabestcare.bean.SpecialShopBean;
import com.auto.fabestcare.bean.UseCounponBean;
import com.auto.fabestcare.bean.UserBean;
import com.auto.fabestcare.bean.WeatherBean;
import com.auto.fabestcare.util.LoctionUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据分析器
 * 
 */
public class DataParser {
	// 解析品牌
	public static CarBrandsBean getBrands(String jsonResult) {
		// fastjson fills the bean by matching JSON keys to field names. getSeries and getTypes
		// below do the same for their own bean types.
		CarBrandsBean bean=JSON.parseObject(jsonResult, CarBrandsBean.class);
		return bean;
	}
	
	//解析车系
	public static CarSeriesBean getSeries(String jsonResult) {
		CarSeriesBean bean=JSON.parseObject(jsonResult, CarSeriesBean.class);
		return bean;
	}
	
	//解析车型
	public static CarTypeBean getTypes(String jsonResult) {
		CarTypeBean bean=JSON.parseObject(jsonResult, CarTypeBean.class);
		return bean;
	}

	/**
	 * The parameter holds the JSON body to parse, not an address; fastjson maps it straight onto
	 * ServicesBean.
	 */
	public static ServicesBean getServiceBean(String url){
		return JSON.parseObject(url, ServicesBean.class);
	}

	/**
	 * The bean is created before the text is parsed. Invalid JSON therefore still returns a
	 * non-null bean with default fields. A missing key stops the copy partway, leaving the fields
	 * before it filled.
	 */
	public static Object getNewPrice(String url) {
		UseCounponBean bean = null;
		try {
			// Creating the bean inside the try but ahead of the JSONObject constructor is what
			// keeps the result non-null when the text cannot be parsed.
			bean = new UseCounponBean();
			JSONObject object = new JSONObject(url);
			bean.type = object.getInt("type");
			bean.price = object.getString("price");
			bean.content = object.getString("content");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Reads only type and content. Unlike getNewPrice, the bean is created after the text parses,
	 * so invalid JSON returns null, while a missing key returns a partly filled bean.
	 */
	public static UseCounponBean parseDeleteOrder(String url) {
		UseCounponBean bean = null;
		try {
			JSONObject object = new JSONObject(url);
			bean = new UseCounponBean();
			bean.type = object.getInt("type");
			bean.content = object.getString("content");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  bean;
	}

	/**
	 * Parse errors and missing keys are not caught here; the JSONException goes to the caller.
	 * Every array element must be an object with all seven string keys.
	 */
	public static ShopBean getShopBean(String content) throws JSONException {
		JSONArray array = new JSONArray(content);
		ShopBean shopBean = new ShopBean();
		List<ShopBean_item> beans = new ArrayList<ShopBean_item>();
		for (int i = 0; i < array.length(); i++) {
			ShopBean_item bean = new ShopBean_item();
			JSONObject object = array.optJSONObject(i);
			// org.json's getString throws when a key is absent and converts numbers to their text
			// form, so a numeric id such as 12 is stored as "12".
			bean.setId(object.getString("id"));
			bean.setName(object.getString("name"));
			bean.setAddress(object.getString("address"));
			bean.setTel(object.getString("tel"));
			bean.setLng(object.getString("lng"));
			bean.setLogo(object.getString("logo"));
			bean.setWng(object.getString("wng"));
			beans.add(bean);
		}
		shopBean.setList(beans);
		return shopBean;
	}

	/**
	 * A status of 0 returns a GoodInfo built by fastjson from the same text, and 1 returns the msg
	 * string. Any other status returns the raw input string unchanged. Invalid JSON returns null.
	 */
	public static Object getGoodInfo(String s) {
		Object object = s;
		try {
			JSONObject objectJson = new JSONObject(s);
			int status = objectJson.getInt("status");
			if (status == 0) {
				object = JSON.parseObject(s, GoodInfo.class);
			} else if (status == 1) {
				object = objectJson.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only object is returned, so clearing the local parameter has no effect on the
			// caller.
			s = null;
			object = null;
		}
		return object;
	}

	/**
	 * fastjson maps the body onto BooleanCanShop; parseBooleanCanShop further down builds the same
	 * type by hand with stricter status handling.
	 */
	public static Object getCanShop(String url) {
		return JSON.parseObject(url, BooleanCanShop.class);
	}

	/**
	 * Same status switch as getGoodInfo, with AllGoods on success. Here a parse failure returns
	 * the raw input string rather than null, because object is not reset in the catch block.
	 */
	public static Object getGoods(String s) {
		Object object = s;
		try {
			JSONObject jsonObject = new JSONObject(s);
			int status = jsonObject.getInt("status");
			if (status == 0) {
				object = JSON.parseObject(s, AllGoods.class);
			} else if (status == 1) {
				object = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * A status of 1 returns the msg text and 0 returns a filled Address. Any other status, invalid
	 * JSON or a missing field returns null.
	 */
	public static Object getAddPersonAddress(String url) {
		Address address = new Address();
		Object object = address;
		try {
			JSONObject jsonObject = new JSONObject(url);
			int status = jsonObject.getInt("status");
			if (status ==1){
				return jsonObject.getString("msg");
			}else if(status ==0){
			JSONObject data = jsonObject.getJSONObject("data");
			// The id is taken from the top-level object, while every other address field comes
			// from the nested data object.
			address.setId(jsonObject.getString("id"));
			address.setConsignee(data.getString("consignee"));
			address.setProvince(data.getString("province"));
			address.setCity(data.getString("city"));
			address.setDistrict(data.getString("district"));
			address.setAddress(data.getString("address"));
			address.setContact_phone(data.getString("contact_phone"));
			address.setZip_code(data.getString("zip_code"));
			address.setCountry(data.getString("country"));
			address.setUser_id(data.getString("user_id"));
			return object;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Status 1 yields the msg string. Status 0 hands the whole response to fastjson for
	 * PersonAddressBean. Any other status or a parse failure yields null.
	 */
	public static Object getPersonAddress(String url) {
		try {
			JSONObject jsonObject = new JSONObject(url);
			int status = jsonObject.getInt("status");
			if (status ==1){
				return jsonObject.getString("msg");
			}else if(status ==0){
				return JSON.parseObject(url, PersonAddressBean.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * On status 0, each element of data becomes a GoodsSortBean. Status 1 returns msg. Other
	 * statuses and parse errors return null.
	 */
	public static Object getGoodsSort(String url) {
		try {
			JSONObject jsonObject = new JSONObject(url);
			int status = jsonObject.getInt("status");
			if (status ==1){
				return jsonObject.getString("msg");
			}else if(status ==0){
				List<GoodsSortBean> list = new ArrayList<GoodsSortBean>();
				// object and list refer to the same ArrayList, so beans added by the loop are what
				// gets returned.
				Object object = list;
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i <array.length() ; i++) {
					GoodsSortBean bean = new GoodsSortBean();
					// The cast assumes every element of data is an object; opt returns null only
					// for an index out of range.
					JSONObject item = (JSONObject)array.opt(i);
					bean.id = item.getString("id");
					bean.name = item.getString("name");
					bean.type = item.getString("type");
					// Only the first category is marked checked. For three items the flags come
					// out true, false, false.
					if(i == 0){
						bean.isCheck = true;
					}else{
						bean.isCheck = false;
					}
					list.add(bean);
				}
				return object;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析省、市、区三级数据
	 */
	public static CountryInfo parseCountryInfo(String result) {
		// The three collections are created before parsing starts, so even unparseable input
		// returns a CountryInfo with empty, non-null provinces, citys and districts.
		CountryInfo mInfo = new CountryInfo();
		try {
			mInfo.provinces = new ArrayList<ProvinceModel>();
			mInfo.citys = new HashMap<String, List<CityModel>>();
			mInfo.districts = new HashMap<String, List<DistrictModel>>();
			// The input is an array of provinces. Each has a down array of cities, and each city
			// has a down array of districts.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.opt(i);
				ProvinceModel provinceModel = new ProvinceModel();
				provinceModel.name = object.getString("name");
				provinceModel.id = object.getString("id");
				mInfo.provinces.add(provinceModel);
				
				JSONArray array2 = object.getJSONArray("down");
				List<CityModel> citys = new ArrayList<CityModel>();
				for (int j = 0; j < array2.length(); j++) {
					JSONObject object2 = (JSONObject) array2.opt(j);
					CityModel cityModel = new CityModel();
					cityModel.id = object2.getString("id");
					cityModel.name = object2.getString("name");
					citys.add(cityModel);
					
					List<DistrictModel> districts = new ArrayList<DistrictModel>();
					JSONArray array3 = object2.getJSONArray("down");
					for (int k = 0; k < array3.length(); k++) {
						JSONObject object3 = (JSONObject) array3.opt(k);
						DistrictModel districtModel = new DistrictModel();
						districtModel.id = object3.getString("id");
						districtModel.name = object3.getString("name");
						districts.add(districtModel);
					}
					// Districts are keyed by city name, so two cities with the same name overwrite
					// each other: the later city's district list is the one kept.
					mInfo.districts.put(cityModel.name, districts);
				}
				// Cities are keyed by province name. Callers look a province's cities up by that
				// name, not by its id.
				mInfo.citys.put(provinceModel.name, citys);
			}
			// If a JSONException occurs midway, the catch below still returns mInfo, holding every
			// province, city and district added before the failing key.
			return mInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	/**
	 * Identical to parseCountryInfo except that a province's id comes from its region key instead
	 * of id; the city and district levels still read id.
	 */
	public static CountryInfo parseCountryInfo2(String result) {
		CountryInfo mInfo = new CountryInfo();
		try {
			mInfo.provinces = new ArrayList<ProvinceModel>();
			mInfo.citys = new HashMap<String, List<CityModel>>();
			mInfo.districts = new HashMap<String, List<DistrictModel>>();
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.opt(i);
				ProvinceModel provinceModel = new ProvinceModel();
				provinceModel.name = object.getString("name");
				// The key region replaces the id key used by parseCountryInfo; everything else in
				// the walk is unchanged.
				provinceModel.id = object.getString("region");
				mInfo.provinces.add(provinceModel);

				JSONArray array2 = object.getJSONArray("down");
				List<CityModel> citys = new ArrayList<CityModel>();
				for (int j = 0; j < array2.length(); j++) {
					JSONObject object2 = (JSONObject) array2.opt(j);
					CityModel cityModel = new CityModel();
					cityModel.id = object2.getString("id");
					cityModel.name = object2.getString("name");
					citys.add(cityModel);

					List<DistrictModel> districts = new ArrayList<DistrictModel>();
					JSONArray array3 = object2.getJSONArray("down");
					for (int k = 0; k < array3.length(); k++) {
						JSONObject object3 = (JSONObject) array3.opt(k);
						DistrictModel districtModel = new DistrictModel();
						districtModel.id = object3.getString("id");
						districtModel.name = object3.getString("name");
						districts.add(districtModel);
					}
					mInfo.districts.put(cityModel.name, districts);
				}
				mInfo.citys.put(provinceModel.name, citys);
			}
			return mInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	/**
	 * Status 1 returns the msg string. Status 0 returns a WeatherBean filled from the xxing and cx
	 * sub-objects. Any other status, or a parse failure, returns null because bean is never
	 * assigned.
	 */
	public static Object parseWeather(String result) {
		WeatherBean bean = null;
		try {
			JSONObject object = new JSONObject(result);
			int status = object.getInt("status");
			if (status == 1) {
				return object.getString("msg");
			} else if (status == 0) {
				bean = new WeatherBean();
				// Each sub-object carries its own status and text. The xxing status and xx_str go
				// to statusX and xx_str; the cx status and xc_str go to statusC and xc_str.
				JSONObject xxing = object.getJSONObject("xxing");
				bean.statusX = xxing.getInt("status");
				bean.xx_str = xxing.getString("xx_str");

				JSONObject xcing = object.getJSONObject("cx");
				bean.statusC = xcing.getInt("status");
				bean.xc_str = xcing.getString("xc_str");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * On status 0 the bao and xin arrays each become a list of HomeGoodsBean. Status 1 returns
	 * msg. Anything else, or a parse error, returns null.
	 */
	public static Object parseHomeGoods(String result) {
		HomeGoodsBeans bean = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("status");
			if (status == 1) {
				return jsonObject.getString("msg");
			} else if (status == 0) {
				bean = new HomeGoodsBeans();

				JSONArray arraybao = jsonObject.getJSONArray("bao");
				List<HomeGoodsBean> bao = new ArrayList<HomeGoodsBean>();
				for (int i = 0; i < arraybao.length(); i++) {
					JSONObject object = arraybao.optJSONObject(i);
					// One element that is not a JSON object makes the whole call return null,
					// discarding items already read from both arrays.
					if(object == null)return null;
					HomeGoodsBean itemBean = new HomeGoodsBean();
					// id and is_empty use the lenient opt readers, falling back to "" and 0 when
					// absent. main_img, name and zhifu_name are required and throw if missing.
					itemBean.id = object.optString("id");
					itemBean.is_empty = object.optInt("is_empty");
					itemBean.main_img = object.getString("main_img");
					itemBean.name = object.getString("name");
					itemBean.zhifu_name = object.getString("zhifu_name");
					bao.add(itemBean);
				}
				JSONArray arrayxin = jsonObject.getJSONArray("xin");
				List<HomeGoodsBean> xin = new ArrayList<HomeGoodsBean>();
				for (int i = 0; i < arrayxin.length(); i++) {
					JSONObject object = arrayxin.optJSONObject(i);
					if(object == null)return null;
					HomeGoodsBean itemBean = new HomeGoodsBean();
					itemBean.id = object.optString("id");
					itemBean.is_empty = object.optInt("is_empty");
					itemBean.main_img = object.getString("main_img");
					itemBean.name = object.getString("name");
					itemBean.zhifu_name = object.getString("zhifu_name");
					xin.add(itemBean);
				}
				bean.bao = bao;
				bean.xin = xin;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Success is status 0 and returns a BooleanCanShop. Failure is status 1 and returns the
	 * ret_msg text, not msg. Other statuses and JSON errors return null.
	 */
	public static Object parseBooleanCanShop(String result) {
		Object object = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			BooleanCanShop booleanCanShop = new BooleanCanShop();
			object = booleanCanShop;
			int status = jsonObject.getInt("status");
			if (status == 0) {
				// times arrives as a string and is converted with Integer.parseInt. For "3" the
				// field becomes 3.
				booleanCanShop.times = Integer.parseInt(jsonObject.getString("times"));
				// The address block is optional. Without addr, the returned object keeps address
				// unset but still carries times.
				JSONObject addr = jsonObject.optJSONObject("addr");
				if (addr != null) {
					booleanCanShop.address = new Address();
					booleanCanShop.address.setAddress(addr.getString("address"));
					booleanCanShop.address.setConsignee(addr.getString("consignee"));
					booleanCanShop.address.setContact_phone(addr.getString("contact_phone"));
					booleanCanShop.address.setId(addr.getString("id"));
					booleanCanShop.address.setProvince(addr.getString("province"));
					booleanCanShop.address.setCity(addr.getString("city"));
					booleanCanShop.address.setDistrict(addr.getString("district"));
					booleanCanShop.address.setZip_code(addr.getString("zip_code"));
				}
				return object;
			} else if (status == 1) {
				return jsonObject.getString("ret_msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The maintenance page payload is spread over several keys. urlarr, has_dabao, dabao_arr,
	 * daijia, ServicesItemsGood, taocan and lvqing are all read with throwing getters. On failure
	 * the catch returns the bean filled up to the key that failed.
	 */
	public static Object parserMaintenceBean(String result) {
		MaintenceBean bean = new MaintenceBean();
		try {
			JSONObject object = new JSONObject(result);
			JSONObject urlsArray= object.getJSONObject("urlarr");
			List<String>urls=new ArrayList<String>();
			// The urls list is positional: index 0 jianyi, 1 jianyi_title, 2 ruhe, 3 ruhe_title.
			// Readers index into it, so this order must not change. Missing keys take the listed
			// defaults.
			urls.add(urlsArray.optString("jianyi", ""));
			urls.add(urlsArray.optString("jianyi_title", "示例养护"));
			urls.add(urlsArray.optString("ruhe", " "));
			urls.add(urlsArray.optString("ruhe_title", ""));
			bean.urls=urls;
			// Without default_baoyang the value 2 is used.
			bean.default_baoyang = object.optInt("default_baoyang",2);
			bean.has_dabao = object.getBoolean("has_dabao");

			JSONArray dabaoArray = object.getJSONArray("dabao_arr");
			for (int i = 0; i < dabaoArray.length(); i++) {
				JSONObject dabaoitem= dabaoArray.optJSONObject(i);
				// Only the first two dabao_arr entries are read. Entry 0 fills the kt fields from
				// kt_price and entry 1 the kq fields from kq_price. Later entries and null entries
				// are ignored.
				if(i ==0 && dabaoitem != null){
					bean.ktPrice = dabaoitem.getString("kt_price");
					bean.ktName = dabaoitem.getString("name");
				}
				if(i == 1 && dabaoitem != null){
					bean.kqPrice = dabaoitem.getString("kq_price");
					bean.kqName = dabaoitem.getString("name");
				}
			}
			JSONObject daijiaObject = object.getJSONObject("daijia");
			bean.djName = daijiaObject.getString("dj_name");
			bean.djPrice = daijiaObject.getString("dj_price");

			// Each service item becomes a positional list of seven strings: id, price, name,
			// used_time, used_sheng, jone_price and hc_num.
			JSONArray taocanInfoArray = object.getJSONArray("ServicesItemsGood");
			List<List<String>> taocaninfo = new ArrayList<List<String>>();
			for (int i = 0; i < taocanInfoArray.length(); i++) {
				List<String> list = new ArrayList<String>();
				JSONObject item = taocanInfoArray.optJSONObject(i);
				list.add(item.getString("id"));
				list.add(item.getString("price"));
				list.add(item.getString("name"));
				list.add(item.getString("used_time"));
				list.add(item.getString("used_sheng"));
				list.add(item.getString("jone_price"));
				// hc_num is read as an int with a default of 0, then turned into text, so 2
				// becomes "2" and a missing key becomes "0".
				list.add(item.optInt("hc_num",0)+"");//换车次数
				taocaninfo.add(list);
			}
			bean.taocanInfo = taocaninfo;

			// taocan is an array of arrays. Each inner array becomes a list of its elements' value
			// strings, in the same order.
			JSONArray taocanArray = object.getJSONArray("taocan");
			List<List<String>> taocanlist = new ArrayList<List<String>>();
			for (int i = 0; i < taocanArray.length(); i++) {
				JSONArray taocanItem = (JSONArray) taocanArray.opt(i);
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < taocanItem.length(); j++) {
					JSONObject item = taocanItem.optJSONObject(j);
					// Both a non-object element and an object whose value is missing or JSON null
					// become the placeholder string. This keeps every row the same length as its
					// source array.
					if(item == null){
						list.add("暂无数据");
					}else if(!item.isNull("value")){
						list.add(item.getString("value"));
					}else{
						list.add("暂无数据");
					}
				}
				taocanlist.add(list);
			}
			bean.taocan = taocanlist;

			// lvqing uses the same row-of-values layout and placeholder rules as taocan.
			JSONArray lvqingArray = object.getJSONArray("lvqing");
			List<List<String>> lvqinglist = new ArrayList<List<String>>();
			for (int i = 0; i < lvqingArray.length(); i++) {
				JSONArray lvqingItem = (JSONArray) lvqingArray.opt(i);
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < lvqingItem.length(); j++) {
					JSONObject item = lvqingItem.optJSONObject(j);
					if(item == null){
						list.add("暂无数据");
					}else if(!item.isNull("value")){
						list.add(item.getString("value"));
					}else{
						list.add("暂无数据");
					}
				}
				lvqinglist.add(list);
			}
			bean.lvqing = lvqinglist;
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * The bean is created before parsing, so a parse failure or missing key still returns a
	 * non-null bean holding whatever was copied. Note the user_id field comes from the key id.
	 */
	public static Object getMaintenceBean(String url) {
		MaintenceOrderBean bean =null;
		try {
			bean = new MaintenceOrderBean();
			JSONObject object = new JSONObject(url);
			bean.order_id = object.getString("order_id");
			bean.order_sn = object.getString("order_sn");
			// price is read with getLong, so the server's price must be numeric or numeric text.
			bean.price = object.getLong("price");
			bean.sname = object.getString("sname");
			bean.username = object.getString("username");
			bean.user_id = object.getString("id");
			bean.nickname = object.getString("nickname");
			bean.sign = object.getString("sign");
			bean.zhuche_flag = object.getBoolean("zhuche_flag");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Same three-way result as getGoodInfo, but the switch reads the code key rather than status.
	 * Success builds a ShopGoodInfo; a parse failure returns the raw input.
	 */
	public static Object parseSingleOrderInfo(String s) {
		Object object = s;
		try {
			JSONObject objectJson = new JSONObject(s);
			int status = objectJson.getInt("code");
			if (status == 0) {
				object = JSON.parseObject(s, ShopGoodInfo.class);
			} else if (status == 1) {
				object = objectJson.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Parse errors and a missing code or errMsg are thrown to the caller, not caught.
	 */
	public static EvaluationBean getEvaluation(String url) throws JSONException {
		EvaluationBean bean = new EvaluationBean();
		JSONObject object =new JSONObject(url);
		bean.code = object.getString("code");
		bean.errMsg =object.getString("errMsg");
		return bean;
	}

	/**
	 * Like getEvaluation, plus the data value stored as text in the bean's data field.
	 */
	public static EvaluationBean getPrepayId(String url) throws JSONException {
		EvaluationBean bean = new EvaluationBean();
		JSONObject object =new JSONObject(url);
		bean.code = object.getString("code");
		bean.errMsg =object.getString("errMsg");
		bean.data = object.getString("data");
		return bean;
	}

	/**
	 * Each element becomes a CounponBean with 17 string fields. Any missing key throws
	 * JSONException to the caller.
	 */
	public static Object getCounpon(String url) throws JSONException {
		JSONArray json = new JSONArray(url);
		ArrayList<CounponBean> list = new ArrayList<CounponBean>();

		for (int i = 0; i < json.length(); i++) {

				JSONObject jsonbrand = (JSONObject) json.opt(i);
				CounponBean item = new CounponBean();
				item.bonus_id = jsonbrand.getString("bonus_id");
				item.bonus_type_id=jsonbrand.getString("bonus_type_id");
				item.bonus_sn=jsonbrand.getString("bonus_sn");
				item.user_id=jsonbrand.getString("user_id");
				item.used_time=jsonbrand.getString("used_time");
				item.order_id=jsonbrand.getString("order_id");
				item.type_name=jsonbrand.getString("type_name");
				item.type_money=jsonbrand.getString("type_money");
				item.min_amount=jsonbrand.getString("min_amount");
				item.max_amount=jsonbrand.getString("max_amount");
				item.send_start_date =jsonbrand.getString("send_start_date");
				item.send_end_date =jsonbrand.getString("send_end_date");
				item.use_start_date =jsonbrand.getString("use_start_date");
				item.use_end_date = jsonbrand.getString("use_end_date");
				item.min_goods_amount =jsonbrand.getString("min_goods_amount");
				item.status = jsonbrand.getString("status");
				item.is_leijia=jsonbrand.getString("is_leijia");
				list.add(item);
			}
		return list;

	}

	/**
	 * Same field mapping as getCounpon but catches JSONException itself.
	 */
	public static List<CounponBean> parseCounpon(String result) {
		List<CounponBean> list=null;
		try {
			// The list exists before parsing, so on failure the catch returns the coupons read
			// before the bad element rather than null; invalid JSON yields an empty list.
			list = new ArrayList<CounponBean>();
			JSONArray json = new JSONArray(result);

			for (int i = 0; i < json.length(); i++) {

				JSONObject jsonbrand = (JSONObject) json.opt(i);
				CounponBean item = new CounponBean();
				item.bonus_id = jsonbrand.getString("bonus_id");
				item.bonus_type_id=jsonbrand.getString("bonus_type_id");
				item.bonus_sn=jsonbrand.getString("bonus_sn");
				item.user_id=jsonbrand.getString("user_id");
				item.used_time=jsonbrand.getString("used_time");
				item.order_id=jsonbrand.getString("order_id");
				item.type_name=jsonbrand.getString("type_name");
				item.type_money=jsonbrand.getString("type_money");
				item.min_amount=jsonbrand.getString("min_amount");
				item.max_amount=jsonbrand.getString("max_amount");
				item.send_start_date =jsonbrand.getString("send_start_date");
				item.send_end_date =jsonbrand.getString("send_end_date");
				item.use_start_date =jsonbrand.getString("use_start_date");
				item.use_end_date = jsonbrand.getString("use_end_date");
				item.min_goods_amount =jsonbrand.getString("min_goods_amount");
				item.status = jsonbrand.getString("status");
				item.is_leijia=jsonbrand.getString("is_leijia");
				list.add(item);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The bean is created only after the text parses, so invalid JSON returns null. A missing key
	 * returns the bean with fields up to that key filled.
	 */
	public static OrderItemBean parseOrderInfor(String url) {
		OrderItemBean bean =null;
		try {
			JSONObject object = new JSONObject(url);
			bean = new OrderItemBean();
			bean.create_time = object.getString("create_time");
			bean.goods_class_id=object.getString("goods_class_id");
			bean.goods_id=object.getString("goods_id");
			bean.goods_img=object.getString("goods_img");
			bean.id=object.getString("id");
			bean.is_bao=object.getString("is_bao");
			bean.money_paid=object.getString("money_paid");
			bean.name=object.getString("name");
			bean.order_sn=object.getString("order_sn");
			bean.order_status=object.getString("order_status");
			bean.destine_time=object.getString("destine_time");
			bean.address=object.getString("address");
			bean.shop_name=object.getString("shop_name");
			bean.shop_tel=object.getString("shop_tel");
			bean.pinpai =object.getString("pinpai");
			bean.chexi= object.getString("chexi");
			bean.chexing = object.getString("chexing");
			bean.pay_status=object.getString("pay_status");
			bean.is_comments=object.getString("is_comments");
			bean.send_bonus_ploy_id=object.getString("send_bonus_ploy_id");
			bean.is_del=object.getString("is_del");
			bean.captcha =	object.getString("captcha");
			bean.goods_amount =  object.getString("goods_amount");
			bean.invoice_title = object.getString("invoice_title");
			bean.invoice_status = object.getString("invoice_status");
			bean.bonus_id = object.getString("bonus_id");
			bean.is_dj = object.getString("is_dj");
			bean.nums = object.getString("nums");
			bean.sign = object.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Reads type as an int and content as text; any JSON problem is thrown to the caller.
	 */
	public static PayOkBean parsePayOk(String result) throws JSONException {
		PayOkBean bean=new PayOkBean();
		JSONObject object = new JSONObject(result);
		bean.type = object.getInt("type");
		bean.content = object.getString("content");
		return bean;
	}

	/**
	 * Uses the coupon field mapping of parseCounpon on a single coupon.
	 */
	public static Object parseCheckCoupon(String result) throws JSONException {
		CounponBean item = new CounponBean();
			JSONArray json = new JSONArray(result);
			// Only element 0 of the array is read; any further coupons in the response are
			// ignored.
			JSONObject jsonbrand = (JSONObject) json.opt(0);
			item.bonus_id = jsonbrand.getString("bonus_id");
			item.bonus_type_id=jsonbrand.getString("bonus_type_id");
			item.bonus_sn=jsonbrand.getString("bonus_sn");
			item.user_id=jsonbrand.getString("user_id");
			item.used_time=jsonbrand.getString("used_time");
			item.order_id=jsonbrand.getString("order_id");
			item.type_name=jsonbrand.getString("type_name");
			item.type_money=jsonbrand.getString("type_money");
			item.min_amount=jsonbrand.getString("min_amount");
			item.max_amount=jsonbrand.getString("max_amount");
			item.send_start_date =jsonbrand.getString("send_start_date");
			item.send_end_date =jsonbrand.getString("send_end_date");
			item.use_start_date =jsonbrand.getString("use_start_date");
			item.use_end_date = jsonbrand.getString("use_end_date");
			item.min_goods_amount =jsonbrand.getString("min_goods_amount");
			item.status = jsonbrand.getString("status");
			item.is_leijia=jsonbrand.getString("is_leijia");

		return item;
	}

	/**
	 * The counts start at 0 and are written to the bean after the try. A failure therefore leaves
	 * 0 in whichever value was not yet read.
	 */
	public static RestrictBean parseRestrictBean(String result) {
		RestrictBean bean = new RestrictBean();
		int one =0;
		int two =0;
		try {
			JSONObject json= new JSONObject(result);
			 // The keys are the strings "0" and "1". For {"0":3,"1":7}, one becomes 3 and two
			 // becomes 7. If only "0" is present, one is 3 and two stays 0.
			 one= json.getInt("0");
			 two= json.getInt("1");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		bean.setOne(one);
		bean.setTwo(two);
		return bean;
	}

	/**
	 * Same field mapping as getShopBean, but returns the plain list. JSON errors are thrown to the
	 * caller.
	 */
	public static List<MerchantBean> parseMerchants(String result) throws JSONException {
		JSONArray array = new JSONArray(result);
		List<MerchantBean> beans = new ArrayList<MerchantBean>();
		for (int i = 0; i < array.length(); i++) {
			MerchantBean bean = new MerchantBean();
			JSONObject object = array.optJSONObject(i);
			bean.setId(object.getString("id"));
			bean.setName(object.getString("name"));
			bean.setAddress(object.getString("address"));
			bean.setTel(object.getString("tel"));
			bean.setLng(object.getString("lng"));
			bean.setLogo(object.getString("logo"));
			bean.setWng(object.getString("wng"));
			beans.add(bean);
		}
		return beans;
	}

    /**
     * Success here is code 1, and the shops sit in the content array. Any other code, or a JSON
     * error, returns the empty list created above.
     */
    public static List<SpecialShopBean> parseSpecialShop(String result) {
        List<SpecialShopBean> beans = new ArrayList<SpecialShopBean>();
        try{
            JSONObject o = new JSONObject(result);
            int code = o.optInt("code");
            // Fields are read with optString, so missing keys become "" rather than causing an
            // exception.
            if( code == 1){
                JSONArray a = o.optJSONArray("content");
                for (int i = 0; i < a.length(); i++) {
                    SpecialShopBean bean = new SpecialShopBean();
                    JSONObject o2 = a.optJSONObject(i);
                    bean.id = o2.optString("id");
                    bean.shopname = o2.optString("shopname");
                    bean.shop_type = o2.optString("shop_type");
                    bean.mobile = o2.optString("mobile");
                    bean.addr_str = o2.optString("addr_str");
                    bean.address = o2.optString("address");
                    bean.wng = o2.optString("wng");
                    bean.lng = o2.optString("lng");
                    bean.img_front = o2.optString("img_front");
                    // A coordinate of "e" becomes "0", so Double.parseDouble below gets a number.
                    if(bean.wng.equals("e")){
                        bean.wng = "0";
                    }
                    if(bean.lng.equals("e")){
                        bean.lng = "0";
                    }
                    beans.add(bean);
                }

                //计算距离差，并更新
                if((beans != null) && beans.size() >0){
                    for (SpecialShopBean bean : beans) {
                        // Shops with an empty coordinate keep their default distance and are still
                        // included in the sort.
                        if(bean.wng.isEmpty() || bean.lng.isEmpty()){
                            continue;
                        }
                        // The device position is read from the static LoctionUtils fields on every
                        // pass. The shop's wng is passed as the latitude argument of Baidu's
                        // LatLng and lng as the longitude.
                        final LatLng latLng1 = new LatLng(LoctionUtils.latitude, LoctionUtils.longitude);
                        final LatLng latLng2 = new LatLng(Double.parseDouble(bean.wng),Double.parseDouble(bean.lng));
                        final double mDistance = DistanceUtil.getDistance(latLng1, latLng2);
                        bean.distance = mDistance;
                    }
                    // The order comes from SpecialShopBean's own compareTo, applied after every
                    // distance has been set.
                    Collections.sort(beans);
                    return beans;
                }
                return beans;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return beans;
    }


	/**
	 * Reads two store groups, pt and tj. Each group is parsed, given distances and sorted on its
	 * own. The tj group is then placed ahead of the pt group in one list.
	 */
	public static List<MerchantNewBean> parseShops_new(String result){
        List<MerchantNewBean> beans = new ArrayList<MerchantNewBean>();
        List<MerchantNewBean> tj_beans = new ArrayList<MerchantNewBean>();
		try {
			JSONObject jsonObject = new JSONObject(result);
            {
                // Each pt element becomes a MerchantNewBean through the lenient opt readers.
                // Missing strings become "" and missing numbers 0.
                JSONArray array = jsonObject.optJSONArray("pt");
                for (int i = 0; i < array.length(); i++) {
                    MerchantNewBean bean = new MerchantNewBean();
                    JSONObject o = array.optJSONObject(i);
                    bean.id = o.optString("id");
                    bean.company_name = o.optString("company_name");
                    bean.name = o.optString("name");
                    bean.logo = o.optString("logo");
                    bean.address = o.optString("address");
                    bean.lng = o.optString("lng");
                    bean.wng = o.optString("wng");
                    bean.tel = o.optString("tel");
                    bean.floor_area = o.optString("floor_area");
                    bean.workers = o.optString("workers");
                    bean.location_count = o.optString("location_count");
                    bean.service = o.optString("service");
                    bean.surroundings = o.optString("surroundings");
                    bean.description = o.optString("description");
                    bean.average = o.optInt("average");
                    bean.trust = o.optInt("trust");
                    bean.professional = o.optInt("professional");
                    bean.serviceatt = o.optInt("serviceatt");
                    bean.values = o.optInt("values");
                    bean.brand_str = o.optString("brand_str");
                    bean.type_str = o.optString("type_str");
                    bean.aptitude_str = o.optString("aptitude_str");
                    // Regular stores with an empty lng or wng are dropped entirely, so every pt
                    // entry that survives has both coordinate strings.
                    if(bean.lng.isEmpty() || bean.wng.isEmpty()){
                        continue;
                    }
                    beans.add(bean);
                }

                //计算距离差，并更新
                if((beans != null) && beans.size() >0){
                    for (MerchantNewBean bean : beans) {
                        if(bean.wng.isEmpty() || bean.lng.isEmpty()){
                            continue;
                        }
                        // Distance from the position currently held in LoctionUtils, with wng as
                        // latitude and lng as longitude, as in parseSpecialShop.
                        final LatLng latLng1 = new LatLng(LoctionUtils.latitude, LoctionUtils.longitude);
                        final LatLng latLng2 = new LatLng(Double.parseDouble(bean.wng),Double.parseDouble(bean.lng));
                        final double mDistance = DistanceUtil.getDistance(latLng1, latLng2);
                        bean.distance = mDistance;
                    }
                    // Sorting relies on MerchantNewBean's compareTo and happens before the tj
                    // stores are merged in, so the two groups never interleave.
                    Collections.sort(beans);
                }
            }

            {
                // The tj group is parsed like pt, but null elements are skipped. Entries with
                // empty coordinates are kept and simply get no distance.
                JSONArray array = jsonObject.optJSONArray("tj");
                for (int i = 0; i < array.length(); i++) {
                    MerchantNewBean bean = new MerchantNewBean();
                    JSONObject o = array.optJSONObject(i);
                    if(o == null){
                        continue;
                    }
                    bean.id = o.optString("id");
                    bean.company_name = o.optString("company_name");
                    bean.name = o.optString("name");
                    bean.logo = o.optString("logo");
                    bean.address = o.optString("address");
                    bean.lng = o.optString("lng");
                    bean.wng = o.optString("wng");
                    bean.tel = o.optString("tel");
                    bean.floor_area = o.optString("floor_area");
                    bean.workers = o.optString("workers");
                    bean.location_count = o.optString("location_count");
                    bean.service = o.optString("service");
                    bean.surroundings = o.optString("surroundings");
                    bean.description = o.optString("description");
                    bean.average = o.optInt("average");
                    bean.trust = o.optInt("trust");
                    bean.professional = o.optInt("professional");
                    bean.serviceatt = o.optInt("serviceatt");
                    bean.values = o.optInt("values");
                    bean.brand_str = o.optString("brand_str");
                    bean.type_str = o.optString("type_str");
                    bean.aptitude_str = o.optString("aptitude_str");
                    // is_tj marks the entry as belonging to the tj group so callers can tell the
                    // two groups apart in the merged list.
                    bean.is_tj = true;

                    tj_beans.add(bean);
                }
                //计算距离差，并更新
                if((tj_beans != null) && tj_beans.size() >0){
                    for (MerchantNewBean bean : tj_beans) {
                        if(bean.wng.isEmpty() || bean.lng.isEmpty()){
                            continue;
                        }
                        final LatLng latLng1 = new LatLng(LoctionUtils.latitude, LoctionUtils.longitude);
                        final LatLng latLng2 = new LatLng(Double.parseDouble(bean.wng),Double.parseDouble(bean.lng));
                        final double mDistance = DistanceUtil.getDistance(latLng1, latLng2);
                        bean.distance = mDistance;
                    }
                    Collections.sort(tj_beans);
                }
            }
            //将推荐商家插入列表前面
            beans.addAll(0,tj_beans);
			return beans;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}

	/**
	 * Each array element wraps its city in a t_region object; id, parent_id, name, type and
	 * default_city are required strings.
	 */
	public static List<LocationCity> parselLocationCities(String result) {
		List<LocationCity> cities = new ArrayList<LocationCity>();
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				LocationCity city = new LocationCity();
				JSONObject object = array.optJSONObject(i).optJSONObject("t_region");
				city.id = object.getString("id");
				city.parent_id = object.getString("parent_id");
				// A fixed suffix is appended to every name. A region named X is stored as X
				// followed by that character.
				city.name = object.getString("name")+"市";
				city.type = object.getString("type");
				city.default_city = object.getString("default_city");
				cities.add(city);
			}
			// On a JSON error the catch returns the cities read so far, so callers can get a
			// shorter list rather than null.
			return cities;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cities;
	}

	public static MerchantInforBean parseShopInfo(String result) {
		return JSON.parseObject(result, MerchantInforBean.class);
	}

	/**
	 * Reads only results[0].index[1]. That entry's des and zs values become the description and
	 * hint; other index entries are ignored.
	 */
	public static ExponentBean parseWashingCarIndexBean(String result) throws Exception {
		ExponentBean bean = new ExponentBean();
		JSONObject json = new JSONObject(result);
		JSONArray array = json.optJSONArray("results");
		JSONObject object2 = array.optJSONObject(0);
		JSONArray array2 = object2.optJSONArray("index");
		JSONObject object3 = array2.optJSONObject(1);
		bean.setXc_des(object3.getString("des"));
		bean.setXc_hint(object3.getString("zs"));
		return bean;
	}

	/**
	 * fastjson maps the body directly onto IllegalDataBean.
	 */
	public static IllegalDataBean parseIllegalDataBean(String result) {
		return JSON.parseObject(result, IllegalDataBean.class);
	}

	/**
	 * code and errMsg are required; a parse failure or missing key is thrown to the caller.
	 */
	public static CheckOrderBean parseCheckPay(String result) throws JSONException {
		CheckOrderBean bean = new CheckOrderBean();
		JSONObject json = new JSONObject(result);
		bean.code = json.getString("code");
		bean.errMsg = json.getString("errMsg");
		return bean;
	}

	/**
	 * fastjson maps the body directly onto CarModelResultBean.
	 */
	public static CarModelResultBean parseIllegalCarModel(String result) {
		return JSON.parseObject(result, CarModelResultBean.class);
	}

	/**
	 * Returns the raw status integer; a missing status or bad JSON throws to the caller.
	 */
	public static int parseRegResult(String result) throws JSONException {
		JSONObject object = new JSONObject(result);
		int resultNum = object.getInt("status");
		return resultNum;
	}

	/**
	 * The response is a JSON array and its first element is the code; optInt gives 0 when that
	 * element is absent or not numeric.
	 */
	public static int parseStateCode(String result) throws JSONException {
		JSONArray stateArray = new JSONArray(result);
		int stateCode = stateArray.optInt(0);
		return stateCode;
	}

	/**
	 * parseForgetResult and parseChangeResult both return the type integer and throw on bad input.
	 */
	public static int parseForgetResult(String result) throws JSONException {
		JSONObject object = new JSONObject(result);
		int resultNum = object.getInt("type");
		return resultNum;
	}

	public static int parseChangeResult(String result) throws JSONException {
		JSONObject object = new JSONObject(result);
		int resultNum = object.getInt("type");
		return resultNum;
	}

	/**
	 * The bean exists before parsing, so a failure returns it partly filled rather than null.
	 */
	public static UserBean parseUserResult(String result) {
		UserBean bean = new UserBean();
		try {
			JSONObject object = new JSONObject(result);
			// User fields sit inside a nested t_user object, which replaces the outer object for
			// the reads below.
			object = object.getJSONObject("t_user");
			bean.setId(object.getString("id"));
			// face_url is optional and becomes "" when absent. The remaining fields, zc included,
			// are required and stop the copy if missing.
			bean.head_url = object.optString("face_url");
			bean.setNickname(object.getString("nickname"));
			bean.setTel(object.getString("tel"));
			bean.setName(object.getString("name"));
			bean.ywType = object.getString("ywType");
			bean.zc = object.getInt("zc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * A missing code is treated as 1, so such a response returns its msg. Code 0 returns a
	 * fastjson GoodOrder. Any other code, or bad JSON, returns null.
	 */
	public static Object parseGoodeOrder(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.optInt("code", 1);
			if (code == 0) {
				return JSON.parseObject(result, GoodOrder.class);
			} else if (code == 1) {
				return object.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each element may hold a t_huodong object and a goods object. Each is read only when isValid
	 * finds it present and non-empty. Otherwise the item keeps its default values but is still
	 * added to the list.
	 */
	public static List<SeckillItemBean> parseSeckillBean(String result) {
		List<SeckillItemBean> list = new ArrayList<SeckillItemBean>();
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObject = array.optJSONObject(i);
				SeckillItemBean item = new SeckillItemBean();
				if(isValid(itemObject,"t_huodong")){
					JSONObject objectHuoDong = itemObject.optJSONObject("t_huodong");
					item.goods_id = objectHuoDong.optLong("goods_id");
					item.dz_price = objectHuoDong.optDouble("dz_price");
					item.is_xg = objectHuoDong.optInt("is_xg");
					item.xg_num = objectHuoDong.optInt("xg_num");
					item.flag = objectHuoDong.optInt("flag");
					item.bfb = objectHuoDong.optInt("bfb");
					// left_time is scaled by 1000, so a value of 90 is stored as 90000.
					item.left_time = objectHuoDong.optLong("left_time") * 1000;
				}

				if(isValid(itemObject,"goods")){
					JSONObject objectGoods = itemObject.optJSONObject("goods");
					// The shop_price field is filled from the goods object's market_price key.
					item.shop_price = objectGoods.optDouble("market_price");
					item.name = objectGoods.optString("name");
					item.main_img = objectGoods.optString("main_img");
				}
				list.add(item);
			}
			// Invalid JSON returns null from the catch path, unlike the other list parsers here,
			// which return their list.
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * The orders sit under the list key. Each is read with lenient opt readers; a JSON error
	 * returns the orders parsed so far.
	 */
	public static List<BuyCarBean> parseBuyCarOrder(String content) {
		List<BuyCarBean> beans = new ArrayList<BuyCarBean>();
		try {
			JSONObject object = new JSONObject(content);
			JSONArray array = object.optJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object2 = array.optJSONObject(i);
				BuyCarBean bean = new BuyCarBean();
				bean.order_id = object2.optString("order_id");
				bean.name = object2.optString("name");
				bean.phone = object2.optString("phone");
				bean.order_sn = object2.optString("order_sn");
				// The response key order_createtime feeds the bean field order_creatTime.
				bean.order_creatTime = object2.optString("order_createtime");
				bean.order_status = object2.optString("order_status");
				bean.apply_status = object2.optString("apply_status");
				bean.type_status =object2.optInt("type_status");

				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}

	/**
	 * 解析计算器相关信息
	 */
	public static List<CarLoanCalculatorBean> parseCarLoanCalculatorBean(String content) {
		// Each element becomes one calculator entry with four parallel value lists: cartype, rate,
		// firstrate and assurerate.
		List<CarLoanCalculatorBean> beans = new ArrayList<CarLoanCalculatorBean>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				CarLoanCalculatorBean bean = new CarLoanCalculatorBean();
				List<Integer> carTypes =new ArrayList<Integer>();
				List<Integer> rates = new ArrayList<Integer>();
				List<Double> firstRates = new ArrayList<Double>();
				List<Double> assureRates = new ArrayList<Double>();
				bean.calType = object.optString("page");
				bean.name = object.optString("name");
				JSONArray cartype_array = object.optJSONArray("cartype");
				for (int j = 0; j < cartype_array.length(); j++) {
					carTypes.add(cartype_array.optInt(j));
				}
				bean.carTypes = carTypes;

				// rate values are read as ints and firstrate and assurerate as doubles. A
				// non-numeric entry becomes 0 or NaN rather than throwing.
				JSONArray rate_array = object.optJSONArray("rate");
				for (int j = 0; j < rate_array.length(); j++) {
					rates.add(rate_array.optInt(j));
				}
				bean.rates = rates;

				JSONArray firstrate_array = object.optJSONArray("firstrate");
				for (int j = 0; j < firstrate_array.length(); j++) {
					firstRates.add(firstrate_array.optDouble(j));
				}
				bean.firstRates = firstRates;

				JSONArray assurerate_array = object.optJSONArray("assurerate");
				for (int j = 0; j < assurerate_array.length(); j++) {
					assureRates.add(assurerate_array.optDouble(j));
				}
				bean.assureRates = assureRates;
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}

	/**
	 * 解析竞价详情CarBidding
	 */
	public static BiddingDetailsBean parseBiddingDetailsBean(String content) {
		// Success is code 1. The details are copied only when datas and its CarBidding child are
		// both present and non-empty; otherwise a code-1 result carries no details. Any other code
		// copies msg instead.
		BiddingDetailsBean beans = new BiddingDetailsBean();
		try {
			JSONObject object = new JSONObject(content);
			beans.code = object.optInt("code");
			if(1 == beans.code){
				if(isValid(object, "datas")) {
					JSONObject jsonObject = object.optJSONObject("datas");
					if (isValid(jsonObject, "CarBidding")) {
						JSONObject jsonObject2 = jsonObject.optJSONObject("CarBidding");
						beans.color_name = jsonObject2.optString("color_name");
						beans.car_color = jsonObject2.optString("car_color");
						beans.license_site = jsonObject2.optString("license_site");
						beans.car_price = jsonObject2.optString("car_price");
						beans.saleType = jsonObject2.optInt("saleType");
						beans.priceType = jsonObject2.optInt("priceType");
						beans.dis_price = jsonObject2.optString("dis_price");
						beans.wantPrice = jsonObject2.optString("wantPrice");
						beans.car_createdate = jsonObject2.optInt("car_createdate");
						beans.sub_cardate = jsonObject2.optString("sub_cardate");
						beans.range = jsonObject2.optString("range");
						beans.is_logistics = jsonObject2.optInt("is_logistics");
						beans.litAddress = jsonObject2.optString("litAddress");
						beans.expiry_date = jsonObject2.optString("expiry_date");
						beans.deposit = jsonObject2.optString("deposit");
						beans.create_time = jsonObject2.optString("create_time");
						beans.scanned = jsonObject2.optInt("scanned");
						beans.tickets = jsonObject2.optInt("tickets");
						beans.ticket_types = jsonObject2.optInt("ticket_types");
						beans.tickSentdate = jsonObject2.optInt("tickSentdate");
						beans.states = jsonObject2.optInt("states");
						beans.beizhu = jsonObject2.optString("beizhu");
						beans.id = jsonObject2.optString("id");
						beans.carname = jsonObject2.optString("carname");
						beans.seriesname = jsonObject2.optString("seriesname");
						beans.brandname = jsonObject2.optString("brandname");
						beans.end_time = jsonObject2.optString("end_time");
						beans.car_typeid = jsonObject2.optString("car_typeid");
					}

				}
			}else {
				beans.msg = object.optString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure is reported through the bean, not by throwing: code is set to -1 and
			// msg to a fixed error text.
			beans.code = -1;
			beans.msg = "数据错误";
		}
		return beans;
	}

	/**
	 * code is copied into status and the content text into order_sn. Bad JSON is thrown to the
	 * caller.
	 */
	public static BaseBean parseBaseBean(String url) throws JSONException {
		BaseBean bean = new BaseBean();
		JSONObject object = new JSONObject(url);
		bean.msg = object.optString("msg");
		bean.status = object.optInt("code");
		bean.order_sn = object.optString("content");
		return bean;
	}

	/**
	 * status starts at 0 and is set back to 0 on a parse error. A failed parse is
	 * indistinguishable from a response whose code is 0, apart from the fixed message.
	 */
	public static BaseBean parseCodeBaseBean(String url) {
		BaseBean bean = new BaseBean();
		bean.status =0;
		try {
			JSONObject object = new JSONObject(url);
			bean.msg = object.optString("msg");
			bean.status = object.optInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
			bean.status = 0;
			bean.msg = "数据错误";
		}
		return bean;
	}



	/**
	 * A key counts as valid only when it exists, is not JSON null, and its value's text form is
	 * not the empty string. A nested object or array therefore passes, since its text form is
	 * never empty.
	 */
	public static boolean isValid(JSONObject jsonObject, String key) throws JSONException {
		boolean isvalid = false;
		if (jsonObject.has( key) && !jsonObject.isNull(key)) {
             if ("".equals(jsonObject.getString(key))) {
                 isvalid = false;
             } else {
                 isvalid = true;
             }
         }
		return isvalid;
	}
}
