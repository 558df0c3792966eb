/*
 * Builds a capitalized name: one uppercase letter followed by lowercase letters, their count
 * supplied by a MinMaxGenerator(3, 8).
 */
package com.talvetec.util.generator;

public class NameGenerator extends Generator<String> {

	private Generator<String> generator = new ConcatGenerator(
			new DefaultUpperCharGenerator(), new SequenceGenerator(
					new DefaultLowerCharGenerator(), new MinMaxGenerator(3, 8)));

	@Override
	public String generate() {
		return generator.generate();
	}
}
