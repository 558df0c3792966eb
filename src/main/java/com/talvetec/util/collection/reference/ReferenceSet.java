package com.talvetec.util.collection.reference;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

/**
 * A reference set is a set of values that are wrapped in reference objects.
 *
 */
public class ReferenceSet<K,V> extends AbstractSet<V>
{
    private Collection<ReferenceValueMap.ReferenceEntry<K,V>> collection;

    public ReferenceSet( Collection<ReferenceValueMap.ReferenceEntry<K,V>> collection )
    {
        this.collection = collection;
    }

    public Iterator<V> iterator()
    {
        return new ReferenceIterator<K,V>( collection.iterator() );
    }

    public int size()
    {
        // Counts reference wrappers, including cleared ones that update() has not yet purged.
        return collection.size();
    }
}
