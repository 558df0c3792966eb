/*
 * Converts between bit arrays, "0"/"1" strings and integer types, and counts the positions where
 * two equal-length sequences differ. Every array or string is read most significant bit first.
 * Conversions to numbers shift left and add one bit per position, so index pos is the highest bit.
 * Conversions from numbers walk the range backward from its end, taking the low bit and shifting
 * right. BigInteger is handled in 8-bit chunks through the byte overloads in both directions.
 */
package com.talvetec.util;

import java.math.BigInteger;

public class BooleanUtils {
	/**
	 * Counts differing positions, e.g. 1010 against 1001 gives 2; arrays of different lengths
	 * throw instead of being compared.
	 */
	public static int error(boolean[] x, boolean[] y) {
		if (x.length != y.length)
			throw new IllegalAccessError("Length of x (currently " + x.length + ") and y (currently " + y.length
			        + ") must be identical");

		int e = 0;
		for (int i = 0; i < x.length; i++)
			if (x[i] != y[i])
				e++;

		return e;
	}

	public static int error(String x, String y) {
		if (x.length() != y.length())
			throw new IllegalAccessError("Length of x (currently " + x.length() + ") and y (currently " + y.length()
			        + ") must be identical");

		int e = 0;
		for (int i = 0; i < x.length(); i++)
			if ((x.charAt(i)) != (y.charAt(i)))
				e++;

		return e;
	}

	/**
	 * Any character other than '1' counts as 0, e.g. "1x1" gives 5; beyond 32 characters the
	 * earliest bits are shifted out of the int.
	 */
	public static int toInteger(String string) {
		int integer = 0;
		int length = string.length();
		for (int i = 0; i < length; i++)
			integer = (integer << 1) + (string.charAt(i) == '1' ? 1 : 0);
		return integer;
	}

	public static byte toByte(boolean[] value) {
		return toByte(value, 0, value.length);
	}

	/**
	 * The cast happens at every step, so only the last 8 bits of the range survive and a set
	 * leading bit of eight gives a negative value, e.g. 10000000 gives -128.
	 */
	public static byte toByte(boolean[] value, int pos, int length) {
		byte number = 0;
		int end = pos + length;
		for (int i = pos; i < end; i++)
			number = (byte) ((number << 1) + (value[i] ? 1 : 0));
		return number;
	}

	public static int toInteger(boolean[] value) {
		return toInteger(value, 0, value.length);
	}

	/**
	 * Reads value[pos] to value[pos+length-1] as one number; with more than 32 bits, only the last
	 * 32 remain.
	 */
	public static int toInteger(boolean[] value, int pos, int length) {
		int number = 0;
		int end = pos + length;
		for (int i = pos; i < end; i++)
			number = (number << 1) + (value[i] ? 1 : 0);
		return number;
	}

	public static long toLong(boolean[] value) {
		return toLong(value, 0, value.length);
	}

	public static long toLong(boolean[] value, int pos, int length) {
		long number = 0;
		int end = pos + length;
		for (int i = pos; i < end; i++)
			number = (number << 1) + (value[i] ? 1 : 0);
		return number;
	}

	public static BigInteger toBigInteger(boolean[] value) {
		return toBigInteger(value, 0, value.length);
	}

	/**
	 * Fills a big-endian byte array from its last byte, which gets the lowest 8 bits of the range.
	 * E.g. length 10 gives 2 bytes: i=0 puts bits 2..9 into bytes[1], and i=8 puts bits 0..1 into
	 * bytes[0]. BigInteger reads the array as two's complement, so eight true bits give -1 while
	 * ten give 1023.
	 */
	public static BigInteger toBigInteger(boolean[] value, int pos, int length) {
		byte[] bytes = new byte[(length + 7) >> 3]; // divide by 8: round up
		int currentLength;
		for (int i = 0; i < length; i += 8) {
			// Only the last chunk, taken from the front of the range, can be shorter than 8 bits.
			currentLength = i + 8 < length ? 8 : length - i;
			// i counts bits, i >> 3 is the matching byte counted from the end
			bytes[bytes.length - 1 - (i >> 3)] = toByte(value, pos + length - i - currentLength, currentLength);
		}

		return new BigInteger(bytes);
	}

	public static void toBoolean(byte number, boolean[] value) {
		toBoolean(number, value, 0, value.length);
	}

	/**
	 * Writes the low length bits, lowest at the highest index; the shift keeps the sign, so (byte)
	 * -1 written into 10 slots sets all of them true.
	 */
	public static void toBoolean(byte number, boolean[] value, int pos, int length) {
		for (int i = pos + length - 1; i >= pos; i--) {
			value[i] = (number & 1) == 1;
			number >>= 1;
		}
	}

	public static void toBoolean(long number, boolean[] value) {
		toBoolean(number, value, 0, value.length);
	}

	public static void toBoolean(long number, boolean[] value, int pos, int length) {
		for (int i = pos + length - 1; i >= pos; i--) {
			value[i] = (number & 1) == 1;
			number >>= 1;
		}
	}

	public static void toBoolean(int number, boolean[] value) {
		toBoolean(number, value, 0, value.length);
	}

	public static void toBoolean(int number, boolean[] value, int pos, int length) {
		for (int i = pos + length - 1; i >= pos; i--) {
			value[i] = (number & 1) == 1;
			number >>= 1;
		}
	}

	public static void toBoolean(BigInteger number, boolean[] value) {
		toBoolean(number, value, 0, value.length);
	}

	/**
	 * toByteArray gives the minimal two's complement bytes, most significant first, so chunk i of
	 * the range maps to byte i/8 counted from the end.
	 */
	public static void toBoolean(BigInteger number, boolean[] value, int pos, int length) {
		byte[] bytes = number.toByteArray();

		for (int i = 0; i < length; i += 8) {
			int currentLength = i + 8 < length ? 8 : length - i;
			int index = bytes.length - 1 - (i >> 3);
			// bytes beyond the stored ones repeat the sign
			byte current = index >= 0 ? bytes[index] : (byte) (number.signum() < 0 ? -1 : 0);
			toBoolean(current, value, pos + length - i - currentLength, currentLength);
		}
	}

	/**
	 * Inverse of toBoolean(String) for strings made only of '0' and '1'.
	 */
	public static String toString(boolean[] value) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < value.length; i++)
			buffer.append(value[i] ? "1" : "0");
		return buffer.toString();
	}

	/**
	 * Every character other than '1' becomes false.
	 */
	public static boolean[] toBoolean(String string) {
		int length = string.length();
		boolean[] value = new boolean[length];
		for (int i = 0; i < length; i++)
			value[i] = string.charAt(i) == '1';
		return value;
	}
}
