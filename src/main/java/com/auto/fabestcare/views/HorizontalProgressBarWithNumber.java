/*
 * A horizontal ProgressBar that draws the bar first, then its whole-number percent in white 12sp
 * text centred over it.
 */
package com.auto.fabestcare.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，中间显示百分比
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The percent is an integer, rounded down, and a max below 1 counts as 1 so there is no
		// division by zero. For example, 37 of 200 gives 3700 / 200 = 18%.
		String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
		float x = (getWidth() - paint.measureText(text)) / 2;
		// ascent is negative, so this centres the text vertically: height 40, ascent -11 and
		// descent 3 give a baseline of 24.
		float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
		canvas.drawText(text, x, y, paint);
	}
}
