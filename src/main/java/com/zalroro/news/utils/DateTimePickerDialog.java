/*
 * Lets the user pick a start date and an end date on two rows of year, month and day wheels. It
 * hands both dates to a listener as unpadded "year-month-day" strings. onCreate seeds every wheel
 * and both strings with today. Each wheel's change listener then copies its value into a field,
 * shrinks the day wheel when the year or month changes, and calls dateChange to rebuild the
 * matching string. The OK button checks the strings against today and each other through
 * compareDate before notifying the listener, reading the static isAlike flag right after each
 * call.
 */
package com.zalroro.news.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 滚轮日期选择对话框
 * 
 */
public class DateTimePickerDialog extends Dialog {
	// dialog中的6个滚轮
	private NumberPicker mYearSpinner;
	private NumberPicker mMonthSpinner;
	private NumberPicker mDaySpinner;
	
	private NumberPicker mEYearSpinner;
	private NumberPicker mEMonthSpinner;
	private NumberPicker mEDaySpinner;
	
	/**
	 * Start and end selections as year-month-day without zero padding, e.g. month 3 and day 5 give
	 * a string ending in "-3-5". The SimpleDateFormat in compareDate still parses these unpadded
	 * parts.
	 */
	private String mStartDate;
	private String mEndDate;
	
	// 日历
	private Calendar mDate;
	/**
	 * Current maximum of the start day wheel, recomputed by monDays on each year or month change;
	 * edays does the same for the end wheel.
	 */
	private int days=30;
	private int edays=30;
	/**
	 * Today's date in the same format as mStartDate, fixed when onCreate runs and used as the
	 * upper bound for both selections.
	 */
	private String currentTime="";
	
	private Context mContext;
	
	/**
	 * Set by every compareDate call and true only when the two parsed dates were equal. Being
	 * static, it is shared by all instances, so it must be read immediately after the compareDate
	 * call it belongs to.
	 */
	private static boolean isAlike=false;  

	private int mYear;
	private int mMonth;
	private int mDay;
	
	private int mEYear;
	private int mEMonth;
	private int mEDay;

	private OnDateCustomDialogListener dateCustomDialogListener;

	public DateTimePickerDialog(Context context) {
		super(context);
	}

	public DateTimePickerDialog(Context context, int theme) {
		super(context, theme);
	}

