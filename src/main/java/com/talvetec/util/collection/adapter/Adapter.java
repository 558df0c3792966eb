package com.talvetec.util.collection.adapter;

/**
 * Converts one type of object to another.
 */
public interface Adapter<S,T>
{
    /**
     * Called on every next() of an IteratorAdapter, so each read converts the source element anew.
     */
    public T convert( S object );
}
