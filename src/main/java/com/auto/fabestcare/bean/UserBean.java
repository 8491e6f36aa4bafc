/*
 * Holds the signed-in user: id, nickname and phone behind getters and setters, name behind a
 * setter only, and head_url, ywType and zc as public fields used directly.
 */
package com.auto.fabestcare.bean;

/**
 * The t_user record of a login answer. head_url comes from face_url.
 */
public class UserBean {
	private String id;
	private String nickname;
	private String tel;
	private String name;
	public String head_url;
	public String ywType;
	public int zc;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setName(String name) {
		this.name = name;
	}
}
