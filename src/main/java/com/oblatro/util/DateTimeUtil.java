/*
 * Static helpers that format Calendar and Date values with the fixed patterns in the nested
 * DatePattern class. They also parse text shaped as date, a literal T, then time, and reformat it.
 * Others build strings for the Monday and Sunday of a week and for the first and last day of a
 * month, and shift a Date by six days. Overloads without a formatter argument share the static
 * MM/dd formatter. Caught errors are printed and leave null or an empty string as the result.
 */
package com.oblatro.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间格式化工具类
 */
public class DateTimeUtil {

    /**
     * Shared by the overloads that take no formatter. It is only ever assigned MM/dd instances, so
     * its output is always month/day with no year. The two week helpers replace it on each call.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

    /**
     * 获取 yyyy/MM/dd HH:mm 格式时间字符串
     *
     * @param calendar
     * @return
     */
    public static String getYMDHMFormatDateTimeString(Calendar calendar) {
        String dateTime = "";
        if (calendar == null) {
            return dateTime;
        }

        // A fresh formatter is built per call, so these pattern helpers never touch the shared
        // static field.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DatePattern.YMDHMPattern);
        dateTime = formatDateTimeByCalendar(dateFormat, calendar);
        return dateTime;
    }

    /**
     * 获取 MM-dd HH:mm E 格式时间字符串
     *
     * @param calendar
     * @return
     */
    public static String getMDHMEFormatDateTimeString(Calendar calendar) {
        String dateTime = "";
        if (calendar == null) {
            return dateTime;
        }

        // The E field renders the day of the week as text in the default locale, so the output
        // language follows the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DatePattern.MDHMEPattern);
        dateTime = formatDateTimeByCalendar(dateFormat, calendar);
        return dateTime;
    }

    /**
     * 获取 yyyy/MM/dd HH:mm 格式时间字符串
     *
     * @param date
     * @return
     */
    public static String getYMDHMFormatDateTimeString(Date date) {
        String dateTime = "";
        if (date == null) {
            return dateTime;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DatePattern.YMDHMPattern);
        dateTime = formatDateTimeByDate(dateFormat, date);
        return dateTime;
    }

    /**
     * 获取 yyyy-MM-dd HH:mm:ss 格式时间字符串
     *
     * @param calendar
     * @return
     */
    public static String getYMDHMSSpetetorFormatDateTimeString(Calendar calendar) {
        String dateTime = "";
        if (calendar == null) {
            return dateTime;
        }

        // Differs from the yyyy/MM/dd HH:mm helpers by using dashes and adding seconds, as in
        // 2-digit month and day followed by HH:mm:ss.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DatePattern.YMDHMSPattern);
        dateTime = formatDateTimeByCalendar(dateFormat, calendar);
        return dateTime;
    }

    /**
     * 获取 HH:mm 格式时间字符串
     *
     * @param calendar
     * @return
     */
    public static String getHMFormatDateTimeString(Calendar calendar) {
        String dateTime = "";
        if (calendar == null) {
            return dateTime;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DatePattern.HMPattern);
        dateTime = formatDateTimeByCalendar(dateFormat, calendar);
        return dateTime;
    }

    /**
     * 获取 HH:mm:ss 格式时间字符串
     *
     * @param calendar
     * @return
     */
    public static String getHMSFormatDateTimeString(Calendar calendar) {
        String dateTime = "";
        if (calendar == null) {
            return dateTime;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DatePattern.HMSPattern);
        dateTime = formatDateTimeByCalendar(dateFormat, calendar);
        return dateTime;
    }

