/*
 * A ReferenceValueMap that holds its values through weak references, so a value can be cleared as
 * soon as nothing else strongly refers to it. Its key is then removed on the next map call.
 */
package com.talvetec.util.collection.reference;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A weak value map is a reference value map that wraps values in weak reference objects.
 *
 * @see ReferenceValueMap
 */
public class WeakValueMap<K, V> extends ReferenceValueMap<K, V> {
    /**
     * The no-argument form backs the map with a new HashMap; the other constructor uses the
     * caller's map.
     */
    public WeakValueMap() {
        super( new HashMap<K, ReferenceValueMap.ReferenceEntry<K, V>>() );
    }

    public WeakValueMap( Map<K, ReferenceValueMap.ReferenceEntry<K, V>> map ) {
        super( map );
    }

    protected WeakReferenceEntry<K, V> createReference( ReferenceQueue<V> queue, K key, V value ) {
        return new WeakReferenceEntry<K, V>( key, value, queue );
    }

    /**
     * Holds the key so that a cleared entry, once taken from the queue, still names the mapping to
     * remove.
     */
    public static class WeakReferenceEntry<K, V> extends WeakReference<V> implements ReferenceEntry<K, V> {
        private K key;

        public WeakReferenceEntry( K key, V value, ReferenceQueue<V> queue ) {
            // The queue passed here is the map's own queue, which update drains.
            super( value, queue );
            this.key = key;
        }

        public K getKey() {
            return key;
        }

        public V get() {
            return super.get();
        }
    }
}
