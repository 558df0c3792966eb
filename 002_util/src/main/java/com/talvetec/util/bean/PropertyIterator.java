package com.talvetec.util.bean;

import java.beans.PropertyDescriptor;
import java.util.Iterator;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Provides an iteration over an object using it's properties.
 */
public class PropertyIterator implements Iterator<Property>
{
	private Object object;
	private PropertyDescriptor[] descriptors;
	private int index;

	/**
	 * Instantiates an {@code PropertyIterator} for the specified object.
	 * 
	 * @param object
	 */
	public PropertyIterator(Object object)
	{
		this.object = object;
		descriptors = PropertyUtils.getPropertyDescriptors(object);

		// if the object is properties annotated we should only provide these
		Properties propertiesAnnotation = object.getClass().getAnnotation(
				Properties.class);
		if (propertiesAnnotation != null)
		{
			// A Properties annotation replaces the full list with only the named properties, in
			// annotation order. An unknown name throws.
			applyCustomProperties(descriptors, propertiesAnnotation.value());
		}
	}

	private void applyCustomProperties(PropertyDescriptor[] allDescriptors,
			String[] properties)
	{
		descriptors = new PropertyDescriptor[properties.length];
		for (int i = 0; i < properties.length; i++)
		{
			for (PropertyDescriptor descriptor : allDescriptors)
			{
				if (descriptor.getName().equals(properties[i]))
				{
					descriptors[i] = descriptor;
				}
			}
			if (descriptors[i] == null)
			{
				throw new IllegalArgumentException("Cannot find property '"
						+ properties[i]);
			}
		}
	}

	/**
	 * Returns whether there are still elements left to iterate.
	 */
	public boolean hasNext()
	{
		if (index < descriptors.length)
		{
			return true;
		}
		return false;
	}

	public Property next()
	{
		// hasNext is not checked, so calling next past the end throws
		// ArrayIndexOutOfBoundsException.
		return Property.newInstance(object, descriptors[index++]);
	}

	/**
	 * Remove is not supported; any attempt to call it results in an
	 * exception.
	 */
	public void remove()
	{
		// Removal always fails, with IllegalArgumentException rather than
		// UnsupportedOperationException.
		throw new IllegalArgumentException();
	}
}
