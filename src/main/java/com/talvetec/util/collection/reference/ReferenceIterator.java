package com.talvetec.util.collection.reference;

import java.util.Iterator;

/**
 * A reference iterator iterates over values that have been wrapped in reference objects.
 *
 * @see ReferenceValueMap
 */
public class ReferenceIterator<K,V> implements Iterator<V>
{
    private Iterator<ReferenceValueMap.ReferenceEntry<K,V>> iterator;

    public ReferenceIterator( Iterator<ReferenceValueMap.ReferenceEntry<K,V>> iterator )
    {
        this.iterator = iterator;
    }

    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    public V next()
    {
        ReferenceValueMap.ReferenceEntry<K,V> reference = iterator.next();
        // Returns the referent, which is null once the collector has cleared it, so null values
        // can appear while iterating.
        return reference == null ? null : reference.get();
    }

    public void remove()
    {
        iterator.remove();
    }
}
