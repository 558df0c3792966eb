package com.talvetec.util.pattern;

/**
 * A Predicate evaluates objects of type &lt;T&gt; resulting in a boolean value.
 *
 */
public interface Predicate<T>
{
	/**
	 * Returns the predicate evaluation result
	 *
	 * @param object the object to evaluate
	 * @return boolean value of predicate evaluation
	 */
	boolean evaluate(T object);
}
