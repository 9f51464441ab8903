/*
 * init builds the whole layout in code: the title, a row of five NumberPickers each wrapped with
 * its unit label, and a button row. setCalendar stores a copy of the calendar and pushes its
 * fields into the wheels; setMode shows or hides wheel wrappers. A shared listener on the year and
 * month wheels keeps the day wheel's maximum matched to the month. getSelCalendar starts from the
 * stored copy and overwrites only the fields the mode shows, so hidden fields keep their stored
 * values.
 */
package com.oblatro.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A date and time picker: an optional title, one wheel per field and cancel / OK buttons.
 * <p/>
 * The mode chooses the wheels: 1 year, month, day, hour and minute; 2 year, month and day;
 * 3 hour and minute; 4 year and month. getSelCalendar returns the calendar given to setCalendar
 * with the shown fields set from the wheels.
 */
public class DateTimePickerView extends LinearLayout {

    /**
     * Default year range; setCalendar widens it when the given year falls outside.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    /**
     * 屏幕高度，由调用者设置
     */
    public int screenheight;

    private TextView tvTitle;
    private NumberPicker wvYear;
    private NumberPicker wvMonth;
    private NumberPicker wvDay;
    private NumberPicker wvHour;
    private NumberPicker wvMins;
    private Button btnDateTimePickCancel;
    private Button btnDateTimePickOK;

    /**
     * Copy of the last calendar given to setCalendar; fields the mode hides, plus seconds and
     * milliseconds, come from it in getSelCalendar.
     */
    private Calendar calendar = Calendar.getInstance();
    private int mode = 1;

    public DateTimePickerView(Context context) {
        super(context);
        init(context);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setPadding(0, dp(10), 0, dp(10));
        tvTitle.setVisibility(View.GONE);
        addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout lyWheels = new LinearLayout(context);
        lyWheels.setOrientation(LinearLayout.HORIZONTAL);
        lyWheels.setGravity(Gravity.CENTER);
        wvYear = addWheel(context, lyWheels, MIN_YEAR, MAX_YEAR, "年");
        wvMonth = addWheel(context, lyWheels, 1, 12, "月");
        wvDay = addWheel(context, lyWheels, 1, 31, "日");
        wvHour = addWheel(context, lyWheels, 0, 23, "时");
        wvMins = addWheel(context, lyWheels, 0, 59, "分");
        addView(lyWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        NumberPicker.OnValueChangeListener dayRangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        wvYear.setOnValueChangedListener(dayRangeListener);
        wvMonth.setOnValueChangedListener(dayRangeListener);

        LinearLayout lyButtons = new LinearLayout(context);
        lyButtons.setOrientation(LinearLayout.HORIZONTAL);
        btnDateTimePickCancel = new Button(context);
        btnDateTimePickCancel.setText("取消");
        lyButtons.addView(btnDateTimePickCancel, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        btnDateTimePickOK = new Button(context);
        btnDateTimePickOK.setText("确定");
        lyButtons.addView(btnDateTimePickOK, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        addView(lyButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs after every wheel exists, because both calls write to the wheels.
        setCalendar(calendar);
        setMode(mode);
    }

    private NumberPicker addWheel(Context context, LinearLayout parent, int min, int max,
            String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(true);
        // Blocks focus for the picker's child views.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout lyWheel = new LinearLayout(context);
        lyWheel.setOrientation(LinearLayout.HORIZONTAL);
        lyWheel.setGravity(Gravity.CENTER_VERTICAL);
        lyWheel.addView(picker);
        TextView tvUnit = new TextView(context);
        tvUnit.setText(unit);
        tvUnit.setTextColor(Color.BLACK);
        tvUnit.setPadding(dp(2), 0, dp(6), 0);
        lyWheel.addView(tvUnit);
        // The wrapper becomes the picker's parent, which showWheel hides and shows.
        parent.addView(lyWheel);
        return picker;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void updateDayRange() {
        Calendar monthCalendar = Calendar.getInstance();
        // clear() drops the current time so only year, month and day 1 are set; the wheel's month
        // is 1-based, hence the -1.
        monthCalendar.clear();
        monthCalendar.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
        int maxDay = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // For example, a leap-year February gives 29. NumberPicker lowers a current value above
        // the new maximum, so a selected 31 becomes 29.
        wvDay.setMaxValue(maxDay);
    }

    /**
     * 设置初始时间
     */
    public void setCalendar(Calendar calendar) {
        // The clone is stored, while fields are read from the argument; later changes to the
        // caller's calendar do not affect this view.
        this.calendar = (Calendar) calendar.clone();
        int year = calendar.get(Calendar.YEAR);
        // For example, a year of 1850 lowers the minimum to 1850, so setValue does not clamp it.
        wvYear.setMinValue(Math.min(MIN_YEAR, year));
        wvYear.setMaxValue(Math.max(MAX_YEAR, year));
        wvYear.setValue(year);
        wvMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day range must match the new month before the day is set; otherwise a short month
        // left from earlier would clamp, for example, 31 down to 28.
        updateDayRange();
        wvDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        wvHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        wvMins.setValue(calendar.get(Calendar.MINUTE));
    }

    /**
     * 设置模式 1 年月日时分 2 年月日 3 时分 4 年月
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Any value other than 1 to 4 shows year and month only, like mode 4, and getSelCalendar
        // treats it the same way.
        boolean showDate = mode != 3;
        boolean showDay = mode == 1 || mode == 2;
        boolean showTime = mode == 1 || mode == 3;
        showWheel(wvYear, showDate);
        showWheel(wvMonth, showDate);
        showWheel(wvDay, showDay);
        showWheel(wvHour, showTime);
        showWheel(wvMins, showTime);
    }

    /**
     * Hiding the wrapper also hides the unit label; this relies on addWheel having wrapped each
     * picker.
     */
    private void showWheel(NumberPicker picker, boolean show) {
        ((View) picker.getParent()).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setOKOnclickListener(View.OnClickListener listener) {
        btnDateTimePickOK.setOnClickListener(listener);
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        btnDateTimePickCancel.setOnClickListener(listener);
    }

    /**
     * 获取选择的时间
     */
    public Calendar getSelCalendar() {
        Calendar selCalendar = (Calendar) calendar.clone();
        if (mode != 3) {
            // Modes without a day wheel keep the stored day.
            int day = selCalendar.get(Calendar.DAY_OF_MONTH);
            if (mode == 1 || mode == 2) {
                day = wvDay.getValue();
            }
            // Setting the day to 1 first stops the year and month changes from rolling over into
            // the next month; the day is then clamped. For example, a stored 31 with a 30-day
            // month chosen becomes 30.
            selCalendar.set(Calendar.DAY_OF_MONTH, 1);
            selCalendar.set(Calendar.YEAR, wvYear.getValue());
            selCalendar.set(Calendar.MONTH, wvMonth.getValue() - 1);
            selCalendar.set(Calendar.DAY_OF_MONTH,
                    Math.min(day, selCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        // Hour and minute are written only in modes that show them; otherwise the stored time is
        // kept.
        if (mode == 1 || mode == 3) {
            selCalendar.set(Calendar.HOUR_OF_DAY, wvHour.getValue());
            selCalendar.set(Calendar.MINUTE, wvMins.getValue());
        }
        return selCalendar;
    }
}
