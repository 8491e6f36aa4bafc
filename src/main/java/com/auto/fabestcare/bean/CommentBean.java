package com.auto.fabestcare.bean;

public class CommentBean {
	/**
	 * 被评论用户ID，不是被评论用户则为0，否则不能为空
	 */
	public String to_id;
	/**
	 * 评论用户id
	 */
	public String staff_id;
	/**
	 * 评论信息ID
	 */
	public String id;
	/**
	 * 评论内容
	 */
	public String contents;
	/**
	 * 评论用户名称
	 */
	public String staff_name;
	/**
	 * 商户发布ID 必填
	 */
	public String fid;
	/**
	 * 被评论用户姓名
	 */
	public String to_name;
	/**
	 * Creation time, kept as text.
	 */
	public String ctime;
}
