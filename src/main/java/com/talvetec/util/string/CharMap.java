package com.talvetec.util.string;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Java <code>HashMap</code>, except that key's are <code>char</code> and index is thus simple modulo size.
 */
public class CharMap<V>
{
    /**
     * Node in a bucket chain; next links entries that share a bucket.
     */
    public static class Entry<Type>
    {
        char key;
        Type value;
        Entry<Type> next;

        Entry(char key, Type value, Entry<Type> next)
        {
            this.key = key;
            this.value = value;
            this.next = next;
        }

        public char key()
        {
            return key;
        }

        public Type value()
        {
            return value;
        }
    }

    /**
     * Look-ahead cursor: entry holds the entry the next call will return, and is null once the
     * table is exhausted. Order follows bucket index, then chain position, not key value. Removal
     * is not supported.
     */
    private class EntryIterator implements Iterator<Entry<V>>
    {
        private int index;
        private Entry<V> entry;

        public EntryIterator()
        {
            next();
        }

        public boolean hasNext()
        {
            return entry != null;
        }

        /**
         * Returns the pending entry, then advances along its chain or to the first entry of a
         * later non-empty bucket.
         */
        public Entry<V> next()
        {
            Entry<V> entry = this.entry;
            if(table == null)
            {
                this.entry = null;
            }
            else
            {
                if(this.entry != null)
                    this.entry = this.entry.next;
                while(this.entry == null && index != table.length)
                    this.entry = table[index++];
            }
            return entry;
        }
    }

    /**
     * Allocated lazily; it is null until the first put.
     */
    Entry<V>[] table;
    private int count;

    private int hash(char key)
    {
        // A char is unsigned, so its value modulo the length is a valid index
        return key % table.length;
    }

    public V get(char key)
    {
        if(table == null)
            return null;
        Entry<V> entry = table[hash(key)];
        while(entry != null)
        {
            if(entry.key == key)
                return entry.value;
            entry = entry.next;
        }
        return null;
    }

    /**
     * Grows to 2n+1 slots: 2, 5, 11, 23. Entries are relinked rather than copied, and each chain's
     * order comes out reversed.
     */
    private void rehash()
    {
        int oldCapacity = table.length;
        Entry<V>[] oldMap = table;

        int newCapacity = oldCapacity * 2 + 1;
        table = (Entry<V>[]) Array.newInstance(Entry.class, newCapacity);

        for(int i = 0; i < oldCapacity; i++)
        {
            Entry<V> old = oldMap[i];
            while(old != null)
            {
                Entry<V> entry = old;
                old = old.next;

                int hash = hash(entry.key);
                entry.next = table[hash];
                table[hash] = entry;
            }
        }
    }

    /**
     * Since put never stores a key twice, the first entry with the key is the only one.
     */
    public void remove(char key)
    {
        if(table == null)
            return;
        int hash = hash(key);
        Entry<V> entry = table[hash];
        Entry<V> prev = null;
        while(entry != null)
        {
            if(entry.key == key)
            {
                if(prev != null)
                    prev.next = entry.next;
                else
                    table[hash] = entry.next;
                count--;
                return;
            }
            prev = entry;
            entry = entry.next;
        }
    }

    /**
     * For an existing key, the value is replaced and the old value returned, with no growth. A new
     * key first triggers growth once count has reached the slot count, a load factor of one.
     */
    public V put(char key, V value)
    {
        // The first insertion allocates two slots.
        if(table == null)
            table = (Entry<V>[]) Array.newInstance(Entry.class, 2);

        int hash = hash(key);
        Entry<V> entry = table[hash];
        while(entry != null)
        {
            if(entry.key == key)
            {
                V old = entry.value;
                entry.value = value;
                return old;
            }
            entry = entry.next;
        }

        if(count >= table.length)
        {
            rehash();
            // The slot must be recomputed because the table length changed.
            hash = hash(key);
        }

        table[hash] = new Entry<V>(key, value, table[hash]);
        count++;

        return null;
    }

    public int size()
    {
        return count;
    }

    public Iterable<Entry<V>> entries()
    {
        return new Iterable<Entry<V>>()
        {
            public Iterator<Entry<V>> iterator()
            {
                return new EntryIterator();
            }
        };
    }
}
