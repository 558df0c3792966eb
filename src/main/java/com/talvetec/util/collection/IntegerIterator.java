/*
 * Counts from min up to but excluding max, so min 2 and max 5 yields 2, 3, 4; a min at or above
 * max yields nothing.
 */
package com.talvetec.util.collection;

import java.util.Iterator;

/**
 * Integer {@link Iterator}.
 */
public class IntegerIterator
implements Iterator<Integer>
{

	// Variables
	private final int max;
	private int index;

	// Construct
	public IntegerIterator (int min, int max)
	{
		this.index = min;
		this.max = max;
	}

	// Iterator
	@Override
	public boolean hasNext()
	{
		return index < max;
	}
	@Override
	public Integer next()
	{
		return index++;
	}
	@Override
	public void remove()
	{
		throw new IllegalStateException();
	}
}
