/*
 * Iterates over the half-open range [start, end) of an array without copying it; for instance
 * start 1 and end 3 yield elements 1 and 2.
 */
package com.talvetec.util.collection;

import java.util.Iterator;

/**
 * Iterator over an array.
 */
public class ArrayIterator<Type>
implements Iterator<Type>
{

	// Variables
	private Type[] objects;	// Objects
	private int end;			// End
	private int index;			// Current index

	// Construct
	public ArrayIterator (Type[] objects)
	{
		this (objects, 0, objects.length);
	}
	public ArrayIterator (Type[] objects, int start, int end)
	{
		this.objects = objects;
		this.end = end;
		this.index = start;
	}

	// Iterator
	@Override
	public boolean hasNext()
	{
		return index < end;
	}
	@Override
	public Type next()
	{
		return objects [index++];
	}
	@Override
	public void remove()
	{
		// Removal is not supported and always throws.
		throw new IllegalArgumentException ("Not implemented");
	}
}
