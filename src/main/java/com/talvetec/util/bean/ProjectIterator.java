/*
 * Wraps an iterator and, for each element, returns the value of one named bean property read
 * through PropertyUtils, so iteration yields the projected values lazily in source order.
 */
package com.talvetec.util.bean;

import java.util.Iterator;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Iterator that converts a projection of elements.
 */
public class ProjectIterator<Type,SelectType>
implements Iterator<SelectType>
{

	// Variables
	private Iterator<Type> iterator;	// Iterator
	private String property;			// Property to select

	// Construct
	public ProjectIterator(Iterator<Type> iterator, String property)
	{
		this.iterator= iterator;
		this.property = property;
	}

	// Iterator
	@Override
	public boolean hasNext()
	{
		return iterator.hasNext();
	}
	@SuppressWarnings("unchecked")
	@Override
	public SelectType next()
	{
		Type current = iterator.next();
		try {
			// Any read failure, such as a missing property, is rethrown unchecked so next keeps
			// the Iterator signature.
			return (SelectType) PropertyUtils.getProperty (current, property);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public void remove()
	{
		throw new IllegalStateException();
	}
}
