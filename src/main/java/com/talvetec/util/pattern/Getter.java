package com.talvetec.util.pattern;

/**
 * Provides access to type.
 * @see Setter
 *
 */
public interface Getter<T>
{
	/**
	 * Gets the type.
	 * @return value
	 */
	T getValue();
}
