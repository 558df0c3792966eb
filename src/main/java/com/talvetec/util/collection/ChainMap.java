package com.talvetec.util.collection;

import java.util.HashMap;
import java.util.Map;

/**
 * Collection of objects in a chain.
 * @param <K> Key type
 * @param <V> Value type
 */
public class ChainMap<K,V>
{
	/**
	 * Lookups search this map first, then each parent in turn. A null parent ends the chain.
	 */
	private ChainMap<K,V> parent;
	private Map<K,V> map = new HashMap<K,V>();

	public ChainMap()
	{
	}
	public ChainMap(ChainMap<K,V> parent) {
		this.parent = parent;
	}

	/** Checks whether this collection or any of its parents contains the key. */
	public boolean contains (K key) {
		for (ChainMap<K,V> collection = this; collection != null; collection = collection.parent) {
			// Uses containsKey rather than get, so a key mapped to null still counts as present.
			if (collection.map.containsKey (key))
				return true;
		}
		return false;
	}

	/** Gets the value or null if it does not exist. */
	public V get (K key) {
		for (ChainMap<K,V> collection = this; collection != null; collection = collection.parent) {
			// A key with a null value in a nearer map hides the values held by its parents.
			if (collection.map.containsKey (key))
				return collection.map.get (key);
		}
		return null;
	}

	/** Puts a value in the collection hierachy. The value is added at the nearest collection where the key already exists.
	 * If the key does not exist in any parent then it is added in this map (the child). */
	public V put (K key, V value) {
		// Overwrites the key where it already lives, e.g. a key held only by the parent updates
		// the parent and leaves this map unchanged.
		for (ChainMap<K,V> collection = this; collection != null; collection = collection.parent) {
			if (collection.map.containsKey (key))
				return collection.map.put (key, value);
		}
		// New keys always go into this map, never into a parent.
		return map.put (key, value);
	}

	/** Remove the value in in the collection hierachy. */
	public V remove (K key) {
		for (ChainMap<K,V> collection = this; collection != null; collection = collection.parent) {
			// Removes only the nearest occurrence, so a parent's entry for the same key becomes
			// visible again.
			if (collection.map.containsKey (key))
				return collection.map.remove (key);
		}
		return null;
	}

	@Override
	public String toString() {
		// Shows only this map's own entries, not inherited ones.
		return map.toString();
	}
}
