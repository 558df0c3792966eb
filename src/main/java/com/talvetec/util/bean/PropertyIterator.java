/*
 * Yields one Property per bean property descriptor of an object, in descriptor order. The
 * constructor settles the descriptors once: an explicit array wins; otherwise a Properties
 * annotation on the object's class picks and orders the names; otherwise every descriptor of the
 * first non-proxy class is used.
 */
package com.talvetec.util.bean;

import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Map;

/**
 * Iterator for Property elements of an object.
 */
public class PropertyIterator
implements Iterator<Property>
{

	// Variables
	private Object object;						// Object
	private int index;							// Current index
	private PropertyDescriptor[] descriptors;	// Descriptors

	// Construct
	/**
	 * Instantiates an {@code PropertyIterator} for the specified object.
	 * 
	 * @param object
	 */
	public PropertyIterator (Object object)
	{
		this (object, null);
	}
	public PropertyIterator (Object object, PropertyDescriptor[] descriptors)
	{
		this.object = object;
		Properties propertiesAnnotation = object.getClass().getAnnotation (Properties.class);

		// Load descriptors, skipping proxy classes
		Class<?> type;
		// Walks up superclasses until Property.isProxy is false, so descriptors come from that
		// class rather than from a generated subclass.
		for (type = object.getClass(); Property.isProxy(type); type = type.getSuperclass()) {}
		if (descriptors != null) {
			this.descriptors = descriptors;
		} else if (propertiesAnnotation == null) {
			this.descriptors = Property.getPropertyDescriptors (type);
		} else {
			Map<String,PropertyDescriptor> map = Property.getPropertyDescriptorMap (type);
			String[] properties = propertiesAnnotation.value();
			this.descriptors = new PropertyDescriptor [properties.length];
			// Each annotated name must resolve: for example value {"name", "id"} gives two
			// descriptors in that order, and an unknown name aborts construction.
			for (int ii = 0; ii < properties.length; ii++) {
				this.descriptors [ii] = map.get(properties [ii]);
				if (this.descriptors[ii] == null)
					throw new IllegalArgumentException ("Cannot find property '" + properties[ii]);
			}
		}
	}

	// Iterator
	@Override
	public boolean hasNext()
	{
		return index < descriptors.length;
	}
	@Override
	public Property next()
	{
		return Property.newInstance (object, descriptors[index ++]);
	}
	@Override
	public void remove()
	{
		throw new IllegalArgumentException();
	}
}
