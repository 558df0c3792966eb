/*
 * Helpers applying commons-collections Predicates to Iterables: filter collects matches in
 * iteration order into a new list, filterSingle and filterFirst reduce its result, and contains
 * stops at the first match.
 */
package com.talvetec.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;

public class PredicateUtils {

    private PredicateUtils() {
    }

    public static org.apache.commons.collections.Predicate and(org.apache.commons.collections.Predicate... predicates) {
        return AllPredicate.getInstance(predicates);
    }

    public static <Type> List<Type> filter(Iterable<Type> iterable, Predicate predicate) {
        List<Type> list = new ArrayList<Type>();
        for (final Type object : iterable) {
            if (predicate.evaluate(object)) {
                list.add(object);
            }
        }
        return list;
    }

    /**
     * Evaluates the predicate on every element before checking the count; returns null when none
     * match and throws IllegalArgumentException when two or more do.
     */
    public static <Type> Type filterSingle(Iterable<Type> iterable, Predicate predicate) {
        List<Type> list = filter(iterable, predicate);
        if (list.isEmpty()) {
            return null;
        }
        if (list.size() > 1) {
            throw new IllegalArgumentException("Single result expected");
        }
        return list.get(0);
    }

    /**
     * Unlike contains, tests every element before taking the first match in iteration order.
     */
    public static <Type> Type filterFirst(Iterable<Type> iterable, Predicate predicate) {
        List<Type> list = filter(iterable, predicate);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public static <Type> boolean contains(Iterable<Type> iterable, Predicate predicate) {
        for (final Type object : iterable) {
            if (predicate.evaluate(object)) {
                return true;
            }
        }
        return false;
    }
}
