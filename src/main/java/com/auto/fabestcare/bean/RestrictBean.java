package com.auto.fabestcare.bean;

/**
 * 限行尾号: the two restricted plate digits.
 */
public class RestrictBean {
	private int one;
	private int two;

	public void setOne(int one) {
		this.one = one;
	}
	public void setTwo(int two) {
		this.two = two;
	}
}
