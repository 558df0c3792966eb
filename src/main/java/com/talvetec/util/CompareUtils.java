package com.talvetec.util;

import java.util.Comparator;
import java.util.Map;

public class CompareUtils {

    /**
     * Orders map entries by their comparable values, e.g. {a=2, b=1} gives b before a.
     */
    public static <K, V extends Comparable<? super V>> Comparator<Map.Entry<K, V>> valueComparator() {
        return new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        };
    }

    /**
     * Reverses the order of the given comparator.
     */
    public static <T> Comparator<T> reverse(Comparator<T> comparator) {
        return java.util.Collections.reverseOrder(comparator);
    }
}
