/*
 * Response holding code, errMsg and data, where data is a single String; toString prints all three
 * fields.
 */
package com.auto.fabestcare.bean;

public class EvaluationBean {

	public EvaluationBean() {
		super();
	}

	public String code;// : "000000",
	public String errMsg;// : "请求成功！",
	public String data;
	
	@Override
	public String toString() {
		return "EvaluationBean [code=" + code + ", errMsg=" + errMsg
				+ ", data=" + data + "]";
	}
	

}
