/*
 * A byte-array key paired with its value; ByteState implements it.
 */
package com.talvetec.util.string;

public interface ByteEntry<Type>
{
    byte[] getKey();

    Type getValue();
}
