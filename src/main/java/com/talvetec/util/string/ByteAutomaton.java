/*
 * Maps byte-array keys to values in a trie of ByteState nodes and finds keys inside input with
 * Aho-Corasick suffix links. set and remove edit the trie and mark it uncompiled, and compile
 * links each node to its suffix node breadth-first. Lookups and scans call compile before they
 * run. Scanner steps through input one byte at a time, and AutomatonIterator turns its hits into
 * Match objects with positions, which replace uses to splice values into the input. PrefixIterator
 * follows plain child links to list final nodes along the input's path.
 */
package com.talvetec.util.string;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * Aho-Corasick automaton over byte keys.
 */
public class ByteAutomaton<V>
{
    // TODO final state usually have no transitions other then default to root. They could be stored as Key => Value
    ByteState<V> root;

    /**
     * Sits as root's suffix so the fallback in ByteState.getSuffix(byte) ends here: it returns
     * root for every byte, so a byte with no child at root leaves the scan at root.
     */
    private class RootState extends ByteState<V>
    {
        public ByteState<V> getSuffix(byte key)
        {
            return root;
        }
    }

    /**
     * A hit reported when the scan reaches a final node; index is the input position just after
     * its last byte.
     */
    public static class Match<Type>
    {
        private ByteState<Type> state;
        private int index;

        Match(ByteState<Type> state, int index)
        {
            this.state = state;
            this.index = index;
        }

        public byte[] getKey()
        {
            return state.getKey();
        }

        public Type getValue()
        {
            return state.getValue();
        }

        /**
         * Counts back by the key length, e.g. a 2-byte key ending at index 3 begins at 1.
         */
        public int getBeginIndex()
        {
            return index - state.getKey().length;
        }

        public int getEndIndex()
        {
            return index;
        }
    }

    /**
     * Scans one hit ahead: state is the next final node and index the position after it, so
     * hasNext only checks state and each next returns the held hit while fetching the following
     * one.
     */
    public static class AutomatonIterator<V> implements Iterator<Match<V>>
    {
        private Scanner<V> scanner;
        private byte[] input;
        private int index;
        private ByteState<V> state;

        AutomatonIterator(Scanner<V> scanner, byte[] input)
        {
            this.scanner = scanner;
            this.input = input;
            // Primes state with the first hit; the Match built here from the initial null state is
            // discarded.
            nextState();
        }

        @Override
        public boolean hasNext()
        {
            return state != null;
        }

        @Override
        public Match<V> next()
        {
            return nextState();
        }

        @Override
        public void remove()
        {
            // Removal is unsupported; every call throws.
            throw new IllegalArgumentException();
        }

        private Match<V> nextState()
        {
            Match<V> match = new Match<V>(state, index);
            ByteState<V> state = null;
            // Feeds bytes until the scanner reports a final node; if input runs out first, state
            // stays null and iteration ends.
            while(index < input.length)
            {
                state = scanner.scan(input[index++]);
                if(state != null)
                    break;
            }
            this.state = state;
            return match;
        }
    }

    /**
     * Hands out each final node met while following child links from root along the input,
     * shortest first; no suffix links are used, so every node reached spells a prefix of the
     * input.
     */
    public static class PrefixIterator<V> implements Iterator<ByteEntry<V>>
    {
        private ByteState<V> state;
        private byte[] input;
        private int index;

        PrefixIterator(ByteState<V> state, byte[] input)
        {
            this.state = state;
            this.input = input;
            nextState();
        }

        @Override
        public boolean hasNext()
        {
            return state != null;
        }

        @Override
        public ByteEntry<V> next()
        {
            return nextState();
        }

        @Override
        public void remove()
        {
            throw new IllegalArgumentException();
        }

        private ByteState<V> nextState()
        {
            // E.g. keys a and abc with input abcd: the constructor returns root and stops at a,
            // next returns a and stops at abc, then next returns abc when d has no child, leaving
            // state null.
            ByteState<V> current = state;
            while(true)
            {
                if(index == input.length)
                {
                    state = null;
                    return current;
                }

                byte b = input[index++];

                // A missing child ends the walk: state becomes null, so this call's result is the
                // last one.
                state = state.get(b);
                if(state != null && !state.isFinal())
                    continue;

                return current;
            }
        }
    }

    /**
     * Keeps its node between calls, so one Scanner follows one input; after each hit it restarts
     * at root, so reported matches never overlap.
     */
    public static class Scanner<Type>
    {
        private ByteState<Type> root;
        private ByteState<Type> current;

        Scanner(ByteState<Type> root)
        {
            this.root = root;
            current = root;
        }

        public ByteState<Type> scan(byte c)
        {
            // Takes the child for c or, failing that, falls back along the suffix chain; e.g. with
            // key ab, the bytes x, a, b move root, a, ab and the last call returns ab.
            current = current.getSuffix(c);
            if(current.isFinal())
            {
                ByteState<Type> state = current;
                current = root;
                return state;
            }
            return null;
        }
    }

    /**
     * False after any set or remove so the next lookup rebuilds suffix links; true once compile
     * has run.
     */
    private boolean compiled = false;
    /**
     * When true, set and compile throw instead of keeping the earlier key of a node that already
     * has one.
     */
    private boolean throwOnConflict = false;

    public ByteAutomaton()
    {
        this(false);
    }

    public ByteAutomaton(boolean throwOnConflict)
    {
        root = new ByteState<V>();
        this.throwOnConflict = throwOnConflict;
    }

