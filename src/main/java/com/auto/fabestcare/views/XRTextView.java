/*
 * TextView subclass with only the XML constructor, adding no behaviour.
 */
package com.auto.fabestcare.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class XRTextView extends TextView {

	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
