package com.talvetec.util.bean;

import com.talvetec.util.PredicateUtils;

import org.apache.commons.collections.Predicate;

/**
 * Tests whether a property is derived, has a value not null and is primitive.
 */
public class DerivedNotNullPrimitivePredicate implements Predicate {

	private static Predicate predicate;

	public static Predicate getInstance() {
		if (predicate == null) {
			predicate = new DerivedNotNullPrimitivePredicate();
		}
		return predicate;
	}

	/**
	 * Evaluated in order and stopping at the first false, so a null value never reaches the
	 * primitive test.
	 */
	private Predicate predicates = PredicateUtils.and(DerivedPredicate.getInstance(),
			NotNullPredicate.getInstance(), PrimitivePredicate.getInstance());

	@Override
	public boolean evaluate(Object object) {
		return predicates.evaluate(object);
	}

}
