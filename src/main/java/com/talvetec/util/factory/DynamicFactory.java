/*
 * Declares a lookup that yields a value of type V for a key of type K.
 */
package com.talvetec.util.factory;

public interface DynamicFactory<K, V> {

	public V get(K key);

}
