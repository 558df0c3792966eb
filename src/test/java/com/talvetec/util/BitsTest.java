package com.talvetec.util;

import static com.talvetec.util.BooleanUtils.*;
import static org.junit.Assert.*;

import java.math.BigInteger;

import org.junit.Test;

public class BitsTest {

	@Test
	public void convertsBits() {
		boolean[] bits = BooleanUtils.toBoolean("101");
		assertEquals("101", BooleanUtils.toString(bits));
		assertEquals(5, toInteger(bits));
		assertEquals(5, toInteger("101"));
		boolean[] out = new boolean[8];
		BooleanUtils.toBoolean(5, out);
		assertEquals("00000101", BooleanUtils.toString(out));
		assertEquals(1, error("101", "111"));
	}

	@Test
	public void convertsRangesAndWidths() {
		boolean[] bits = BooleanUtils.toBoolean("0011010");
		assertEquals(13, toInteger(bits, 2, 4));
		assertEquals(13, toByte(bits, 2, 4));
		assertEquals(13L, toLong(bits, 2, 4));
		assertEquals(-128, toByte(BooleanUtils.toBoolean("10000000")));
		assertEquals(-1L, toLong(BooleanUtils.toBoolean(times("1", 64))));
		assertEquals(1L << 39, toLong(BooleanUtils.toBoolean("1" + times("0", 39))));
		boolean[] out = new boolean[8];
		BooleanUtils.toBoolean(3L, out, 2, 3);
		assertEquals("00011000", BooleanUtils.toString(out));
		BooleanUtils.toBoolean((byte) -128, out, 0, 8);
		assertEquals("10000000", BooleanUtils.toString(out));
	}

	@Test
	public void convertsBigIntegers() {
		String wide = "10" + times("0110", 17);
		assertEquals(new BigInteger(wide, 2), toBigInteger(BooleanUtils.toBoolean(wide)));
		assertEquals(BigInteger.valueOf(4095), toBigInteger(BooleanUtils.toBoolean("111111111111")));
		assertEquals(BigInteger.valueOf(6), toBigInteger(BooleanUtils.toBoolean("1101100"), 2, 4));
		boolean[] out = new boolean[wide.length()];
		BooleanUtils.toBoolean(new BigInteger(wide, 2), out);
		assertEquals(wide, BooleanUtils.toString(out));
		out = new boolean[12];
		BooleanUtils.toBoolean(BigInteger.valueOf(-2), out);
		assertEquals("111111111110", BooleanUtils.toString(out));
	}

	@Test
	public void countsErrorsOfEqualLengthsOnly() {
		assertEquals(2, error(BooleanUtils.toBoolean("1100"), BooleanUtils.toBoolean("1010")));
		try {
			error("10", "100");
			fail();
		} catch (IllegalAccessError expected) {
		}
		try {
			error(new boolean[1], new boolean[2]);
			fail();
		} catch (IllegalAccessError expected) {
		}
	}

	private static String times(String base, int exp) {
		return new String(new char[exp]).replace("\0", base);
	}
}
