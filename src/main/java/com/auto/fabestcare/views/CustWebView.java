/*
 * WebView subclass with only the XML constructor, adding no behaviour.
 */
package com.auto.fabestcare.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustWebView extends WebView {

	public CustWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
