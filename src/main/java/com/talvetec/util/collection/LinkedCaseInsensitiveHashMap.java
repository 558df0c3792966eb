package com.talvetec.util.collection;

import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * Map with case insensitive String keys, in insertion order. Each key is kept as last given.
 */
public class LinkedCaseInsensitiveHashMap<Type>
extends LinkedCaseInsensitiveMap<Type>
{
}
