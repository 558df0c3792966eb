package com.talvetec.util.collection;

import com.talvetec.util.bean.Transient;

import java.util.Map;

/**
 * Map that keeps a bidirectional map between keys and value.
 * <p>The normal map interface maps keys to values. The reverse, a bidirectional map is similar to
 * a normal map but also maps values to keys. There is only 1 key per value in the mapping, but
 * multiple keys can exist with no values.</p>
 */
@Transient
public interface BidiMap<K, V>
extends Map<K, V>
{

	public void put (K key, V value, boolean ensureSingleKey);

	/**
	 * Reverse lookup relies on the rule of at most one key per value.
	 */
	public K getKey (V value);
	public K removeValue (V value);
}
