/*
 * Pairs an iterable with a Commons Collections predicate so each iteration yields only elements
 * the predicate accepts; the filtering happens lazily in the returned FilterIterator.
 */
package com.talvetec.util.collection;

import java.util.Iterator;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.iterators.FilterIterator;

/**
 * Iterable that applies a filter.
 * @see FilterIterator
 */
public class FilterIterable<Type>
implements Iterable<Type>
{

	// Variables
	private Iterable<Type> iterable;	// Iterable
	private Predicate predicate;			// Predicate

	// Construct
	public FilterIterable (Iterable<Type> iterable, Predicate predicate)
	{
		this.iterable = iterable;
		this.predicate = predicate;
	}

	// Instance
	public static <Type> FilterIterable<Type> newInstance (Iterable<Type> iterable, Predicate predicate)
	{
		return new FilterIterable<Type> (iterable, predicate);
	}

	// Iterable
	@SuppressWarnings("unchecked")
	@Override
	public Iterator<Type> iterator()
	{
		// A fresh FilterIterator over a fresh source iterator is built per call, so the iterable
		// can be traversed again.
		return new FilterIterator (iterable.iterator(), predicate);
	}
}
