package com.talvetec.util.collection;

import java.util.Iterator;

import org.apache.commons.lang.NotImplementedException;

/**
 * {@link Iterator} that already calculates the next element before {@link #hasNext()} is called.
 */
public abstract class PreIterator<E>
implements Iterator<E>
{

	// Variables
	private E element;

	// PreIterator
	/**
	 * Gets the next element.
	 * @return Null if there is no next element
	 */
	protected abstract E create();

	// Iterator
	@Override
	public final boolean hasNext()
	{
		// Caches the look-ahead so that repeated hasNext calls consume only one element.
		if (element == null)
			element = create();
		// Because null marks the end, create cannot deliver null as a real element.
		return element != null;
	}
	@Override
	public final E next()
	{
		E element = this.element;
		// If next is called without hasNext, it fetches directly. A null result from create means
		// the iteration is exhausted.
		if (element == null) {
			element = create();
			if (element == null)
				throw new IllegalArgumentException ("No next element (check with hasNext first)");
		} else {
			// Clears the cache so that the following call fetches a new element.
			this.element = null;
		}
		return element;
	}
	@Override
	public void remove()
	{
		throw new NotImplementedException ("Iterator is read only");
	}
}
