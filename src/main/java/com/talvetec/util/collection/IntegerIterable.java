package com.talvetec.util.collection;

import java.util.Iterator;

/**
 * Iterable over the integers from min to max - 1.
 * @see IntegerIterator
 */
public class IntegerIterable
implements Iterable<Integer>
{

	// Variables
	private int min;	// Min
	private int max;	// Max

	// Construct
	public IntegerIterable (int min, int max)
	{
		this.min = min;
		this.max = max;
	}

	// Iterable
	@Override
	public Iterator<Integer> iterator()
	{
		// Each call returns a new iterator over the same range.
		return new IntegerIterator (min, max);
	}
}
