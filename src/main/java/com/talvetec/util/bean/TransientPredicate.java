package com.talvetec.util.bean;

import org.apache.commons.collections.Predicate;

/**
 * Predicate that tests for properties that are annotated as transient.
 * @see Transient
 */
public class TransientPredicate
implements Predicate
{

	// Variables
	private static Predicate predicate;	// Predicate

	// Instance
	public static Predicate getInstance()
	{
		// Creates one shared instance on the first call.
		if (predicate == null)
			predicate = new TransientPredicate();
		return predicate;
	}

	// Predicate
	@Override
	public boolean evaluate (Object object)
	{
		// Passes properties marked transient. Other objects fail the cast to Property.
		Property property = (Property) object;
		return property.isTransient();
	}
}
