/*
 * Subclass of RequestParams that adds only a no-argument constructor calling super.
 */
package com.auto.fabestcare.util;

import com.loopj.android.http.RequestParams;

public class MyRequestParams extends RequestParams{

	public MyRequestParams(){
		super();
	}
}
