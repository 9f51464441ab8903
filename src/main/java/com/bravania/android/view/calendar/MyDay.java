/*
 * Holds one calendar cell's label and its clickable and selected flags. The fields are
 * package-private: CalendarAdapter reads both flags directly and the label through getDayName, and
 * initAllFalse clears selection through setSelected.
 */
package com.bravania.android.view.calendar;

public class MyDay {
    String dayName;

    /**
     * 是否可以点击
     */
    boolean isCanClick;

    /**
     * 是否被选中
     */
    boolean isSelected;

    public MyDay(String dayName, boolean isCanClick, boolean isSelected) {
		super();
		this.dayName = dayName;
		this.isCanClick = isCanClick;
		this.isSelected = isSelected;
	}

	public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public boolean isCanClick() {
        return isCanClick;
    }

    public void setCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
