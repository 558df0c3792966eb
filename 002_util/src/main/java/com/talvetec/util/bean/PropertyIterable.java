package com.talvetec.util.bean;

import java.util.Iterator;

/**
 * Provides an iteration over an object using it's properties.
 */
public class PropertyIterable implements Iterable<Property>
{
	private Object object;

	/**
	 * Instantiates an {@code PropertyIterable} for the specified object.
	 * 
	 * @param object
	 */
	public PropertyIterable(Object object)
	{
		this.object = object;
	}

	/**
	 * Returns an iterator for each property of the object.
	 */
	public Iterator<Property> iterator()
	{
		// Each call creates a new iterator, which reads the object's descriptors again.
		return new PropertyIterator(object);
	}

}
