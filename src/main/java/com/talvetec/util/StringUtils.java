package com.talvetec.util;

import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.apache.commons.lang.WordUtils;

@SuppressWarnings("deprecation")
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * Binary doubling: whenever a bit of exp matches the current count of doubled copies, the
	 * doubled buffer is appended. With base "a" and exp 5, pieces of 1 and 4 copies give "aaaaa";
	 * exp 0 gives "".
	 */
	public static String pow(String base, int exp) {
		StringBuilder baseBuffer = new StringBuilder(base);
		StringBuilder buffer = new StringBuilder();
		while (buffer.length() < exp * base.length()) {
			if ((exp & baseBuffer.length() / base.length()) != 0) {
				buffer.append(baseBuffer);
			}
			baseBuffer.append(baseBuffer);
		}
		return buffer.toString();
	}

	public static String getEncoding(PrintStream out) {
		try {
			// Reads the encoding of the stream's internal writer via reflection
			Field charOut = out.getClass().getDeclaredField("charOut");
			charOut.setAccessible(true);
			OutputStreamWriter encoder = (OutputStreamWriter) charOut.get(out);
			return encoder.getEncoding();
		} catch (Exception exception) {
			// Any failure, such as a missing field or a null writer, falls back to the
			// file.encoding property.
			return getEncoding();
		}
	}

	public static String getEncoding() {
		return System.getProperty("file.encoding");
	}

	/**
	 * Chunk count is rounded up: "abcde" with length 3 gives "abc" and "de". An empty string gives
	 * an empty array; length 0 divides by zero.
	 */
	public static String[] split(String string, int length) {
		String[] strings = new String[(string.length() + length - 1) / length];
		int endIndex = 0;
		for (int i = 0; i < strings.length; i++) {
			int beginIndex = endIndex;
			endIndex += length;
			strings[i] = string.substring(beginIndex, Math.min(string.length(), endIndex));
		}
		return strings;
	}

	public static String toWord(String string) {
		if (string == null || string.length() < 1) {
			return string;
		}
		// Uses the default locale: "hELLO" becomes "Hello".
		return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
	}

	/**
	 * Nulls sort after every non-null string.
	 */
	public static int compare(String s1, String s2) {
		if (s1 == null) {
			return s2 == null ? 0 : 1;
		}
		if (s2 == null) {
			return -1;
		}
		return s1.compareTo(s2);
	}

	public static String capitalize(String string) {
		if (string == null) {
			return null;
		}
		// The whole string is lowercased first, so "hELLO wORLD" becomes "Hello World".
		return WordUtils.capitalize(string.toLowerCase());
	}

}
