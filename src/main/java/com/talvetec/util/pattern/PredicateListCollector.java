package com.talvetec.util.pattern;

/**
 * Collects and retrieves elements visited in a list when predicate evaluates
 * to true.
 *
 */
public class PredicateListCollector<T> extends ListCollector<T>
{
	private Predicate<T> predicate;

	/**
	 * Creates a list collector with predicate.
	 *
	 * @param predicate visited/collected objects must obey to this predicate
	 */
	public PredicateListCollector(Predicate<T> predicate)
	{
		this.predicate = predicate;
	}

	/* (non-Javadoc)
	 * @see com.talvetec.util.pattern.ListCollector#collect(java.lang.Object)
	 */
	public void collect(T object)
	{
		if (predicate.evaluate(object))
			super.collect(object);
	}
}
