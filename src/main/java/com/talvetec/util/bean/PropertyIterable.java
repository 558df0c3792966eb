package com.talvetec.util.bean;

import java.beans.PropertyDescriptor;
import java.util.Iterator;

/**
 * Iterable that generates Property objects for an object.
 * @see Property
 */
public class PropertyIterable
implements Iterable<Property>
{

	// Variables
	private Object object;							// Object
	private PropertyDescriptor[] descriptors;// Descriptors

	// Construct
	public PropertyIterable (Object object)
	{
		// With null descriptors, the iterator derives them from the object's class.
		this (object, null);
	}
	public PropertyIterable (Object object, PropertyDescriptor[] descriptors)
	{
		this.object = object;
		this.descriptors = descriptors;
	}

	// Iterable
	@Override
	public Iterator<Property> iterator()
	{
		// Each call starts a fresh iterator, so the iterable can be traversed more than once.
		return new PropertyIterator (object, descriptors);
	}
}
