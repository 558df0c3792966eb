/*
 * Joins non-empty strings, putting between two pieces the delimiter that was given with the
 * earlier piece, so nothing leads or trails.
 */
package com.talvetec.util;

public class DelimiterStringBuilder {

	private StringBuilder buffer = new StringBuilder();
	private String defaultDelimiter;
	private String delimiter;

	public DelimiterStringBuilder() {
	}

	public DelimiterStringBuilder(String defaultDelimiter) {
		this.defaultDelimiter = defaultDelimiter;
	}

	public void append(String string) {
		append(string, defaultDelimiter);
	}

	public void append(String string, String delimiter) {
		// Null or empty pieces are skipped and leave the pending delimiter untouched.
		if (org.apache.commons.lang.StringUtils.isEmpty(string)) {
			return;
		}
		if (this.delimiter != null) {
			buffer.append(this.delimiter);
		}
		buffer.append(string);
		// Appending "a" with ", " and then "b" gives "a, b".
		this.delimiter = delimiter;
	}

	@Override
	public String toString() {
		return buffer.toString();
	}

}
