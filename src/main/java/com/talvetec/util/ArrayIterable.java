/*
 * Wraps an array as an Iterable; each iterator() call builds a fresh commons-collections
 * ArrayIterator, so one wrapper can be looped over more than once.
 */
package com.talvetec.util;

import java.util.Iterator;

import org.apache.commons.collections.iterators.ArrayIterator;

public class ArrayIterable<Type> implements Iterable<Type> {

	public static <Type> ArrayIterable<Type> newInstance(Type[] objects) {
		return new ArrayIterable<Type>(objects);
	}

	private Type[] objects;

	public ArrayIterable(Type[] objects) {
		this.objects = objects;
	}

	@Override
	public Iterator<Type> iterator() {
		return new ArrayIterator(objects);
	}

}
