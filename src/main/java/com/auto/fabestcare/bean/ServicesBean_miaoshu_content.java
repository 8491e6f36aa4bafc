package com.auto.fabestcare.bean;

/**
 * goods_attributes of a ServicesBean_taocan; no field of it is read.
 */
public class ServicesBean_miaoshu_content {
}
