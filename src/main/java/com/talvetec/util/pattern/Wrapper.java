package com.talvetec.util.pattern;

/**
 * The Wrapper pattern allows getting the delegate.
 *
 */
public interface Wrapper<T>
{
	/**
	 * Gets the wrapped type.
	 * @return the wrapped object
	 */
	T getWrapped();
}
