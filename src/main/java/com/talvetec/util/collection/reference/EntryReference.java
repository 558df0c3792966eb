package com.talvetec.util.collection.reference;

import java.util.Map;

/**
 * An entry reference is a map entry whose value is read from the reference object of a backing entry.
 *
 * @see ReferenceValueMap
 */
public class EntryReference<K, V> implements Map.Entry<K, V> {
    private Map.Entry<K, ReferenceValueMap.ReferenceEntry<K, V>> entry;

    public EntryReference( Map.Entry<K, ReferenceValueMap.ReferenceEntry<K, V>> entry ) {
        this.entry = entry;
    }

    public K getKey() {
        return entry.getKey();
    }

    public V getValue() {
        ReferenceValueMap.ReferenceEntry<K, V> reference = entry.getValue();
        // Null once the collector has cleared the referent.
        return reference == null ? null : reference.get();
    }

    public V setValue( V value ) {
        throw new UnsupportedOperationException();
    }
}
