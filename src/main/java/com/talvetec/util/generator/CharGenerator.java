/*
 * Produces a one-character string picked uniformly at random from a fixed set of characters.
 */
package com.talvetec.util.generator;

import org.apache.commons.lang.math.RandomUtils;

public class CharGenerator extends Generator<String> {

	private String chars;

	public CharGenerator(String chars) {
		this.chars = chars;
	}

	@Override
	public String generate() {
		// chars must be non-empty; for "abc" the index falls in 0 to 2.
		int index = RandomUtils.nextInt(chars.length());
		return chars.substring(index, index + 1);
	}

}
