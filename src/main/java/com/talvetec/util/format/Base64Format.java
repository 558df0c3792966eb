/*
 * Converts byte arrays to and from Base64 text through Base64Codec, mapping null to null in both
 * directions.
 */
package com.talvetec.util.format;

import com.talvetec.util.string.Base64Codec;

import java.util.Locale;

public class Base64Format implements Format<byte[]> {

	public Base64Format(Locale locale) {
	}

	@Override
	public String format(byte[] object) {
		if (object == null) {
			return null;
		}
		return Base64Codec.encode(object);
	}

	@Override
	public byte[] parse(String string) {
		if (string == null) {
			return null;
		}
		return Base64Codec.decode(string);
	}
}
