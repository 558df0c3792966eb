package com.talvetec.util.collection.adapter;

import java.util.Iterator;

/**
 * An iterable that uses an adapter to convert objects in underlying iterable to the objects in this iterable.
 */
public class IterableAdapter<S,T>
implements Iterable<T>
{
    private Iterable<S> iterable;
    private Adapter<S,T> adapter;

    public IterableAdapter( Iterable<S> iterable, Adapter<S,T> adapter )
    {
        this.iterable = iterable;
        this.adapter = adapter;
    }

    public Iterator<T> iterator()
    {
        // Each call wraps a fresh iterator of the source, so later changes to the source iterable
        // show up in new iterations.
        return new IteratorAdapter<S,T>( iterable.iterator(), adapter );
    }
}
