/*
 * Returns the same object, exactly as given to the constructor, from every call.
 */
package com.talvetec.util.generator;

public class ConstantGenerator<Type> extends Generator<Type> {

	private Type object;

	public ConstantGenerator(Type object) {
		this.object = object;
	}

	@Override
	public Type generate() {
		return object;
	}

}
