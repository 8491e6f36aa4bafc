/*
 * Shows a bottom popup with two status choices and a cancel view. All three views share one click
 * listener that tells them apart by id. The first choice reports (false, "期货") and the second
 * reports (true, "现货"), and each then closes the popup. Cancel closes it without a call.
 * getInstance builds a new view and window each time, and show displays it.
 */
package com.auto.fabestcare.activities.circle.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.auto.fabestcare.R;

/**
 * 状态选择框
 * 
 */
public class StatusPopupWindow {

	private Context mContext;
	private PopupWindow mPopupWindow;
	private onDismis mOnDismis;

	private TextView mTextViewOne, mTextViewTwo;

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel also reaches the switch below, but no case matches its id, so no callback
			// follows.
			if (v.getId() == R.id.tv_cancle_status) {
				mPopupWindow.dismiss();
			}

			if (mOnDismis != null) {
				switch (v.getId()) {
				case R.id.tv_one_status:// 期货
					mOnDismis.onCheck(false, "期货");
					mPopupWindow.dismiss();
					break;
				case R.id.tv_two_status:// 现货
					mOnDismis.onCheck(true, "现货");
					mPopupWindow.dismiss();
					break;
				}
			}
		}
	};

	private StatusPopupWindow(Context context, onDismis onDismis) {
		this.mContext = context;
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.popwindow_status, null, true);
		
		mTextViewOne = (TextView) popupWindow_view
				.findViewById(R.id.tv_one_status);
		mTextViewOne.setOnClickListener(mOnClickListener);
		mTextViewTwo = (TextView) popupWindow_view
				.findViewById(R.id.tv_two_status);
		mTextViewTwo.setOnClickListener(mOnClickListener);
		
		popupWindow_view.findViewById(R.id.tv_cancle_status)
				.setOnClickListener(mOnClickListener);
		// Full screen and focusable, so the half-transparent background covers everything behind
		// the choices.
		mPopupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mOnDismis = onDismis;

		// 设置pop动画
		mPopupWindow
				.setAnimationStyle(R.style.mypopwindow_anim_style2);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(true);
	}

	public static StatusPopupWindow getInstance(Context context, onDismis onDismis) {
		StatusPopupWindow mPostPopupWindow = new StatusPopupWindow(context, onDismis);
		return mPostPopupWindow;
	}

	/**
	 * 显示popupWindow
	 * @param view
	 */
	public void show(View view) {
		// Shown at the bottom with no offset.
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * flag is true only for the second choice; carType carries that choice's label text.
	 */
	public interface onDismis {
		void onCheck(boolean flag, String carType);
	}
}
