/*
 * A FrameLayout that inflates a layout holding three NumberPickers for day, hour and minute, and
 * reports the chosen values through a listener. The constructor starts the date at tomorrow, may
 * move it forward a day, and may raise the earliest hour based on the from/to working hours. It
 * then fills the day picker with 180 formatted days. Changing the day rebuilds the hour range and
 * then the minute labels, and changing the hour rebuilds the minute labels. Each change ends in
 * onDateTimeChanged. mDate, mHour, mMinute and minuteLabels are shared state that the listeners
 * and update methods must keep in step.
 */
package com.auto.fabestcare.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.auto.fabestcare.R;

import java.util.Calendar;

/**
 * A view for selecting a date, hour and minute with number pickers.
 */
public class DateTimePicker extends FrameLayout {   
  
	/**
	 * Index 0..179 is a day offset from the start date, and mDate is moved by the same offset
	 * whenever the index changes.
	 */
	private final NumberPicker mDateSpinner; 
	/* 小时 */
	private final NumberPicker mHourSpinner;
	/* 分钟 */
	private final NumberPicker mMinuteSpinner;
	private TextView mTextView;
    /**
     * Labels currently shown by the minute picker; the picker's index selects an entry, and
     * entries may carry a trailing space, so they are trimmed before parsing.
     */
    String[] minuteLabels;
	
	/**
	 * One label per day-picker index, so its 180 entries match the 0..179 range.
	 */
	private String[] mDateDisplayValues; 

	private Calendar mDate;
	private Time mTime;
	
	private int mHour;
	private int mMinute;
	/**
	 * Hour bounds used only on the earliest bookable day; the constructor may raise from to the
	 * next whole hour.
	 */
	private int from;
	private int to;

	private OnDateTimeChangedListener mOnDateTimeChangedListener;  
	private NumberPicker mYear;
	/**
	 * Chooses the 8–14 hour range instead of 8–17 on days other than the earliest one.
	 */
	private boolean isDrving=false;
	private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {  
				// Shifting by the index difference keeps mDate equal to start date plus index; for
				// example, moving from index 2 to 3 adds one day.
				mDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);  
				