	protected DateTimePickerDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Only this constructor sets the listener; with the others the OK button just dismisses the
	 * dialog.
	 */
	public DateTimePickerDialog(Context context,
			OnDateCustomDialogListener dateCustomDialogListener) {
		super(context, R.style.slideDate);
		this.dateCustomDialogListener = dateCustomDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_slide);
		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.llParent));
		
		// An empty BitmapDrawable replaces the window's default background, so only the layout's
		// own drawing shows.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		
		// 初始化日期数据
		mDate = Calendar.getInstance();
		mYear = mDate.get(Calendar.YEAR);
		mMonth = (mDate.get(Calendar.MONTH)+1);
		mDay = mDate.get(Calendar.DAY_OF_MONTH);
		mStartDate=mYear+"-"+mMonth+"-"+mDay;
		// The end fields are read from the same Calendar instance, so start and end both begin at
		// today.
		mEYear = mDate.get(Calendar.YEAR);
		mEMonth = (mDate.get(Calendar.MONTH)+1);
		mEDay = mDate.get(Calendar.DAY_OF_MONTH);
		mEndDate=mEYear+"-"+mEMonth+"-"+mEDay;
		currentTime=mYear+"-"+mMonth+"-"+mDay;
		// 按当前月份确定日滚轮的最大值
		days=monDays(mYear, mMonth);
		edays=monDays(mEYear, mEMonth);
		
	
		mYearSpinner = (NumberPicker) findViewById(R.id.start_year);
		mYearSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mYearSpinner.setMaxValue(2100);
		mYearSpinner.setMinValue(2000);
		// The range is configured before setValue so today's year lies inside it; the wheel offers
		// only 2000 to 2100.
		mYearSpinner.setValue(mYear);
		addView(mYearSpinner.getChildAt(0));
		mYearSpinner.setOnValueChangedListener(mOnYearChangedListener);
		mEYearSpinner = (NumberPicker) findViewById(R.id.end_year);
		mEYearSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mEYearSpinner.setMaxValue(2100);
		mEYearSpinner.setMinValue(2000);
		mEYearSpinner.setValue(mEYear);
		addView(mEYearSpinner.getChildAt(0));
		mEYearSpinner.setOnValueChangedListener(mOnEYearChangedListener);
		
		
		mMonthSpinner = (NumberPicker) findViewById(R.id.start_month);
		mMonthSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mMonthSpinner.setMaxValue(12);
		mMonthSpinner.setMinValue(1);
		mMonthSpinner.setValue(mMonth);
		addView(mMonthSpinner.getChildAt(0));
		mMonthSpinner.setOnValueChangedListener(mOnMonthChangedListener);
		
		mEMonthSpinner = (NumberPicker) findViewById(R.id.end_month);
		mEMonthSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mEMonthSpinner.setMaxValue(12);
		mEMonthSpinner.setMinValue(1);
		mEMonthSpinner.setValue(mEMonth);
		addView(mEMonthSpinner.getChildAt(0));
		mEMonthSpinner.setOnValueChangedListener(mOnEMonthChangedListener);
		

		mDaySpinner = (NumberPicker) findViewById(R.id.start_day);
		mDaySpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// The maximum is set before the value so that today's day number, up to 31, is inside the
		// range.
		mDaySpinner.setMaxValue(days);
		mDaySpinner.setMinValue(1);
		mDaySpinner.setValue(mDay);
		addView(mDaySpinner.getChildAt(0));
		mDaySpinner.setOnValueChangedListener(mOnDayChangedListener);
		
		mEDaySpinner = (NumberPicker) findViewById(R.id.end_day);
		mEDaySpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mEDaySpinner.setMaxValue(edays);
		mEDaySpinner.setMinValue(1);
		mEDaySpinner.setValue(mEDay);
		addView(mEDaySpinner.getChildAt(0));
		mEDaySpinner.setOnValueChangedListener(mOnEDayChangedListener);

		findViewById(R.id.dialog_btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dateCustomDialogListener != null){
							// compareDate runs before isAlike is read, so this holds only when the
							// start is strictly after today; an equal date sets isAlike and
							// passes. A string that fails to parse makes compareDate return false
							// and also passes.
							if (compareDate(mStartDate, currentTime)&&!isAlike){//开始时间在当前时间之后
								ToastUtil.showLong(getContext(), "开始时间不能在当前时间之后!");
								return;
							}
							if (compareDate(mEndDate, currentTime)&&!isAlike){//结束时间在当前时间之后
								ToastUtil.showLong(getContext(), "结束时间不能在当前时间之后!");
								return;
							}
							// The same strict test applies between start and end, so equal start
							// and end dates are accepted.
							if (compareDate(mStartDate, mEndDate)&&!isAlike){//开始时间在结束时间之后
								ToastUtil.showLong(getContext(), "开始时间不能在结束时间之后!");
								return;
							}
							// The listener gets the strings only after all three checks pass; a
							// failing check shows a toast and keeps the dialog open.
							dateCustomDialogListener.OnDateCustomDialogConfim(mStartDate,mEndDate);
						}
						dismiss();
					}
				});
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
	
	/**
	 * Sets a 42-pixel text size when the given view is an EditText and ignores any other view; it
	 * attaches nothing to the layout.
	 */
	public void addView(View view){
		if(view instanceof EditText){
			((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,42);
		}
	}

	// Notification that the year changed
	private android.widget.NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
				int newVal) {
			// Reads the wheel rather than newVal, then caps the day wheel for the new year. Only
			// February changes: day 29 in a leap year becomes 28 when a non-leap year is chosen,
			// because setMaxValue lowers a value above the new maximum and mDay is read back
			// afterwards.
			mYear = mYearSpinner.getValue();
			days=monDays(mYear, mMonth);
			mDaySpinner.setMaxValue(days);
			mDay = mDaySpinner.getValue();
			dateChange(1);
		}
	};
	// Notification that the Eyear changed
	private android.widget.NumberPicker.OnValueChangeListener mOnEYearChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
				int newVal) {
			// Mirrors the start-year handler for the end wheels and rebuilds mEndDate.
			mEYear = mEYearSpinner.getValue();
			edays=monDays(mEYear, mEMonth);
			mEDaySpinner.setMaxValue(edays);
			mEDay = mEDaySpinner.getValue();
			dateChange(2);
		}
	};

	// Notification that the month changed
	private android.widget.NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
				int newVal) {
			// Switching from a 31-day month to month 4 drops the day wheel's maximum to 30, so a
			// selected 31 becomes 30 before mDay is read back.
			mMonth = mMonthSpinner.getValue();
			days=monDays(mYear, mMonth);
			mDaySpinner.setMaxValue(days);
			mDay = mDaySpinner.getValue();
			dateChange(1);
		}
	};
	// Notification that the month changed
	private android.widget.NumberPicker.OnValueChangeListener mOnEMonthChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
				int newVal) {
			mEMonth = mEMonthSpinner.getValue();
			edays=monDays(mEYear, mEMonth);
			mEDaySpinner.setMaxValue(edays);
			mEDay = mEDaySpinner.getValue();
			dateChange(2);
		}
	};

	// Notification that the day of month changed
	private android.widget.NumberPicker.OnValueChangeListener mOnDayChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
				int newVal) {
			mDay = mDaySpinner.getValue();
			dateChange(1);
		}
	};
	
	private android.widget.NumberPicker.OnValueChangeListener mOnEDayChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
				int newVal) {
			mEDay = mEDaySpinner.getValue();
			dateChange(2);
		}
	};

	/**
	 * 日期确认监听器
	 * 
	 */
	public interface OnDateCustomDialogListener {
		void OnDateCustomDialogConfim(String startDate,String endDate);
	}

	/**
	 * 设置时间
	 * 
	 */
	public void dateChange(int dateFlag) {
		// Flag 1 rebuilds mStartDate from the start fields; any other value rebuilds mEndDate.
		if(dateFlag==1)
			mStartDate=mYear+"-"+mMonth+"-"+mDay;
		else
			mEndDate=mEYear+"-"+mEMonth+"-"+mEDay;
	}

	/**
	 * 保证数字显示为两位
	 *
	 */
	public String numFormat(int _number) {
		String tmpStr = String.valueOf(_number);
		// Adds a leading zero below 10, e.g. 7 gives "07" and 12 stays "12".
		if (_number < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	}
	
	/**
	 * Returns true when date1 is later than or equal to date2, and false when it is earlier or
	 * either string fails to parse. Equality is told apart only through isAlike. Both strings are
	 * parsed as yyyy-MM-dd, so the comparison is at day precision.
	 */
	public static boolean compareDate(String date1, String date2) {
		// Reset first so a parse failure or an unequal result leaves isAlike false.
		isAlike=false;
		boolean result = true;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.getTime() > dt2.getTime()) {
				result=true;
			} else if (dt1.getTime() < dt2.getTime()) {
				result=false;
			} else {
				isAlike=true;
				result=true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			result=false;
		}
		return result;
	}
	//确定闰年
	private static boolean isLeapYear(int year){
		// Century years are leap only when divisible by 400 (1900 no, 2000 yes); other years are
		// leap when divisible by 4.
		if(year%100==0){
			return (year%400==0)?true:false;
		}
		return (year%4==0)?true:false;
	}
	//确定每月的天数
	private static int monDays(int year,int month){
		// Month numbers outside 1 to 12 match no case and keep this default of 31.
		int days=31;
		switch(month){
		case 1:
		days=31;
		break;
		case 2:
			if(isLeapYear(year)){
			days=29;
			}else{
			days=28;
			}
		break;
		case 3:
		days=31;
		break;
		case 4:
		days=30;
		break;
		case 5:
		days=31;
		break;
		case 6:
		days=30;
		break;
		case 7:
		days=31;
		break;
		case 8:
		days=31;
		break;
		case 9:
		days=30;
		break;
		case 10:
		days=31;
		break;
		case 11:
		days=30;
		break;
		case 12:
		days=31;
		break;
	}	
	return days;
	}
}
