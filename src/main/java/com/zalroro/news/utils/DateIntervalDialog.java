/*
 * Dialog for picking a begin date and an end date, each shown as separate year, month and day text
 * views that start at today's date. One shared click listener steps each field up or down, and on
 * confirm joins each triple into an unpadded "year-month-day" string. Those strings are checked
 * with compareDate against today and against each other. A failing check shows a toast and keeps
 * the dialog open, while a passing one hands both strings to OnDateCustomDialogListener and
 * dismisses. onCreate finds the views and registers the handlers, so no button works before it has
 * run.
 */
package com.zalroro.news.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**日期区间选择
 */
public class DateIntervalDialog extends Dialog {
	private Context mContext;
	/**
	 * Begin date fields hold plain integers written by onCreate and the click handlers, which
	 * parse them back with Integer.parseInt.
	 */
	TextView tvYear;
	TextView tvMonth;
	TextView tvDay;

	/**
	 * End date fields, stepped by the buttons whose ids end in 1 in the same way as the begin
	 * fields.
	 */
	TextView tvYear1;
	TextView tvMonth1;
	TextView tvDay1;
	/**
	 * Set by each compareDate call, true only when its two dates parsed as equal; being static, it
	 * is shared by all instances and must be read right after the call whose result it describes.
	 */
	private static boolean isAlike=false ;
	/**
	 * Today's date in the same unpadded year-month-day form as the fields, filled once in
	 * onCreate, so validation compares against the day the dialog was created.
	 */
	private String currentTime="";

	/**
	 * This and the next two constructors leave the confirm listener null, so OK just dismisses
	 * without validation.
	 */
	public DateIntervalDialog(Context context) {
		super(context);
	}

	public DateIntervalDialog(Context context, int theme) {
		super(context, theme);
	}

	protected DateIntervalDialog(Context context, boolean cancelable,
								 DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_interval);
		LinearLayout card = (LinearLayout)findViewById(R.id.llParent);
		//对页面布局适配
		AbViewUtil.scaleContentView(card);
		
		// Replaces the window's default background with an empty drawable so only the layout is
		// drawn.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		// Both date triples start at today; Calendar.MONTH counts from 0, hence the +1.
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		// Built without zero padding, so month 3 appears as "3" rather than "03", matching what
		// the fields produce.
		currentTime=year+"-"+month+"-"+day;
		tvYear = (TextView) findViewById(R.id.tv_year);
		tvMonth = (TextView) findViewById(R.id.tv_month);
		tvDay = (TextView) findViewById(R.id.tv_day);
		tvYear.setText(year + "");
		tvMonth.setText(month + "");
		tvDay.setText(day + "");

		tvYear1 = (TextView) findViewById(R.id.tv_year1);
		tvMonth1 = (TextView) findViewById(R.id.tv_month1);
		tvDay1 = (TextView) findViewById(R.id.tv_day1);
		tvYear1.setText(year + "");
		tvMonth1.setText(month + "");
		tvDay1.setText(day + "");

		// The same listener serves all fourteen buttons and dispatches on view id.
		findViewById(R.id.dialog_btn_ok).setOnClickListener(clickListener);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(clickListener);

		findViewById(R.id.btn_add_day).setOnClickListener(clickListener);//加1天
		findViewById(R.id.btn_add_year).setOnClickListener(clickListener);//加1年
		findViewById(R.id.btn_add_month).setOnClickListener(clickListener);//加1月

		findViewById(R.id.btn_reduce_day).setOnClickListener(clickListener);//减1天
		findViewById(R.id.btn_reduce_year).setOnClickListener(clickListener);//减1年
		findViewById(R.id.btn_reduce_month).setOnClickListener(clickListener);//减1月


		findViewById(R.id.btn_add_day1).setOnClickListener(clickListener);//加1天
		findViewById(R.id.btn_add_year1).setOnClickListener(clickListener);//加1年
		findViewById(R.id.btn_add_month1).setOnClickListener(clickListener);//加1月

