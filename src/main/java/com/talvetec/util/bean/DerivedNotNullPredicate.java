package com.talvetec.util.bean;

import com.talvetec.util.PredicateUtils;

import org.apache.commons.collections.Predicate;

/**
 * Tests whether a property is derived and has a value not null.
 */
public class DerivedNotNullPredicate implements Predicate {

	/**
	 * This class has no shared instance, so each new object builds its own combined predicate.
	 */
	private Predicate predicate = PredicateUtils.and(DerivedPredicate.getInstance(),
			NotNullPredicate.getInstance());

	@Override
	public boolean evaluate(Object object) {
		return predicate.evaluate(object);
	}

}
