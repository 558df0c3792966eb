/*
 * Gives a lazily filtered view of another Iterable: each iterator() call wraps a fresh source
 * iterator in a commons-collections FilterIterator that yields only the elements the predicate
 * accepts.
 */
package com.talvetec.util;

import java.util.Iterator;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.iterators.FilterIterator;

public class FilterIterable<Type> implements Iterable<Type> {

	public static <Type> FilterIterable<Type> newInstance(Iterable<Type> iterable, Predicate predicate) {
		return new FilterIterable<Type>(iterable, predicate);
	}

	private Iterable<Type> iterable;
	private Predicate predicate;

	public FilterIterable(Iterable<Type> iterable, Predicate predicate) {
		this.iterable = iterable;
		this.predicate = predicate;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<Type> iterator() {
		return new FilterIterator(iterable.iterator(), predicate);
	}

}
