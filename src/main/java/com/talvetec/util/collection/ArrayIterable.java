package com.talvetec.util.collection;

import java.util.Iterator;

/**
 * Iterable that iterates over an array.
 * @see ArrayIterator
 */
public class ArrayIterable<Type>
implements Iterable<Type>
{

	// Variables
	private Type[] objects;	// Objects
	private int start;		// Start
	private int end;		// End

	// Construct
	public ArrayIterable (Type[] objects)
	{
		this (objects, 0, objects.length);
	}
	/**
	 * Covers start inclusive to end exclusive, e.g. (a, 1, 3) yields a[1] and a[2].
	 */
	public ArrayIterable (Type[] objects, int start, int end)
	{
		this.objects = objects;
		this.start = start;
		this.end = end;
	}

	// Iterable
	@Override
	public Iterator<Type> iterator()
	{
		// Each call returns a new iterator over the same array.
		return new ArrayIterator<Type> (objects, start, end);
	}
}
