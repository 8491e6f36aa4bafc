/*
 * Animates a view's layout height linearly from its height at construction to a target over 200
 * ms, requesting a new layout on each frame.
 */
package com.auto.fabestcare.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResetHeightAnimation2 extends Animation {

	private int orginalHeight, targetHeight;
	private int totalValue;
	private View view;

	public ResetHeightAnimation2(View view, int toHeight, boolean resertLeft) {
		// With a null view, no duration is set and applyTransformation changes nothing.
		if (view != null) {
			this.view = view;
			this.targetHeight = toHeight;
			// The height is read now, so a view that has not yet been laid out reports 0 and the
			// animation starts from 0.
			orginalHeight = view.getHeight();
			totalValue = toHeight - orginalHeight;
			setDuration(200);

		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// For example, going from 100 to 300 at interpolatedTime 0.5 gives 100 + 200 * 0.5 = 200.
		int newHeight = (int) (orginalHeight + totalValue * interpolatedTime);
		if (view != null) {
			view.getLayoutParams().height = newHeight;
			view.requestLayout();
		}

	}
}
