package com.talvetec.util.pattern;

/**
 * Conjunction is true only if all predicates are true.
 *
 */
public class Conjunction<T> extends Junction<T>
{
	/**
	 * Creates a Conjunction from list of predicates.
	 *
	 * @param predicates the composite predicates
	 */
	public Conjunction(Predicate<T>[] predicates)
	{
		super(predicates);
	}

	/**
	 * Returns true only if all contained predicates are true.
	 *
	 * @param object the object to evaluate
	 * @return true only if all predicates are true
	 */
	public boolean evaluate(T object)
	{
		for (Predicate<T> predicate : predicates)
			if (!predicate.evaluate(object))
				return false;
		return true;
	}
}
