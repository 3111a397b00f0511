/*
 * Shows a popup with year, month and day wheels and reports the chosen day to a listener. The year
 * wheel's index is an offset from startYear, the month index equals Calendar.MONTH (0 for
 * January), and the day index is the day minus one. Any change on the year or month wheel rebuilds
 * the day wheel so it holds exactly as many days as that month. Both buttons dismiss the popup,
 * but only submit calls the listener.
 */
package com.mivalio.timepick;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivalio.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择弹窗：年、月、日三个滚轮，确定时回调所选日期
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY
    }

    /**
     * Default year span, both ends included: 201 years.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private Context mContext;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        this.mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setFocusable(true);
        setOutsideTouchable(true);

        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        wvYear = (WheelView) rootView.findViewById(R.id.year);
        wvMonth = (WheelView) rootView.findViewById(R.id.month);
        wvDay = (WheelView) rootView.findViewById(R.id.day);
        // Years are shown unpadded, while months and days are zero-padded to two digits.
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        // The day wheel gets no listener of its own, so picking a day never changes the year or
        // month.
        OnWheelChangedListener dayCountListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wvYear.addChangingListener(dayCountListener);
        wvMonth.addChangingListener(dayCountListener);
        // Builds the first day wheel. Index 0 on both wheels means January of the start year, so
        // the wheel gets 31 days.
        updateDays();
    }

    /**
     * 年份范围
     */
    public void setRange(int startYear, int endYear) {
        // The selected year is read with the old startYear before the fields change, and is then
        // clamped into the new span; a year above the new endYear becomes endYear.
        int year = this.startYear + wvYear.getCurrentItem();
        this.startYear = startYear;
        this.endYear = endYear;
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wvYear.setCurrentItem(Math.max(startYear, Math.min(year, endYear)) - startYear);
        updateDays();
    }

    /**
     * 是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    /**
     * 滚轮停在给定日期（为空时停在今天）后显示
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        // Without a date the calendar keeps the current time, so the wheels open on today.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // A year outside the span is clamped to the nearer end before it becomes an index.
        int year = Math.max(startYear, Math.min(calendar.get(Calendar.YEAR), endYear));
        wvYear.setCurrentItem(year - startYear);
        // The month is set before updateDays so that the day count matches this month before the
        // day index is applied.
        wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        updateDays();
        // Calendar days start at 1, while wheel indices start at 0.
        wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        // 调用方传入的可能是未显示的布局，此时挂到本界面的窗口上
        View anchor = parent;
        if (parent.getWindowToken() == null && mContext instanceof Activity) {
            anchor = ((Activity) mContext).getWindow().getDecorView();
        }
        super.showAtLocation(anchor, gravity, x, y);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    // 日滚轮的天数随年、月变化
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() wipes the time fields, so only the year and month decide the day count.
        calendar.clear();
        calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = wvDay.getCurrentItem();
        wvDay.setAdapter(new NumericWheelAdapter(1, maxDay, "%02d"));
        // The chosen day is kept but capped at the new month's last day; index 30 (the 31st) in a
        // 30-day month becomes index 29.
        wvDay.setCurrentItem(Math.min(day, maxDay - 1));
    }

    private Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The returned Date is the start of the chosen day, midnight in the default time zone.
        calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
        return calendar.getTime();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(getSelectedDate());
        }
        // Cancel and submit both close the popup.
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
