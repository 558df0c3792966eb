/*
 * Many-to-one map kept in two HashMaps: map sends each key to its one value, and reverseMap sends
 * each value to the set of keys holding it. Every mutator first detaches keys through removeKey,
 * then updates both sides, so the two maps stay consistent.
 */
package com.talvetec.util.collection;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of a surject map using a {@link HashMap}.
 * @param <K> Key type
 * @param <V> Value type
 * @see HashMap
 */
public class SurjectHashMap<K,V>
implements SurjectMap<K,V>, Serializable
{

	private static final long serialVersionUID = 1L;

	// Variables
	private Map<K,V> map;
	private Map<V,HashSet<K>> reverseMap;

	// Construct
	public SurjectHashMap()
	{
		this.map = new HashMap<K,V>();
		this.reverseMap = new HashMap<V,HashSet<K>>();
	}
	public SurjectHashMap(Map<K,V> map)
	{
		this();
		put(map);
	}
	public SurjectHashMap(SurjectMap<K,V> map)
	{
		this();
		put(map);
	}

	// Methods
	@Override
	public void put(SurjectMap<K,V> map)
	{
		for (Map.Entry<K,V> entry: map.entrySet())
			put(entry.getKey(), entry.getValue());
	}
	@Override
	public void put(Set<K> keys, V value)
	{
		// Copied first, as the keys may be this map's own set for another value.
		keys = new HashSet<K>(keys);
		// Detaching first drops each key from the set of its old value, and drops that set once
		// empty, before the key is added under the new value.
		for (K key: keys)
			removeKey(key);
		HashSet<K> mappedKeys = reverseMap.get(value);
		if (mappedKeys == null) {
			mappedKeys = new HashSet<K>();
			reverseMap.put (value, mappedKeys);
		}
		mappedKeys.addAll(keys);
		for (K key: keys)
			map.put(key, value);
	}
	@Override
	public void put(Map<K,V> map)
	{
		for (Map.Entry<K,V> entry: map.entrySet())
			put(entry.getKey(), entry.getValue());
	}
	@Override
	public void put(K key, V value)
	{
		// For example, with a->1 and b->1, put(a, 2) leaves reverseMap as 1->{b} and 2->{a}.
		removeKey(key);
		map.put(key, value);
		HashSet<K> keys = reverseMap.get(value);
		if (keys == null) {
			keys = new HashSet<K>();
			reverseMap.put (value, keys);
		}
		keys.add (key);
	}
	@Override
	public V getValue(K key)
	{
		return map.get(key);
	}
	@Override
	public Set<K> getKeys(V value)
	{
		// Returns the internal key set, or null when no key maps to the value.
		return reverseMap.get(value);
	}
	@Override
	public Set<K> getKeys()
	{
		return map.keySet();
	}
	@Override
	public Set<V> getValues()
	{
		return reverseMap.keySet();
	}
	@Override
	public V removeKey(K key)
	{
		V value = map.remove(key);
		if (value != null) {
			Set<K> set = reverseMap.get(value);
			set.remove(key);
			if (set.isEmpty())
				reverseMap.remove(value);
		}
		return value;
	}
	@Override
	public Set<K> removeValue(V value)
	{
		// Removing the whole reverse entry first lets the loop clear each key from the forward
		// map; an absent value returns an empty set.
		Set<K> keys = reverseMap.remove(value);
		if (keys == null)
			return Collections.emptySet();
		for (K key: keys)
			map.remove(key);
		return keys;
	}

	// SurjectMap
	@Override
	public String toString()
	{
		return map.toString();
	}
	@Override
	public Set<Map.Entry<K,V>> entrySet()
	{
		return map.entrySet();
	}
}
