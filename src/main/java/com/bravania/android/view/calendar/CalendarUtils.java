package com.bravania.android.view.calendar;

import java.util.Calendar;

/**
 * 日历工具
 */
public class CalendarUtils {

	/**
	 * The cells of the month of the given calendar, weeks starting on Sunday: one "" for each
	 * weekday before the 1st, then "1" to the last day of the month. The calendar is not changed.
	 */
	public static String[] getDaysOfMonth(Calendar calendar) {
		Calendar firstDay = (Calendar) calendar.clone();
		firstDay.set(Calendar.DAY_OF_MONTH, 1);
		int blankCount = firstDay.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int dayCount = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] days = new String[blankCount + dayCount];
		for (int i = 0; i < blankCount; i++) {
			days[i] = "";
		}
		for (int i = 1; i <= dayCount; i++) {
			days[blankCount + i - 1] = String.valueOf(i);
		}
		return days;
	}
}