    /**
     * Creates missing nodes along the key's path and stores the pair at its last node.
     * ByteState.set keeps an existing key, so setting the same key twice leaves the first value in
     * place, and only with throwOnConflict does that throw.
     */
    public void set(byte[] key, V value)
    {
        compiled = false;
        ByteState<V> current = root;
        for(int index = 0; index < key.length; index++)
        {
            byte b = key[index];
            ByteState<V> state = current.get(b);
            if(state == null)
            {
                state = new ByteState<V>();
                current.put(b, state);
            }
            current = state;
        }
        boolean stored = current.set(key, value);
        if (throwOnConflict && !stored)
            throw new RuntimeException("Conflict: '" + current.getKey() + "' and '" + key + "'");
    }

    /**
     * Clears the pair at the key's node, then prunes back toward root each node left with no
     * children and no key, stopping at the first one still needed; an absent path leaves the trie
     * unchanged.
     */
    public void remove(byte[] key)
    {
        compiled = false;
        Stack<ByteState<V>> stack = new Stack<ByteState<V>>();
        ByteState<V> current = root;
        for(int index = 0; index < key.length; index++)
        {
            // Holds each node's parent so the pruning loop can walk back up; it ends with one
            // entry per key byte.
            stack.add(current);
            byte b = key[index];
            current = current.get(b);
            if(current == null)
                return;
        }
        current.clear();
        for(int index = key.length-1; index >= 0; index--)
        {
            ByteState<V> state = current;
            current = stack.pop();
            if(state.size() > 0 || state.isFinal())
                break;
            byte c = key[index];
            current.remove(c);
        }
    }

    /**
     * Breadth-first order matters: a node's suffix lies one level shallower, so it and the
     * parent's suffix are already linked when the node is reached. setSuffix also copies a final
     * suffix's key and value onto the node, and returns false when the node's own key blocks that.
     */
    public void compile()
    {
        if(compiled)
            return;

        // Root's suffix maps every byte back to root, so depth-one nodes get root as suffix and
        // every fallback chain ends.
        root.setSuffix(new RootState());
        Queue<ByteState<V>> queue = new LinkedList<ByteState<V>>();
        queue.add(root);
        while(!queue.isEmpty())
        {
            ByteState<V> parent = queue.remove();
            for(ByteMap.Entry<ByteState<V>> entry : parent.entries())
            {
                byte key = entry.key();
                ByteState<V> state = entry.value();
                // If suffix had equal key... e.g. he, she... he suffix of she
                boolean ok = state.setSuffix(parent.getSuffix().getSuffix(key));
                if (throwOnConflict && !ok)
                    throw new IllegalArgumentException("Conflict: '" + state.getKey() + "' and '" + parent.getSuffix().getSuffix(key).getKey() + "'");
                queue.add(state);
            }
        }
        compiled = true;
    }

    /**
     * Each iterator call builds a new Scanner through scan, which compiles first, so passes over
     * the same input do not share position.
     */
    public Iterable<Match<V>> infix(final byte[] input)
    {
        return new Iterable<Match<V>>()
        {
            public AutomatonIterator<V> iterator()
            {
                return new AutomatonIterator<V>(scan(), input);
            }
        };
    }

    /**
     * True when the bytes spell a path in the trie, whether or not a value ends there; an empty
     * key gives true.
     */
    public boolean containsKey(byte[] key)
    {
        compile();
        ByteState<V> current = root;
        int index = 0;
        while(index < key.length)
        {
            byte c = key[index++];
            current = current.get(c);
            if(current == null)
                return false;
        }
        return true;
    }

    /**
     * Follows child links only; returns null for an absent path or a node holding no value.
     */
    public V get(byte[] key)
    {
        compile();
        ByteState<V> current = root;
        int index = 0;
        while (index < key.length)
        {
            byte c = key[index++];
            current = current.get(c);
            if (current == null)
                return null;
        }
        return current.getValue();
    }

    /**
     * Returns the value of the shortest final node along the input's path, e.g. keys ab and abcd
     * with input abcde stop at ab; null if the path breaks first.
     */
    public V prefix(byte[] string)
    {
        compile();
        ByteState<V> current = root;
        int index = 0;
        while (index < string.length)
        {
            byte c = string[index++];
            current = current.get(c);
            if (current == null)
                return null;
            if (current.isFinal())
                return current.getValue();
        }
        return null;
    }

    public Iterable<ByteEntry<V>> prefixAll(final byte[] key)
    {
        compile();
        return new Iterable<ByteEntry<V>>()
        {
            public Iterator<ByteEntry<V>> iterator()
            {
                return new PrefixIterator<V>(root, key);
            }
        };
    }

    /**
     * Runs the whole input through suffix-link transitions without resetting at hits and returns
     * the value of the node it ends on, e.g. key lo is found at the end of hello; null if that
     * node holds none.
     */
    public V suffix(byte[] string)
    {
        compile();
        ByteState<V> current = root;
        int index = 0;
        while(index < string.length)
        {
            byte c = string[index++];
            current = current.getSuffix(c);
        }
        return current.getValue();
    }

    /**
     * Copies the input with each reported match swapped for its value; values are cast to byte[],
     * so this needs byte-array values. E.g. key ab mapped to the bytes of X turns cabd into cXd.
     */
    public byte[] replace(byte[] input)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        int last = 0;
        for(Match<V> match : infix(input))
        {
            // Skips a match that begins inside text already replaced, keeping output in input
            // order.
            if(last > match.getBeginIndex())
                continue;

            outputStream.write(input, last, match.getBeginIndex() - last);

            byte[] value = (byte[]) match.getValue();
            outputStream.write(value, 0, value.length);

            last = match.getEndIndex();
        }

        // Copies the tail after the last match, or the whole input when nothing matched.
        outputStream.write(input, last, input.length - last);

        return outputStream.toByteArray();
    }

    public Scanner<V> scan()
    {
        compile();
        return new Scanner<V>(root);
    }
}
