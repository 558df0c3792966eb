package com.talvetec.util.collection;

import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * Map with case insensitive String keys, in insertion order. The first spelling of a key is kept.
 */
public class LinkedCaseInsensitiveHashMap<Type>
extends LinkedCaseInsensitiveMap<Type>
{
}
