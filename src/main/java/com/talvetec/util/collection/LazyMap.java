package com.talvetec.util.collection;

import java.util.HashMap;

/**
 * Map that lazy creates values.
 * @param <K> Key Type
 * @param <V> Map value Type
 */
public abstract class LazyMap<K,V>
extends HashMap<K,V>
{

	private static final long serialVersionUID = 1L;

	// Construct
	public LazyMap()
	{
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get (Object key) {
		// Uses containsKey rather than a null check, so a stored null is returned without calling
		// create again.
		if (super.containsKey (key))
			return super.get (key);
		V value = create ((K) key);
		put ((K) key, value);
		return value;
	}

	@Override
	public boolean containsKey (Object key) {
		if (super.containsKey (key))
			return true;
		// Asking about a missing key creates and stores a value as a side effect.
		return get (key) != null;
	}

	// Subclass
	protected abstract V create (K key);
}
