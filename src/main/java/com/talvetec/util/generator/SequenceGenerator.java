/*
 * Builds a string by drawing a length from one generator, then appending that many results from
 * another.
 */
package com.talvetec.util.generator;

public class SequenceGenerator extends Generator<String> {

	private Generator<String> elementGenerator;

	private Generator<Integer> lengthGenerator;

	public SequenceGenerator(Generator<String> elementGenerator,
			Generator<Integer> lengthGenerator) {
		this.elementGenerator = elementGenerator;
		this.lengthGenerator = lengthGenerator;
	}

	@Override
	public String generate() {
		String result = "";
		// The length is drawn once per call; zero or a negative value gives "", and length 3 with
		// element "x" gives "xxx".
		int length = lengthGenerator.generate();
		for (int i = 0; i < length; i++) {
			result += elementGenerator.generate();
		}
		return result;
	}

}
