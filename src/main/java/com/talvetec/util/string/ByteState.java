/*
 * A trie node: the inherited ByteMap maps each next byte to a child, a non-null key marks the node
 * final with its value, and suffix is the node used when a byte has no child.
 * ByteAutomaton.compile sets suffix links, and getSuffix(byte) needs them.
 */
package com.talvetec.util.string;

public class ByteState<V> extends ByteMap<ByteState<V>> implements ByteEntry<V>
{
    private byte[] key;
    private V value;
    private ByteState<V> suffix;

    public byte[] getKey()
    {
        return key;
    }

    public V getValue()
    {
        return value;
    }

    public boolean set(byte[] key, V value)
    {
        if(this.key != null)
            return false;
        this.key = key;
        this.value = value;
        return true;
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

    public ByteState<V> getSuffix()
    {
        return suffix;
    }

    /**
     * Copies a final suffix's key and value, so the node reports the shorter key; returns false
     * when its own key blocks that.
     */
    public boolean setSuffix(ByteState<V> state)
    {
        suffix = state;
        if(state.getKey() != null)
            return set(state.getKey(), state.getValue());
        return true;
    }

    public ByteState<V> getSuffix(byte key)
    {
        ByteState<V> state = get(key);
        if(state == null)
            return suffix.getSuffix(key);
        return state;
    }

    public String toString()
    {
        return key == null ? "?" : java.util.Arrays.toString(key) + " = " + value;
    }
}
