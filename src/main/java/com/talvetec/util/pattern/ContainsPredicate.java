package com.talvetec.util.pattern;

/**
 * This predicate performs a toString on the testing object and
 * returns if the string is contained in that string.
 *
 */
public class ContainsPredicate<T> implements Predicate<T>
{
	private String string;

	/**
	 * @param string String that must be contained in string of object to return true.
	 */
	public ContainsPredicate(String string)
	{
		this.string = string;
	}

	/**
	 * See if the string is contained in the toString of object parameter.
	 */
	public boolean evaluate(T object)
	{
		if (object == null)
			return string == null;
		if (string == null)
			return false;
		return object.toString().contains(string);
	}
}
