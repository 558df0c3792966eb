/*
 * A ReferenceValueMap that holds its values through soft references, so the collector may clear
 * them when memory runs short. Cleared entries are queued, and the map drops their keys on its
 * next update.
 */
package com.talvetec.util.collection.reference;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * A soft value map is a reference value map that wraps values in soft reference objects.
 *
 * @see ReferenceValueMap
 */
public class SoftValueMap<K, V> extends ReferenceValueMap<K, V> {
    public SoftValueMap( Map<K, ReferenceValueMap.ReferenceEntry<K, V>> map ) {
        super( map );
    }

    protected SoftReferenceEntry<K, V> createReference( ReferenceQueue<V> queue, K key, V value ) {
        return new SoftReferenceEntry<K, V>( key, value, queue );
    }

    /**
     * Keeps the key beside the soft value so that update can remove the right mapping after the
     * value is cleared.
     */
    public static class SoftReferenceEntry<K, V> extends SoftReference<V>
        implements ReferenceEntry<K, V> {
        private K key;

        public SoftReferenceEntry( K key, V value, ReferenceQueue<V> queue ) {
            // Registering with the queue lets update poll this entry once it is cleared.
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
