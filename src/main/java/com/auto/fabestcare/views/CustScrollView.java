/*
 * ScrollView subclass with only the XML constructor, adding no behaviour.
 */
package com.auto.fabestcare.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustScrollView extends ScrollView {

	public CustScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
