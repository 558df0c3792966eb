package com.talvetec.util.collection.merge;

import java.util.Comparator;
import java.util.Iterator;

/**
 * A merge iterator "merges" a number of sorted iterators together creating a global sorted iterator.
 * <p/>
 * The merge is achieved by comparing the top elements in each of the underlying iterators, selecting the smallest
 * element and returning it. This element is then removed from the underlying iterator and the next lowest value is
 * selected. The comparison operation is delegated to a supplied comparator and thus the iterators are capable of
 * sorting elements of any type.
 *
 */
public class MergeIterator<T> implements Iterator<T> {
    private Comparator<T> comparator;
    private Iterator<T>[] iterators;
    /**
     * One-element look-ahead buffer per iterator; a null slot means nothing is buffered, so a null
     * element from a source is treated as exhausted.
     */
    private Object[] elements;
    /**
     * Slot of the element last returned by next(), used by remove(); -1 means there is none.
     */
    private int index = -1;

    public MergeIterator( Comparator<T> comparator, Iterator<T>... iterators ) {
        this.comparator = comparator;
        this.iterators = iterators;
        this.elements = new Object[ iterators.length ];
    }

    public boolean hasNext() {
        for( int index = 0; index < iterators.length; index++ ) {
            if( getElement( index ) != null ) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings( "unchecked" )
    public T next() {
        T next = null;
        for( int index = 0; index < iterators.length; index++ ) {
            // Keeps the smallest buffered element; only a strictly greater current value is
            // replaced, so on ties the earliest iterator wins.
            if( next == null || getElement( index ) != null && comparator.compare( next, getElement( index ) ) > 0 ) {
                next = getElement( index );
                this.index = index;
            }
        }
        // Empties the chosen slot so the next call pulls a fresh element from that iterator.
        elements[ this.index ] = null;
        return next;
    }

    public void remove() {
        iterators[ index ].remove();
        index = -1;
    }

    @SuppressWarnings( "unchecked" )
    public T getElement( int index ) {
        if( elements[ index ] == null && iterators[ index ].hasNext() ) {
            elements[ index ] = iterators[ index ].next();
        }
        return (T) elements[ index ];
    }
}
