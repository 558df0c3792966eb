package com.talvetec.util;

import static java.util.Calendar.*;
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DatesTest {

	private static Date date(int year, int month, int day, int hour, int minute) {
		Calendar calendar = DateUtil.getCalendar();
		calendar.clear();
		calendar.set(year, month, day, hour, minute);
		return calendar.getTime();
	}

	@Test
	public void computesDates() {
		Date date = date(2023, MARCH, 1, 14, 37);
		assertEquals(date(2023, MARCH, 3, 14, 37), DateUtil.addDays(date, 2));
		assertEquals(date(2023, MARCH, 1, 0, 0), DateUtil.day(date));
		assertEquals(date(2023, MARCH, 13, 14, 37), DateUtil.setWeekdayOfMonth(date, 2, MONDAY));
		assertEquals(date(2023, MARCH, 6, 0, 0), DateUtil.getNextWeekdays(date, 1, MONDAY));
		assertEquals(date(2023, FEBRUARY, 27, 0, 0), DateUtil.getLastWeekdays(date, 1, MONDAY));
		assertEquals(0, DateUtil.sameDay(date, DateUtil.day(date)));
	}

	@Test
	public void countsWeekdays() {
		Date monday = date(2023, MARCH, 6, 9, 0);
		assertEquals(date(2023, MARCH, 6, 0, 0), DateUtil.getNextWeekdays(monday, 0, MONDAY));
		assertEquals(date(2023, MARCH, 20, 0, 0), DateUtil.getNextWeekdays(monday, 2, MONDAY));
		assertEquals(date(2023, MARCH, 11, 0, 0), DateUtil.getNextWeekdays(monday, 1, DateUtil.WEEKEND));
		assertEquals(date(2023, FEBRUARY, 27, 0, 0), DateUtil.getLastWeekdays(monday, 1, MONDAY));
		assertEquals(date(2023, FEBRUARY, 20, 0, 0), DateUtil.getLastWeekdays(monday, 2, MONDAY));
	}

	@Test
	public void capsFloorsAndCombines() {
		Date date = date(2023, JANUARY, 31, 14, 47);
		assertEquals(date(2023, FEBRUARY, 28, 14, 47), DateUtil.setDayOfMonth(date(2023, FEBRUARY, 3, 14, 47), 31));
		assertEquals(date(2023, FEBRUARY, 28, 14, 47), DateUtil.setDate(date(2023, JANUARY, 15, 14, 47), 31, FEBRUARY));
		assertEquals(date(2023, FEBRUARY, 28, 14, 47), DateUtil.setDate(date, 31, FEBRUARY));
		assertEquals(date(2023, JANUARY, 31, 14, 45), DateUtil.floor(date, MINUTE, 15));
		try {
			DateUtil.floor(date, MINUTE, 0);
			fail();
		} catch (ArithmeticException expected) {
		}
		assertTrue(DateUtil.sameDay(date, DateUtil.addDays(date, 1)) < 0);
		assertTrue(DateUtil.sameDay(DateUtil.addDays(date, 1), date) > 0);
		Date time = DateUtil.time(date);
		assertEquals(0, DateUtil.sameDay(time, DateUtil.DATE_ZERO));
		assertEquals(47, DateUtil.get(time, MINUTE));
		assertEquals(date, DateUtil.combine(DateUtil.day(date), time));
	}

	@Test
	public void stepsFromNow() {
		long before = System.currentTimeMillis();
		Date hour = DateUtil.getNextHour();
		assertTrue(hour.getTime() > before && hour.getTime() <= System.currentTimeMillis() + DateUtil.HOUR);
		assertEquals(0, DateUtil.get(hour, MINUTE) + DateUtil.get(hour, SECOND) + DateUtil.get(hour, MILLISECOND));
		Date month = DateUtil.getNextMonth();
		assertEquals(1, DateUtil.get(month, DAY_OF_MONTH));
		assertEquals(month, DateUtil.day(month));
		assertTrue(month.getTime() > before && month.getTime() <= before + 32 * DateUtil.DAY);
	}
}
