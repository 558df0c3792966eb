/*
 * On each call, picks one of several generators uniformly at random and returns its result; plain
 * strings are first wrapped as constant generators.
 */
package com.talvetec.util.generator;

import org.apache.commons.lang.math.RandomUtils;

public class ChoiceGenerator extends Generator<String> {

	private Generator<String>[] generators;

	@SuppressWarnings("unchecked")
	public ChoiceGenerator(String... strings) {
		// The array's runtime type is ConstantGenerator[], and it holds only the wrappers created
		// here.
		generators = (Generator<String>[]) new ConstantGenerator[strings.length];
		for (int index = 0; index < strings.length; index++) {
			generators[index] = new ConstantGenerator<String>(strings[index]);
		}
	}

	public ChoiceGenerator(Generator<String>... generators) {
		this.generators = generators;
	}

	@Override
	public String generate() {
		// At least one string or generator is required for a pick to be possible.
		int index = RandomUtils.nextInt(generators.length);
		return generators[index].generate();
	}

}
