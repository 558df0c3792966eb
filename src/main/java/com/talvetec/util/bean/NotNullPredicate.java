package com.talvetec.util.bean;

import org.apache.commons.collections.Predicate;

/**
 * Predicate that tests for properties that are not null.
 * @see Property
 */
public class NotNullPredicate
implements Predicate
{

	// Variables
	private static Predicate predicate;	// Predicate

	// Instance
	public static Predicate getInstance()
	{
		// Creates one shared instance on the first call.
		if (predicate == null)
			predicate = new NotNullPredicate();
		return predicate;
	}

	// Predicate
	@Override
	public boolean evaluate (Object object)
	{
		// Passes properties whose value is not null. Non-Property input fails the cast.
		Property property = (Property) object;
		return !property.isNull();
	}
}
