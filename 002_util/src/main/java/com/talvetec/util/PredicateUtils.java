package com.talvetec.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;

public class PredicateUtils {

	private PredicateUtils() {
	}

	/**
	 * Combines the given predicates according to logical AND.
	 * @param predicates predicates to be combined
	 * @return combined predicate
	 */
	public static Predicate and(Predicate... predicates) {
		return AllPredicate.getInstance(predicates);
	}

	/**
	 * Evaluates the predicate on every element and keeps matches in source order.
	 */
	public static <Type> List<Type> filter(Iterable<Type> iterable, Predicate predicate) {
		List<Type> list = new ArrayList<Type>();
		for (Type object : iterable) {
			if (predicate.evaluate(object)) {
				list.add(object);
			}
		}
		return list;
	}

	/**
	 * Returns null when nothing matches, so a matching null element cannot be told apart from no
	 * match. More than one match throws.
	 */
	public static <Type> Type filterSingle(Iterable<Type> iterable, Predicate predicate) {
		List<Type> list = filter(iterable, predicate);
		if (list.isEmpty()) {
			return null;
		} else if (list.size() > 1) {
			throw new IllegalArgumentException("Single result expected");
		}
		return list.get(0);
	}

	/**
	 * Evaluates the predicate on every element, even after the first match.
	 */
	public static <Type> Type filterFirst(Iterable<Type> iterable, Predicate predicate) {
		List<Type> list = filter(iterable, predicate);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * Stops at the first match; an empty iterable gives false.
	 */
	public static <Type> boolean contains(Iterable<Type> iterable, Predicate predicate) {
		for (Type object : iterable) {
			if (predicate.evaluate(object)) {
				return true;
			}
		}
		return false;
	}

}
