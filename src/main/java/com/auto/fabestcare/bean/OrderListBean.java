/*
 * Two lists of OrderBean, danpin and baoyang, both null until assigned.
 */
package com.auto.fabestcare.bean;

import java.util.List;

public class OrderListBean {
	public List<OrderBean> danpin;
	public List<OrderBean> baoyang;
}
