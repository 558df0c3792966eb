package com.talvetec.util.pattern;

/**
 * The Visitor pattern allows to traverse and process objects.
 * Implementations could perform algorithms, such as logging, and
 * traversing methods execute specific visitor methods on particular
 * breakpoints.
 *
 */
public interface Visitor<T>
{
	/**
	 * Visits a type.
	 *
	 * @param object object to visit
	 */
	void visit(T object);
}
