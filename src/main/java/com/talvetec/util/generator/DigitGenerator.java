/*
 * Yields one random decimal digit character per call.
 */
package com.talvetec.util.generator;

public class DigitGenerator extends CharGenerator {

	public DigitGenerator() {
		super("1234567890");
	}

}
