package com.talvetec.util.bean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.Predicate;

/**
 * Predicate that tests for properties named one of a list of names.
 * @see Property
 */
public class NamePredicate
implements Predicate
{

	// Variables
	private Set<String> names;		// Property names to match

	// Construct
	public NamePredicate (String... names)
	{
		// Duplicate names collapse into the set. An empty list matches no property.
		this (new HashSet<String> (Arrays.asList (names)));
	}
	public NamePredicate (Set<String> names)
	{
		this.names = names;
	}

	// Predicate
	@Override
	public boolean evaluate(Object object)
	{
		// Any object that is not a Property fails the cast with ClassCastException.
		Property property = (Property) object;
		return names.contains (property.getName());
	}
}
