package com.talvetec.util.collection.reference;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * A reference entry set is a set of entries obtained from values that are wrapped in reference objects.
 *
 */
public class ReferenceEntrySet<K, V> extends AbstractSet<Map.Entry<K, V>> {
    /**
     * Live view of the backing map's entries; entries whose value was cleared still count here
     * until the map purges them.
     */
    private Collection< Map.Entry<K, ReferenceValueMap.ReferenceEntry<K, V>> > collection;

    public ReferenceEntrySet( Collection< Map.Entry<K, ReferenceValueMap.ReferenceEntry<K, V>> > collection) {
        this.collection = collection;
    }

    public Iterator<Map.Entry<K, V>> iterator() {
        return new ReferenceEntryIterator<K, V>( collection.iterator() );
    }

    public int size() {
        return collection.size();
    }
}
