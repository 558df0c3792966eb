package com.talvetec.util.pattern;

import java.util.List;

/**
 * A Collector visits elements and allows retrieving the collected elements.
 *
 */
public interface Collector<T> extends Visitor<T>, Getter<List<T>>
{
	/**
	 * Visits and collects an object.
	 * @param object object to visit
	 */
	void collect(T object);
}