    /**
     * 根据指定格式 格式化日期时间
     *
     * @param dateFormat
     * @param calendar
     * @return
     */
    public static String formatDateTimeByCalendar(SimpleDateFormat dateFormat, Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        // Only the instant is taken from the Calendar. The formatter's own time zone decides the
        // printed fields, not the Calendar's zone.
        return dateFormat.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * 根据指定格式 格式化日期时间
     *
     * @param dateFormat
     * @param date
     * @return
     */
    public static String formatDateTimeByDate(SimpleDateFormat dateFormat, Date date) {
        if (date == null) {
            return "";
        }

        // The formatter must be non-null; it is used with its own pattern and zone.
        return dateFormat.format(date);
    }

    /**
     * 解析日期时间 yyy-MM-dd'T'HH:mm:ss
     *
     * @param dateStr
     * @return
     */
    public static Date parseDataStr(String dateStr) {
        // The pattern expects a literal T between date and time. A ParseException is caught and
        // printed, leaving null as the result.
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            // DateFormat.parse(String) does not need to consume the whole text, so characters
            // after the seconds field do not cause a failure.
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 解析日期时间字符串并格式化
     * MM-dd HH:mm
     *
     * @param dateStr
     * @return
     */
    public static String parseAndFormatMDHSStr(String dateStr) {

        if (dateStr == null || dateStr.length() == 0) {
            return "";
        }
        // Uses the dash form MM-dd HH:mm (MDHMPattern2), not the slash form MDHMPattern. For
        // example, month 03, day 07 at 08:05 gives 03-07 08:05.
        return parseAndFormatDataStr(dateStr, new SimpleDateFormat(DatePattern.MDHMPattern2));
    }

    /**
     * 解析日期时间字符串并格式化
     * yyyy/MM/dd HH:mm
     *
     * @param dateStr
     * @return
     */
    public static String parseAndFormatDataStr(String dateStr) {
        if (dateStr == null || dateStr.length() == 0) {
            return "";
        }
        // Delegates to the three-argument overload with a new yyyy/MM/dd HH:mm formatter.
        return parseAndFormatDataStr(dateStr, new SimpleDateFormat(DatePattern.YMDHMPattern));
    }

    /**
     * 解析日期时间字符串并按照指定格式化
     *
     * @param dateStr 目标时间字符串
     * @param simpleDateFormatTarget 格式化样式
     * @return
     */
    public static String parseAndFormatDataStr(String dateStr, SimpleDateFormat simpleDateFormatTarget) {
        if (dateStr == null || dateStr.length() == 0) {
            return "";
        }
        // Parses with the same pattern as parseDataStr. When parsing fails, dateTime stays empty,
        // so the caller gets "" just as it does for empty input.
        SimpleDateFormat simpleDateFormatParse = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss");
        String dateTime = "";
        Date date = null;
        try {
            date = simpleDateFormatParse.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            dateTime = simpleDateFormatTarget.format(date);
        }
        return dateTime;
    }

    /**
     * 获取当前日期距离本周周一的天数差
     */
    private static int getMondayPlus(Calendar cd) {
        // Calendar numbers Sunday as 1 through Saturday as 7.
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);// 获得当天是一周的第几天
        // Sunday steps back six days, so weeks run Monday to Sunday. Otherwise 2 - dayOfWeek gives
        // the offset: Wednesday (4) gives -2, and Monday (2) gives 0.
        if (dayOfWeek == 1) {
            return -6;
        } else {
            return 2 - dayOfWeek;
        }
    }

    /**
     * 获取某一天，该天所在周的周一
     *
     * @param cd
     * @return 某一天所在周的周一时间
     */
    public static String getCurrentWeekMonday(Calendar cd) {
        // Replaces the shared static formatter with a new MM/dd instance before use.
        dateFormat = new SimpleDateFormat("MM/dd");
        return getCurrentWeekMonday(cd, dateFormat);
    }

    /**
     * 获取某一天，该天所在周的周日
     *
     * @param cd
     * @return 某一天所在周的周日时间
     */
    public static String getPreviousSunday(Calendar cd) {
        dateFormat = new SimpleDateFormat("MM/dd");
        return getPreviousSunday(cd, dateFormat);
    }

    /**
     * 获取某一天，该天所在周的周一
     *
     * @param cd
     * @param dateFormat 时间格式化模式
     * @return 某一天所在周的周一时间
     */
    public static String getCurrentWeekMonday(Calendar cd, SimpleDateFormat dateFormat) {
        String preMonday = "";
        int mondayPlus = getMondayPlus(cd);
        GregorianCalendar currentDate = new GregorianCalendar();
        // Only the instant is copied into a new calendar, so the caller's cd is left unchanged.
        currentDate.setTimeInMillis(cd.getTimeInMillis());
        currentDate.add(GregorianCalendar.DATE, mondayPlus);
        Date monday = currentDate.getTime();

        preMonday = dateFormat.format(monday);
        return preMonday;
    }

    /**
     * 获取某一天，该天所在周的周日
     *
     * @param cd
     * @param dateFormat 时间格式化模式
     * @return 某一天所在周的周日时间
     */
    public static String getPreviousSunday(Calendar cd, SimpleDateFormat dateFormat) {
        String preMonday = "";
        int mondayPlus = getMondayPlus(cd);
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.setTimeInMillis(cd.getTimeInMillis());
        // Adding six to the Monday offset lands on the Sunday that ends the week. Wednesday gives
        // -2 + 6 = 4 days forward, and a Sunday gives -6 + 6 = 0, the same day.
        currentDate.add(GregorianCalendar.DATE, mondayPlus + 6);// 加6天周期到周日
        Date monday = currentDate.getTime();

        preMonday = dateFormat.format(monday);
        return preMonday;
    }

    /**
     * 获得某月的开始时间
     *
     * @param year
     * @param month
     * @return 当前月份的开始时间
     */
    public static String getCurrentMonthBeginDate(int year, int month) {
        String beginDate = null;
        Calendar cal = Calendar.getInstance();
        // The day is set to 1 before year and month. Otherwise today's day, such as 31, could
        // overflow a shorter target month under the lenient Calendar and roll into the next month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        // The caller passes a 1-based month while Calendar.MONTH is 0-based, so 1 becomes January
        // and 12 becomes December.
        cal.set(Calendar.MONTH, month - 1);

        try {
            // In the Gregorian calendar the smallest day of any month is 1. The time-of-day fields
            // keep the current time, but the MM/dd output shows only month and day.
            int actualMinimum = cal.getActualMinimum(Calendar.DATE);
            cal.set(Calendar.DAY_OF_MONTH, actualMinimum);
            // Uses the shared MM/dd formatter, so month 2 gives 02/01 with no year. Any exception
            // is printed and leaves beginDate null.
            beginDate = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beginDate;
    }

    /**
     * 获得某月的开始时间
     *
     * @param year
     * @param month
     * @param dateFormat 时间格式化模式
     * @return 当前月份的开始时间
     */
    public static String getCurrentMonthBeginDate(int year, int month, SimpleDateFormat dateFormat) {
        String beginDate = null;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);

        try {
            int actualMinimum = cal.getActualMinimum(Calendar.DATE);
            cal.set(Calendar.DAY_OF_MONTH, actualMinimum);
            // Formats with the caller's formatter instead of the shared one; an exception leaves
            // null as the result.
            beginDate = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beginDate;
    }

    /**
     * 获得当前日期所在月份的开始时间
     *
     * @return 当前月份的开始时间
     */
    public static String getCurrentMonthBeginDate() {
        String beginDate = null;
        // Works on the current date's month, with no year or month override.
        Calendar cal = Calendar.getInstance();

        try {
            // 设置为当前所在月份中的最小天数
            int actualMinimum = cal.getActualMinimum(Calendar.DATE);
            cal.set(Calendar.DAY_OF_MONTH, actualMinimum);
            beginDate = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beginDate;
    }

    /**
     * 获得当前日期所在月份的开始时间
     *
     * @param cal
     * @param dateFormat
     * @return 当前月份的开始时间
     */
    public static String getCurrentMonthBeginDate(Calendar cal, SimpleDateFormat dateFormat) {
        String beginDate = null;

        try {
            // 设置为当前所在月份中的最小天数
            int actualMinimum = cal.getActualMinimum(Calendar.DATE);
            // Sets the day on the caller's own Calendar, so the passed object is changed to the
            // first of its month.
            cal.set(Calendar.DAY_OF_MONTH, actualMinimum);
            beginDate = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beginDate;
    }

    /**
     * 获得某月的结束时间
     *
     * @param year
     * @param month
     * @return 当前月份的结束时间
     */
    public static String getCurrentMonthEndDate(int year, int month) {
        String beginDate = null;
        Calendar cal = Calendar.getInstance();
        // The day is reset to 1 first for the same overflow reason as in the begin-date helper.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);

        try {
            // getActualMaximum returns the month's real length. Month 4 gives 30, formatted 04/30,
            // and February gives 28 or 29 depending on the year.
            int actualMaximum = cal.getActualMaximum(Calendar.DATE);
            cal.set(Calendar.DAY_OF_MONTH, actualMaximum);
            beginDate = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beginDate;
    }

    /**
     * 获得某月的结束时间
     *
     * @param year
     * @param month
     * @param dateFormat 时间格式化模式
     * @return 当前月份的结束时间
     */
    public static String getCurrentMonthEndDate(int year, int month, SimpleDateFormat dateFormat) {
        String beginDate = null;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);

        try {
            int actualMaximum = cal.getActualMaximum(Calendar.DATE);
            cal.set(Calendar.DAY_OF_MONTH, actualMaximum);
            // Uses the caller's formatter; an exception is printed and leaves null as the result.
            beginDate = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beginDate;
    }

    /**
     * 获得当前日期所在月份的结束时间
     *
     * @return 当前月份的结束时间
     */
    public static String getCurrentMonthEndDate() {
        String beginDate = null;
        Calendar cal = Calendar.getInstance();

        try {
            // Uses today's month and the shared MM/dd formatter.
            int actualMaximum = cal.getActualMaximum(Calendar.DATE);
            cal.set(Calendar.DAY_OF_MONTH, actualMaximum);
            beginDate = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beginDate;
    }

    /**
     * 获得当前日期所在月份的结束时间
     *
     * @param cal
     * @param dateFormat 时间格式化模式
     * @return 当前月份的结束时间
     */
    public static String getCurrentMonthEndDate(Calendar cal, SimpleDateFormat dateFormat) {
        String beginDate = null;

        try {
            int actualMaximum = cal.getActualMaximum(Calendar.DATE);
            // Sets the day on the caller's own Calendar, leaving it at the last day of its month.
            cal.set(Calendar.DAY_OF_MONTH, actualMaximum);
            beginDate = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beginDate;
    }

    /**
     * 获得目标日期6天前的日期，目标日期为空时返回当前时间
     *
     * @param date1 目标日期
     */
    public static Date getBefore7DayDate(Date date1) {
        // Starts as the current time, which is what a null argument returns.
        Date date = new Date();

        if (date1 == null) {
            date1 = new Date();
        } else {
            // 6 * 24 * 60 * 60 * 1000 is 518,400,000 ms, six days. The trailing L makes the last
            // multiplication long. The input and result together bound a seven-day span counted
            // inclusively.
            long newTimeMill = date1.getTime() - 6 * 24 * 60 * 60 * 1000L;
            // Logs both millisecond values under the tag jife on every non-null call.
            Log.d("jife", "==date.getTime():==" + date1.getTime() + "  =newTimeMill:=" + newTimeMill);
            date.setTime(newTimeMill);

        }

        return date;
    }

    /**
     * 获得目标时间6天后的日期，目标时间为空时返回当前时间
     *
     * @param targetDate 目标时间
     * @return
     */
    public static Date after7DayDate(Date targetDate) {
        Date endDate = new Date();
        if (targetDate != null) {
            // Adds the same six-day offset as getBefore7DayDate. A null target leaves endDate at
            // the current time.
            long endTime = targetDate.getTime() + 6 * 24 * 60 * 60 * 1000L;
            endDate.setTime(endTime);
        }
        return endDate;
    }

    /**
     * 常用时间格式常量定义
     */
    public static class DatePattern {
        /** yyyy/MM/dd */
        public static final String YMDPattern = "yyyy/MM/dd";

        /** yyyy/MM/dd E */
        public static final String YMDEPattern = "yyyy/MM/dd E";

        /** yyyy/MM/dd HH:mm */
        public static final String YMDHMPattern = "yyyy/MM/dd HH:mm";

        /** MM-dd HH:mm E */
        public static final String MDHMEPattern = "MM-dd HH:mm E";

        /** MM-dd E HH:mm */
        public static final String MDEHMPattern = "MM-dd E HH:mm";

        /** MM/dd E HH:mm */
        public static final String MDEHMPattern2 = "MM/dd E HH:mm";

        /** MM-dd HH:mm */
        public static final String MDHMPattern2 = "MM-dd HH:mm";

        /**  MM/dd HH:mm*/
        public static final String MDHMPattern = "MM/dd HH:mm";
        /** HH:mm */
        public static final String HMPattern = "HH:mm";

        /** HH:mm:ss */
        public static final String HMSPattern = "HH:mm:ss";

        /** yyyy-MM-dd HH:mm:ss */
        public static final String YMDHMSPattern = "yyyy-MM-dd HH:mm:ss";

        /** MM-dd E */
        public static final String MDEPattern = "MM-dd E";
    }
}
