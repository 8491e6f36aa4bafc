/*
 * Shows a bottom popup that lists day counts and reports the one tapped. The caller builds it with
 * getInstance(context, callback), which inflates a fresh view and window each time, then calls
 * show with an anchor view. Tapping a row passes the row index and its string to onCheck, then
 * closes the popup. The cancel view only closes it.
 */
package com.auto.fabestcare.activities.circle.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.adapter.DayAdapter;

/**
 * 天数选择框
 * 
 */
public class DayPopupWindow {

	private Context mContext;
	private PopupWindow mPopupWindow;
	private onDismis mOnDismis;
	private ListView mListView;

	/**
	 * The same array feeds DayAdapter and the click handler, so the position indexes both alike.
	 * Tapping the third row reports (2, "7").
	 */
	private String[] strs = new String[] { "1", "3", "7", "15", "30" };

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_cancle_day) {
				mPopupWindow.dismiss();
			}
		}
	};
	/**
	 * A null callback is tolerated: the tap then just closes the popup.
	 */
	private OnItemClickListener mClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (mOnDismis != null) {
				mOnDismis.onCheck(position, strs[position]);
			}
			mPopupWindow.dismiss();
		}
	};
	private DayPopupWindow(Context context, onDismis onDismis) {
		this.mContext = context;
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.popwindow_day, null, true);
		popupWindow_view.findViewById(R.id.tv_cancle_day).setOnClickListener(
				mOnClickListener);

		mListView = ((ListView) popupWindow_view.findViewById(R.id.lv_day));
		mListView.setAdapter(new DayAdapter(strs, context));
		mListView.setOnItemClickListener(mClickListener);

		// Full width and height with focus, so the half-transparent background set below covers
		// the screen behind the list.
		mPopupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mOnDismis = onDismis;

		// 设置pop动画
		mPopupWindow
				.setAnimationStyle(R.style.mypopwindow_anim_style2);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public static DayPopupWindow getInstance(Context context, onDismis onDismis) {
		DayPopupWindow mPostPopupWindow = new DayPopupWindow(context, onDismis);
		return mPostPopupWindow;
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param view
	 */
	public void show(View view) {
		// Shown at the bottom with no offset; the anchor view only supplies the window to attach
		// to.
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Despite its name, onCheck fires only when a row is picked, never when the popup is
	 * cancelled.
	 */
	public interface onDismis {
		void onCheck(int position, String str);
	}
}
