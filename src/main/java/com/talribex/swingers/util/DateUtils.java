/*
 * Parses server timestamps into Date values and turns dates and durations into display strings,
 * with relative labels in Chinese. The parse methods share the static DATE_TIME_FORMAT and
 * ISO_DATE_TIME_FORMAT objects and reset their time zone on every call. Because of that shared
 * state, formatDateTime renders in whichever zone the last parseDateInZone call left set.
 * todayRange and yesterdayRange compute local-day bounds from the default Calendar, and the
 * relative formatters choose their pattern through the private isToday and isYesterday checks
 * built on those ranges.
 */
package com.talribex.swingers.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Captured once at class load, so the shared formats keep whatever locale was the default at
     * that moment.
     */
    public static final Locale DEFAULT_LOCALE = Locale.getDefault();

    private static final DateFormat ISO_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DEFAULT_LOCALE);

    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", DEFAULT_LOCALE);

    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", DEFAULT_LOCALE);
    public static final DateFormat DATE_MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", DEFAULT_LOCALE);
    public static final DateFormat SHORT_YEAR_MINUTE_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm", DEFAULT_LOCALE);
    public static final DateFormat SHORT_MONTH_MINUTE_FORMAT = new SimpleDateFormat("MM-dd HH:mm", DEFAULT_LOCALE);
    public static final DateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd", DEFAULT_LOCALE);
    public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", DEFAULT_LOCALE);

    /**
     * Strings ending in Z are read with the ISO pattern in GMT. Any other string must match
     * yyyy-MM-dd HH:mm:ss and is read as UTC+8 wall time.
     */
    public static Date parseDate(String dateString) throws ParseException {
        if (dateString.endsWith("Z")) {
            TimeZone timeZone = TimeZone.getTimeZone("GMT+00:00");
            return parseIsoDate(dateString, timeZone);
        }

        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        return parseDateInZone(dateString, timeZone);
    }

    public static Date parseDateInZone(String dateString, TimeZone timeZone) throws ParseException {
        DATE_TIME_FORMAT.setTimeZone(timeZone);

        return DATE_TIME_FORMAT.parse(dateString);
    }

    public static Date parseIsoDate(String dateString, TimeZone timeZone) throws ParseException {
        ISO_DATE_TIME_FORMAT.setTimeZone(timeZone);

        return ISO_DATE_TIME_FORMAT.parse(dateString);
    }

    public static String formatDateTime(Date date) {
        return DATE_TIME_FORMAT.format(date);
    }

    /**
     * Elapsed seconds are bucketed by integer division: 150 s gives 2 minutes, 5000 s gives 1
     * hour, 100000 s gives 1 day and so the yesterday label, and 200000 s gives 2 days. A future
     * date gives a negative count, which falls into the under-a-minute branch.
     */
    public static String formatTimeAgo(Date date) {
        long currentTime = System.currentTimeMillis();
        long timePast = (currentTime - date.getTime()) / 1000;
        String result = "";
        // 小于一分钟
        if (timePast < 60) {
            result = "刚刚";
        }
        // 一个小时内
        else if (timePast / 60 < 60) {
            timePast = timePast / 60;
            result = timePast + "分钟前";
        }
        // 一天内
        else if (timePast / 3600 < 24) {
            timePast = timePast / 3600;
            result = timePast + "小时前";
        }
        // 一天外
        else {
            // Whole days from 1 up, so a count below 2 can only be 1.
            timePast = timePast / 86400;

            if (timePast < 2) {
                result = "昨天";
            } else {
                result = timePast + "天前";
            }
        }

        return result;
    }

    /**
     * Truncates toward zero, so 1.5 days ahead gives 1 and 1.5 days behind gives -1. MILLIS_OF_DAY
     * is 86,400,000, which fits in an int.
     */
    public static int daysBetween(long now, long returnDate) {
        final int MILLIS_OF_DAY = 1000 * 3600 * 24;

        long diff = returnDate - now;
        return (int) (diff / MILLIS_OF_DAY);
    }

    /**
     * Both bounds are excluded, so exactly 00:00:00.000 today does not count as today.
     */
    private static boolean isToday(long when) {
        TimeRange range = todayRange();
        return when > range.getStart() && when < range.getEnd();
    }

    private static boolean isYesterday(long when) {
        TimeRange range = yesterdayRange();
        return when > range.getStart() && when < range.getEnd();
    }

    /**
     * Uses two Calendar instances at the current time in the default zone, set to midnight and to
     * 23:59:59.999 of the same day.
     */
    public static TimeRange todayRange() {

        Calendar startCal = Calendar.getInstance();

        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long startMs = startCal.getTime().getTime();

        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 999);
        long endMs = endCal.getTime().getTime();

        TimeRange range = new TimeRange();
        range.setStart(startMs);
        range.setEnd(endMs);

        return range;
    }

    public static TimeRange yesterdayRange() {

        Calendar startCal = Calendar.getInstance();
        // Stepping back a day before clearing the time lets Calendar roll the month and year, so
        // the 1st moves to the last day of the previous month.
        startCal.add(Calendar.DATE, -1);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long startMs = startCal.getTime().getTime();

        Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.DATE, -1);
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 999);
        long endMs = endCal.getTime().getTime();

        TimeRange range = new TimeRange();
        range.setStart(startMs);
        range.setEnd(endMs);

        return range;
    }

    /**
     * Today shows hour and minute, and yesterday returns the fixed label without formatting.
     * Anything else, future days included, shows month and day without leading zeros.
     */
    public static String formatRelativeDate(Date date) {
        Locale chinese = Locale.CHINESE;

        String fmt;
        long when = date.getTime();
        if (isToday(when)) {
            fmt = "HH:mm";
        } else if (isYesterday(when)) {
            return "昨天";
        } else {
            fmt = "M月d日";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(fmt, chinese);
        return sdf.format(date);
    }

    /**
     * Uses the same day buckets as formatRelativeDate, but every branch keeps HH:mm. The Chinese
     * characters are not ASCII letters, so SimpleDateFormat copies them unquoted.
     */
    public static String formatRelativeDateTime(Date date) {
        Locale chinese = Locale.CHINESE;
        long when = date.getTime();
        String format;
        if (isToday(when)) {
            format = "HH:mm";
        } else if (isYesterday(when)) {
            format = "昨天 HH:mm";
        } else {
            format = "M月d日 HH:mm";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, chinese);
        return sdf.format(date);
    }

    /**
     * Shows the two largest units: 3,725,000 ms gives 1 hour 2 minutes, and 90,061,000 ms gives 25
     * hours, which is shown as 1 day 1 hour. Anything under one second, zero included, gives an
     * empty string.
     */
    public static String formatDuration(long ms) {

        long seconds = ms / 1000;
        long hours = seconds / 3600;

        long left = seconds - 3600 * hours;
        long minutes = left / 60;
        seconds = left - minutes * 60;

        if (seconds >= 60) {//大于等于60秒

            seconds = seconds % 60;//秒取余
            minutes += seconds / 60;//合并成分钟
        }
        if (minutes >= 60) {//大于等于60分钟

            minutes = minutes % 60;//分钟取余
            hours += minutes / 60;//合并成小时
        }

        // Days

        long days = hours / 24;
        // hours - 24 * days is the leftover within the last day; minutes and seconds are dropped
        // once a day is reached.
        if (days > 0) return String.format("%s天%s小时", days, hours - 24 * days);
        if (hours > 0) return String.format("%s小时%s分", hours, minutes);
        if (minutes > 0) return String.format("%s分%s秒", minutes, seconds);
        if (seconds > 0) return String.format("%s秒", seconds);

        return "";
    }

    /**
     * Never shows seconds and never returns less than hours and minutes, so zero gives 0 hours 0
     * minutes.
     */
    public static String formatElapsedHours(long ms) {

        long seconds = ms / 1000;
        long hours = seconds / 3600;

        long left = seconds - hours * 3600;
        long minutes = left / 60;
        seconds = left - minutes * 60;

        if (seconds >= 60) {//大于等于60秒
            seconds = seconds % 60;
            minutes += (seconds / 60);//合并成分钟
        }
        if (minutes >= 60) {//大于等于60分钟

            minutes = minutes % 60;
            hours += minutes / 60;//合并成小时
        }

        // Days

        long days = hours / 24;
        if (days > 0) return String.format("%s天%s小时", days, hours - 24 * days);

        return String.format("%s小时%s分", hours, minutes);
    }

}
