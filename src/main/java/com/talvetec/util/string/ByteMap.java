/*
 * Maps byte keys to values in a chained hash table: each bucket holds a singly linked list of
 * Entry nodes, new nodes go at the head, and the table is created on the first put and grows by
 * rehash. The three iterator types share EntryHelper, which walks buckets in index order with one
 * entry fetched ahead; their remove calls go back to ByteMap.remove with the key last returned.
 * ByteState extends this class to hold a trie node's children.
 */
package com.talvetec.util.string;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Java <code>HashMap</code>, except that key's are <code>byte</code> and index is thus simple modulo size.
 */
public class ByteMap<V>
{
    /**
     * One chain link; next points to the following entry in the same bucket.
     */
    public static class Entry<Type>
    {
        byte key;
        Type value;
        Entry<Type> next;

        Entry(byte key, Type value, Entry<Type> next)
        {
            this.key = key;
            this.value = value;
            this.next = next;
        }

        public byte key()
        {
            return key;
        }

        public Type value()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return key + "=" + value;
        }
    }

    /**
     * entry is the next one to hand out and last the one handed out most recently, so hasNext
     * tests entry and remove acts on last; index is the next bucket to scan.
     */
    private class EntryHelper
    {
        private int index;
        protected Entry<V> entry;
        protected Entry<V> last;

        public EntryHelper()
        {
            nextEntry();
        }

        /**
         * Returns the prefetched entry and advances, first along its chain, then across buckets
         * until a non-empty one or the table's end; a null table yields nothing.
         */
        protected Entry<V> nextEntry()
        {
            Entry<V> entry = last = this.entry;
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

    public class KeyIterator extends EntryHelper implements Iterator<Byte>
    {
        public boolean hasNext()
        {
            return entry != null;
        }

        public Byte next()
        {
            return nextEntry().key;
        }

        /**
         * Keys are unique, so removing by key deletes the entry last returned; before any next,
         * last is null and the call throws.
         */
        public void remove()
        {
            ByteMap.this.remove(last.key);
        }
    }

    public class ValueIterator extends EntryHelper implements Iterator<V>
    {
        public boolean hasNext()
        {
            return entry != null;
        }

        public V next()
        {
            return nextEntry().value;
        }

        public void remove()
        {
            ByteMap.this.remove(last.key);
        }
    }

    public class EntryIterator extends EntryHelper implements Iterator<Entry<V>>
    {
        public boolean hasNext()
        {
            return entry != null;
        }

        public Entry<V> next()
        {
            return nextEntry();
        }

        public void remove()
        {
            ByteMap.this.remove(last.key);
        }
    }

    /**
     * Null until the first put and again after clear; its length starts at 2 and only grows.
     */
    Entry<V>[] table;
    /**
     * Entries stored; put compares it with the table length to decide when to grow.
     */
    private int count;

    /**
     * Drops the whole table; the next put starts again with two buckets.
     */
    public void clear()
    {
        if(table == null)
            return;
        table = null;
        count = 0;
    }

    public boolean contains(byte key)
    {
        if(table == null)
            return false;
        Entry<V> entry = table[hash(key)];
        while(entry != null)
        {
            if(entry.key == key)
                return true;
            entry = entry.next;
        }
        return false;
    }

    /**
     * Callers check table for null first, since the modulo reads its length; e.g. with 5 buckets
     * byte -1 becomes 255 and lands in bucket 0.
     */
    private int hash(byte key)
    {
        // Unsigned value, so negative bytes map to a valid index
        return (key & 0xFF) % table.length;
    }

    public V get(byte key)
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
     * Grows to 2n+1 buckets, so 2 becomes 5, then 11, then 23, relinking the existing Entry
     * objects by prepending, so a chain's order may change.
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
     * An empty table or absent key changes nothing.
     */
    public void remove(byte key)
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
            }
            prev = entry;
            entry = entry.next;
        }
    }

    /**
     * Replaces the value in place and returns the old one when the key exists; otherwise adds a
     * head entry and returns null, so null does not tell a new key from an old null value.
     */
    public V put(byte key, V value)
    {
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

        // Grows once entries reach the bucket count, e.g. the third distinct key into 2 buckets
        // grows the table to 5, then recomputes the bucket for the new length.
        if(count >= table.length)
        {
            rehash();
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

    public boolean isEmpty()
    {
        return count == 0;
    }

    /**
     * Each iterator call starts a fresh pass over the current table.
     */
    public Iterable<Byte> keys()
    {
        return new Iterable<Byte>()
        {
            public Iterator<Byte> iterator()
            {
                return new KeyIterator();
            }
        };
    }

    public Iterable<V> values()
    {
        return new Iterable<V>()
        {
            public Iterator<V> iterator()
            {
                return new ValueIterator();
            }
        };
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
    
    public String toString()
    {
        return "[" + StringUtils.join(", ", keys()) + "]";
    }
}
