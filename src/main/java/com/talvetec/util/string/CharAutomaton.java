/*
 * Maps character-sequence keys to values in a trie of CharState nodes and finds keys inside text
 * with Aho-Corasick suffix links. set and remove edit the trie and clear the compiled flag, and
 * compile links each node to its suffix node breadth-first; lookups and scans call compile before
 * they run. Scanner moves one character at a time and restarts at root after each final node,
 * InfixIterator turns those hits into Match positions, and replace rebuilds the text around them.
 * PrefixIterator follows only child links, listing final nodes that spell prefixes of the input.
 */
package com.talvetec.util.string;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * Aho-Corasick automaton over character keys.
 */
public class CharAutomaton<V>
{
    // TODO final state usually have no transitions other then default to root. They could be stored as Key => Value
    CharState<V> root = new CharState<V>();

    /**
     * Installed as root's suffix; returning root for every character ends each fallback chain at
     * root.
     */
    private class RootState extends CharState<V>
    {
        public CharState<V> getSuffix(char key)
        {
            return root;
        }
    }

    /**
     * index is the position just after the match, and the begin index counts back by the key
     * length, e.g. a 3-character key ending at 7 begins at 4.
     */
    public static class Match<V>
    {
        private CharState<V> state;
        private int index;

        Match(CharState<V> state, int index)
        {
            this.state = state;
            this.index = index;
        }

        public CharSequence getKey()
        {
            return state.getKey();
        }

        public V getValue()
        {
            return state.getValue();
        }

        public int getBeginIndex()
        {
            return index - state.getKey().length();
        }

        public int getEndIndex()
        {
            return index;
        }
    }

    /**
     * Scans one hit ahead: state is the next final node and index the position after it, so
     * hasNext only checks state and next returns the held hit while fetching the following one;
     * the constructor's call discards a Match built on a null state.
     */
    public static class InfixIterator<V> implements Iterator<Match<V>>
    {
        private Scanner<V> scanner;
        CharSequence input;
        private int index;
        private CharState<V> state;

        InfixIterator(Scanner<V> scanner, CharSequence input)
        {
            this.scanner = scanner;
            this.input = input;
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
            CharState<V> state = null;
            // Stops at the first final node; if the text ends first, state stays null and
            // iteration ends.
            while(index < input.length())
            {
                state = scanner.scan(input.charAt(index++));
                if(state != null)
                    break;
            }
            this.state = state;
            return match;
        }
    }

    /**
     * Hands out each final node met while following child links from root through the string,
     * shortest first; the constructor's call returns root, which is discarded.
     */
    public static class PrefixIterator<V> implements Iterator<CharEntry<V>>
    {
        private CharState<V> state;
        private CharSequence string;
        private int index;

        PrefixIterator(CharState<V> state, CharSequence string)
        {
            this.state = state;
            this.string = string;
            nextState();
        }

        @Override
        public boolean hasNext()
        {
            return state != null;
        }

        @Override
        public CharEntry<V> next()
        {
            return nextState();
        }

        @Override
        public void remove()
        {
            throw new IllegalArgumentException();
        }

        /**
         * E.g. with final nodes at to and tomb on the path of tomboy: the constructor stops at to,
         * next returns to and stops at tomb, and next returns tomb when o has no child, leaving
         * state null.
         */
        private CharState<V> nextState()
        {
            CharState<V> current = state;
            while(true)
            {
                if(index == string.length())
                {
                    state = null;
                    return current;
                }

                char b = string.charAt(index++);

                state = state.get(b);
                if(state != null && !state.isFinal())
                    continue;

                return current;
            }
        }
    }

    /**
     * Keeps its position across calls, so one Scanner serves one text; after a final node it
     * returns to root, so hits never overlap.
     */
    public static class Scanner<V>
    {
        private CharState<V> root;
        private CharState<V> current;

        Scanner(CharState<V> root)
        {
            this.root = root;
            current = root;
        }

        public CharState<V> scan(char c)
        {
            current = current.getSuffix(c);
            if(current.isFinal())
            {
                CharState<V> state = current;
                current = root;
                return state;
            }
            return null;
        }
    }

    /**
     * Cleared by set and remove so the next lookup relinks the trie; set by compile.
     */
    private boolean compiled;
    /**
     * When true, compile throws on a node whose setSuffix returns a non-null old value.
     */
    private boolean throwOnConflict;

    public CharAutomaton()
    {
        this(false);
    }

    public CharAutomaton(boolean throwOnConflict)
    {
        this.throwOnConflict = throwOnConflict;
    }

    /**
     * Creates missing nodes along the key and stores the pair at the last one, returning what
     * CharState.set returns for that node.
     */
    public V set(CharSequence key, V value)
    {
        compiled = false;
        CharState<V> current = root;
        for(int index = 0; index < key.length(); index++)
        {
            char c = key.charAt(index);
            CharState<V> state = current.get(c);
            if(state == null)
            {
                state = new CharState<V>();
                current.put(c, state);
            }
            current = state;
        }
        return current.set(key, value);
    }

