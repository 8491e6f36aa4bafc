package com.auto.fabestcare.bean;

/**
 * Every field is a String that defaults to "", so toString never prints null. The int and decimal
 * columns noted beside each field must be parsed first, and an unfilled "" fails Integer and
 * Double parsing.
 */
public class CounponBean {

	public String bonus_id = "";//| int(11) unsigned | NO   | PRI | NULL    | auto_increment |
	public String bonus_type_id = "";//| int(11) unsigned | NO   |     | 0       |                |
	public String bonus_sn = "";//| bigint(20) unsigned | YES  |     | 0       |                |
	public String user_id = "";//| mediumint(8) unsigned | YES  |     | 0       |                |
	public String used_time = "";//| int(10) unsigned | YES  |     | 0       |                |
	public String order_id = "";//| mediumint(8) unsigned | YES  |     | 0       |                |

	public String type_name = "";//| varchar(60) | NO   |     |         |                |
	public String type_money = "";//| decimal(10,2) | NO   |     | 0.00    |                |
	public String min_amount = "";//| decimal(10,2) | NO   |     | 0.00    |                |
	public String max_amount = "";//| decimal(10,2) | NO   |     | 0.00    |                |
	public String send_start_date = "";//| int(11)          | NO   |     | 0       |                |
	public String send_end_date = "";//| int(10) | NO   |     | 0       |                |
	public String use_start_date = "";//| int(11)          | NO   |     | 0       |                |
	public String use_end_date = "";//| int(10) | NO   |     | 0       |                |
	public String min_goods_amount = "";//| decimal(10,2)   | NO   |     | 0.00    |                |
	/**
	 * Holds one of unused, used or expired, as its column note lists.
	 */
	public String status = "";//| enum('unused','used','expired') | NO   |     | unused  |                |
	/**
	 * is_leijia has no column note. toString includes every field.
	 */
	public String is_leijia = "";

	@Override
	public String toString() {
		return "CounponBean [bonus_id=" + bonus_id + ", bonus_type_id="
				+ bonus_type_id + ", bonus_sn=" + bonus_sn + ", user_id="
				+ user_id + ", used_time=" + used_time + ", order_id="
				+ order_id + ", type_name=" + type_name + ", type_money="
				+ type_money + ", min_amount=" + min_amount + ", max_amount="
				+ max_amount + ", send_start_date=" + send_start_date
				+ ", send_end_date=" + send_end_date + ", use_start_date="
				+ use_start_date + ", use_end_date=" + use_end_date
				+ ", min_goods_amount=" + min_goods_amount + ", status="
				+ status + ", is_leijia=" + is_leijia + "]";
	}

}
