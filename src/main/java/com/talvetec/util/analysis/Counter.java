/*
 * Tallies occurrences per key in first-seen order and keeps a running total equal to the sum of
 * all counts.
 */
package com.talvetec.util.analysis;

import com.talvetec.util.CompareUtils;
import com.talvetec.util.collection.CollectionUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class Counter<Type> {

    private Map<Type, Integer> map = new LinkedHashMap<Type, Integer>();

    private int total;

    public void count(Type type) {
        int count = getCount(type);
        // A null key is counted like any other, since LinkedHashMap accepts null.
        map.put(type, count + 1);
        total++;
    }

    public int getCount(Type type) {
        Integer integer = map.get(type);
        return (integer == null) ? 0 : integer;
    }

    public Map<Type, Integer> getMap() {
        // Returns what CollectionUtils.sort gives for the internal map and a reversed value
        // comparator; ordering by count happens there.
        return CollectionUtils.sort(map, CompareUtils.reverse(CompareUtils.<Type, Integer> valueComparator()));
    }

    public int getTotal() {
        return total;
    }
}