    /**
     * Clears the key's node, then walks back up, detaching each node that has no children and no
     * key, and stops at the first node still in use; an absent path changes nothing.
     */
    public void remove(CharSequence key)
    {
        compiled = false;
        Stack<CharState<V>> stack = new Stack<CharState<V>>();
        CharState<V> current = root;
        for(int index = 0; index < key.length(); index++)
        {
            stack.add(current);
            char c = key.charAt(index);
            current = current.get(c);
            if(current == null)
                return;
        }
        current.clear();
        for(int index = key.length()-1; index >= 0; index--)
        {
            CharState<V> state = current;
            current = stack.pop();
            if(state.size() > 0 || state.isFinal())
                break;
            char c = key.charAt(index);
            current.remove(c);
        }
    }

    /**
     * Breadth-first order matters: each node's suffix lies one level shallower, so its parent's
     * suffix is already linked when the node is visited.
     */
    public void compile()
    {
        if(compiled)
            return;

        // Root's suffix maps every character back to root, so depth-one nodes get root as suffix.
        root.setSuffix(new RootState());
        Queue<CharState<V>> queue = new LinkedList<CharState<V>>();
        queue.add(root);
        while(!queue.isEmpty())
        {
            CharState<V> parent = queue.remove();
            for(CharMap.Entry<CharState<V>> entry : parent.entries())
            {
                char key = entry.key();
                CharState<V> state = entry.value();
                // If suffix had equal key... e.g. he, she... he suffix of she
                CharState<V> suffix = parent.getSuffix().getSuffix(key);
                V old = state.setSuffix(suffix);
                if (throwOnConflict && old != null)
                    throw new IllegalArgumentException("Conflict: '" + state.getKey() + "' and '" + suffix.getKey() + "'");
                queue.add(state);
            }
        }
        compiled = true;
    }

    /**
     * Each iterator gets a fresh Scanner from scan, so several passes over the same text do not
     * share position.
     */
    public Iterable<Match<V>> infix(final CharSequence input)
    {
        return new Iterable<Match<V>>()
        {
            public InfixIterator<V> iterator()
            {
                return new InfixIterator<V>(scan(), input);
            }
        };
    }

    /**
     * Reports whether the characters spell a path from root, whether or not a value ends there; an
     * empty key gives true.
     */
    public boolean containsKey(CharSequence key)
    {
        compile();
        CharState<V> current = root;
        int index = 0;
        while(index < key.length())
        {
            char c = key.charAt(index++);
            current = current.get(c);
            if(current == null)
                return false;
        }
        return true;
    }

    /**
     * Follows child links only and returns the end node's value, or null when the path breaks.
     */
    public V get(CharSequence key)
    {
        compile();
        CharState<V> current = root;
        int index = 0;
        while(index < key.length())
        {
            char c = key.charAt(index++);
            current = current.get(c);
            if(current == null)
                return null;
        }
        return current.getValue();
    }

    /**
     * Returns the value of the first final node along the string's path, so the shortest key
     * starting the string wins, e.g. keys in and inside with input inside give the value of in.
     */
    public V prefix(CharSequence string)
    {
        compile();
        CharState<V> current = root;
        int index = 0;
        while(index < string.length())
        {
            char c = string.charAt(index++);
            current = current.get(c);
            if(current == null)
                return null;
            if(current.isFinal())
                return current.getValue();
        }
        return null;
    }

    public Iterable<CharEntry<V>> prefixAll(final CharSequence string)
    {
        compile();
        return new Iterable<CharEntry<V>>()
        {
            public Iterator<CharEntry<V>> iterator()
            {
                return new PrefixIterator<V>(root, string);
            }
        };
    }

    /**
     * Runs the whole string through suffix-link transitions without resetting at hits and returns
     * the value of the node it ends on, e.g. key ing found at the end of string.
     */
    public V suffix(CharSequence string)
    {
        compile();
        CharState<V> current = root;
        int index = 0;
        while(index < string.length())
        {
            char c = string.charAt(index++);
            current = current.getSuffix(c);
        }
        return current.getValue();
    }

    /**
     * Rebuilds the text with each match swapped for its value through
     * StringBuilder.append(Object), so any value type works and a null value appends the text
     * null; the result is a String. E.g. key cat with value dog turns concat into condog.
     */
    public CharSequence replace(CharSequence input)
    {
        StringBuilder result = new StringBuilder();

        int last = 0;
        for(Match<V> match : infix(input))
        {
            // Drops a match that begins inside text already replaced.
            if(last > match.getBeginIndex())
                continue;

            result.append(input.subSequence(last, match.getBeginIndex()));

            result.append(match.getValue());

            last = match.getEndIndex();
        }

        // Appends the rest after the last match, or the whole input when nothing matched.
        result.append(input.subSequence(last, input.length()));

        return result.toString();
    }

    public Scanner<V> scan()
    {
        compile();
        return new Scanner<V>(root);
    }

    public String toString()
    {
        return root.toString();
    }
}
