/*
 * A vertical letter index drawn as equal rows, one per entry of its letter array. The default
 * array is #, A to Z and one more entry; a subclass can pass its own. A touch maps its y to a row,
 * and each change of row calls the listener and shows the letter in the optional TextView. Release
 * or cancel clears the highlight and hides that TextView. The chosen row is shared by touch
 * handling and drawing, and the view redraws after every event.
 */
package com.auto.fabestcare.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条。按下或划过字母时回调监听并在TextView里显示该字母，抬起时隐藏
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "平" };
	private String[] letters;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no row is chosen, so no letter is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, LETTERS);
	}

	protected SideBar(Context context, AttributeSet attrs, String[] letters) {
		super(context, attrs);
		this.letters = letters;
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		// The text is 80% of the row height or of the width, whichever is smaller, so letters fit
		// both ways.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.GRAY);
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits a fifth of a row above the row's bottom. With a height of 560 px
			// and 28 letters, rows are 20 px and the first baseline is at 16.
			float y = singleHeight * (i + 1) - singleHeight * 0.2f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// This maps y to a row: with height 560 and 28 letters, y 250 gives 12.5, cut to 12, which
		// is L.
		int c = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < letters.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letters[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
		}
		invalidate();
		// Returning true keeps the whole gesture, moves included, coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
