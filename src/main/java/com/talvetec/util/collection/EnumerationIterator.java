/*
 * Adapts an Enumeration to the Iterator interface: hasNext and next pass straight through to
 * hasMoreElements and nextElement, while remove is refused because an Enumeration offers no way to
 * delete.
 */
package com.talvetec.util.collection;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * {@link Iterator} over an {@link Enumeration}.
 */
public class EnumerationIterator<Type>
implements Iterator<Type>
{

	// Variables
	private Enumeration<Type> enumeration;	// Enumeration

	// Construct
	public EnumerationIterator (Enumeration<Type> enumeration)
	{
		this.enumeration = enumeration;
	}

	// Iterator
	@Override
	public boolean hasNext()
	{
		return enumeration.hasMoreElements();
	}
	@Override
	public Type next()
	{
		return enumeration.nextElement();
	}
	@Override
	public void remove()
	{
		throw new IllegalStateException();
	}
}
