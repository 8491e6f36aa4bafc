/*
 * Wraps a DateTimePicker in an AlertDialog and copies each change from the picker into its own
 * fields, which callers read through the getters. The confirm button calls OnDateTimeSet with this
 * dialog, and the cancel button calls onCancle. Both callbacks are optional.
 */
package com.auto.fabestcare.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.auto.fabestcare.R;

public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener{
	private int YEAR;
	private int MONTH;
	private int DAY;
	private int HOUR_OF_DAY;
	private int MINUTE;
	private DateTimePicker mDateTimePicker;
	private OnDateTimeSetListener mOnDateTimeSetListener;
	private OnDismiss onDismiss;
	private TextView mtextView;
	private onCanalce oncalcle;
	public DateTimePickerDialog(Context context,long date, int from, int to, boolean isDrving) {
		super(context);
		mDateTimePicker = new DateTimePicker(context,from,to,isDrving);
		setView(mDateTimePicker);
		// Mirrors every picker change, so the getters always hold the latest selection.
		mDateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(DateTimePicker view, int year,
					int month, int day,int hour, int minute) {
				YEAR = year;
				MONTH = month;
				DAY = day;
				HOUR_OF_DAY = hour;
				MINUTE = minute;
			}
		});
		// The confirm button is routed to this class's onClick.
		setButton("确认",this);
		setButton2("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (oncalcle!=null) {
					oncalcle.onCancle();
				}
			}
		});
		// The text view belongs to the picker's inflated layout, so it is looked up through the
		// picker.
		mtextView = (TextView) mDateTimePicker.findViewById(R.id.datedialog_text);
		// Pushes the initial selection through the listener registered above, so the getters are
		// filled even if the user confirms without scrolling; it must run after that registration.
		mDateTimePicker.onDateTimeChanged();

	}
	public void setTextView(String text){
		mtextView.setText(text);
	}

	public int getYEAR() {
		return YEAR;
	}
	/**
	 * Values set here are overwritten by the next picker change.
	 */
	public void setYEAR(int yEAR) {
		YEAR = yEAR;
	}
	public int getMONTH() {
		return MONTH;
	}
	public void setMONTH(int mONTH) {
		MONTH = mONTH;
	}
	public int getDAY() {
		return DAY;
	}
	public void setDAY(int dAY) {
		DAY = dAY;
	}
	public int getHOUR_OF_DAY() {
		return HOUR_OF_DAY;
	}
	public void setHOUR_OF_DAY(int hOUR_OF_DAY) {
		HOUR_OF_DAY = hOUR_OF_DAY;
	}
	public int getMINUTE() {
		return MINUTE;
	}
	public void setMINUTE(int mINUTE) {
		MINUTE = mINUTE;
	}
	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack,onCanalce oncalcle) {
		mOnDateTimeSetListener = callBack;
		this.oncalcle = oncalcle;
	}
	public interface OnDateTimeSetListener{
		public void OnDateTimeSet(AlertDialog dialog);
	}
	public interface onCanalce{
		public void onCancle();
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (mOnDateTimeSetListener!=null) {
			mOnDateTimeSetListener.OnDateTimeSet(this);
		}
	}
	public interface OnDismiss{
		public void onDismiss();
	}
	
	

}
