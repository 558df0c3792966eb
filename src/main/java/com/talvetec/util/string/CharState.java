package com.talvetec.util.string;

/**
 * Trie node: the inherited map holds child states by next char, and a non-null key marks the state
 * final.
 */
public class CharState<V> extends CharMap<CharState<V>> implements CharEntry<V>
{
    private CharSequence key;
    private V value;
    private CharState<V> suffix;

    public CharSequence getKey()
    {
        return key;
    }

    public V getValue()
    {
        return value;
    }

    /**
     * The first key stored wins; returns null when it stores the key, else the value already held,
     * and then nothing changes.
     */
    public V set(CharSequence key, V value)
    {
        if(this.key != null)
            return this.value;
        this.key = key;
        this.value = value;
        return null;
    }

    public boolean isFinal()
    {
        return getKey() != null;
    }

    public void clear()
    {
        key = null;
        value = null;
    }

    public CharState<V> getSuffix()
    {
        return suffix;
    }

    /**
     * Also copies the suffix's key and value when that suffix is final, and returns set's result.
     */
    public V setSuffix(CharState<V> state)
    {
        suffix = state;
        if(state.getKey() != null)
            return set(state.getKey(), state.getValue());
        return null;
    }

    /**
     * Takes the child for key, or falls back along suffix links. suffix is null before compile, so
     * a miss then throws NullPointerException.
     */
    public CharState<V> getSuffix(char key)
    {
        CharState<V> state = get(key);
        if(state == null)
            return suffix.getSuffix(key);
        return state;
    }

    public String toString()
    {
        return key == null ? "?" : key + " = " + value;
    }
}
