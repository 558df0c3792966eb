/*
 * Static date helpers built on Calendar. Each Date-returning method creates a fresh Calendar in
 * the shared zone from getTimeZone, adjusts its fields and returns the resulting Date, so Date
 * arguments are not changed. The zone is static state shared by all callers: it is derived lazily
 * and cleared again by setLocale, so setLocale must come before any setTimeZone that should last.
 * Day-based helpers first zero the time fields through clearTime, then step or set days, and the
 * weekday searches walk one day at a time.
 */
package com.talvetec.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.ArrayUtils;

public class DateUtil {

    /**
     * These three formats stay German short style whatever setLocale is given later.
     */
    public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMAN);

    public static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.GERMAN);

    public static final DateFormat DATE_TIME_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.GERMAN);

    /**
     * Holds midnight as parsed by TIME_FORMAT; time() copies a time of day onto its date part.
     */
    public static final Date DATE_ZERO;

    public static final int[] WEEKEND = new int[] { Calendar.SATURDAY, Calendar.SUNDAY };

    public static final int[] WORKDAYS = new int[] { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY };

    /** 1000 ms */
    public static final long SECOND = 1000;

    /** 60000 ms */
    public static final long MINUTE = 60 * SECOND;

    /** 3600000 ms */
    public static final long HOUR = 60 * MINUTE;

    /** 86400000 ms */
    public static final long DAY = 24 * HOUR;

    /**
     * 604800000 ms
     */
    public static final long WEEK = 7 * DAY;

    /**
     * 2592000000 ms
     */
    public static final long MONTH = 30 * DAY;

    /**
     * 31536000000 ms
     */
    public static final long YEAR = 365 * DAY;

    static {
        // Runs after TIME_FORMAT is set up because static initializers execute in textual order; a
        // parse failure here makes class initialization fail.
        try {
            DATE_ZERO = TIME_FORMAT.parse("00:00");
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Locale locale = Locale.GERMAN;

    /**
     * Null until first read by getTimeZone; setLocale resets it to null so the next read derives
     * it again.
     */
    private static TimeZone timeZone;

    /**
     * Returns a new calendar per call, so callers may mutate it; the instant is kept and only the
     * field view follows the configured zone.
     */
    public static Calendar getCalendar(Date date) {
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance(getTimeZone());
    }

    public static Date getNow() {
        return new Date();
    }

    public static Date getToday() {
        return getTodayCalendar().getTime();
    }

    public static Date getTomorrow() {
        return getDay(1);
    }

    public static Date getYesterday() {
        return getDay(-1);
    }

    public static Date getDay(int delta) {
        final Calendar calendar = DateUtil.getTodayCalendar();
        // Adding to DAY_OF_MONTH rolls over month and year, e.g. 31 Dec with delta 1 gives 1 Jan
        // of the next year at midnight.
        calendar.add(Calendar.DAY_OF_MONTH, delta);
        return calendar.getTime();
    }

    public static Calendar getTodayCalendar() {
        Calendar calendar = getCalendar();
        clearTime(calendar);
        return calendar;
    }

    public static Calendar getDayCalendar(Date date) {
        Calendar calendar = getCalendar(date);
        clearTime(calendar);
        return calendar;
    }

    public static Date clearTime(Date date) {
        Calendar calendar = getCalendar(date);
        clearTime(calendar);
        return calendar.getTime();
    }

    public static Date getNextMonth() {
        Calendar calendar = getTodayCalendar();
        // Moving to day 1 before adding the month keeps the result on the first of the next month:
        // 31 Jan becomes 1 Jan, then 1 Feb, rather than the capped 28 Feb.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    public static Date getNextHour() {
        Calendar calendar = getCalendar();
        // Adds the hour before truncating, so 14:37:12 gives 15:00:00.000 and 23:40 rolls to
        // midnight of the next day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getNextWeekday(int... weekdays) {
        // Skipping one match means today itself is not returned, only the first matching day after
        // it, at midnight.
        return getNextWeekdays(getNow(), 1, weekdays);
    }

    /**
     * Starts at midnight of today and walks forward while fewer than weekdaysToSkip matches have
     * been passed or the current day does not match. With skip 0 a matching today is returned as
     * is; from a Wednesday with WEEKEND and skip 1 it passes Thursday and Friday and stops on
     * Saturday, with skip 2 on Sunday. weekdays needs at least one DAY_OF_WEEK value from 1 to 7,
     * otherwise the loop does not end.
     */
    public static Date getNextWeekdays(Date today, int weekdaysToSkip, int... weekdays) {
        // next matching weekday
        final Calendar nextCalendar = getDayCalendar(today);
        int skipped = 0;
        while (skipped < weekdaysToSkip || !ArrayUtils.contains(weekdays, nextCalendar.get(Calendar.DAY_OF_WEEK))) {
            // advance day by day, counting matching weekdays
            nextCalendar.add(Calendar.DAY_OF_MONTH, 1);
            if (ArrayUtils.contains(weekdays, nextCalendar.get(Calendar.DAY_OF_WEEK))) {
                skipped++;
            }
        }
        return nextCalendar.getTime();
    }

    public static Date getLastWeekday(int... weekdays) {
        return getLastWeekdays(getNow(), 1, weekdays);
    }

    /**
     * Mirror of getNextWeekdays walking backwards: from a Wednesday with WEEKEND and skip 1 it
     * stops on the Sunday before, with skip 2 on the Saturday.
     */
    public static Date getLastWeekdays(Date today, int weekdaysToSkip, int... weekdays) {
        // last matching weekday
        final Calendar lastCalendar = getDayCalendar(today);
        int skipped = 0;
        while (skipped < weekdaysToSkip || !ArrayUtils.contains(weekdays, lastCalendar.get(Calendar.DAY_OF_WEEK))) {
            // go back day by day, counting matching weekdays
            lastCalendar.add(Calendar.DAY_OF_MONTH, -1);
            if (ArrayUtils.contains(weekdays, lastCalendar.get(Calendar.DAY_OF_WEEK))) {
                skipped++;
            }
        }
        return lastCalendar.getTime();
    }

    public static Date monday(Date date) {
        Calendar calendar = getCalendar(date);
        clearTime(calendar);
        // Setting DAY_OF_WEEK stays within the calendar's current week, whose first day comes from
        // the JVM default locale rather than the locale field, so for a Sunday the result is the
        // Monday before or after depending on that first day.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar.getTime();
    }

    public static Date day(Date date) {
        Calendar calendar = getCalendar(date);
        clearTime(calendar);
        return calendar.getTime();
    }

    public static Date time(Date date) {
        Calendar source = getCalendar(date);
        // The result keeps DATE_ZERO's date and takes the input's hour, minute, second and
        // millisecond.
        Calendar destination = getCalendar(DATE_ZERO);
        copyTime(source, destination);
        return destination.getTime();
    }

    public static Date combine(Date date, Date time) {
        Calendar dateCalendar = getCalendar(date);
        Calendar timeCalendar = getCalendar(time);
        // E.g. a date of 3 May 00:00 with a time of 14:30 yields 3 May 14:30 in the configured
        // zone.
        copyTime(timeCalendar, dateCalendar);
        return dateCalendar.getTime();
    }

    /**
     * Mutates the given calendar in place.
     */
    public static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static void copyTime(Calendar source, Calendar destination) {
        destination.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        destination.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        destination.set(Calendar.SECOND, source.get(Calendar.SECOND));
        destination.set(Calendar.MILLISECOND, source.get(Calendar.MILLISECOND));
    }

    /**
     * Not a boolean: returns the Calendar comparison of both midnights, so 0 means the same day in
     * the configured zone, negative that date1 falls on an earlier day, positive a later one.
     */
    public static int sameDay(Date date1, Date date2) {
        Calendar cal1 = getDayCalendar(date1);
        Calendar cal2 = getDayCalendar(date2);
        return cal1.compareTo(cal2);
    }

    public static Date addDays(Date date, int amount) {
        return add(date, Calendar.DAY_OF_MONTH, amount);
    }

    public static Date setDayOfMonth(Date date, int dayOfMonth) {
        Calendar calendar = getCalendar(date);
        // Caps the day at the month's length, so 31 in February of a non-leap year becomes 28;
        // values below 1 are not checked and the lenient calendar rolls them into the previous
        // month.
        int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayOfMonth > actualMaximum) {
            dayOfMonth = actualMaximum;
        }
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return calendar.getTime();
    }

    public static Date add(Date date, int calendarField, int amount) {
        Calendar calendar = getCalendar(date);
        calendar.add(calendarField, amount);
        return calendar.getTime();
    }

    public static int get(Date date, int field) {
        Calendar calendar = getCalendar(date);
        return calendar.get(field);
    }

    public static Date set(Date date, int field, int value) {
        Calendar calendar = getCalendar(date);
        // The calendar is lenient by default, so an out-of-range value is normalised, e.g. MONTH
        // 12 moves to January of the next year.
        calendar.set(field, value);
        return calendar.getTime();
    }

    /**
     * Returns the n-th given weekday of the date's month, keeping its time of day: with the 1st on
     * a Wednesday, n 2 and MONDAY it steps to the 6th and adds one week, giving the 13th. weekday
     * must be a DAY_OF_WEEK value or the search does not stop, and an n beyond the month's count
     * rolls into the next month.
     */
    public static Date setWeekdayOfMonth(Date date, int n, int weekday) {
        Calendar calendar = getCalendar(date);
        // start of month
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // first occurance of weekday
        while (weekday != calendar.get(Calendar.DAY_OF_WEEK)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.add(Calendar.WEEK_OF_MONTH, n - 1);
        return calendar.getTime();
    }

    /**
     * month is zero-based, as Calendar.MONTH; day is capped at the last day of that month.
     */
    public static Date setDate(Date date, int day, int month) {
        Calendar calendar = getCalendar(date);
        // Day 1 is set first so changing the month cannot overflow: 31 Jan with month 1 would
        // otherwise turn into early March; the cap then trims e.g. day 30 to 28 or 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day > actualMaximum) {
            day = actualMaximum;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    public static Date floor(Date date, int calendarField, int level) {
        Calendar calendar = getCalendar(date);
        floor(calendar, calendarField, level);
        return calendar.getTime();
    }

    public static void floor(Calendar calendar, int calendarField, int level) {
        int value = calendar.get(calendarField);
        // Rounds down to a multiple of level by integer division: MINUTE 37 with level 15 gives
        // 30. Lower fields stay, level 0 throws ArithmeticException, and a 1-based field such as
        // DAY_OF_MONTH 3 with level 5 becomes 0, which the lenient calendar turns into the last
        // day of the previous month.
        value = level * (value / level);
        calendar.set(calendarField, value);
    }

    public static Locale getLocale() {
        return locale;
    }

    public static void setLocale(Locale locale) {
        DateUtil.locale = locale;
        // Clears the cached zone, so an earlier setTimeZone is discarded.
        timeZone = null;
    }

    public static TimeZone getTimeZone() {
        if (timeZone == null) {
            // lazily taken from a calendar created for the current locale
            Calendar calendar = Calendar.getInstance(locale);
            timeZone = calendar.getTimeZone();
        }
        return timeZone;
    }

    public static void setTimeZone(TimeZone timeZone) {
        DateUtil.timeZone = timeZone;
    }
}
