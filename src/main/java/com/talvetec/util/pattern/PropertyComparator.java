/*
 * Orders objects by a named bean property: compare reads that property from both objects and
 * passes the two values to the wrapped comparator, so null handling and ordering come from it.
 */
package com.talvetec.util.pattern;

import com.talvetec.util.bean.Property;

import java.util.Comparator;

/**
 * Comparator on Property.
 *
 */
public class PropertyComparator<T, P> implements Comparator<T>
{
	private Comparator<P> comparator;
	private String property;

	public PropertyComparator(String property, Comparator<P> comparator)
	{
		this.property = property;
		this.comparator = comparator;
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(T obj1, T obj2)
	{
		P p1 = (P) Property.getProperty(obj1, property);
		P p2 = (P) Property.getProperty(obj2, property);
		return comparator.compare(p1, p2);
	}
}
