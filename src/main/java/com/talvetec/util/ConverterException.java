package com.talvetec.util;

/**
 * Unchecked failure of a {@link Converter}.
 */
public class ConverterException extends RuntimeException {

	public ConverterException(String message) {
		super(message);
	}
}
