package com.auto.fabestcare.bean;

/**
 * 员工
 */
public class StaffBean {
	/**
	 * 费首卖车--员工bean
	 */
	/**id	int	员工id
	name	string	员工姓名
	uid	int	用户id
	notes	string	员工介绍
	img_card	string	员工头像
	addr_str	string	地址*/
	public String id;
	/**
	 * Ids are kept as strings, although the note above describes id and uid as int.
	 */
	public String name;
	public String uid;
	public String notes;
	public String img_card;
	public String addr_str;
	
	
}
