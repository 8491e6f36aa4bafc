/*
 * Holds two BrandBean lists, rm and brand, from one response.
 */
package com.auto.fabestcare.bean;

import java.util.List;

public class CarBrandsBean {

	public List<BrandBean> rm;
	public List<BrandBean> brand;
}
