package com.talvetec.util.pattern;

/**
 * Provides access to type.
 * @see Getter
 *
 */
public interface Setter<T>
{
	/**
	 * Sets the type.
	 * @param object value to set
	 */
	void setValue(T object);
}
