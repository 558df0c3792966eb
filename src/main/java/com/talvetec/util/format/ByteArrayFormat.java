/*
 * Writes a byte array as its signed decimal values separated by commas and parses such a list back
 * into bytes.
 */
package com.talvetec.util.format;

import com.talvetec.util.DelimiterStringBuilder;

import java.util.Locale;
import java.util.regex.Pattern;

public class ByteArrayFormat implements Format<byte[]> {

	public static final Pattern BYTE_SEPARATOR = Pattern.compile(",");

	public ByteArrayFormat(Locale locale) {
	}

	@Override
	public String format(byte[] object) {
		DelimiterStringBuilder buffer = new DelimiterStringBuilder(",");
		for (byte element : object) {
			buffer.append(Byte.toString(element));
		}
		return buffer.toString();
	}

	@Override
	public byte[] parse(String string) {
		// Each piece must be a plain decimal from -128 to 127, or Byte.parseByte throws
		// NumberFormatException; an empty input splits into one empty piece and also throws.
		String[] values = BYTE_SEPARATOR.split(string);
		byte[] object = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			object[i] = Byte.parseByte(values[i]);
		}
		return object;
	}

}
