/*
 * Yields one random uppercase letter from A to Z per call.
 */
package com.talvetec.util.generator;

public class DefaultUpperCharGenerator extends CharGenerator {

	public DefaultUpperCharGenerator() {
		super("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

}
