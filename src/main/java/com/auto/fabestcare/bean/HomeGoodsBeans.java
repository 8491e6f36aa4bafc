/*
 * Two lists of HomeGoodsBean, bao and xin, both null until assigned.
 */
package com.auto.fabestcare.bean;

import java.util.List;

public class HomeGoodsBeans {

	public List<HomeGoodsBean> bao;
	public List<HomeGoodsBean> xin;
}
