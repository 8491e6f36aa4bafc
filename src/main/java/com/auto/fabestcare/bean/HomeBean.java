/*
 * Wraps the banner list and message of an answer. Each Focusimg pairs the picture address imgurl
 * with a target url.
 */
package com.auto.fabestcare.bean;

import java.util.List;

/**
 * Answer of focusImage: {"focusimg":[{"imgurl","url"}],"msg"}.
 */
public class HomeBean {
	/**
	 * Null until set, so the list must be checked before iterating.
	 */
	private List<Focusimg> focusimg;
	private String msg;

	public List<Focusimg> getFocusimg() {
		return focusimg;
	}
	public void setFocusimg(List<Focusimg> focusimg) {
		this.focusimg = focusimg;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static class Focusimg {
		private String imgurl;
		private String url;

		public String getImgurl() {
			return imgurl;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
