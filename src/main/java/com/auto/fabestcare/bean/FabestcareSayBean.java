/*
 * One feed post with its shop, author, text, time, image strings and comments. Both lists start
 * empty, so callers can add to them without a null check.
 */
package com.auto.fabestcare.bean;

import java.util.ArrayList;
import java.util.List;

public class FabestcareSayBean {
	/**
	 * 商户名称
	 */
	public String shop_name;
	/**
	 * 评论列表
	 */
	public List<CommentBean> comments = new ArrayList<CommentBean>();
	/**
	 * 图片 数组
	 */
	public List<String> imgs = new ArrayList<String>();
	public String id;
	/**
	 * 商户编号用户查看详情
	 */
	public String shopid;
	public String staff_id;
	/**
	 * 员工姓名
	 */
	public String staff_name;
	/**
	 * 朋友圈内容
	 */
	public String contents;
	/**
	 * 朋友圈 创建时间 0000-00-00 00:31
	 */
	public String ctime;
}
