/*
 * SideBar limited to A to Z through the parent's array-taking constructor. Its listener interface
 * adds nothing, so any implementation of it fits the parent's setter.
 */
package com.auto.fabestcare.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 平行进口车品牌页的字母索引条，只有A-Z
 */
public class PXSideBar extends SideBar {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public PXSideBar(Context context, AttributeSet attrs) {
		super(context, attrs, LETTERS);
	}

	public interface OnTouchingLetterChangedListener extends SideBar.OnTouchingLetterChangedListener {
	}
}
