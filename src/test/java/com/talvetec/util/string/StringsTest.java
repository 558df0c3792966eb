/*
 * Tests the string helpers in two StringUtils classes, DelimiterStringBuilder and StringReader.
 * The expected values record edge rules such as null and empty input, carry overflow, leading zero
 * bytes and reader positions.
 */
package com.talvetec.util.string;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;

import com.talvetec.util.DelimiterStringBuilder;

public class StringsTest {

	@Test
	public void helpers() {
		// The array form keeps a null slot as an empty field, while the list form below drops the
		// empty string.
		assertEquals("a,,b", StringUtils.join(",", "a", null, "b"));
		assertEquals("a, b", StringUtils.join(", ", Arrays.asList("a", "", "b")));
		assertArrayEquals(new String[] { "ab", "cd", "e" }, StringUtils.split("abcde", 2));
		assertEquals("ab..", StringUtils.pad("ab", '.', 4));
		// These values fit a distance in which a changed character costs 2, one deletion plus one
		// insertion. For kitten to sitting that is k→s 2, e→i 2 and an inserted g 1, giving 5.
		assertEquals(2, StringUtils.distance("abc", "abd"));
		assertEquals(5, StringUtils.distance("kitten", "sitting"));
		// increase works like an odometer: z wraps to a and carries into the previous char. At
		// "zz" there is nothing left to carry into, so it returns null.
		assertEquals("ba", StringUtils.increase("az", StringUtils.LOWER_CHARS));
		assertEquals("0ff0ab", StringUtils.toHex(new byte[] { 0x0f, (byte) 0xf0, (byte) 0xab }));
		// The maximum length of 6 includes the three dots.
		assertEquals("abc...", StringUtils.abbreviate("abcdefg", 6));

		StringBuilder buffer = new StringBuilder();
		StringUtils.append(buffer, "a", ".", ", ");
		// The value's own trailing ", " is dropped before the suffix is added, so the separator
		// appears only once.
		StringUtils.append(buffer, "b, ", ".", ", ");
		assertEquals("a., b.", buffer.toString());

		DelimiterStringBuilder builder = new DelimiterStringBuilder(", ");
		// The delimiter given with a value is used before the next value, and the empty string is
		// skipped.
		builder.append("a", " - ");
		builder.append("");
		builder.append("b");
		builder.append("c");
		assertEquals("a - b, c", builder.toString());

		StringReader reader = new StringReader("a--b--c;d");
		assertEquals("a", reader.readUntil("--", true));
		assertEquals("b", reader.readUntil("--", true));
		assertEquals("c", reader.readUntil(';', true));
		assertEquals('d', reader.read());
		assertFalse(reader.isAvailable());
	}

	@Test
	public void encodeDecodeRoundTrip() {
		// HEX reads the bytes as one number: {1,0} is 0x100, a single leading zero byte becomes
		// "0", and decoding "001" gives two zero bytes and then 1.
		assertEquals("100", StringUtils.encode(StringUtils.HEX, new byte[] { 1, 0 }));
		assertArrayEquals(new byte[] { 1, 0 }, StringUtils.decode(StringUtils.HEX, "100"));
		assertEquals("8001", StringUtils.encode(StringUtils.HEX, new byte[] { (byte) 0x80, 1 }));
		assertArrayEquals(new byte[] { (byte) 0xff }, StringUtils.decode(StringUtils.HEX, "ff"));
		assertEquals("01", StringUtils.encode(StringUtils.HEX, new byte[] { 0, 1 }));
		assertArrayEquals(new byte[] { 0, 0, 1 }, StringUtils.decode(StringUtils.HEX, "001"));
		assertArrayEquals(new byte[0], StringUtils.decode(StringUtils.HEX, StringUtils.encode(StringUtils.HEX, new byte[0])));
		// The fixed seed makes the random round trips repeat on every run.
		java.util.Random random = new java.util.Random(3);
		for (int i = 0; i < 200; i++) {
			byte[] bytes = new byte[1 + random.nextInt(20)];
			random.nextBytes(bytes);
			String encoded = StringUtils.encode(StringUtils.DISTINGUISHABLE, bytes);
			assertArrayEquals(encoded, bytes, StringUtils.decode(StringUtils.DISTINGUISHABLE, encoded));
		}
	}

