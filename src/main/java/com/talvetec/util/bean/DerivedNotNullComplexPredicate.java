package com.talvetec.util.bean;

import com.talvetec.util.PredicateUtils;

import org.apache.commons.collections.Predicate;

/**
 * Tests whether a property is derived, has a value not null and is complex.
 */
public class DerivedNotNullComplexPredicate implements Predicate {

	private static Predicate predicate;

	public static Predicate getInstance() {
		if (predicate == null) {
			predicate = new DerivedNotNullComplexPredicate();
		}
		return predicate;
	}

	/**
	 * AllPredicate stops at the first false, so the null check runs before the complexity test.
	 */
	private Predicate predicates = PredicateUtils.and(DerivedPredicate.getInstance(),
			NotNullPredicate.getInstance(), ComplexPredicate.getInstance());

	@Override
	public boolean evaluate(Object object) {
		return predicates.evaluate(object);
	}

}
