package com.talvetec.util.pattern;

/**
 * Disjunction is true if at least one predicate is true.
 *
 */
public class Disjunction<T> extends Junction<T>
{
	/**
	 * Creates a Disjunction from list of predicates.
	 *
	 * @param predicates the composite predicates
	 */
	public Disjunction(Predicate<T>[] predicates)
	{
		super(predicates);
	}

	/**
	 * Returns true if at least one predicate is true.
	 * @param object the object to evaluate
	 * @return true if at least one predicate is true
	 */
	public boolean evaluate(T object)
	{
		for (Predicate<T> predicate : predicates)
			if (predicate.evaluate(object))
				return true;
		return false;
	}
}
