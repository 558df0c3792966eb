/*
 * Accepts a Property only when it is both derived and a getter, by delegating to a predicate built
 * from the shared DerivedPredicate and GetterPredicate instances.
 */
package com.talvetec.util.bean;

import com.talvetec.util.PredicateUtils;

import org.apache.commons.collections.Predicate;

/**
 * Tests whether a property is derived and a getter.
 */
public class DerivedGetterPredicate implements Predicate {

	private static Predicate derivedGetterPredicate;

	/**
	 * Lazily creates the shared instance and caches it in the static field.
	 */
	public static Predicate getInstance() {
		if (derivedGetterPredicate == null) {
			derivedGetterPredicate = new DerivedGetterPredicate();
		}
		return derivedGetterPredicate;
	}

	private Predicate predicate = PredicateUtils.and(DerivedPredicate.getInstance(),
			GetterPredicate.getInstance());

	@Override
	public boolean evaluate(Object object) {
		return predicate.evaluate(object);
	}

}
