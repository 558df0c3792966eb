package com.talvetec.util.bean;

/**
 * Predicate that tests for properties named "id"
 * @see Property
 */
public class IdPredicate extends NamePredicate {

	private static IdPredicate predicate;

	// Construct
	public IdPredicate()
	{
		super ("id");
	}

	// Instance
	public static IdPredicate instance()
	{
		// Creates one shared instance on the first call and returns that same instance on later
		// calls.
		if (predicate == null)
			predicate = new IdPredicate();
		return predicate;
	}
}
