/*
 * Builds a white vertical panel with a NumberPicker wheel on top and, beneath it, a full-width row
 * of two equal-width buttons. setAdapter copies the adapter's texts into the wheel's displayed
 * values over the range 0..count-1 and moves the wheel back to the first entry. Because the range
 * starts at 0, getSelectedItem's value is the adapter index of the chosen text. The view takes no
 * action on a click itself: callers attach their own listeners to the two buttons and usually read
 * getSelectedItem inside them.
 */
package com.oblatro.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * A single wheel showing a WheelAdapter's items, with cancel / OK buttons. getSelectedItem
 * returns the index of the item on the wheel.
 */
public class WeekMonthPickerView extends LinearLayout {

    /**
     * 屏幕高度，由调用者设置
     */
    public int screenheight;

    private NumberPicker wvWeekMonth;
    private Button btnCancel;
    private Button btnOK;

    public WeekMonthPickerView(Context context) {
        super(context);
        init(context);
    }

    public WeekMonthPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER_HORIZONTAL);

        wvWeekMonth = new NumberPicker(context);
        // Until setAdapter runs, the wheel has the single value 0 and no labels.
        wvWeekMonth.setMinValue(0);
        wvWeekMonth.setMaxValue(0);
        // Scrolling stops at the first and last entries instead of wrapping around.
        wvWeekMonth.setWrapSelectorWheel(false);
        // Keeps focus away from the picker's inner text field, so the value can only be scrolled,
        // not typed.
        wvWeekMonth.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addView(wvWeekMonth, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout lyButtons = new LinearLayout(context);
        lyButtons.setOrientation(LinearLayout.HORIZONTAL);
        btnCancel = new Button(context);
        btnCancel.setText("取消");
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        lyButtons.addView(btnCancel, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        btnOK = new Button(context);
        btnOK.setText("确定");
        lyButtons.addView(btnOK, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        addView(lyButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置选项
     */
    public void setAdapter(WheelAdapter adapter) {
        int count = adapter.getItemsCount();
        // An empty adapter still gives a one-slot array holding "", because the wheel needs at
        // least one value; getSelectedItem then returns 0 although there is no item.
        String[] values = new String[Math.max(count, 1)];
        values[0] = "";
        for (int i = 0; i < count; i++) {
            values[i] = adapter.getItem(i);
        }
        // The old labels are cleared before the range changes, so the picker never indexes a
        // previous, shorter array against the new maximum.
        wvWeekMonth.setDisplayedValues(null);
        wvWeekMonth.setMinValue(0);
        // For example, 5 items give the range 0..4, which matches the 5 labels.
        wvWeekMonth.setMaxValue(values.length - 1);
        wvWeekMonth.setDisplayedValues(values);
        wvWeekMonth.setValue(0);
    }

    /**
     * 获取选中项的位置
     */
    public int getSelectedItem() {
        return wvWeekMonth.getValue();
    }

    public void setOKOnclickListener(View.OnClickListener listener) {
        btnOK.setOnClickListener(listener);
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }
}
