package com.talvetec.util.collection.reference;

import java.util.Iterator;
import java.util.Map;

/**
 * A reference entry iterator iterates over entries obtained from values that have been wrapped in reference objects.
 *
 * @see ReferenceValueMap
 */
public class ReferenceEntryIterator<K, V> implements Iterator<Map.Entry<K, V>> {
    private Iterator<Map.Entry<K, ReferenceValueMap.ReferenceEntry<K, V>>> iterator;

    public ReferenceEntryIterator( Iterator<Map.Entry<K, ReferenceValueMap.ReferenceEntry<K, V>>> iterator ) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Map.Entry<K, V> next() {
        Map.Entry<K, ReferenceValueMap.ReferenceEntry<K, V>> reference = iterator.next();
        // Each raw entry is wrapped in a new EntryReference; a null raw entry is passed on as
        // null.
        return reference == null ? null : new EntryReference<K, V>( reference );
    }

    public void remove() {
        // Removes the entry from the backing map's entry set, and so from the map.
        iterator.remove();
    }
}
