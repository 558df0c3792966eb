package com.talvetec.util.pattern;

import com.talvetec.util.bean.Property;

/**
 * A property predicate predicates on a property type of an object.
 *
 */
public final class PropertyPredicate<T, P> implements Predicate<T>
{
	private String property;
	private Predicate<P> propertyPredicate;

	/**
	 * Creates a property predicate for a property.
	 * @param property bean property of the object the predicate operates on
	 * @param propertyPredicate predicate evaluated on the property of the object
	 */
	public PropertyPredicate(String property, Predicate<P> propertyPredicate)
	{
		this.property = property;
		this.propertyPredicate = propertyPredicate;
	}

	/**
	 * Returns the evaluation of the property predicate on the object's property.
	 * @param object the object to evaluate
	 * @return evaluation of property predicate on object's property
	 */
	public boolean evaluate(T object)
	{
		return propertyPredicate.evaluate((P) Property.getProperty(object, property));
	}
}
