package com.talvetec.util.collection;

import java.util.Map;
import java.util.Set;

/**
 * Surject map is a map with two configurations - keys to value and a value to keys.
 */
public interface SurjectMap<K,V>
{

	public void put(SurjectMap<K,V> map);
	public void put(Map<K,V> map);

	/**
	 * Maps every key in the set to the one value.
	 */
	public void put(Set<K> keys, V value);

	/**
	 * Returns all keys mapped to a value, since many keys may share one value.
	 */
	public Set<K> getKeys(V value);
	public Set<K> getKeys();
	public Set<V> getValues();

	public void put(K key, V value);
	public V getValue(K key);
	public V removeKey(K key);
	public Set<K> removeValue(V value);

	public Set<Map.Entry<K,V>> entrySet();
}
