/*
 * Yields one random character out of 64: both letter cases, digits, hyphen and underscore.
 */
package com.talvetec.util.generator;

public class DefaultSymbolCharGenerator extends CharGenerator {

	public DefaultSymbolCharGenerator() {
		super("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890-_");
	}

}
