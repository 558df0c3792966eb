/*
 * Checks the format wrappers: each is built for a locale, turns values into text and back, and
 * gives null for null or empty input. Bad text ends in an exception, each case with its own
 * exception type.
 */
package com.talvetec.util.format;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class FormatsTest {

	/**
	 * The calendar uses the default time zone, so DATE is local midnight and the parse below
	 * reproduces it exactly.
	 */
	private static final Date DATE = new GregorianCalendar(2021, Calendar.JANUARY, 2).getTime();

	@Test
	public void formatsAndParses() {
		Format<Date> date = new DateFormat(Locale.US);
		// The US short date pattern is month/day/two-digit year, so 2 January 2021 becomes
		// "1/2/21".
		assertEquals("1/2/21", date.format(DATE));
		assertEquals(DATE, date.parse("1/2/21"));
		Date time = new GregorianCalendar(2021, Calendar.JANUARY, 2, 13, 45).getTime();
		DateFormat dateTime = new DateFormat(Locale.US, DateFormat.Type.SHORT, DateFormat.Type.SHORT);
		assertEquals(time, dateTime.parse(dateTime.format(time)));
		assertTrue(new DateFormat(Locale.US, DateFormat.Type.LONG).format(DATE).contains("January"));

		DecimalFormat decimal = new DecimalFormat(Locale.GERMANY);
		// German uses a dot to group thousands and a comma as decimal mark.
		assertEquals("1.234,5", decimal.format(new BigDecimal("1234.5")));
		assertEquals(new BigDecimal("1234.5"), decimal.parse("1.234,5"));
		// Parsing yields a BigDecimal with scale 1, exactly 0.1 rather than a binary double.
		assertEquals(new BigDecimal("0.1"), decimal.parse("0,1"));

		NumberFormat number = new NumberFormat(Locale.US);
		assertEquals(Long.valueOf(1234), number.parse("1,234"));
		// Whole numbers parse to Long and fractions to Double, so callers must not assume one
		// number type.
		assertEquals(Double.valueOf(1.5), number.parse("1.5"));

		// The amount gets the currency's two fraction digits and no symbol.
		assertEquals("5.00", new CurrencyNumberFormat(Locale.US).format(new BigDecimal(5)));
		CurrencyFormat currency = new CurrencyFormat(Locale.GERMANY);
		// Currencies format as their ISO code, and parse only from a known code.
		assertEquals("EUR", currency.format(Currency.getInstance(Locale.GERMANY)));
		assertEquals(Currency.getInstance("USD"), currency.parse("USD"));

		ByteArrayFormat bytes = new ByteArrayFormat(Locale.US);
		// Bytes are written as signed decimals joined by commas; -128 parses because it is in
		// range.
		assertEquals("1,-2,127", bytes.format(new byte[] { 1, -2, 127 }));
		assertArrayEquals(new byte[] { 1, -2, -128 }, bytes.parse("1,-2,-128"));

		Base64Format base64 = new Base64Format(Locale.US);
		// One byte encodes to two Base64 characters plus two padding signs.
		assertEquals("AQ==", base64.format(new byte[] { 1 }));
		assertArrayEquals(new byte[] { 1 }, base64.parse("AQ=="));
	}

	@Test
	public void nullsEmptyAndBadInput() {
		assertNull(new DateFormat(Locale.US).format(null));
		assertNull(new DateFormat(Locale.US).parse(""));
		assertNull(new DecimalFormat(Locale.US).parse(null));
		assertNull(new CurrencyFormat(Locale.US).format(null));
		assertNull(new CurrencyFormat(Locale.US).parse(null));
		assertNull(new Base64Format(Locale.US).format(null));
		assertNull(new Base64Format(Locale.US).parse(null));
		try {
			new NumberFormat(Locale.US).parse("abc");
			fail();
		} catch (RuntimeException expected) {
			// A failed number parse is wrapped in an unchecked exception whose cause is the
			// ParseException.
			assertTrue(expected.getCause() instanceof java.text.ParseException);
		}
		try {
			new CurrencyFormat(Locale.US).parse("XYZ");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// Locale.ENGLISH has no country, so no currency can be derived from it and
			// construction fails.
			new CurrencyNumberFormat(Locale.ENGLISH);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// 128 is one past the largest byte value, so parsing rejects it instead of wrapping to
			// -128.
			new ByteArrayFormat(Locale.US).parse("1,128");
			fail();
		} catch (NumberFormatException expected) {
		}
	}
}
