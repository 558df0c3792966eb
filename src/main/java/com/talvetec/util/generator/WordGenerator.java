/*
 * Builds a lowercase word whose length is supplied by a MinMaxGenerator(3, 8).
 */
package com.talvetec.util.generator;

public class WordGenerator extends Generator<String> {

	private Generator<String> generator = new SequenceGenerator(new DefaultLowerCharGenerator(),
			new MinMaxGenerator(3, 8));

	@Override
	public String generate() {
		return generator.generate();
	}
}
