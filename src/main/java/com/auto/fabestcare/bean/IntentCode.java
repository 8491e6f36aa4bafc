/*
 * Shared integer codes and string keys, kept as static fields of one class. The codes from 1000 to
 * 1081 are final compile-time constants, and each value is used once. The later fields, from
 * COUPON_TAG on, are static but not final, so they can be reassigned at run time and cannot be
 * used as case labels in a switch.
 */
package com.auto.fabestcare.bean;

public class IntentCode {
	/**
	 * The 1000-series runs upward with unused gaps at 1008–1009, 1028–1029, 1044 and 1054. A new
	 * code should take an unused value, because two names sharing one number cannot be told apart
	 * when matched.
	 */
	public static final int HOME = 1000;
	public static final int ORDERACTIVITY = 1001;
	public static final int SHOPACTIVITY = 1002;
	public static final int OREDERBYLOCTION = 1003;
	public static final int COUPONAATIVITY = 1004;
	public static final int COUPONAATIVITY_CANCLE = 1005;
	public static final int COUPONAATIVITY_INPUT = 1006;
	public static final int COUPONAATIVITY_LIST = 1007;
	
	
	/**
	 * Two groups of three, 1010–1012 and 1013–1015, each in the order SUCESS, SUCESS_ZERO,
	 * FAILURE. The SHOP_ block at 1036–1041 repeats the same layout.
	 */
	public static final int ZFB_SUCESS = 1010;
	public static final int ZFB_SUCESS_ZERO = 1011;
	public static final int ZFB_FAILURE = 1012;
	public static final int WX_SUCESS = 1013;
	public static final int WX_SUCESS_ZERO = 1014;
	public static final int WX_FAILURE = 1015;

	
	public static final int PAYACTIVITY = 1016;
	public static final int LOGIN = 1017;//登录成功，Fragment刷新UI
	public static final int INFOFRAGMENT_FINISH = 1018;
	public static final int ORDERITEMACTIVITY = 1019;
	public static final int ORDERFROMACTIVITY = 1020;
	public static final int ORDERFROMACTIVITY_FINISH = 1021;
	public static final int ITEMPAYACTIVITY = 1022;
	public static final int ITEMPAYACTIVITY_FINISH = 1023;
	public static final int ORDERITEMACTIVITY_RE =1024;
	public static final int REASONACTIVITY = 1025;
	public static final int SHOPPINGINFO = 1026;
	public static final int SHOPPINGINFO_HOME = 1027;
	public static final int SHOPSURE = 1030;
	public static final int SHOPSURE_HOME = 1031;
	public static final int SHOPADDRESS = 1032;
	public static final int SHOPADDRESS_Home = 1033;
	public static final int SHOPPAY = 1034;
	public static final int SHOPPAY_HOME = 1035;
	
	public static final int SHOP_ZFB_SUCESS = 1036;
	public static final int SHOP_ZFB_SUCESS_ZERO = 1037;
	public static final int SHOP_ZFB_FAILURE = 1038;
	public static final int SHOP_WX_SUCESS = 1039;
	public static final int SHOP_WX_SUCESS_ZERO = 1040;
	public static final int SHOP_WX_FAILURE = 1041;
	public static final int SHOP_EDITADDRESS = 1042;

	public static final int GOODSSORTACTIVITY = 1043;
	public static final int ADDRESSADD_SUCCESS =1045;
	public static final int ADDRESSADD_ADD = 1046;
	public static final int ADDRESSADD_EDIT = 1047;
	
	public static final int MAINTENANCE_SELETCT = 1048;
	public static final int GOODSPAYACTIVITY = 1049;
	public static final int FINISH = 1050;
	public static final int MAINTENANCE_ADDCAR = 1051;
	public static final int PERSONADDRESS_LIST = 1052;
	public static final int PERSONADDRESS_LISTSELECT = 1053;
	public static final int PERSONADDRESS_LISTNULL = 1055;
	
	public static final int MERCHANTINFOACTIVITY = 1056;
	public static final int SHOPSSELECT = 1057;
	public static final int GOODSINFOACTIVITY = 1058;
	public static final int SHOPSACTIVITY = 1059;
	public static final int MAINTENANCEPAY = 1060;
	public static final int MAINTENANCE_STEPTHREE = 1061;
	public static final int MAINTENANCE_CAPACITY = 1062;
	public static final int MAINTENANCE_MAJORMAINTENCE = 1063;
	public static final int MAINTENANCE_SMALLMAINTENCE = 1064;
	public static final int MAINTENANCE_DRIVINGMAINTENCE = 1065;
	public static final int MAINTENANCE_SELECTMYLOCTIONACTIVITY = 1066;
	public static final int MYLOCTIONSELECT = 1067;
	
	
	public static final int COUPONACTIVITY = 1068;
	public static final int COUPONACTIVITYSELECT = 1069;
	
	public static final int WXPAYACTIVITY = 1070;
	public static final int WXPAYACTIVITY_FINISH = 1071;
	public static final int GOODSPAY_ITEM = 1072;
	public static final int GOODSPAY_NORAML = 1073;
	
	public static final int MAINTAB_HOME=1074;
	public static final int MAINTAB_COURSE=1075;
	public static final int MAINTAB_DISCOVER=1076;
	public static final int MAINTAB_MY=1077;
	public static final int GOODSPAY_CHONGZHI=1078;
	public static final int GOODSPAY_CHONGZHI_ITEM=1079;
	public static final int GOODS_CHONGZHI = 1080;
	public static final int SUCESS = 1081;
	
	/**
	 * Not final, so assigning a new string here changes the key for every later reader in the
	 * process.
	 */
	public static String COUPON_TAG = "coupon_tag";
	/**
	 * These codes sit above 100000, and the later ones at 20000, 20001 and 30001, so none of them
	 * collide with the 1000-series values.
	 */
	public static int FROM_MY_FRAGMENT = 100001;
	public static int FROM_MAIN_CARE = 100002;
	
	/**
	 * 车辆的Tag
	 */
	public static String CAR_TAG = "car";
	public static String CAR_CODE_TAG = "car_code";
	/**
	 * 选择车辆的Code
	 */
	public static int CAR_CODE = 100003;
	/**
	 * tab 首页 拍图点击 code
	 */
	public static int CARE_CODE = 20000;
	/**
     * 返回到单单选点击 code
     */
	public static int SINGLE_CODE = 20001;
	
	/**
	 * Like the other TAG strings, this is a key name rather than a numeric code. FINANCE_CODE
	 * 30001 stays outside both the 1000-series and the 20000-series.
	 */
	public static String FINANCE_TAG = "finance_tag";
	public static int FINANCE_CODE =30001;
	
	
}