	@Test
	public void regexpEscapeAndPow() {
		Pattern pattern = Pattern.compile("^(" + StringUtils.escapeRegexp("com.x") + "\\.).*$");
		assertTrue(pattern.matcher("com.x.A").matches());
		// The escaped dot must match a literal dot, so "comX" fails.
		assertFalse(pattern.matcher("comXx.A").matches());
		String special = "[]\\*+?$^(){}|.";
		assertTrue(Pattern.matches(StringUtils.escapeRegexp(special), special));
		for (String base : new String[] { "a", "ab", "xyz" }) {
			for (int exp = 0; exp < 9; exp++) {
				StringBuilder expected = new StringBuilder();
				for (int i = 0; i < exp; i++) {
					expected.append(base);
				}
				assertEquals(expected.toString(), StringUtils.pow(base, exp));
				assertEquals(expected.toString(), com.talvetec.util.StringUtils.pow(base, exp));
			}
		}
		assertEquals("", StringUtils.pow("", 3));
	}

	@Test
	public void edgeRules() {
		assertEquals(0, StringUtils.split("", 3).length);
		assertEquals(2, StringUtils.distance("", "ab"));
		assertEquals(2, StringUtils.distance("ab", ""));
		assertNull(StringUtils.increase("zz", StringUtils.LOWER_CHARS));
		assertEquals("abcde", StringUtils.abbreviate("abcde", 6));
		assertEquals("abc...", StringUtils.abbreviate("abcdef", 6));
		assertNull(StringUtils.abbreviate(null, 6));
		assertEquals("", StringUtils.join(","));

		char[] chars = "aab".toCharArray();
		StringBuilder seen = new StringBuilder(new String(chars));
		// permute moves to the next lexicographic order and skips duplicates, so "aab" gives only
		// three orders. It returns false after the last one and leaves the array back at the first
		// order.
		while (StringUtils.permute(chars)) {
			seen.append(' ').append(chars);
		}
		assertEquals("aab aba baa", seen.toString());
		assertEquals("aab", new String(chars));
		chars = "acb".toCharArray();
		assertTrue(StringUtils.permute(chars));
		assertEquals("bac", new String(chars));

		StringBuilder buffer = new StringBuilder("x");
		StringUtils.append(buffer, null, ".", ",");
		StringUtils.append(buffer, "", ".", ",");
		// null and empty values add nothing, not even the separator.
		assertEquals("x", buffer.toString());
		buffer = new StringBuilder("a,,");
		// trim removes every trailing repeat of the given string. An empty string leaves the text
		// as it is.
		StringUtils.trim(buffer, ",");
		assertEquals("a", buffer.toString());
		StringUtils.trim(buffer, "");
		assertEquals("a", buffer.toString());

		StringReader reader = new StringReader("a-b");
		assertNull(reader.readUntil("+", false));
		// When the delimiter is missing, readUntil returns null and does not move the position.
		assertEquals(0, reader.getPos());
		reader.skip();
		reader.mark();
		assertEquals("-b", reader.peek(2));
		reader.skip(2);
		assertFalse(reader.isAvailable());
		reader.reset();
		assertEquals('-', reader.read());
		// toString marks the current position with brackets.
		assertEquals("a-[b]", reader.toString());

		assertArrayEquals(new String[] { "abc", "de" }, com.talvetec.util.StringUtils.split("abcde", 3));
		assertEquals("Hello", com.talvetec.util.StringUtils.toWord("hELLO"));
		assertEquals("Hello World", com.talvetec.util.StringUtils.capitalize("hELLO wORLD"));
		// null sorts after any non-null string, and two nulls compare equal.
		assertTrue(com.talvetec.util.StringUtils.compare(null, "a") > 0);
		assertTrue(com.talvetec.util.StringUtils.compare("a", null) < 0);
		assertEquals(0, com.talvetec.util.StringUtils.compare(null, null));
		assertTrue(StringUtils.compare(null, "a") > 0);
	}
}
