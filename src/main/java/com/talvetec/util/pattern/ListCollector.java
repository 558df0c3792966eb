package com.talvetec.util.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects and retrieves elements visited in a list.
 *
 */
public class ListCollector<T> implements Collector<T>
{
	private List<T> value = new ArrayList<T>();

	/* (non-Javadoc)
	 * @see com.talvetec.util.pattern.Visitor#visit(java.lang.Object)
	 */
	public final void visit(T object)
	{
		collect(object);
	}

	/* (non-Javadoc)
	 * @see com.talvetec.util.pattern.Collector#collect(java.lang.Object)
	 */
	public void collect(T object)
	{
		value.add(object);
	}

	/* (non-Javadoc)
	 * @see com.talvetec.util.pattern.Getter#getValue()
	 */
	public List<T> getValue()
	{
		return value;
	}
}
