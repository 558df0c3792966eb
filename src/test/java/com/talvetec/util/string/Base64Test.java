/*
 * Compares Base64, which gives URL-safe text with no padding, with Base64Format, which uses the
 * standard alphabet with '=' padding. It also checks Base64Codec's line-broken form and rejection
 * of bad characters. Seeded random arrays of 0 to 39 bytes cover every padding remainder and must
 * round-trip through both.
 */
package com.talvetec.util.string;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

import com.talvetec.util.format.Base64Format;

public class Base64Test {

	@Test
	public void roundTrips() {
		Base64Format format = new Base64Format(Locale.US);
		java.util.Random random = new java.util.Random(1);
		for (int length = 0; length < 40; length++) {
			byte[] bytes = new byte[length];
			random.nextBytes(bytes);
			String string = new Base64(bytes).getString();
			// Output never contains '+', '/', '=' or whitespace.
			assertFalse(string, string.matches(".*[+/=\\s].*"));
			assertArrayEquals(bytes, new Base64(string).getBytes());
			assertArrayEquals(bytes, format.parse(format.format(bytes)));
		}
		assertEquals("", new Base64(new byte[0]).getString());
		// 0xfb 0xff splits into the 6-bit groups 111110, 111111 and 1111 padded with 00, that is
		// 62, 63 and 60. The URL-safe alphabet gives "-_8"; the standard one gives "+/8=".
		assertEquals("-_8", new Base64(new byte[] { (byte) 0xfb, (byte) 0xff }).getString());
		assertEquals("+/8=", format.format(new byte[] { (byte) 0xfb, (byte) 0xff }));
	}

	@Test
	public void codecFormsAndSetters() {
		byte[] bytes = new byte[100];
		new java.util.Random(2).nextBytes(bytes);
		// With the second argument true the text contains CRLF line breaks; decode accepts it, and
		// output with the third flag set also decodes back.
		String chunked = Base64Codec.encode(bytes, true, false);
		assertTrue(chunked.contains("\r\n"));
		assertArrayEquals(bytes, Base64Codec.decode(chunked));
		assertArrayEquals(bytes, Base64Codec.decode(Base64Codec.encode(bytes, true, true)));

		// Both the unpadded "AQ" and the padded "Aw==" decode, and each setter updates the other
		// form. The character '@' is rejected with IllegalArgumentException.
		Base64 base64 = new Base64("AQ");
		assertArrayEquals(new byte[] { 1 }, base64.getBytes());
		base64.setBytes(new byte[] { 2 });
		assertEquals("Ag", base64.toString());
		base64.setString("Aw==");
		assertArrayEquals(new byte[] { 3 }, base64.getBytes());
		try {
			Base64Codec.decode("A@==");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
