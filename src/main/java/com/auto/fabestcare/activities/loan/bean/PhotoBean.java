/*
 * Pairs a photo path with the isNativeFile flag; the constructor sets both.
 */
package com.auto.fabestcare.activities.loan.bean;

public class PhotoBean {
	public String filePath;
	public boolean isNativeFile;

	public PhotoBean(String filePath, boolean isNativeFile) {
		super();
		this.filePath = filePath;
		this.isNativeFile = isNativeFile;
	}

}
