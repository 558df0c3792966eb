/*
 * A character-sequence key paired with its value, as PrefixIterator returns.
 */
package com.talvetec.util.string;

public interface CharEntry<Type>
{
    CharSequence getKey();

    Type getValue();
}
