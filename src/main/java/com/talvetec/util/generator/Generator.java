/*
 * Base for random value producers; subclasses supply generate, which fill and toString call afresh
 * each time, so two toString calls may differ.
 */
package com.talvetec.util.generator;

public abstract class Generator<Type> {

	public void fill(Type[] objects) {
		for (int i = 0; i < objects.length; i++) {
			objects[i] = generate();
		}
	}

	public abstract Type generate();

	@Override
	public String toString() {
		return String.valueOf(generate());
	}
}