				// The hour range is applied before mHour is read because changing the min and max
				// can clamp the hour value, and the minute labels depend on mHour.
				updateHourControl();
				mHour = mHourSpinner.getValue();
				updateMinuteControl();
				onDateTimeChanged();  
			}  
	};
	
	private NumberPicker.OnValueChangeListener mOnHourChangedListener =
            new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    mHour = mHourSpinner.getValue();
                    updateMinuteControl();
                    onDateTimeChanged();
                }
            };

    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {
	    @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	       
	    	// Maps the picker index to its label, so index 1 gives "10 ", which trims and parses
	    	// to 10.
	    	mMinute=Integer.parseInt(minuteLabels[mMinuteSpinner.getValue()].trim());
	        onDateTimeChanged();
	    }
	};
	
	// 只能预约
	@SuppressLint("NewApi")
	public DateTimePicker(Context context,int froms,int tos,boolean isDrving) {  
		super(context);
		
		this.from=froms;
		this.to=tos;
		this.isDrving=isDrving;
		// Starts from tomorrow at the current clock time.
		mDate = Calendar.getInstance();
		mDate.add(Calendar.DAY_OF_YEAR,1);//+1
		//今日时间超出收工时间加一
		if(mDate.get(Calendar.HOUR_OF_DAY)>=to){
			mDate.add(Calendar.DAY_OF_MONTH,1);//+1
		}
		//当前时间在上下班时间之间
		if(mDate.get(Calendar.HOUR_OF_DAY)>=from&&mDate.get(Calendar.HOUR_OF_DAY)<to){
			from=mDate.get(Calendar.HOUR_OF_DAY);
			from++;
			if(isDrving){
				if(from>=to+1){
					mDate.add(Calendar.DAY_OF_MONTH,1);//+1
					from--;
				}
			}
			else{
				// For example, with to=17 at 16:xx, from reaches 17, so the day advances and from
				// drops back to 16.
				if(from>=to){
					mDate.add(Calendar.DAY_OF_MONTH,1);//+1
					from--;
				}
			}

		}
		mDateDisplayValues = new String[180];
		
		  
		// The layout must be inflated before the pickers below can be found.
		inflate(context, R.layout.datedialog_new, this);
		
		mDateSpinner = (NumberPicker) findViewById(R.id.np_date);
		mDateSpinner.setFocusable(false);
		//设置不可手动编辑
		EditText input=findInput(mDateSpinner);
		
		mDateSpinner.setMinValue(0);
		mDateSpinner.setMaxValue(179);
		input.setFocusable(false);
		input.setEnabled(false);
		updateDateControl();
		mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);

        mHourSpinner = (NumberPicker) findViewById(R.id.np_hour);
        // The hour range reads mDate, so it runs after the date picker is set up; mHour is then
        // read before the minute labels are built from it.
        updateHourControl();
        
        mHourSpinner.setFocusable(false);
      	//设置不可手动编辑
      	EditText input2=findInput(mHourSpinner);
		input2.setFocusable(false);
		input2.setEnabled(false);
        mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);
        mHour=mHourSpinner.getValue();
        mMinuteSpinner = (NumberPicker) findViewById(R.id.np_minute);
        updateMinuteControl();
        
        // The minute picker starts at its first label.
        mMinuteSpinner.setValue(0);
          EditText input3=findInput(mMinuteSpinner);
        mTextView = (TextView) findViewById(R.id.datedialog_text);
        input3.setFocusable(false);
		input3.setEnabled(false);
        mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);
        mMinute=Integer.parseInt(minuteLabels[mMinuteSpinner.getValue()].trim());
	}  
	//查找NumberPicker中的输入框
	private EditText findInput(ViewGroup np) {
		  int mCount = np.getChildCount();
		  for (int i = 0; i < mCount; i++) {
		        final View child = np.getChildAt(i);
		        if (child instanceof ViewGroup) {
		             findInput((ViewGroup) child);
		        } else if (child instanceof EditText) {
		            return (EditText) child;
		        }
		 }
		return null;
		}
	
	
	@SuppressLint("NewApi")
	private void updateDateControl() {  
		
		// Works on a copy so that building the labels does not move mDate.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mDate.getTimeInMillis());
		// The old displayed values are cleared before new ones are set, so the array never
		// mismatches the picker's range mid-update.
		mDateSpinner.setDisplayedValues(null);
		for (int i = 0; i < 180; ++i) {
			if(i!=0)
				cal.add(Calendar.DAY_OF_YEAR, 1);
			// Each label shows year, month.day and the weekday name for start date plus i days.
			mDateDisplayValues[i] = (String) DateFormat.format("yyyy MM.dd EEEE", cal);//加年份

		}


		mDateSpinner.setDisplayedValues(mDateDisplayValues);
		// Index 0 corresponds to the current mDate, which keeps the offset rule of the date
		// listener.
		mDateSpinner.setValue(0);
		
		mDateSpinner.invalidate();

	}

	@SuppressLint("NewApi")
    private void updateMinuteControl() {
        // At 8:00 with a 14:00 close all six ten-minute marks are offered; at 8:00 with 17:00 only
        // 30–50; at 17:00 with 17:00 only 00–20; otherwise all six.
        if(mHour==8&&to==14){
        	 // Displayed values are cleared before the max changes, because NumberPicker requires
        	 // the label array to cover the current range.
        	 mMinuteSpinner.setDisplayedValues(null);
        	minuteLabels = new String[] {"00", "10 ", "20", "30", "40", "50"};

            mMinuteSpinner.setMaxValue(minuteLabels.length - 1);
            mMinuteSpinner.setDisplayedValues(minuteLabels);
           
            mMinuteSpinner.invalidate();
        }
        else if(mHour==8&&to==17){
       	 	mMinuteSpinner.setDisplayedValues(null);
       	 	minuteLabels = new String[] {"30", "40", "50"};
       	 	mMinuteSpinner.setMaxValue(minuteLabels.length - 1);
       	 	mMinuteSpinner.setDisplayedValues(minuteLabels);
           mMinuteSpinner.invalidate();
        }
        else if(mHour==17&&to==17){
       	 mMinuteSpinner.setDisplayedValues(null);
       	 minuteLabels = new String[] {"00", "10 ", "20"};

           mMinuteSpinner.setMaxValue(minuteLabels.length - 1);
           mMinuteSpinner.setDisplayedValues(minuteLabels);
          
           mMinuteSpinner.invalidate();
        }
        else{
        	
        	 mMinuteSpinner.setDisplayedValues(null);
        	 minuteLabels = new String[] {"00", "10 ", "20", "30", "40", "50"};

            mMinuteSpinner.setMaxValue(minuteLabels.length - 1);
            mMinuteSpinner.setDisplayedValues(minuteLabels);
           
            
            mMinuteSpinner.invalidate();
        }
        // setMaxValue clamps the picker's value to the new range, so the index stays valid; for
        // example, index 5 becomes 2 when only three labels remain.
        mMinute=Integer.parseInt(minuteLabels[mMinuteSpinner.getValue()].trim());
        
    }
    
	@SuppressLint("NewApi")
	private void updateHourControl() {  
    		// Compares the day-of-year of tomorrow with that of mDate to decide whether mDate is
    		// the earliest bookable day.
    		Calendar cal = Calendar.getInstance();
    		//判断所选日期是不是最早可预约的那天
    		cal.add(Calendar.DAY_OF_YEAR,1);
    		int ss=	cal.get(Calendar.DAY_OF_YEAR);
    		cal.setTimeInMillis(mDate.getTimeInMillis());
    		
    		int day2=mDate.get(Calendar.DAY_OF_YEAR);
    		// A negative difference covers the year wrap; for example, tomorrow is day 365 and
    		// mDate is day 2.
    		if(day2-ss>=1||day2-ss<0){
	    		if(isDrving){
	    			mHourSpinner.setMaxValue(14);
	    			mHourSpinner.setMinValue(8);
	    		}
	    		else{
	    			  mHourSpinner.setMaxValue(17);
	    		      mHourSpinner.setMinValue(8);
	    		}
    		}
    	 	// Only the earliest day uses the from..to range computed in the constructor.
    	 	if (day2 - ss == 0) {
    	 		mHourSpinner.setMaxValue(to);
    	 		mHourSpinner.setMinValue(from);
    	 	}
	}  
	
	public interface OnDateTimeChangedListener {  
		void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, 
			int minute);
	}  
	
	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {  
		mOnDateTimeChangedListener = callback;  
	}  
	
	/**
	 * Calendar months are zero-based, so one is added before reporting; with no listener set,
	 * nothing happens.
	 */
	public void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			mOnDateTimeChangedListener.onDateTimeChanged(this, mDate.get(Calendar.YEAR), 
				mDate.get(Calendar.MONTH) + 1, mDate.get(Calendar.DAY_OF_MONTH), mHour,
				mMinute);
		}
	}
}
