package com.talvetec.util.pattern;

/**
 * Checks equality of two objects.
 *
 */
public class EqualPredicate<T> implements Predicate<T>
{
	private T object;

	/**
	 * Creates an equality predicate.
	 * @param object object to compare with
	 */
	public EqualPredicate(T object)
	{
		this.object = object;
	}

	/**
	 * Returns true if the object passed equals the comparison object.
	 * @param object object to compare with
	 * @return true if both objects are equal
	 */
	public boolean evaluate(T object)
	{
		if (this.object == null)
			return object == null;
		return this.object.equals(object);
	}
}
