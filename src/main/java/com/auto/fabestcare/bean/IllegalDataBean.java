package com.auto.fabestcare.bean;

/**
 * Target of DataParser.parseIllegalDataBean, which nothing calls; no field of it is read.
 */
public class IllegalDataBean {
}
