/*
 * Presents several collections as one collection whose iterator yields elements in comparator
 * order through a MergeIterator, provided each source is already sorted by that comparator. The
 * sources are read live on every call, so changes to them show through.
 */
package com.talvetec.util.collection.merge;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A merge collection provides a convenience wrapper for the merge iterator.
 *
 * @see MergeIterator
 */
public class MergeCollection<T extends Comparable<? super T>> extends AbstractCollection<T> {
    private Comparator<T> comparator;
    private Collection<T>[] collections;

    public MergeCollection( Comparator<T> comparator, Collection<T>... collections ) {
        this.comparator = comparator;
        this.collections = collections;
    }

    @Override
    public Iterator<T> iterator() {
        // Generic arrays cannot be created, so a raw array is used; every call builds fresh
        // iterators, so each iteration starts every source from its beginning.
        Iterator<T>[] iterators = new Iterator[ collections.length ];
        for( int i = 0; i < collections.length; i++ ) {
            iterators[ i ] = collections[ i ].iterator();
        }
        return new MergeIterator<T>( comparator, iterators );
    }

    /**
     * Sums the source sizes without iterating, e.g. sources of 3 and 4 elements give 7.
     */
    public int size() {
        int size = 0;
        for( Collection<T> collection : collections ) {
            size += collection.size();
        }
        return size;
    }
}
