/*
 * Yields one random lowercase letter from a to z per call.
 */
package com.talvetec.util.generator;

public class DefaultLowerCharGenerator extends CharGenerator {

	public DefaultLowerCharGenerator() {
		super("abcdefghijklmnopqrstuvwxyz");
	}

}