		findViewById(R.id.btn_reduce_day1).setOnClickListener(clickListener);//减1天
		findViewById(R.id.btn_reduce_year1).setOnClickListener(clickListener);//减1年
		findViewById(R.id.btn_reduce_month1).setOnClickListener(clickListener);//减1月
	}

	/**
	 * The only constructor that sets the confirm listener; it also applies the add_dialog theme.
	 */
	public DateIntervalDialog(Context context,
                              OnDateCustomDialogListener dateCustomDialogListener) {
		super(context, R.style.add_dialog);
		this.dateCustomDialogListener = dateCustomDialogListener;
	}

	private OnDateCustomDialogListener dateCustomDialogListener;

	/**
	 * Receives the begin and end strings, in unpadded year-month-day form, only after all three
	 * checks pass.
	 */
	public interface OnDateCustomDialogListener {
		void OnDateCustomDialogConfim(String beginTime,String endTime);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// With no listener set, validation is skipped and the dialog just closes.
			case R.id.dialog_btn_ok:
				if (dateCustomDialogListener != null) {
					String beginTime =tvYear.getText().toString() + "-"
							+ tvMonth.getText().toString() + "-"
							+ tvDay.getText().toString();
					String endTime =tvYear1.getText().toString() + "-"
							+ tvMonth1.getText().toString() + "-"
							+ tvDay1.getText().toString();
					// 校验失败时提示并保持对话框打开
					if(compareDate(beginTime,currentTime) && !isAlike){
						// compareDate is evaluated before !isAlike is read, so the flag reflects
						// this same call: a begin equal to today returns true with isAlike true
						// and passes, while a begin one day after today returns true with isAlike
						// false and lands here.
						ToastUtil.showLong(getContext(),"开始时间不能在当前时间之后!");
						// Leaving the switch here skips dismiss(), so the dialog stays open for
						// correction.
						break;
					}else if(compareDate(endTime,currentTime) && !isAlike){
						ToastUtil.showLong(getContext(),"结束时间不能在当前时间之后!");
						break;
					}else if(compareDate(beginTime,endTime) && !isAlike){
						ToastUtil.showLong(getContext(),"开始时间不能在结束时间之后!");
						break;
					}else{
						dateCustomDialogListener.OnDateCustomDialogConfim(beginTime, endTime);
					}
				}
				dismiss();
				break;
			case R.id.dialog_btn_cancel:
				dismiss();
				break;
				// The year has no bound in either direction.
				case R.id.btn_add_year:
					String yearstr = tvYear.getText().toString();
					int y = Integer.parseInt(yearstr);
					y = y + 1;
					tvYear.setText(String.valueOf(y));
					break;
				// Wraps 12 to 1; the year and day are left as they are.
				case R.id.btn_add_month:

					String monstr = tvMonth.getText().toString();
					int mo = Integer.parseInt(monstr);
					mo = mo + 1;
					if (mo > 12) {
						mo = 1;
					}
					tvMonth.setText(String.valueOf(mo));
					break;
				// Wraps past the length of the month shown in the begin fields: day 28 in month 2
				// of year 1900 becomes 1, while in year 2000 it becomes 29.
				case R.id.btn_add_day:

					String dstr = tvDay.getText().toString();
					int d = Integer.parseInt(dstr);
					d = d + 1;
					int year = Integer.parseInt(tvYear.getText().toString());
					int month = Integer.parseInt(tvMonth.getText().toString());
					int monDays = monDays(year, month);
					if (d > monDays) {
						d = 1;
					}
					tvDay.setText(String.valueOf(d));
					break;
				case R.id.btn_reduce_year:

					String yearstr1 = tvYear.getText().toString();
					int y1 = Integer.parseInt(yearstr1);
					y1 = y1 - 1;
					tvYear.setText(String.valueOf(y1));
					break;

				// Stops at 1 instead of wrapping to 12, unlike the add button.
				case R.id.btn_reduce_month:

					String monstr1 = tvMonth.getText().toString();
					int mo1 = Integer.parseInt(monstr1);
					mo1 = mo1 - 1;
					if (mo1 <= 0) {
						mo1 = 1;
					}
					tvMonth.setText(String.valueOf(mo1));
					break;

				// Stops at 1 and does not look at the month length.
				case R.id.btn_reduce_day:

					String dstr1 = tvDay.getText().toString();
					int d1 = Integer.parseInt(dstr1);
					d1 = d1 - 1;
					if (d1 <= 0) {
						d1 = 1;
					}
					tvDay.setText(String.valueOf(d1));
					break;

				// These cases repeat the six steps above on the end date fields, with the add-day
				// wrap using the end year and month.
				case R.id.btn_add_year1:
					String yearstr_ = tvYear1.getText().toString();
					int y_ = Integer.parseInt(yearstr_);
					y_ = y_ + 1;
					tvYear1.setText(String.valueOf(y_));
					break;
				case R.id.btn_add_month1:
					String monstr_ = tvMonth1.getText().toString();
					int mo_ = Integer.parseInt(monstr_);
					mo_ = mo_ + 1;
					if (mo_ > 12) {
						mo_ = 1;
					}
					tvMonth1.setText(String.valueOf(mo_));
					break;
				case R.id.btn_add_day1:
					String dstr_ = tvDay1.getText().toString();
					int d_ = Integer.parseInt(dstr_);
					d_ = d_ + 1;
					int year_ = Integer.parseInt(tvYear1.getText().toString());
					int month_ = Integer.parseInt(tvMonth1.getText().toString());
					int monDays_ = monDays(year_, month_);
					if (d_ > monDays_) {
						d_ = 1;
					}
					tvDay1.setText(String.valueOf(d_));
					break;
				case R.id.btn_reduce_year1:
					String yearstr1_ = tvYear1.getText().toString();
					int y1_ = Integer.parseInt(yearstr1_);
					y1_ = y1_ - 1;
					tvYear1.setText(String.valueOf(y1_));
					break;
				case R.id.btn_reduce_month1:
					String monstr1_ = tvMonth1.getText().toString();
					int mo1_ = Integer.parseInt(monstr1_);
					mo1_ = mo1_ - 1;
					if (mo1_ <= 0) {
						mo1_ = 1;
					}
					tvMonth1.setText(String.valueOf(mo1_));
					break;
				case R.id.btn_reduce_day1:
					String dstr1_ = tvDay1.getText().toString();
					int d1_ = Integer.parseInt(dstr1_);
					d1_ = d1_ - 1;
					if (d1_ <= 0) {
						d1_= 1;
					}
					tvDay1.setText(String.valueOf(d1_));
					break;
			}
		}
	};

	/**
	 * 比较日期的先后
	 *
	 * @param d1
	 *            日期1
	 * @param d2
	 *            日期2
	 * @return true:若 d1 晚于或等于 d2（相等时 isAlike 为 true）；解析失败返回 false
	 */
	public static boolean compareDate(String d1, String d2) {
		// Starts true, so equal dates keep it and only a strictly earlier d1 clears it.
		boolean before = true;
		// Reset first so that a parse failure or an earlier d1 leaves the flag false.
		isAlike=false;
		// A new formatter is made on each call; SimpleDateFormat is lenient by default, and the
		// dash separators let unpadded fields such as month 3 parse.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(d1);
			Date dt2 = df.parse(d2);
			if (dt1.getTime() <= dt2.getTime()) {
				if (dt1.getTime() < dt2.getTime()) {
					before = false;
				}else {
					isAlike=true;
				}
			}
		} catch (Exception exception) {
			// Unparseable input is printed and reported as false, which the OK handler treats as
			// passing that check.
			exception.printStackTrace();
			before = false;
		}
		return before;
	}

	/**
	 * 判断闰年
	 */
	private static boolean isLeapYear(int y) {
		// Century years are leap only when divisible by 400, so 1900 is not and 2000 is; other
		// years follow the divisible-by-4 rule.
		if (y % 100 == 0) {
			return y % 400 == 0;
		}
		return y % 4 == 0;
	}

	/**
	 * 当月的天数
	 */
	private static int monDays(int y, int m) {
		// Falls back to 31 for any m outside 1 to 12; month 2 depends on isLeapYear.
		int days = 31;
		switch (m) {
		case 1:
			days = 31;
			break;
		case 2:
			days = isLeapYear(y) ? 29 : 28;
			break;
		case 3:
			days = 31;
			break;
		case 4:
			days = 30;
			break;
		case 5:
			days = 31;
			break;
		case 6:
			days = 30;
			break;
		case 7:
			days = 31;
			break;
		case 8:
			days = 31;
			break;
		case 9:
			days = 30;
			break;
		case 10:
			days = 31;
			break;
		case 11:
			days = 30;
			break;
		case 12:
			days = 31;
			break;
		}
		return days;
	}
}
