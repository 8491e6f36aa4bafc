package com.auto.fabestcare.bean;

/**
 * Entry of ServicesBean.ServicesItemsGood; no field of it is read.
 */
public class Services_itemBean {
}
