package com.talvetec.util.pattern;

/**
 * Junction is a predicate that combines a list of predicates.
 *
 */
public abstract class Junction<T> implements Predicate<T>
{
	protected final Predicate<T>[] predicates;

	/**
	 * Creates a Junction from list of predicates.
	 *
	 * @param predicates the composite predicates
	 */
	public Junction(Predicate<T>[] predicates)
	{
		this.predicates = predicates;
	}
}
