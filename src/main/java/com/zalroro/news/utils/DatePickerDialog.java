/*
 * Dialog for picking one date, shown as year, month and day text views that start at today. One
 * click listener steps each field up or down. OK passes the fields joined as an unpadded
 * "year-month-day" string to OnCustomDialogListener, without any validation, and then dismisses.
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

import java.util.Calendar;

/**日期选择
 */
public class DatePickerDialog extends Dialog {
	/**
	 * Hold plain integers written by onCreate and the click handlers, which parse them back with
	 * Integer.parseInt.
	 */
	TextView tvYear;
	TextView tvMonth;
	TextView tvDay;

	/**
	 * Without the listener constructor, OK only dismisses.
	 */
	public DatePickerDialog(Context context) {
		super(context);
	}

	public DatePickerDialog(Context context, int theme) {
		super(context, theme);
	}

	protected DatePickerDialog(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_picker);
		LinearLayout card = (LinearLayout)findViewById(R.id.llParent);
		//对页面布局适配
		AbViewUtil.scaleContentView(card);
		
		// An empty drawable replaces the window's default background.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		// Calendar.MONTH is 0-based, hence the +1.
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		tvYear = (TextView) findViewById(R.id.tv_year);
		tvMonth = (TextView) findViewById(R.id.tv_month);
		tvDay = (TextView) findViewById(R.id.tv_day);
		tvYear.setText(year + "");
		tvMonth.setText(month + "");
		tvDay.setText(day + "");

		// One listener handles all eight buttons by view id.
		findViewById(R.id.dialog_btn_ok).setOnClickListener(clickListener);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(clickListener);

		findViewById(R.id.btn_add_day).setOnClickListener(clickListener);//加1天
		findViewById(R.id.btn_add_year).setOnClickListener(clickListener);//加1年
		findViewById(R.id.btn_add_month).setOnClickListener(clickListener);//加1月

		findViewById(R.id.btn_reduce_day).setOnClickListener(clickListener);//减1天
		findViewById(R.id.btn_reduce_year).setOnClickListener(clickListener);//减1年
		findViewById(R.id.btn_reduce_month).setOnClickListener(clickListener);//减1月

	}

	/**
	 * The only constructor that sets the confirm listener, using the add_dialog theme.
	 */
	public DatePickerDialog(Context context,
                            OnCustomDialogListener customDialogListener) {
		super(context, R.style.add_dialog);
		this.customDialogListener = customDialogListener;
	}

	private OnCustomDialogListener customDialogListener;

	public interface OnCustomDialogListener {
		void OnCustomDialogConfim(String date);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_btn_ok:
				if (customDialogListener != null) {
					customDialogListener.OnCustomDialogConfim(tvYear.getText()
							.toString() + "-"
							+ tvMonth.getText().toString() + "-"
							+ tvDay.getText().toString());
				}
				dismiss();
				break;
			case R.id.dialog_btn_cancel:
				dismiss();
				break;
			case R.id.btn_add_year:
				String yearstr = tvYear.getText().toString();
				int y = Integer.parseInt(yearstr);
				y = y + 1;
				tvYear.setText(String.valueOf(y));
				break;
			// Wraps 12 to 1, leaving the year unchanged.
			case R.id.btn_add_month:

				String monstr = tvMonth.getText().toString();
				int mo = Integer.parseInt(monstr);
				mo = mo + 1;
				if (mo > 12){
					mo = 1;
				}
				tvMonth.setText(String.valueOf(mo));
				break;
			// Wraps after 31 regardless of the month or year shown, so 31 becomes 1.
			case R.id.btn_add_day:

				String dstr = tvDay.getText().toString();
				int d = Integer.parseInt(dstr);
				d = d + 1;
				if (d > 31){
					d = 1;
				}
				tvDay.setText(String.valueOf(d));
				break;
			// The year has no bound either way.
			case R.id.btn_reduce_year:

				String yearstr1 = tvYear.getText().toString();
				int y1 = Integer.parseInt(yearstr1);
				y1 = y1 - 1;
				tvYear.setText(String.valueOf(y1));
				break;

			// Stops at 1 instead of wrapping to 12.
			case R.id.btn_reduce_month:

				String monstr1 = tvMonth.getText().toString();
				int mo1 = Integer.parseInt(monstr1);
				mo1 = mo1 - 1;
				if (mo1 <= 0){
					mo1 = 1;
				}
				tvMonth.setText(String.valueOf(mo1));
				break;
			// Stops at 1 rather than wrapping back to 31.
			case R.id.btn_reduce_day:

				String dstr1 = tvDay.getText().toString();
				int d1 = Integer.parseInt(dstr1);
				d1 = d1 - 1;
				if (d1 <= 0){
					d1 = 1;
				}
				tvDay.setText(String.valueOf(d1));
				break;

			}

		}
	};
}
