/*
 * CheckBox subclass with only the XML constructor; toggling is CheckBox's own behaviour.
 */
package com.auto.fabestcare.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮，点一下切换选中状态
 */
public class SwitchButton extends CheckBox {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
