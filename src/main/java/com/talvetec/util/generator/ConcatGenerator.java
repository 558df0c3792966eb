/*
 * Joins one result from each of its generators, in order; with no generators it returns an empty
 * string.
 */
package com.talvetec.util.generator;

public class ConcatGenerator extends Generator<String> {

	private Generator<String>[] generators;

	public ConcatGenerator(Generator<String>... generators) {
		this.generators = generators;
	}

	@Override
	public String generate() {
		String result = "";
		for (Generator<String> element : generators) {
			result += element.generate();
		}
		return result;
	}

}
