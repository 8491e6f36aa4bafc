package com.auto.fabestcare.bean;

/**
 * Target of DataParser.parseIllegalCarModel, which nothing calls; no field of it is read.
 */
public class CarModelResultBean {
}
