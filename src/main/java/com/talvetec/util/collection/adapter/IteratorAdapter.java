package com.talvetec.util.collection.adapter;

import java.util.Iterator;

/**
 * An iterator adapter that uses an adapter to convert objects in underlying iterator to the objects in this
 * iterator.
 */
public class IteratorAdapter<S, T> implements Iterator<T> {
    private Iterator<S> iterator;
    private Adapter<S, T> adapter;

    public IteratorAdapter( Iterator<S> iterator, Adapter<S, T> adapter ) {
        this.iterator = iterator;
        this.adapter = adapter;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public T next() {
        // Conversion is lazy: nothing is converted until next() is called, and each call converts
        // again.
        return adapter.convert( iterator.next() );
    }

    @Override
    public void remove() {
        // Deletes the source element behind the last converted value from the underlying
        // collection.
        iterator.remove();
    }
}
