package com.auto.fabestcare.bean;

/**
 * Target of DataNet.getPay, which nothing calls; no field of it is read.
 */
public class PayBean {
}
