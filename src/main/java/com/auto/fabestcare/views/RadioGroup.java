/*
 * A LinearLayout that makes every RadioButton in its subtree act as one single-choice group,
 * however deeply the buttons are nested in row layouts. Each child added is walked for buttons,
 * and each button gets one shared listener. Checking any button unchecks all other buttons in the
 * tree, then reports the checked button's id to the group listener.
 */
package com.auto.fabestcare.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton可以放在子布局（行）里，整组只能选中一个
 */
public class RadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener mListener;

	/**
	 * Only checks are acted on. The setChecked(false) calls made by uncheckOthers come back here
	 * with false and are ignored, so they do not recurse.
	 */
	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				check(buttonView);
			}
		}
	};

	public RadioGroup(Context context) {
		super(context);
		// Built in code, the group stacks vertically; built from XML, the attributes decide.
		setOrientation(VERTICAL);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Buttons are hooked as the subtree stands at this moment; buttons added into a nested
		// layout later get no listener.
		hook(child);
	}

	private void hook(View v) {
		if (v instanceof RadioButton) {
			((RadioButton) v).setOnCheckedChangeListener(mChildListener);
			// A button already checked in the layout takes the choice, so with two pre-checked
			// buttons the one added later stays checked.
			if (((RadioButton) v).isChecked()) {
				check((RadioButton) v);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				hook(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private void check(CompoundButton checked) {
		uncheckOthers(this, checked);
		if (mListener != null) {
			// getId gives View.NO_ID, which is -1, for a button without an id.
			mListener.onCheckedChanged(this, checked.getId());
		}
	}

	private void uncheckOthers(View v, CompoundButton checked) {
		if (v instanceof RadioButton && v != checked) {
			((RadioButton) v).setChecked(false);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				uncheckOthers(((ViewGroup) v).getChildAt(i), checked);
			}
		}
	}
}
