/*
 * Iterable over another Iterable with a property name; each iterator() call hands a fresh source
 * iterator and that name to a new ProjectIterator.
 */
package com.talvetec.util.bean;

import java.util.Iterator;

public class ProjectIterable<Type, SelectType> implements Iterable<SelectType> {

	private Iterable<Type> iterable;
	private String property;

	public ProjectIterable(Iterable<Type> iterable, String property) {
		this.iterable = iterable;
		this.property = property;
	}

	@Override
	public Iterator<SelectType> iterator() {
		return new ProjectIterator<Type, SelectType>(iterable.iterator(), property);
	}

}
