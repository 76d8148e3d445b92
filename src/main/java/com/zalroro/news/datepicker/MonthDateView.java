/*
 * Draws a seven-column month grid, Sunday first, whose top row holds the weekday names and whose
 * next rows hold the days, and turns a tap on a day cell into a selection. The shown year, month
 * and selected day are the only state. onDraw, the tap handler and the text updater rebuild
 * positions from that state with Calendar each time. Navigation and setTodayToView change the
 * state, refresh the text views, then request a redraw; a tap notifies DateClick last.
 */
package com.zalroro.news.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历控件：在onDraw中画出一个月的日期(首行为星期)，点击某天后选中并回调DateClick。
 * 月份文字"yyyy-MM"写入date TextView，选中日的星期写入week TextView。
 */
public class MonthDateView extends View {

    private static final int NUM_COLUMNS = 7;
    /** 一行星期标题 + 最多六周 */
    private static final int NUM_ROWS = 7;
    /**
     * Index 0 is Sunday, matching DAY_OF_WEEK minus SUNDAY, which runs 0 to 6.
     */
    private static final String WEEK_NAMES = "日一二三四五六";

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_WEEK = Color.parseColor("#999999");
    private static final int COLOR_SELECTED_BG = Color.parseColor("#D43C33");
    private static final int COLOR_TODAY = Color.parseColor("#D43C33");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 当前显示的年、月(0-11) */
    private int mSelYear, mSelMonth;
    /** 选中的日，0表示本月未选 */
    private int mSelDay;

    private TextView tvDate, tvWeek;
    private DateClick dateClick;

    /**
     * Where the finger went down, compared on lift against touchSlop to tell a tap from a drag.
     */
    private float downX, downY;
    private final int touchSlop;

    /**
     * Starts on today's month with today selected; this two-argument constructor, the one layout
     * inflation calls, is the only one.
     */
    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar today = Calendar.getInstance();
        mSelYear = today.get(Calendar.YEAR);
        mSelMonth = today.get(Calendar.MONTH);
        mSelDay = today.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float columnWidth = getWidth() / (float) NUM_COLUMNS;
        float rowHeight = getHeight() / (float) NUM_ROWS;
        paint.setTextSize(rowHeight * 0.4f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline so text is centred on y: with ascent -20 and descent 6 the offset is
        // 7, so the baseline sits 7 pixels below the centre.
        float textOffset = -(fm.ascent + fm.descent) / 2;

        paint.setColor(COLOR_WEEK);
        for (int i = 0; i < NUM_COLUMNS; i++) {
            canvas.drawText(String.valueOf(WEEK_NAMES.charAt(i)), columnWidth * (i + 0.5f), rowHeight / 2 + textOffset, paint);
        }

        Calendar today = Calendar.getInstance();
        boolean showingThisMonth = today.get(Calendar.YEAR) == mSelYear && today.get(Calendar.MONTH) == mSelMonth;
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        int offset = getFirstDayOffset();
        int days = getDaysOfMonth();
        for (int day = 1; day <= days; day++) {
            // If the 1st is a Wednesday the offset is 3: day 1 gets index 3 (column 3, cy 1.5
            // rows), and day 5 gets index 7 (column 0, cy 2.5 rows).
            int index = offset + day - 1;
            float cx = columnWidth * (index % NUM_COLUMNS + 0.5f);
            float cy = rowHeight * (index / NUM_COLUMNS + 1.5f);
            // The selected day wins over today: its circle is drawn before the white number, and
            // mSelDay 0 matches no day, so nothing is circled.
            if (day == mSelDay) {
                paint.setColor(COLOR_SELECTED_BG);
                canvas.drawCircle(cx, cy, Math.min(columnWidth, rowHeight) * 0.4f, paint);
                paint.setColor(Color.WHITE);
            } else if (showingThisMonth && day == todayDay) {
                paint.setColor(COLOR_TODAY);
            } else {
                paint.setColor(COLOR_TEXT);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true; consuming ACTION_DOWN is what makes the view receive the
        // later ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    onClickAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** 点击位置换算成日期；点在星期行或空格上不处理 */
    private void onClickAt(float x, float y) {
        int column = (int) (x / (getWidth() / (float) NUM_COLUMNS));
        int row = (int) (y / (getHeight() / (float) NUM_ROWS));
        if (row < 1 || row >= NUM_ROWS || column < 0 || column >= NUM_COLUMNS) {
            return;
        }
        // Inverts the index from onDraw: with offset 3, row 1 column 0 gives -2 (a blank cell,
        // rejected below) and row 2 column 0 gives 5.
        int day = (row - 1) * NUM_COLUMNS + column - getFirstDayOffset() + 1;
        if (day < 1 || day > getDaysOfMonth()) {
            return;
        }
        // State and text change before the callback, so a listener reading getmSelDay sees the new
        // day.
        mSelDay = day;
        updateTextView();
        invalidate();
        if (dateClick != null) {
            dateClick.onClickOnDate();
        }
    }

    /** 本月1号前的空格数(周日为一周第一天) */
    private int getFirstDayOffset() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time so the date is exactly the 1st; Sunday then gives offset 0
        // and Saturday 6.
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int getDaysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void updateTextView() {
        if (tvDate != null) {
            // Month is 0-based, so months 1 to 9 get a leading zero: mSelMonth 8 prints 09 and
            // mSelMonth 9 prints 10.
            tvDate.setText(mSelYear + "-" + (mSelMonth < 9 ? "0" : "") + (mSelMonth + 1));
        }
        if (tvWeek != null) {
            if (mSelDay == 0) {
                tvWeek.setText("");
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(mSelYear, mSelMonth, mSelDay);
                tvWeek.setText("星期" + WEEK_NAMES.charAt(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
            }
        }
    }

    /**
     * 设置显示年月与星期的控件
     */
    public void setTextView(TextView tvDate, TextView tvWeek) {
        this.tvDate = tvDate;
        this.tvWeek = tvWeek;
        updateTextView();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    /**
     * 选中的日，0表示当前显示的月份中未选日期
     */
    public int getmSelDay() {
        return mSelDay;
    }

    /**
     * 回到今天所在的月份并选中今天
     */
    public void setTodayToView() {
        Calendar today = Calendar.getInstance();
        mSelYear = today.get(Calendar.YEAR);
        mSelMonth = today.get(Calendar.MONTH);
        mSelDay = today.get(Calendar.DAY_OF_MONTH);
        updateTextView();
        invalidate();
    }

    /**
     * 上一个月
     */
    public void onLeftClick() {
        // January steps back to December of the previous year; clearing the day leaves no cell
        // circled and empties the week text.
        if (mSelMonth == 0) {
            mSelYear--;
            mSelMonth = 11;
        } else {
            mSelMonth--;
        }
        mSelDay = 0;
        updateTextView();
        invalidate();
    }

    /**
     * 下一个月
     */
    public void onRightClick() {
        if (mSelMonth == 11) {
            mSelYear++;
            mSelMonth = 0;
        } else {
            mSelMonth++;
        }
        mSelDay = 0;
        updateTextView();
        invalidate();
    }

    /**
     * 日期点击回调
     */
    public interface DateClick {
        void onClickOnDate();
    }
}
