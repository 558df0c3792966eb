package com.talvetec.util.collection.reference;

import java.lang.ref.ReferenceQueue;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A reference value map avoids memory leaks by storing values that are wrapped in reference objects. Whenever a
 * change is made in the map, the references are checked for validity. If the references have been cleared then the
 * keys (recovered from the references) are removed from the underlying map.
 */
public abstract class ReferenceValueMap<K, V> extends AbstractMap<K, V> {
    private Map<K, ReferenceValueMap.ReferenceEntry<K, V>> map;
    /**
     * Cleared references are enqueued here; update() drains it to drop the keys that still map to
     * them.
     */
    private ReferenceQueue<V> queue;

    public ReferenceValueMap( Map<K, ReferenceValueMap.ReferenceEntry<K, V>> map ) {
        this.queue = new ReferenceQueue<V>();
        this.map = map;
    }

    /**
     * The returned reference must be registered with the given queue, or update() never learns it
     * was cleared and the key stays.
     */
    protected abstract ReferenceValueMap.ReferenceEntry<K, V> createReference( ReferenceQueue<V> queue, K key, V value );

    public int size() {
        update();
        return map.size();
    }

    public boolean isEmpty() {
        update();
        return map.isEmpty();
    }

    public boolean containsKey( Object key ) {
        update();
        return map.containsKey( key );
    }

    public boolean containsValue( Object value ) {
        update();
        // Null is never reported as contained, since a cleared value also reads as null.
        if( value != null ) {
            for( V mapValue : values() ) {
                if( value.equals( mapValue ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    public V get( Object key ) {
        update();
        ReferenceValueMap.ReferenceEntry<K, V> wrapped = map.get( key );
        // Null means either no mapping or a value that has already been reclaimed.
        return wrapped == null ? null : wrapped.get();
    }

    public V put( K key, V value ) {
        update();
        // Returns the previous referent, which may already be null if it was collected.
        ReferenceValueMap.ReferenceEntry<K, V> wrapped = map.put( key, createReference( queue, key, value ) );
        return wrapped == null ? null : wrapped.get();
    }

    public V remove( Object key ) {
        update();
        ReferenceValueMap.ReferenceEntry<K, V> wrapped = map.remove( key );
        return wrapped == null ? null : wrapped.get();
    }

    public void putAll( Map<? extends K, ? extends V> m ) {
        update();
        for( Map.Entry<? extends K, ? extends V> entry : m.entrySet() ) {
            map.put( entry.getKey(), createReference( queue, entry.getKey(), entry.getValue() ) );
        }
    }

    public void clear() {
        // Skips update(); references still queued are dropped later because their keys no longer
        // map to them.
        map.clear();
    }

    public Set<K> keySet() {
        update();
        // Live key view; a key whose value is cleared afterwards stays until the next update().
        return map.keySet();
    }

    public Collection<V> values() {
        update();
        return new ReferenceSet<K, V>( map.values() );
    }

    public Set<Map.Entry<K, V>> entrySet() {
        update();
        return new ReferenceEntrySet<K, V>( map.entrySet() );
    }

    public void update() {
        ReferenceValueMap.ReferenceEntry<K, V> entry;
        // The cast holds only because every reference in the queue comes from createReference.
        while( ( entry = (ReferenceValueMap.ReferenceEntry<K, V>) queue.poll() ) != null ) {
            // Only remove the key if it still maps to the cleared reference
            if( map.get( entry.getKey() ) == entry ) {
                map.remove( entry.getKey() );
            }
        }
    }

    public interface ReferenceEntry<K, V> {
        public K getKey();

        public V get();
    }
}
